package com.talnodex.games.util;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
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
		return instance.getApplicationContext();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);

		// Support multidex
		android.support.multidex.a_2.install(this);

	}

	@Override
	public void onCreate() {
		super.onCreate();

		AppEventsLogger.activateApp(this);
		instance = this;
		org.onepf.oms.a.b_2.setLoggable(false);
		initImageLoader(getApplicationContext());
	}

	public static void initImageLoader(Context context) {
		
		c_2 options = new c_2.a_2()
				
				.b(true)
				.a(false).c(true).a();
		
		e_2.a_2 config = new e_2.a_2(context);

		config.a(3);
		config.a();
		config.a(options);
		config.a(new com.b.a.a.a.a.b_2(GlobalApplication.getContext().getCacheDir()));
		config.a(new com.b.a.a.a.b.c());
		config.b(50 * 1024 * 1024); // 50 Mb
		config.a(com.b.a.b.a.g.LIFO);
		config.b();

		d_2.getInstance().a(config.c());
	}

	

}
