/*
 * Sends the app's identity to a remote server and stores the replies in PreferenceStore. A
 * singleton holds one OkHttpClient and the first Context it was given, and it is handed out only
 * while AppUtils reports a network. registerFirstInstall and trackInstallReferrer post the package
 * name and the stored USER_UNIQUE_ID, and set a boolean flag when the reply's success field is
 * true. The two settings fetches copy every typed field of the reply's message array into
 * PreferenceStore, then report the outcome through a Handler and a ResultCallback. Every request
 * runs synchronously with execute(), so callers must run these methods off Android's main thread.
 */
package com.talnodex.games.util;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Talks to the app server: install tracking, referrer tracking and remote app settings.
 */
public class AppApiClient {

    /**
     * Set by the first successful getInstance call and returned unchanged by every later one.
     */
    private static AppApiClient instance;
    private final OkHttpClient client = new OkHttpClient();
    private Context context;

    private AppApiClient(Context context) {
        this.context = context;
    }

    /**
     * Throws before touching the singleton when there is no network, so an offline caller gets no
     * instance even if one already exists. Only the first caller's context is stored; a different
     * context passed later is ignored.
     */
    public static AppApiClient getInstance(Context context) throws Exception {
        if (!AppUtils.isNetworkPresent(context)) {
            throw new Exception("No network");
        }
        if (instance == null) {
            instance = new AppApiClient(context);
        }
        return instance;
    }

    /**
     * Reads an optional string field. A missing key or a JSON null yields an empty string, and any
     * exception from getString is swallowed, so that case also falls back to the empty string.
     */
    public static String getStringFromJson(JSONObject object, String key) {
        String s = "";
        if (object.isNull(key)) {
            s = "";
        } else {
            try {
                s = object.getString(key);
            } catch (Exception ex) {
            }
        }
        return s;
    }

    /**
     * Uses the same fallback rule as getStringFromJson and returns 0 for a missing, null or
     * unconvertible value. getLong coerces a numeric string, so "42" becomes 42.
     */
    public static long getLongFromJson(JSONObject object, String key) {
        long l = 0;
        if (!object.isNull(key)) {
            try {
                l = object.getLong(key);
            } catch (Exception ex) {
            }
        }
        return l;
    }

    /**
     * Returns false unless getBoolean accepts the value, either a JSON boolean or a string such as
     * "true". The success checks below rely on this default, so a reply without a success field
     * counts as a failure.
     */
    public static boolean getBoolFromJson(JSONObject object, String key) {
        boolean s = false;
        if (!object.isNull(key)) {
            try {
                s = object.getBoolean(key);
            } catch (Exception ex) {
            }
        }
        return s;
    }

