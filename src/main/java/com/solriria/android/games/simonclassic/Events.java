/*
 * Holds the string names and parameter keys used for analytics events, and maps a game's speed or
 * mode plus its type to the matching start-of-game event name. getStartEvent switches on the speed
 * and mode constants from BaseActivity, so both classes must agree on those int values.
 * getAdClickMap wraps the name of the class an ad was clicked from in a parameter map.
 */
package com.solriria.android.games.simonclassic;

import java.util.HashMap;
import java.util.Map;

public class Events {
	
	/**
	 * Event names are sent as the analytics category by BaseActivity.trackEvent, or passed to
	 * Flurry by subclasses.
	 */
	public static String EVENT_START_GAME = "EVENT_START_GAME";
	
	public static String EVENT_BANNER_AD_CLICKED = "BANNER_AD_CLICKED";
	public static String EVENT_BANNER_AD_FAILED = "BANNER_AD_FAILED";
	public static String EVENT_BANNER_AD_SHOWN = "BANNER_AD_SHOWN";
	
	public static String EVENT_FULLSCREEN_AD_CLICKED = "FULLSCREEN_AD_CLICKED";
	public static String EVENT_FULLSCREEN_AD_FAILED = "FULLSCREEN_AD_FAILED";
	public static String EVENT_FULLSCREEN_AD_SHOWN = "FULLSCREEN_AD_SHOWN";
	
	public static String PARAM_CLASS_FROM = "CLASS_FROM";
	
	/**
	 * One START_ name for each combination of game type and speed or mode; getStartEvent picks
	 * from these.
	 */
	public static String EVENT_START_GAME_CLASSIC_SLOW = "START_CLASSIC_SLOW";
	public static String EVENT_START_GAME_CLASSIC_MEDIUM = "START_CLASSIC_MEDIUM";
	public static String EVENT_START_GAME_CLASSIC_FAST = "START_CLASSIC_FAST";
	public static String EVENT_START_GAME_CLASSIC_SUPERFAST = "START_CLASSIC_SUPERFAST";
	public static String EVENT_START_GAME_CLASSIC_CHAOS = "START_CLASSIC_CHAOS";
	public static String EVENT_START_GAME_CLASSIC_MEMORY = "START_CLASSIC_MEMORY";
	public static String EVENT_START_GAME_CLASSIC_TWO_PLAYER = "START_CLASSIC_TWO_PLAYER";
	
	public static String EVENT_START_GAME_SUPER_SLOW = "START_SUPER_SLOW";
	public static String EVENT_START_GAME_SUPER_MEDIUM = "START_SUPER_MEDIUM";
	public static String EVENT_START_GAME_SUPER_FAST = "START_SUPER_FAST";
	public static String EVENT_START_GAME_SUPER_SUPERFAST = "START_SUPER_SUPERFAST";
	public static String EVENT_START_GAME_SUPER_CHAOS = "START_SUPER_CHAOS";
	public static String EVENT_START_GAME_SUPER_MEMORY = "START_SUPER_MEMORY";
	public static String EVENT_START_GAME_SUPER_TWO_PLAYER = "START_SUPER_TWO_PLAYER";
	
	/**
	 * Values and keys that describe a game through event parameters rather than through separate
	 * event names.
	 */
	public static String EVENT_VALUE_GAME_CLASSIC = "CLASSIC";
	public static String EVENT_VALUE_GAME_SUPER = "SUPER";
		
	
	public static String EVENT_PARAM_GAME_SPEED = "GAME_SPEED";
	public static String EVENT_PARAM_GAME_TYPE = "GAME_TYPE";
	
	public static String EVENT_VALUE_GAME_SLOW = "GAME_SLOW";
	public static String EVENT_VALUE_GAME_MEDIUM = "GAME_MEDIUM";
	public static String EVENT_VALUE_GAME_FAST = "GAME_FAST";
	public static String EVENT_VALUE_GAME_SUPERFAST = "GAME_SUPERFAST";	
	public static String EVENT_VALUE_GAME_MEMORY = "GAME_MEMORY";	
	public static String EVENT_VALUE_GAME_TWO_PLAYER = "GAME_TWO_PLAYER";	
	
