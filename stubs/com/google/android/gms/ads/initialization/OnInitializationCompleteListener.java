// Stand-in for the Google Mobile Ads SDK (not served here): plain, no ad server behind it.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