    /**
     * Posts the install at most once per stored flag. The whole request is skipped when FIRST_RUN
     * is already true. The flag is set only after a reply whose success is true, so a failed call
     * leaves it false and the next call tries again.
     */
    public void registerFirstInstall() throws Exception {
        if (!PreferenceStore.getInstance(context).getBoolean("FIRST_RUN")) {
            // Appending "" turns a null stored user ID into the text "null", so the form part
            // value is never null.
            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("user_id", PreferenceStore.getInstance(context).getString("USER_UNIQUE_ID") + "")
                    .addFormDataPart("package_name", context.getApplicationContext().getPackageName())
                    .build();

            Request request = new Request.Builder()
                    .url("http://primary.appserver.example/api/new_install")
                    .post(formBody)
                    .build();

            // newBuilder().build() makes a fresh client that shares this instance's configuration.
            // A status outside 2xx is closed and thrown as an IOException, so the flag below stays
            // unset.
            Response response = client.newBuilder().build().newCall(request).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            }

            // string() reads the whole body. A body that is not JSON throws out of the method
            // before any flag changes.
            JSONObject jobj = new JSONObject(response.body().string());

            if (jobj != null) {
                if (getBoolFromJson(jobj, "success")) {
                    // This line is reached only when FIRST_RUN was false, so the negation always
                    // stores true.
                    PreferenceStore.getInstance(context).setBoolean("FIRST_RUN", !PreferenceStore.getInstance(context).getBoolean("FIRST_RUN"));
                }
            }
        }
    }

    /**
     * Uses the passed context for every lookup, not the stored one. It calls
     * AppUtils.setUniqueUserID first so that USER_UNIQUE_ID is in place before it is posted.
     * INSTALL_TRACKED is not checked beforehand, so every call posts again; it is set to true only
     * on a successful reply.
     */
    public void trackInstallReferrer(Context context) throws Exception {
        AppUtils.setUniqueUserID(context);
        // The referrer is read from the preference named by AppConstants.installReferrerKey and is
        // posted alongside the package name and user ID.
        MultipartBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("package_name", context.getApplicationContext().getPackageName() + "")
                .addFormDataPart("user_id", PreferenceStore.getInstance(context).getString("USER_UNIQUE_ID") + "")
                .addFormDataPart("install_referrer", PreferenceStore.getInstance(context).getString(AppConstants.installReferrerKey) + "")
                .build();

        Request request = new Request.Builder()
                .url("http://primary.appserver.example/api/referrer_from_user")
                .post(formBody)
                .build();

        Response response = client.newBuilder().build().newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        JSONObject jobj = new JSONObject(response.body().string());

        if (jobj != null) {
            if (getBoolFromJson(jobj, "success")) {
                PreferenceStore.getInstance(context).setBoolean("INSTALL_TRACKED", true);
            }
        }
    }

    /**
     * Posts the user ID to the primary host, with the package name in the query string. For a
     * reply whose message is [{"AD_TYPE":"BANNER","enable":true}], AD_TYPE is saved through
     * setString and enable through setBoolean. A status outside 2xx throws before the handler or
     * the callback is told anything.
     */
    public void fetchPrimaryAppSettings(ResultCallback<Boolean> resultCallback, final Handler handler) throws Exception {
        String url = "http://primary.appserver.example/api/get_app_settings?package_name=" + context.getApplicationContext().getPackageName();

        MultipartBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", PreferenceStore.getInstance(context).getString("USER_UNIQUE_ID") + "")
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Response response = client.newBuilder().build().newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        try {
            JSONObject jobjMain = new JSONObject(response.body().string());
            // getJSONArray throws when message is missing or is not an array. The outer catch then
            // reports failure, as message 0 and false.
            JSONArray jobjarray = jobjMain.getJSONArray("message");
            int jobcount = jobjarray.length();

            for (int i = 0; i < jobcount; i++) {
                // Per-element catch: an element that is not an object, or that fails partway, is
                // skipped and the loop continues. Any keys already stored from that element remain
                // stored.
                try {
                    JSONObject jobj = jobjarray.getJSONObject(i);
                    Iterator<String> keys = jobj.keys();

                    // Store every setting under its own key, typed by its JSON value
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object object = jobj.get(key);
                        // org.json parses whole numbers that fit in an int as Integer and larger
                        // ones as Long, so 5 goes to setInt and 5000000000 to setLong. Nested
                        // objects, arrays and JSON null match no branch and are not stored.
                        if (object instanceof Integer) {
                            PreferenceStore.getInstance(context).setInt(key, jobj.getInt(key));
                        } else if (object instanceof String) {
                            PreferenceStore.getInstance(context).setString(key, jobj.getString(key));
                        } else if (object instanceof Boolean) {
                            PreferenceStore.getInstance(context).setBoolean(key, jobj.getBoolean(key));
                        } else if (object instanceof Long) {
                            PreferenceStore.getInstance(context).setLong(key, jobj.getLong(key));
                        } else if (object instanceof Double) {
                            PreferenceStore.getInstance(context).setDouble(key, jobj.getDouble(key));
                        }
                    }
                } catch (Exception ex) {
                }
            }

            // On success the handler receives message 1 before the callback gets true. Either one
            // may be null.
            if (handler != null)
                handler.sendEmptyMessage(1);
            if (resultCallback != null)
                resultCallback.onResult(true);
        } catch (Exception ex) {
            ex.printStackTrace();

            if (handler != null)
                handler.sendEmptyMessage(0);
            if (resultCallback != null)
                resultCallback.onResult(false);
        }

        // Runs after both outcomes. Any exception while closing the body is swallowed.
        if (response != null) {
            try {
                response.body().close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Follows the same flow as fetchPrimaryAppSettings but against the secondary host. Both
     * methods write the reply keys into the same PreferenceStore entries, so for a key that both
     * replies contain, the later write wins.
     */
    public void fetchSecondaryAppSettings(ResultCallback<Boolean> resultCallback, final Handler handler) throws Exception {
        String url = "http://secondary.appserver.example/api/get_app_settings?package_name=" + context.getApplicationContext().getPackageName();

        MultipartBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", PreferenceStore.getInstance(context).getString("USER_UNIQUE_ID") + "")
                .build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        Response response = client.newBuilder().build().newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        try {
            JSONObject jobjMain = new JSONObject(response.body().string());
            JSONArray jobjarray = jobjMain.getJSONArray("message");
            int jobcount = jobjarray.length();

            for (int i = 0; i < jobcount; i++) {
                try {
                    JSONObject jobj = jobjarray.getJSONObject(i);
                    Iterator<String> keys = jobj.keys();

                    // Store every setting under its own key, typed by its JSON value
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object object = jobj.get(key);
                        // Uses the same type dispatch as the primary fetch: Integer, String,
                        // Boolean, Long or Double, and any other value is ignored.
                        if (object instanceof Integer) {
                            PreferenceStore.getInstance(context).setInt(key, jobj.getInt(key));
                        } else if (object instanceof String) {
                            PreferenceStore.getInstance(context).setString(key, jobj.getString(key));
                        } else if (object instanceof Boolean) {
                            PreferenceStore.getInstance(context).setBoolean(key, jobj.getBoolean(key));
                        } else if (object instanceof Long) {
                            PreferenceStore.getInstance(context).setLong(key, jobj.getLong(key));
                        } else if (object instanceof Double) {
                            PreferenceStore.getInstance(context).setDouble(key, jobj.getDouble(key));
                        }
                    }
                } catch (Exception ex) {
                }
            }

            if (handler != null)
                handler.sendEmptyMessage(1);
            if (resultCallback != null)
                resultCallback.onResult(true);
        } catch (Exception ex) {
            ex.printStackTrace();

            if (handler != null)
                handler.sendEmptyMessage(0);
            if (resultCallback != null)
                resultCallback.onResult(false);
        }

        if (response != null) {
            try {
                response.body().close();
            } catch (Exception ex) {
            }
        }
    }
}
