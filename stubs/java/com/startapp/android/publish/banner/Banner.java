// Stand-in for StartApp's banner: an empty view that never has an ad.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    private BannerListener bannerListener;

    public Banner(Context context, BannerListener listener) {
        super(context);
        bannerListener = listener;
    }
}
