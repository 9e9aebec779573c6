// Stand-in for the Play Games sample's base activity: it hands the activity's sign-in calls to
// the GameHelper stand-in.
package com.google.example.games.basegameutils;

import android.app.Activity;

public abstract class BaseGameActivity extends Activity {

    private final GameHelper mHelper = new GameHelper(this);

    public GameHelper getGameHelper() {
        return mHelper;
    }

    /**
     * Gives the helper, where the sample's getApiClient gives a Google API client.
     */
    public GameHelper getApiClient() {
        return mHelper;
    }

    public boolean isSignedIn() {
        return mHelper.isSignedIn();
    }

    public void beginUserInitiatedSignIn() {
        mHelper.beginUserInitiatedSignIn();
    }

    public void signOut() {
        mHelper.signOut();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
