package com.talnodex.games.util;

import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.OkHttpClient;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService{

    @Override
    public void a() {
        String refreshedToken = FirebaseInstanceId.getInstance().c();
        Log.d("MyFirebaseIIDService", "Refreshed token");
        try {
            sendTokenToServer(refreshedToken);
        } catch (IOException e) {
            e.printStackTrace();
        }

        AppEventsLogger.setPushNotificationsRegistrationId(refreshedToken);

    }

    private void sendTokenToServer(String token) throws IOException {
        OkHttpClient client = new OkHttpClient();
        String postUrl = "http://push-tokens.example/Api/save_token";
        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                .add("package_name", "" + getApplicationContext().getPackageName())
                .add("token",token)
                .build();
        Request request = new Request.Builder()
                .url(postUrl)
                .post(formBody)
                .build();

        try {
            client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
