/*
 * Application subclass that sets up the app at startup: it enables multidex, activates Facebook
 * app event logging, turns off the onepf OMS logger and configures the shared Universal Image
 * Loader. It keeps itself in a static field so other code can reach the application and its
 * context without a Context argument. Those accessors work only after onCreate has run.
 */
package com.talnodex.games.util;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.facebook.appevents.AppEventsLogger;

public class GlobalApplication extends  MultiDexApplication {

	private static GlobalApplication instance;

	/**
	 * Get a reference to application instance from anywhere
	 */
	public static GlobalApplication getInstance() {
		return instance;
	}

	/**
	 * Get a reference to application context from anywhere
	 */
	public static Context getContext() {
		// Throws NullPointerException if it is called before onCreate has set instance.
		return instance.getApplicationContext();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// Support multidex
		MultiDex.install(this);

	}

	@Override
	public void onCreate() {
		super.onCreate();

		AppEventsLogger.activateApp(this);
		// instance must be set before initImageLoader runs, because that method reads the cache
		// directory through getContext().
		instance = this;
		org.onepf.oms.util.Logger.setLoggable(false);
		initImageLoader(getApplicationContext());
	}

	public static void initImageLoader(Context context) {
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				
				.cacheInMemory(true)
				.resetViewBeforeLoading(false).cacheOnDisc(true).build();
		
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);

		// Loader threads run at priority 3, below Java's normal priority of 5, so image work
		// yields to the UI thread.
		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory();
		config.defaultDisplayImageOptions(options);
		config.diskCache(new UnlimitedDiskCache(GlobalApplication.getContext().getCacheDir()));
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
		// LIFO loads the most recently requested image first, ahead of older queued requests.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs();

		ImageLoader.getInstance().init(config.build());
	}

	

}
