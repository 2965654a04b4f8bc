// Stand-in for Vungle's ad settings: taken and ignored, as no ad is ever played.
package com.vungle.publisher;

public class AdConfig {

    public void setSoundEnabled(boolean enabled) {
    }

    public void setOrientation(Orientation orientation) {
    }

    public void setIncentivized(boolean incentivized) {
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
    }
}
