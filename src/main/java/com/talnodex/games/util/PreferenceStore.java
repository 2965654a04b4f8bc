/*
 * Wraps the app's private shared preferences file named Cocos2dxPrefsFile in a singleton that
 * keeps the context from the first getInstance call. Getters return the stored value or a default:
 * an empty string, 0, false, or one the caller passes. The setters for int, long, double and
 * boolean each commit at once through a fresh editor.
 */
package com.talnodex.games.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application wide preference manager.
 *
 */
public class PreferenceStore {
	
	private Context appContext;
	private SharedPreferences.Editor editor;
	private SharedPreferences prefs;
	private boolean editing = false;
	
	private static PreferenceStore instance = null;
	
	private PreferenceStore(Context con) {
		appContext = con;
        prefs = appContext.getApplicationContext().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
	}
	
		
	/**
	 * Later calls ignore the context they pass and return the instance made first.
	 */
	public static PreferenceStore getInstance(Context contextIn) {
		if (instance == null) {
			instance = new PreferenceStore(contextIn);
		} 
		
		return instance;		
	}
	
	public void setString(String key, String value) {
		// Tries the shared editor field first. If that call throws, a fresh editor writes the
		// value and commits it straight away.
		try {
			editor.putString(key, value);
		} catch(Exception ex) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}
	

	public String getString(String key) {
		return prefs.getString(key, "");
	}
	
	public String getStringOrDefault(String key, String defaultValue){
		return prefs.getString(key, defaultValue);
	}


	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}
	
	public int getIntOrDefault(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}
	
	public void setInt(String key, int value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public void setLong(String key, long value){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public void setDouble(String key, double value){
		SharedPreferences.Editor editor = prefs.edit();
		// Stored as a float, so precision beyond about seven digits is lost: 0.1 is kept as 0.1f,
		// which is 0.10000000149011612 as a double.
		editor.putFloat(key, (float)value);
		editor.commit();
	}
	
	public void setBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}
	
	public boolean getBooleanOrDefault(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}
			
	public void remove(String key) {
		try {
			editor.remove(key);
		} catch (Exception e) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(key);
			editor.commit();
		}
	}
}
