/*
 * Shared base for the game's screens. On creation it loads the default preferences, starts crash
 * reporting once per process, gets the analytics tracker from the application, styles the action
 * bar, records the country code, and builds and preloads a MoPub full-screen ad. Subclasses call
 * displayFullScreenAd to show that ad, trackEvent and trackScreenView to send Google Analytics
 * hits, and getScoreString to pick a leaderboard string. Game modes and speeds share one int
 * range, so a single value can choose either one. Several callbacks are empty hooks for subclasses
 * to override.
 */
package com.solriria.android.games.simonclassic;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.CookieSyncManager;

import com.crittercism.app.Crittercism;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.solriria.android.games.simonclassic.menu.SelectModeDialog;
import com.solriria.android.games.simonclassic.menu.UpgradeDialog;

import java.util.ArrayList;

/**
 * onCreate registers this activity as its own interstitial's listener, so the onInterstitial
 * callbacks below fire for that ad.
 */
public class BaseActivity extends BaseGameActivity implements MoPubInterstitial.InterstitialAdListener {
	
	public static final int UPGRADE_DIALOG = 15;//upgrade dialog!	
	public static final int MODE_DIALOG = 12;//mode dialog (classic vs. super)
	
	/**
	 * Mode values travel in the same int as speeds (see getScoreString and Events.getStartEvent).
	 * They differ from the speed values 0, 1, 2 and 7, so one switch can tell them apart.
	 */
	public static final int FREE_PLAY_MODE = 6;
	public static final int MULTI_PLAYER_MODE = 5;
	public static final int CHAOS_MODE = 4;
	public static final int MAGIC_MEMORY_MODE = 3;
	public static final int ACCELERATOR_MODE = -3;
	
	
	public static final int SPEED_SLOW =		0;		
	public static final int SPEED_MEDIUM = 		1;		
	public static final int SPEED_FAST = 		2;		
	public static final int SPEED_SUPERFAST = 	7;		
		
	
	//ads
	public static final String AD_PONTI_DISPLAYED = "AD_PONTI_DISPLAYED";
	public static final String MOPUB_ID_BANNER = "YOUR_MOPUB_BANNER_AD_UNIT_ID";
	public static final String MOPUB_ID_FULL = "YOUR_MOPUB_FULLSCREEN_AD_UNIT_ID";
	/**
	 * Created and preloaded in onCreate and destroyed in onDestroy; displayFullScreenAd relies on
	 * it existing by then.
	 */
	private MoPubInterstitial mInterstitialFull;
			
	//class specific things...
	private static final String TAG = "BaseActivity";
	
	/**
	 * Static, so the block it guards runs once per process, not once per activity; activeInstance
	 * keeps the first activity created.
	 */
	private static boolean init = false;
	
	Handler handler;
	
	static int gamesPlayed = 0;
	
	static int regNotShown = 0;
	
	static BaseActivity activeInstance = null;	 
		
	/** ISO3 country code of the current locale */
	public static String COUNTRY_CODE = null;
			
	/** stores the build version */
	private static int BUILD_VERSION = 0;
	
	public static  BaseActivity callingClass = null;
	
	/**
	 * Set true in onCreate when the preference KEY_GETJAR_UPGRADE_SUCCESSFUL holds any string;
	 * nothing here sets it back to false.
	 */
	public static boolean getJarUpgraded = false;
	public final static String KEY_GETJAR_UPGRADE_SUCCESSFUL = "KEY_GETJAR_UPGRADE_SUCCESSFUL";
	
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	public UpgradeDialog upgradeDialog;	
	
	SelectModeDialog selectModeDialog;
	
	Tracker mTracker;//for analytics 4
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences must be loaded before the upgrade check below reads them and before
		// displayFullScreenAd writes through editor.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();
		
		// Caps automatic sign-in attempts at zero, so no sign-in starts on its own.
		getGameHelper().setMaxAutoSignInAttempts(0);
		
		if (!init) {		
			
			Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
			activeInstance = this;				
			init = true;			
		}
		// The cast requires the application class to be AnalyticsApplication. trackEvent and
		// trackScreenView throw a null pointer exception if they run before this sets mTracker.
		if (mTracker == null){			
			//for google analytics
			// Get tracker.
	        AnalyticsApplication application = (AnalyticsApplication) getApplication();	        
	        mTracker = application.getDefaultTracker();			
		}
		if (prefs.getString(KEY_GETJAR_UPGRADE_SUCCESSFUL, null) != null) getJarUpgraded = true;
		
