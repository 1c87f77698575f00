/*
 * Shows one name page: the name's image tinted white, its name, its meaning and a two-digit index.
 * The index comes from newInstance's arguments, or from saved state after the fragment is
 * recreated. bindName then loads the NameItem and fills the views.
 */
package com.talsano.android.asmaulhusna.slideshow;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.fragment.BaseFragment;
import com.talsano.android.asmaulhusna.name.NameItem;
import com.talsano.android.asmaulhusna.util.ColorFilterTransformation;

import java.util.Locale;

public class SlideShowFragment extends BaseFragment {
  private static final String ARG_NAME_IDX = "name_idx";
  @BindView(R.id.ivNameImage) ImageView mIvNameImage;
  @BindView(R.id.tvNameIndex) TextView mTvNameIndex;
  @BindView(R.id.tvName) TextView mTvName;
  @BindView(R.id.tvNameMeans) TextView mTvNameMeans;
  private ColorFilterTransformation mImageTransform;
  private int mNameIndex;

  public static SlideShowFragment newInstance(int nameIndex) {
    Bundle args = new Bundle();
    args.putInt(ARG_NAME_IDX, nameIndex);
    SlideShowFragment fragment = new SlideShowFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The tint transformation is made before inflating, so it is ready when bindName runs in
    // onViewCreated.
    mImageTransform = new ColorFilterTransformation(getContext(), Color.WHITE);
    return inflater.inflate(R.layout.fragment_slide_show, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Saved state takes priority over the arguments when it has the key.
    if (savedInstanceState != null && savedInstanceState.containsKey(ARG_NAME_IDX)) {
      mNameIndex = savedInstanceState.getInt(ARG_NAME_IDX);
    } else {
      mNameIndex = getArguments().getInt(ARG_NAME_IDX);
    }

    bindName(mNameIndex);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt(ARG_NAME_IDX, mNameIndex);
  }

  @Override
  public void onResume() {
    super.onResume();

    getAnalytics().logScreen("Fragment Slide Show");
  }

  private void bindName(int nameIndex) {
    // Looks up the name by its index, not by pager position.
    NameItem name = NameItem.getByIndex(getContext(), nameIndex);

    Glide
        .with(this)
        .load(name.getFileImageUrl())
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .bitmapTransform(mImageTransform)
        .into(mIvNameImage);
    mTvName.setText(name.getNameResId());
    mTvNameMeans.setText(name.getMeansResId());
    // Index 0 hides the number label; otherwise, for example, 7 shows as "07", formatted with
    // Locale.US so the digits are always ASCII.
    mTvNameIndex.setVisibility(nameIndex == 0 ? View.GONE : View.VISIBLE);
    mTvNameIndex.setText(String.format(Locale.US, "%02d", nameIndex));
  }
}
