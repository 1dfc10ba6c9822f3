// Stand-in for the Google Mobile Ads SDK (not served here): an ad request carries no options.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        /**
         * The SDK's builder can also set keywords, a content URL and extras; here it has none, so
         * every request is the same.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
