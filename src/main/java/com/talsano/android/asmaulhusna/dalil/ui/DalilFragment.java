/*
 * Renders one dalil's Arabic text and translation into two bound text views, choosing the font by
 * whether the entry is the hadith or a Quran verse. The dalil position arrives in the arguments
 * under the key name_idx and is resolved through Dalil.get once the view exists.
 */
package com.talsano.android.asmaulhusna.dalil.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.fragment.BaseFragment;
import com.talsano.android.asmaulhusna.dalil.Dalil;

public class DalilFragment extends BaseFragment {

    /**
     * Cached for the process across all fragment instances; each font is loaded from assets the
     * first time an entry of its kind is shown.
     */
    private static Typeface uthmanTypeface, hafsTypeface;

    @BindView(R.id.tvDalil)
    TextView mTvDalil;
    @BindView(R.id.tvDalilTrans)
    TextView mTvDalilTrans;

    /**
     * Stored in the arguments so that the index survives the system recreating the fragment.
     */
    public static DalilFragment newInstance(int dalilIndex) {
        Bundle args = new Bundle();
        args.putInt("name_idx", dalilIndex);
        DalilFragment fragment = new DalilFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dalil, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindDalil needs mTvDalil and mTvDalilTrans to be bound by this point;
        // DalilFragment_ViewBinding is what fills them.
        int dalilIndex = getArguments().getInt("name_idx");
        bindDalil(Dalil.get(getContext(), dalilIndex));
    }

    @Override
    public void onResume() {
        super.onResume();
        getAnalytics().logScreen("Fragment Dalil");
    }

    private void bindDalil(Dalil dalil) {
        if (dalil.isHadith()) {
            if (uthmanTypeface == null) {
                uthmanTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/UthmanTN1.otf");
            }

            mTvDalil.setTypeface(uthmanTypeface);
            // Only the hadith translation goes through Html.fromHtml, so markup in that string is
            // rendered; verse translations are set as plain resource text.
            mTvDalilTrans.setText(Html.fromHtml(getString(dalil.getTransResId())));
        } else {
            if (hafsTypeface == null) {
                hafsTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/uthmanic_hafs1_ver09.otf");
            }

            mTvDalil.setTypeface(hafsTypeface);
            mTvDalilTrans.setText(dalil.getTransResId());
        }

        // Both kinds show their Arabic text from the resource id that Dalil.parse looked up.
        mTvDalil.setText(dalil.getArabicResId());
    }
}
