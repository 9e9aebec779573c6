/*
 * Creates the Google Analytics tracker on first request and returns that same instance afterwards.
 * The method is synchronized so that two first callers cannot build two trackers.
 */
package com.solriria.android.games.simonclassic;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the one Google Analytics tracker that every screen reports through.
 */
public class AnalyticsApplication extends Application {

	private Tracker mTracker;

	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_GA_TRACKING_ID");
		}
		return mTracker;
	}
}
