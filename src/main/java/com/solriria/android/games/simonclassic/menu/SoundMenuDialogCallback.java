package com.solriria.android.games.simonclassic.menu;

/**
 * Dialog callback
 *
 */
public interface SoundMenuDialogCallback { void onSoundSelected(Object o); }
