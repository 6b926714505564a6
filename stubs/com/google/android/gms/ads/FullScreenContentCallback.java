// Stand-in for the Google Mobile Ads SDK (not served here): plain, no ad server behind it.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
