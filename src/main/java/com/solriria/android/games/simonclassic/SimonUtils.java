package com.solriria.android.games.simonclassic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;

public class SimonUtils {
	/**
	 * Appends one value in 1..4 to the given list and returns that same list. A null list gives
	 * null and adds nothing.
	 */
	public static ArrayList<Integer> getNextNumber(ArrayList<Integer> in) {
		if (in == null) {
			Log.e("tag", "Null ArrayList, returning Null");
			return null;
		}
		int x = 4;
		// Random value in [1 - x]
		int n = (int) Math.ceil(Math.random() * 1000);
		in.add((n % x) + 1);

		return in;
	}

	public static ArrayList<Integer> getNextNumberAdv(ArrayList<Integer> in) {
		if (in == null) {
			Log.e("tag", "Null ArrayList, returning Null");
			return null;
		}
		int x = 9;
		// Random value in [1 - x]
		int n = (int) Math.ceil(Math.random() * 1000);
		in.add((n % x) + 1);

		return in;
	}
	
	/**
	 * Provides a simple way of knowing if we are online or not
	 * 
	 * @param context
	 *            The context of the application
	 * @return if there is a connection or not
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active, which counts as offline.
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
