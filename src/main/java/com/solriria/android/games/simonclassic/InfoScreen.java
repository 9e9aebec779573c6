/*
 * Shows a static info layout whose button closes the screen. On each start it opens a Flurry
 * session and logs a view-info event to both Flurry and Google Analytics; onStop ends the session.
 */
package com.solriria.android.games.simonclassic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.flurry.android.FlurryAgent;

public class InfoScreen extends BaseActivity {
	private static final String TAG = "InfoScreen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView. Below API 11 it hides the title
		// bar, since BaseActivity's action bar styling applies only from level 11 on.
		if (getBuildVersion() < 11){
			//for device < 3.0
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}		
		setContentView(R.layout.info_screen_us);				
		Button goButton = (Button) findViewById(R.id.infoButton);
		goButton.setOnClickListener(mGoListener);
	}
	/**
	 * Closes the info screen.
	 */	
	private View.OnClickListener mGoListener= new View.OnClickListener() {
		public void onClick(View v) {
			finish();			
		}
	};	
	@Override
	protected void onStop() {		
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// trackEvent works here because super.onCreate, which sets the tracker, always runs before
		// onStart.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		Log.i("tag","EVENT " + "view info");
		FlurryAgent.onEvent(Events.EVENT_VIEW_INFO);
		
		trackEvent(Events.EVENT_VIEW_INFO, "", "0");
		
		
	}
}
