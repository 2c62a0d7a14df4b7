// Stand-in for the Traceback host SDK: the kinds of ad that it reports.
package com.dralatec.traceback;

public final class Advertising {
    private Advertising() {
    }

    public enum AdType {
        REWARDED_VIDEO("rewarded_video"),
        OFFER_WALL("offer_wall"),
        INTERSTITIAL("interstitial");

        private final String value;

        AdType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
