/*
 * Copies text to the system clipboard through a lazily created singleton and returns whether the
 * copy went through.
 */
package com.talnodex.games.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import com.guesstrivia.quizyoutuber.R;

public class ClipboardHelper {
    private static ClipboardHelper instance = null;
    private ClipboardHelper(){}

    public static ClipboardHelper getInstance() {
        if(instance == null) {
            instance = new ClipboardHelper();
        }
        return instance;
    }

    @SuppressLint("NewApi") @SuppressWarnings("deprecation")
    public boolean copyToClipboard(Context context, String text) {
        try {
            int sdk = Build.VERSION.SDK_INT;
            // Before Honeycomb only the older android.text.ClipboardManager exists, and it takes
            // plain text. Later versions wrap the text in a ClipData labelled with the cliplabel
            // string resource.
            if(sdk < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(context.getResources().getString(R.string.cliplabel),	text);
                clipboard.setPrimaryClip(clip);
            }
            return true;
        } catch(Exception ex) {
            return false;
        }
    }
}