	public static String EVENT_VIEW_LOCAL_SCORES = "VIEW_LOCAL_SCORES";
	public static String EVENT_VIEW_SETTINGS = "VIEW_SETTINGS";
	public static String EVENT_VIEW_GLOBAL_SCORES = "VIEW_GLOBAL_SCORES";	
	public static String EVENT_VIEW_SCORELOOP_PROFILE = "VIEW_SCORELOOP_PROFILE";
	public static String EVENT_VIEW_INFO = "VIEW_INFO";

	public static String EVENT_CLICK_UPGRADE = "CLICK_UPGRADE";
	public static String EVENT_VIEW_UPGRADE = "VIEW_UPGRADE";
	
	
	public static String getStartEvent(int speed, int gameType){		
		// Any unmatched speed returns this classic event, even in super games. That includes
		// ACCELERATOR_MODE (-3).
		String ret = EVENT_START_GAME_CLASSIC_SLOW;
		// gameType 0 means classic; every other value takes the super branch.
		if (gameType == 0) {//classic
			switch (speed) {
				case BaseActivity.SPEED_SLOW:
					ret = EVENT_START_GAME_CLASSIC_SLOW;
					break;
				
				case BaseActivity.SPEED_MEDIUM:
					ret = EVENT_START_GAME_CLASSIC_MEDIUM;					
					break;
					
				case BaseActivity.SPEED_FAST:
					ret = EVENT_START_GAME_CLASSIC_FAST;					
					break;
					
				case BaseActivity.MAGIC_MEMORY_MODE:
					ret = EVENT_START_GAME_CLASSIC_MEMORY;										
					break;
					
				case BaseActivity.CHAOS_MODE:
					ret = EVENT_START_GAME_CLASSIC_CHAOS;					
					break;
					
				case BaseActivity.MULTI_PLAYER_MODE:
					ret = EVENT_START_GAME_CLASSIC_TWO_PLAYER;					
					break;
					
				// SPEED_SUPERFAST (7) and FREE_PLAY_MODE (6) both report as a superfast start. For
				// example, getStartEvent(6, 0) returns START_CLASSIC_SUPERFAST.
				case BaseActivity.SPEED_SUPERFAST:
				case BaseActivity.FREE_PLAY_MODE:
					ret = EVENT_START_GAME_CLASSIC_SUPERFAST;					
					break;		
			}
			
		} else {
			//super			
			switch (speed) {
				case BaseActivity.SPEED_SLOW:
					ret = EVENT_START_GAME_SUPER_SLOW;
					break;
				
				case BaseActivity.SPEED_MEDIUM:
					ret = EVENT_START_GAME_SUPER_MEDIUM;										
					break;
					
				case BaseActivity.SPEED_FAST:
					ret = EVENT_START_GAME_SUPER_FAST;										
					break;
					
				case BaseActivity.MAGIC_MEMORY_MODE:
					ret = EVENT_START_GAME_SUPER_MEMORY;					
					break;
					
				case BaseActivity.CHAOS_MODE:
					ret = EVENT_START_GAME_SUPER_CHAOS;															
					break;
					
				case BaseActivity.MULTI_PLAYER_MODE:
					ret = EVENT_START_GAME_SUPER_TWO_PLAYER;										
					break;
										
				// Same merge as in the classic branch: getStartEvent(7, 1) returns
				// START_SUPER_SUPERFAST.
				case BaseActivity.SPEED_SUPERFAST:
				case BaseActivity.FREE_PLAY_MODE:
					ret = EVENT_START_GAME_SUPER_SUPERFAST;										
					break;
			}			
		}
		
		return ret;
	}
	
	/**
	 * Builds a new one-entry map from PARAM_CLASS_FROM to clazz for use as event parameters. A
	 * null clazz is stored as is, since HashMap allows null values.
	 */
	public static Map<String, String> getAdClickMap(String clazz){
		Map<String, String> map = new HashMap<String, String>();
		map.put(PARAM_CLASS_FROM, clazz);
		return map;
	}
}
