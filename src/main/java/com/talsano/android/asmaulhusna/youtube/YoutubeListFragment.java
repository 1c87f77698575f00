/*
 * Lists the videos described in the youtube.json asset and passes the tapped one to the host
 * activity. onCreate builds the adapter over mVideoList and starts loader 0, whose background load
 * reads the asset and parses it with Gson. onLoadFinished refills that same list in place and
 * notifies the adapter, and onViewCreated attaches the adapter to the RecyclerView. Taps come back
 * from the adapter as positions and go out through mCallbacks. mCallbacks points at the attached
 * activity between onAttach and onDetach and at a no-op otherwise.
 */
package com.talsano.android.asmaulhusna.youtube;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.base.fragment.BaseFragment;
import com.talsano.android.asmaulhusna.view.adapter.YoutubeListAdapter;
import com.talsano.android.lib.app.loader.DataLoader;
import com.talsano.android.lib.app.view.manager.SmoothScrollLayoutManager;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import timber.log.Timber;

public class YoutubeListFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<VideoFeed>, YoutubeListAdapter.OnItemClickListener {

    public interface OnVideoSelectedListener {
        void onVideoSelected(VideoFeed.Video video);
    }

    // Callbacks that do nothing.
    private static OnVideoSelectedListener sDummyCallbacks = video -> { };

    @BindView(android.R.id.list) RecyclerView mRvYoutube;

    /**
     * Never null: it starts as the no-op and returns to it on detach, so onItemClick can call it
     * without a check.
     */
    private OnVideoSelectedListener mCallbacks = sDummyCallbacks;
    private YoutubeListAdapter mAdapter;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled, never replaced.
     */
    private List<VideoFeed.Video> mVideoList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_youtube_list, viewGroup, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter and loader are set up in onCreate, which runs once per fragment instance.
        // The RecyclerView is wired in onViewCreated each time a view is created.
        mAdapter = new YoutubeListAdapter(getContext(), Glide.with(this), mVideoList);
        mAdapter.setOnItemClickListener(this);

        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRvYoutube.setHasFixedSize(true);

        // Disable RecyclerView item change animation.
        mRvYoutube.setItemAnimator(null);

        mRvYoutube.setLayoutManager(new SmoothScrollLayoutManager(getContext()));
        mRvYoutube.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getAnalytics().logScreen("Fragment Youtube List");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive selections, instead of failing later on
        // a cast.
        if (!(context instanceof OnVideoSelectedListener)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (OnVideoSelectedListener)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = sDummyCallbacks;
    }

    @Override
    public void onItemClick(int position) {
        mCallbacks.onVideoSelected(mAdapter.getVideo(position));
    }

    @Override
    public Loader<VideoFeed> onCreateLoader(int id, Bundle args) {
        return new DataLoader<VideoFeed>(getContext()) {

            @Override
            public VideoFeed loadInBackground() {
                return loadFeed();
            }

            public VideoFeed loadFeed() {
                VideoFeed feed = null;

                String json = null;
                try {
                    // Returns null when the fragment has no activity, because the asset is reached
                    // through its resources.
                    if (YoutubeListFragment.this.getActivity() == null) return feed;

                    try (InputStream input = YoutubeListFragment.this.getResources().getAssets().open("youtube.json")) {
                        json = IOUtils.toString(input, "utf-8");
                    }
                } catch (IOException ex) {
                    Timber.d(ex, "Read assets error");
                }
                // If reading failed, json is still null and fromJson returns null, which
                // onLoadFinished treats as an empty list.
                feed = new Gson().fromJson(json, VideoFeed.class);

                return feed;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<VideoFeed> loader, VideoFeed data) {
        if (mAdapter != null) {
            mVideoList.clear();
            if (data != null) {
                mVideoList.addAll(Arrays.asList(data.videos));
            }
            // The whole list was replaced, and a cached result may be delivered again, so the
            // adapter is told about a full change; item animations are already off.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<VideoFeed> loader) {
        // The loader's data is being released, so the list is emptied and the adapter notified so
        // it stops showing those rows.
        mVideoList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
