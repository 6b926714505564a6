// Stand-in for Google's User Messaging Platform (not served here): no consent is ever requested, so
// the status stays UNKNOWN.
package com.google.android.ump;

public class ConsentInformation {
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public int getConsentStatus() {
        return ConsentStatus.UNKNOWN;
    }
}
