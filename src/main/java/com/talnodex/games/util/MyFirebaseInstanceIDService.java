/*
 * Handles Firebase token refreshes. The new token is posted as a form, together with the app's
 * package name, to a push-token endpoint, and is then registered with Facebook App Events.
 * SyncService also calls sendTokenToServer to retry a token that never reached the server.
 */
package com.talnodex.games.util;

import android.content.Context;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService{

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token");
        try {
            sendTokenToServer(this, refreshedToken);
        } catch (IOException e) {
            e.printStackTrace();
        }

        AppEventsLogger.setPushNotificationsRegistrationId(refreshedToken);

    }

    // The token stays in PUSH_TOKEN_PENDING until the server takes it; SyncService sends it again.
    static void sendTokenToServer(Context context, String token) throws IOException {
        // execute blocks the calling thread until a response or an IOException arrives; a failure
        // is logged and leaves the pending token in place.
        OkHttpClient client = new OkHttpClient();
        String postUrl = "http://push-tokens.example/Api/save_token";
        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                .add("package_name", "" + context.getApplicationContext().getPackageName())
                .add("token",token)
                .build();
        Request request = new Request.Builder()
                .url(postUrl)
                .post(formBody)
                .build();

        // The token is stored before the request, so an interrupted or failed call still leaves it
        // for a retry; only a successful response clears it to an empty string.
        PreferenceStore.getInstance(context).setString("PUSH_TOKEN_PENDING", token);
        try {
            Response response = client.newCall(request).execute();
            response.close();
            if (response.isSuccessful()) {
                PreferenceStore.getInstance(context).setString("PUSH_TOKEN_PENDING", "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
