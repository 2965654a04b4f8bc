// Stand-in for Facebook Audience Network's ad error, as the listeners name it.
package com.facebook.ads;

public class AdError {
}
