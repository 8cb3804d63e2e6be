// Stand-in for Google's Mobile Ads SDK (not served): holds no ad.
package com.google.android.gms.ads;

/**
 * The SDK's AdRequest is built through AdRequest.Builder.
 */
public class AdRequest {
}
