// Stand-in for the MoPub ad SDK's full-screen ad: there is no ad network here, so a load is
// always filled with a blank ad.
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);
    }

    private final String mAdUnitId;
    private InterstitialAdListener mListener;
    private boolean mReady;
    private boolean mDestroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        if (mDestroyed) {
            return;
        }
        mReady = true;
        if (mListener != null) {
            // Calls back within load, while the SDK reports a load later.
            mListener.onInterstitialLoaded(this);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public boolean show() {
        if (mDestroyed || !mReady) {
            return false;
        }
        mReady = false;
        Log.d("MoPubInterstitial", "blank full-screen ad for " + mAdUnitId);
        if (mListener != null) {
            // Dismissal and clicks are never reported here; the SDK reports dismissal when the ad
            // is closed.
            mListener.onInterstitialShown(this);
        }
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mReady = false;
        mListener = null;
    }
}
