package com.solriria.android.games.simonclassic.menu;

/**
 * Dialog callback
 *
 */
public interface SpeedMenuDialogCallback { void onSpeedSelected(Object o); }
