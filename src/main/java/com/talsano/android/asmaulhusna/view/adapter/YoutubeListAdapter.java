/*
 * Shows videos in a RecyclerView, one row per entry of the list passed in. The adapter keeps that
 * list by reference, so the caller changes the data and then notifies the adapter. Each row's
 * ViewHolder loads the thumbnail through the given Glide RequestManager and fills in the title. It
 * hides the description and channel lines when they are empty. Taps on the lySelect view go to the
 * single OnItemClickListener as the row's adapter position.
 */
package com.talsano.android.asmaulhusna.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.youtube.VideoFeed;

import java.util.List;

public class YoutubeListAdapter extends RecyclerView.Adapter<YoutubeListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final RequestManager imageLoader;
    private List<VideoFeed.Video> videos;
    private LayoutInflater inflater;

    /**
     * May be null, in which case row clicks are ignored.
     */
    private OnItemClickListener listener;

    public YoutubeListAdapter(Context context, RequestManager imageLoader, List<VideoFeed.Video> videos) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.videos = videos;
    }

    public VideoFeed.Video getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = inflater.inflate(R.layout.row_youtube_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(getVideo(position));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivThumb) ImageView ivThumb;
        @BindView(R.id.tvTitle) TextView tvTitle;
        @BindView(R.id.tvDesc) TextView tvDesc;
        @BindView(R.id.tvBy) TextView tvBy;

        ViewHolder(View source) {
            super(source);
            ButterKnife.bind(this, source);
        }

        /**
         * Runs for every bind, including recycled holders. The thumbnail request uses
         * DiskCacheStrategy.ALL, so both the source and resized images are cached on disk for
         * later rows.
         */
        void bind(VideoFeed.Video video) {

            // Load thumb.
            imageLoader.load(video.thumb)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivThumb);

            tvTitle.setText(video.title);

            // Both branches set the text and the visibility, because a recycled holder may still
            // show the previous video's values. A channel "X" is shown as "by X".
            if (!TextUtils.isEmpty(video.desc)) {
                tvDesc.setText(video.desc);
                tvDesc.setVisibility(View.VISIBLE);
            }
            else {
                tvDesc.setText("");
                tvDesc.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(video.channel)) {
                tvBy.setText("by " + video.channel);
                tvBy.setVisibility(View.VISIBLE);
            }
            else {
                tvBy.setText("");
                tvBy.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.lySelect) void onItemClick() {
            // getAdapterPosition returns NO_POSITION when the holder was removed or adapter
            // updates are still pending, so such a click is dropped instead of reporting a wrong
            // row.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(position);
            }
        }
    }
}
