// Stand-in for Facebook Audience Network's ad type, as the listeners name it.
package com.facebook.ads;

public interface Ad {
}
