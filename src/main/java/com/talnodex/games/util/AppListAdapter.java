/*
 * Feeds a RecyclerView with a list of cross-promo apps. Each row is inflated from a layout
 * resource given to the constructor and filled with a title, download text and an icon loaded
 * through Universal Image Loader. The RecyclerView calls onCreateViewHolder and onBindViewHolder,
 * which hand off to inflateHolder and bindItem. Taps on any of a row's four views go to the one
 * listener set through setOnItemClickListener, which gets the row's view and layout position.
 * Views missing from the layout are tolerated: their fields stay null and binding skips them
 * through caught exceptions.
 */
package com.talnodex.games.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.guesstrivia.quizyoutuber.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * The listener set on this adapter; every holder of this adapter calls it.
     */
    private OnItemClickListener clickListener;

    /**
     * Replaces any earlier listener. Passing null turns clicks into no-ops, since the handler
     * checks for null on each tap.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    // View holder for an app
    public class AppViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView downloadView;
        ImageView iconView;
        ProgressBar progressBar;

        public AppViewHolder(View itemView) {
            super(itemView);
            //Setup views here
            View.OnClickListener clickHandler = new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The field is read on each tap rather than captured here, so a listener set
                    // after the holder was made still receives clicks.
                    if(clickListener != null){
                        clickListener.onItemClick(itemView, getLayoutPosition());
                    }
                }
            } ;

            // If the layout lacks this view, findViewById returns null and the call on it throws.
            // The empty catch leaves the field null and goes on to the next view.
            try {
                nameView = itemView.findViewById(R.id.app_name);
                nameView.setOnClickListener(clickHandler);
            } catch(Exception ex){}

            try {
                downloadView = itemView.findViewById(R.id.download);
                downloadView.setOnClickListener(clickHandler);
            } catch(Exception ex){}

            try {
                progressBar = itemView.findViewById(R.id.progress_bar);
                progressBar.setOnClickListener(clickHandler);
            } catch(Exception ex){}

            try {
                iconView = itemView.findViewById(R.id.app_icon);
                iconView.setOnClickListener(clickHandler);
            } catch(Exception ex){}
        }
    }


    private List<CrossPromoApp> items;
    private Context context;
    private DisplayImageOptions imageOptions;
    private int layoutResId;

    /**
     * The list is stored as given, not copied, so changes to it only show once the adapter is
     * notified.
     */
    public AppListAdapter(List<CrossPromoApp> items, Context con, int layoutResId){
        this.items = items;
        this.context = con;
        this.layoutResId = layoutResId;
        // Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel instead
        // of four) and faded in over 100 ms.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
    }

    /**
     * attachToRoot is false because the RecyclerView adds the row itself.
     */
    public AppViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false);
        return new AppViewHolder(v);
    }

    // Fill in the contents of an app item (invoked by the layout manager)
    public void bindItem(final AppViewHolder holder, final int position) {

        // Throws if position is outside the list. The layout manager passes positions below
        // getItemCount.
        CrossPromoApp item = items.get(position);
        try {
            // An empty title leaves the view's current text. A null title or a missing name view
            // throws, and the exception is swallowed.
            if(item.getTitle().length() > 0) {
                holder.nameView.setText(item.getTitle());
            }
        } catch(Exception ex) {}

        try {
            if(item.getDownloadText().length() > 0) {
                holder.downloadView.setText(item.getDownloadText());
            }
        } catch(Exception ex) {}

        // Only a non-empty URL starts a load. With an empty URL no image is requested and the
        // spinner is hidden at once, so the icon view keeps whatever it showed before.
        try {
            if(item.getIconUrl().length() > 0) {
                ImageLoader.getInstance().displayImage(item.getIconUrl(), holder.iconView, imageOptions, new ImageLoadingListener() {

                    // Only this callback makes the progress bar visible. The other three hide it
                    // again. Each checks it for null first.
                    @Override
                    public void onLoadingStarted(String uri, View view) {
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, FailReason failReason) {
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String uri, View view) {
                        if (holder.progressBar != null) {
                            holder.progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } else if (holder.progressBar != null) {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
        }catch (Exception ex) {
            if (holder.progressBar != null) {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
            if (holder.iconView != null) {
                holder.iconView.setImageResource(R.mipmap.ic_launcher);
            }
        }

    }

    // Return the size of your itemsList (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    // Create a new item view holder (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    // Bind an item to its view holder (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AppViewHolder) holder, position);
    }
}
