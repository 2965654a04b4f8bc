// Stand-in for Twitter Kit's app card: the app's image and Google Play id.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.net.Uri;

public class Card {

    final Uri imageUri;
    final String googlePlayId;

    private Card(Uri imageUri, String googlePlayId) {
        this.imageUri = imageUri;
        this.googlePlayId = googlePlayId;
    }

    public static class AppCardBuilder {

        private Uri imageUri;
        private String googlePlayId;

        public AppCardBuilder(Context context) {
        }

        public AppCardBuilder imageUri(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public AppCardBuilder googlePlayId(String googlePlayId) {
            this.googlePlayId = googlePlayId;
            return this;
        }

        public Card build() {
            return new Card(imageUri, googlePlayId);
        }
    }
}
