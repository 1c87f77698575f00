/*
 * Lists only the bookmarked names, reusing the parent fragment's list, highlighting and selection
 * handling.
 */
package com.talsano.android.asmaulhusna.fragment;

import com.talsano.android.asmaulhusna.data.NameRepository;

import java.util.List;

public class BookmarkListFragment extends NameDetailListFragment {

  @Override
  protected final List getNames() {
    return NameRepository.getBookmarkedNames(hostActivity);
  }
}