		// Handler() binds to the looper of the creating thread, which here is the main thread.
		handler = new Handler();
		
	    //set up cookie stuff initially
	    try {
	    	// Creates the process-wide cookie sync manager; a failure is only logged, so start-up
	    	// continues.
	    	CookieSyncManager.createInstance(getBaseContext());
			CookieSyncManager.getInstance();
		} catch (Exception e) {
			Log.e(TAG, "Error getting CookieSyncManager: " + e.toString());
		}
	    
	    // Build.VERSION.SDK is the API level as a string. Action bars exist from level 11, and
	    // getActionBar can still return null when the theme has none.
	    if (Integer.valueOf(Build.VERSION.SDK) > 10){
			ActionBar ab = getActionBar();		
			if (ab != null) {
				ab.setDisplayShowTitleEnabled(false);
				ab.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bar));
			}
		}
	    
	    // Read only while still null, so the first activity fixes the code for the process. A
	    // failed lookup leaves it null, and the next onCreate tries again.
	    if (COUNTRY_CODE == null){
	    	try {
				COUNTRY_CODE = getBaseContext().getResources().getConfiguration().locale.getISO3Country();
				Log.i(TAG, "SETTING country code: " + COUNTRY_CODE);
			} catch (Exception e) {
				Log.e(TAG, "Could not get country code: " + e.toString());
			}
	    }
	    
		// Preloading here lets a later displayFullScreenAd find the ad ready; if it is not ready,
		// that method reloads instead.
		mInterstitialFull = new MoPubInterstitial(this, MOPUB_ID_FULL);
		mInterstitialFull.setInterstitialAdListener(this);
        requestFullScreenAd();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
	}
	
	@Override
	protected void onPause() {
		super.onPause();			
	}
	
	//called when a speed is selected
	public void onSpeedSelected(Object object) {}
	
	/**
	 * populates chaos numbers, can be used for "advanced" mode too.  pass advanced as true
	 * if you want to simulate "advanced" mode, as well
	 * @param numbers list whose size sets how many numbers are made
	 * @param advanced use 9 pads instead of 4
	 */
	public static ArrayList<Integer> getChaosNumberList(ArrayList<Integer> numbers, boolean advanced){		
		// Only the size of numbers is used and its contents are ignored. A null list gives a null
		// result rather than an empty one.
		ArrayList<Integer> out = null;
		if (numbers == null){			
			Log.e(TAG, "Null ArrayList, returning Null");
		} else {
			int pads = 4;
			if (advanced) pads = 9;
			int rand = 0;
			int value = 0;
			out = new ArrayList<Integer>();
			for (int i = 0; i < numbers.size(); i++){			
				// rand falls in 1..1000 (0 only if Math.random returns exactly 0), and rand % pads
				// + 1 maps it to 1..pads. For example, rand 437 with 4 pads gives 437 % 4 = 1, so
				// value is 2.
				rand = (int)Math.ceil(Math.random() * 1000);
				value =  rand%pads + 1;//get a number between 1 and pads
				out.add(value);
			}		
		}
		return out;
	}	
	
	public void onYesToUpgrade() {}
	
	public void onNoToUpgrade() {}
	public void displayLivesDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.lives_dialog_title);
		alert.setIcon(R.drawable.simon_icon);
		alert.setMessage(R.string.lives_dialog_desc);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();

	}
	 
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 try {
			// Wrapped so a failure while releasing the ad cannot escape onDestroy.
			mInterstitialFull.destroy();	
		} catch (Exception e) {
			Log.e(TAG, "Error destroying full ad: " + e.toString());
		}			
	 }
	 
	 public static int getBuildVersion(){
		 // 0 marks the value as not yet read. The first call parses Build.VERSION.SDK, and later
		 // calls return the cached level.
		 if (BUILD_VERSION == 0) {
			 BUILD_VERSION = Integer.valueOf(Build.VERSION.SDK);
			 return BUILD_VERSION;
		 } else {
			 return BUILD_VERSION;
		 }
	 }
	 
	 void requestFullScreenAd(){		 
		 try {
			 // Errors are logged, not thrown, so a load failure does not interrupt onCreate.
			 mInterstitialFull.load();	
		} catch (Exception e) {
			Log.e(TAG, "Error loading full ad: " + e.toString());
		}
	 }
	 
	 void displayFullScreenAd(){
		 try {
			 // When the ad is ready, it is shown and the show time is saved with commit, which
			 // writes synchronously. When it is not ready, a new load starts and nothing is shown
			 // this time.
			 if (mInterstitialFull.isReady()){
				 mInterstitialFull.show();
				 
				 //track the time...  
				 editor.putLong(AD_PONTI_DISPLAYED, System.currentTimeMillis());
				 editor.commit();
				 
			 } else {
				 Log.e(TAG, "Interstitial was not ready. Try reloading.");
				 mInterstitialFull.load();
			 }
		} catch (Exception e) {
			Log.e(TAG, "Error displaying full ad: " + e.toString());
		}
	 }
	 
	 @Override
	 public void onSignInFailed() {
		 
	}
	
	@Override
	public void onSignInSucceeded() {
		
	}
	
	/**
	 * utility method to get the correct string to match the speed and mode
	 */
	public String getScoreString(int mode, int speed){
		String out = "";
		//classic
		if (mode == 0){
			switch (speed) {
				case SPEED_SLOW:
					out = getString(R.string.lb_classic_slow);
					break;
				case SPEED_MEDIUM:
					out = getString(R.string.lb_classic_medium);
					break;
				case SPEED_FAST:
					out = getString(R.string.lb_classic_fast);
					break;
				case MAGIC_MEMORY_MODE:
					out = "";//not reporting scores for memory mode
					break;
				case CHAOS_MODE:
					out = getString(R.string.lb_classic_magic);
					break;
				case MULTI_PLAYER_MODE:
					out = getString(R.string.lb_classic_chaos);
					break;				
				case FREE_PLAY_MODE:
					out = getString(R.string.lb_classic_superfast);
					break;
			
				default://defaults to slow
					out = getString(R.string.lb_classic_slow);
					break;
			}
			
		} else {//super			
			switch (speed) {
				case SPEED_SLOW:
					out = getString(R.string.lb_super_slow);
					break;
				case SPEED_MEDIUM:
					out = getString(R.string.lb_super_medium);
					break;
				case SPEED_FAST:
					out = getString(R.string.lb_super_fast);
					break;
				case MAGIC_MEMORY_MODE:
					out = ""; //no score for memory mode
					break;
				case CHAOS_MODE:
					out = getString(R.string.lb_super_magic);
					break;
				case MULTI_PLAYER_MODE:
					out = getString(R.string.lb_super_chaos);
					break;				
				case FREE_PLAY_MODE:
					out = getString(R.string.lb_super_superfast);
					break;
			
				default://defaults to slow
					out = getString(R.string.lb_super_slow);
					break;	
			}
			
		}
		return out;
	}
	
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		if (interstitial.isReady()){
			Log.d(TAG, "INTERSTITIAL READY");
		}	
	}
	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial,
			MoPubErrorCode errorCode) {
		Log.d(TAG, "INTERSTITIAL FAILED");
	}
	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		Log.d(TAG, "INTERSTITIAL SHOWN");
		// Reports the shown ad with an empty action and the label "0"; onInterstitialClicked does
		// the same for clicks.
		trackEvent(Events.EVENT_FULLSCREEN_AD_SHOWN, "", "0");
	}
	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		Log.d(TAG, "INTERSTITIAL DISMISSED");
	}
	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		Log.d(TAG, "INTERSTITIAL CLICKED");
		trackEvent(Events.EVENT_FULLSCREEN_AD_CLICKED, "", "0");
	}
	
	/**
	 * Asks before leaving. Only the positive button finishes this activity; the negative one just
	 * closes the dialog.
	 */
	void checkExit(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.dialog_exit_app_message));
        builder.setPositiveButton(getString(R.string.dialog_exit_app_fave_yes), new DialogInterface.OnClickListener() {           
            public void onClick(DialogInterface dialog, int which) {                
              finish();//end this activity
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_exit_app_fave_no), new DialogInterface.OnClickListener() {            
            public void onClick(DialogInterface dialog, int which) {
            	//nothing, for now...
            }
        });
        builder.show();
	}
	
	public void trackScreenView(String screen) {
		Log.d(TAG, "GAv4 TRACK SCREEN: " + screen);
		// The screen name is set on the tracker first, so the screen-view hit sent next carries
		// it.
		mTracker.setScreenName(screen);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
	
	/**
	 * Sends one Google Analytics event hit; callers here pass the event name as the category.
	 */
	public void trackEvent(String category, String action, String label){
		Log.d(TAG, "GAv4 TRACK EVENT: " + category + " : " + action + " : " + label);
		mTracker.send(new HitBuilders.EventBuilder()
		    .setCategory(category)
		    .setAction(action)
		    .setLabel(label)
		    .build());
	}
	
	
}
