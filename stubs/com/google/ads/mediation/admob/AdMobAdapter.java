// Stand-in for the Google Mobile Ads SDK (not served here): plain, no ad server behind it.
package com.google.ads.mediation.admob;

/** Names the AdMob network in AdRequest.Builder.addNetworkExtrasBundle. */
public final class AdMobAdapter {
}
