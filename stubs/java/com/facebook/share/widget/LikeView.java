// Stand-in for the Facebook SDK's like view: an empty frame that keeps its settings.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.FacebookException;

public class LikeView extends FrameLayout {

    public enum Style {
        BOX_COUNT
    }

    public enum ObjectType {
        PAGE
    }

    public interface OnErrorListener {
        void onError(FacebookException error);
    }

    private Style style;
    private String objectId;
    private ObjectType objectType;
    private OnErrorListener onErrorListener;

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLikeViewStyle(Style style) {
        this.style = style;
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        // Only stored: nothing is drawn and the listener is never called, unlike the SDK's like
        // button.
        this.onErrorListener = onErrorListener;
    }
}
