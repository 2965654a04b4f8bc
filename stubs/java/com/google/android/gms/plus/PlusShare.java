// Stand-in for Google+ sharing: the Builder makes a plain ACTION_SEND intent for the Google+ app.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {

    private PlusShare() {
    }

    public static class Builder {

        private final Intent intent = new Intent(Intent.ACTION_SEND);

        public Builder(Activity activity) {
            intent.setPackage("com.google.android.apps.plus");
        }

        public Builder setText(String text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setStream(Uri stream) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            intent.putExtra("content_url", contentUrl);
            return this;
        }

        /**
         * deepLinkId is dropped here; the SDK carries it in the intent.
         */
        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            intent.putExtra("call_to_action_label", label);
            intent.putExtra("call_to_action_url", uri);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
