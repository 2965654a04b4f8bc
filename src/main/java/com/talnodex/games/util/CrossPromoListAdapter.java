/*
 * Backs a list of CrossPromoApp entries. Each row shows the app's title, download text,
 * description and icon. A tap on any part of a row reports the row position to the single
 * registered listener. Rows are recycled through a ViewHolder stored as the view's tag. Icons load
 * through the shared ImageLoader instance with memory and disk caching, and a per-row progress bar
 * shows while loading. The context passed to the constructor must be an Activity, because the
 * inflater is taken from it.
 */
package com.talnodex.games.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.guesstrivia.quizyoutuber.R;

import java.util.List;

/**
 * Adapter for the cross-promotion app list.
 *
 */
public class CrossPromoListAdapter extends BaseAdapter {
    /**
     * May be null, in which case taps on a row do nothing.
     */
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }


    private final List<CrossPromoApp> items;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;

    public CrossPromoListAdapter(final Context context, final List<CrossPromoApp> items) {
        super();
        this.items = items;
        inflater = ((Activity) context).getLayoutInflater();
        // RGB_565 uses two bytes per pixel instead of ARGB_8888's four, at the cost of
        // transparency. Loaded icons fade in over 100 ms.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();

    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        ViewHolder holder;
        View v = view;

        // Inflates the row and looks up its children only when there is no view to recycle. A
        // recycled row reuses the holder from its tag, so every field below must be set again on
        // each bind.
        if (view == null) {
            v = inflater.inflate(R.layout.crosspromolist_item, null);
            holder = new ViewHolder();
            holder.icon = v.findViewById(R.id.app_icon);
            holder.name = v.findViewById(R.id.app_name);
            holder.download = v.findViewById(R.id.download);
            holder.description = v.findViewById(R.id.description);
            holder.progressBar = v.findViewById(R.id.progress_bar);
            holder.descriptionHolder = v.findViewById(R.id.appdesc_holder);
            v.setTag(holder);
        } else
            holder = (ViewHolder) v.getTag();

        CrossPromoApp app = items.get(position);
        // An empty field is explicitly set to "" rather than skipped, so a recycled row never
        // keeps another app's text.
        if (app.getTitle().length() > 0)
            holder.name.setText(app.getTitle());
        else
            holder.name.setText("");

        if (app.getDownloadText().length() > 0)
            holder.download.setText(app.getDownloadText());
        else
            holder.download.setText("");

        if (app.getDescription().length() > 0)
            holder.description.setText(app.getDescription());
        else
            holder.description.setText("");

        // The listener captures this row's holder: the progress bar appears when loading starts
        // and is hidden on failure, completion or cancellation. With no icon URL, the launcher
        // icon is shown instead.
        if(app.getIconUrl().length() > 0) {
            final ViewHolder viewHolder = holder;
            ImageLoader.getInstance().displayImage(app.getIconUrl(), holder.icon, imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (viewHolder.progressBar != null)
                        viewHolder.progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (viewHolder.progressBar != null)
                        viewHolder.progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (viewHolder.progressBar != null)
                        viewHolder.progressBar.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.icon.setImageResource(R.mipmap.ic_launcher);
        }

        // A new listener is created on every bind and captures the current position, so a recycled
        // row reports its new position rather than the old one.
        View.OnClickListener click = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position);
            }
        };
        holder.name.setOnClickListener(click);
        holder.download.setOnClickListener(click);
        holder.description.setOnClickListener(click);
        holder.icon.setOnClickListener(click);
        holder.descriptionHolder.setOnClickListener(click);

        return v;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        protected ImageView icon;

        protected TextView name;

        protected TextView download;

        protected TextView description;
        protected ProgressBar progressBar;
        protected LinearLayout descriptionHolder;
    }

    public interface OnItemClickListener {

        void onItemClick(int position);

    }


}
