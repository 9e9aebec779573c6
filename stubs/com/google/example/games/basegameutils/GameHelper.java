// Stand-in for the Play Games sign-in helper: one signed-in state for the app. A sign-in the
// user starts succeeds; there is no sign-in service here.
package com.google.example.games.basegameutils;

public class GameHelper {

    private static boolean signedIn = false;
    private final BaseGameActivity mActivity;

    GameHelper(BaseGameActivity activity) {
        mActivity = activity;
    }

    /** There is no automatic sign-in here: only the one the user starts. */
    public void setMaxAutoSignInAttempts(int max) {
    }

    /** Tells the activity the sign-in state when it starts. */
    void onStart() {
        // Calls back at once here; the real helper reports later, after trying to connect.
        if (signedIn) {
            mActivity.onSignInSucceeded();
        } else {
            mActivity.onSignInFailed();
        }
    }

    boolean isSignedIn() {
        return signedIn;
    }

    void beginUserInitiatedSignIn() {
        signedIn = true;
        mActivity.onSignInSucceeded();
    }

    void signOut() {
        signedIn = false;
    }
}
