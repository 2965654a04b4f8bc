// Stand-in for Twitter Kit's composer: its Builder makes a plain ACTION_SEND intent to the Twitter app.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity {

    private ComposerActivity() {
    }

    public static class Builder {

        private TwitterSession session;
        private Card card;
        private String text = "";

        public Builder(Context context) {
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder card(Card card) {
            this.card = card;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            // Unlike Twitter Kit, whose intent opens its own composer screen and throws without a
            // session, this ignores the session and targets the Twitter app.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.twitter.android");
            String body = text;
            if (card != null && card.googlePlayId != null) {
                body = body + " https://play.google.com/store/apps/details?id=" + card.googlePlayId;
            }
            intent.putExtra(Intent.EXTRA_TEXT, body);
            if (card != null && card.imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, card.imageUri);
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }
            return intent;
        }
    }
}
