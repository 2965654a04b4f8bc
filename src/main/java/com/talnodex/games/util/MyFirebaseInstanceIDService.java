package com.talnodex.games.util;

import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import okhttp3.aa;
import okhttp3.x;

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
        x client = new x();
        String postUrl = "http://push-tokens.example/Api/save_token";
        okhttp3.q formBody = new okhttp3.q.a_2()
                .a("package_name", "" + getApplicationContext().getPackageName())
                .a("token",token)
                .a();
        aa request = new aa.a_2()
                .a(postUrl)
                .a(formBody)
                .a();

        try {
            client.a(request).a();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
