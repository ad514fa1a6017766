// Stand-in for the ad service's AdRequest: no ads are served here.
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing that the stand-in reads.
 */
public final class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
