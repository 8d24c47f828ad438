// Stand-in for the analytics helper: the analytics service is not rebuilt, so nothing is sent.
package ru.solvafen.time.tracker.helper;

import android.content.Context;

public class GoogleAnalyticsHelper {
    private static final GoogleAnalyticsHelper INSTANCE = new GoogleAnalyticsHelper();

    private GoogleAnalyticsHelper() {
    }

    public static GoogleAnalyticsHelper getAnalyticsInstance(Context context) {
        return INSTANCE;
    }

    public void trackScreen(String screenName) {
    }

    public void trackEvent(String category, String action, String label) {
    }
}
