/*
 * Shows a picker of eight rows (four speeds plus magic memory, two-player, chaos and free play)
 * and reports the tapped row to the hosting BaseActivity. onCreate ties each row to a fixed
 * BaseActivity constant and passes it to onSpeedSelected before dismissing, so speeds and game
 * modes travel through one int value. setTickedItem marks the host's current choice: it resets all
 * eight tick images to tick_off, then sets tick_high on the row whose constant equals the given
 * value. Rows and ticks are bound only when the dialog is created.
 */
package com.solriria.android.games.simonclassic.menu;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solriria.android.games.simonclassic.BaseActivity;
import com.solriria.android.games.simonclassic.R;

public class SelectModeDialog extends Dialog {

    public static String TAG ="SelectModeDialog";
    /**
     * The host activity. Every row click calls its onSpeedSelected, which is why the constructor
     * takes a BaseActivity rather than a plain Context.
     */
    private BaseActivity mContext;
    private int speed;
    LinearLayout slowButton;
    LinearLayout mediumButton;
    LinearLayout fastButton;
    LinearLayout superfastButton;
    LinearLayout magicButton;
    LinearLayout twoPlayerButton;
    LinearLayout chaosButton;
    LinearLayout freeButton;
    ImageView tickSlow;
    ImageView tickMedium;
    ImageView tickFast;
    ImageView tickSuperFast;
    ImageView tickMagic;
    ImageView tickTwoPlayer;
    ImageView tickChaos;
    ImageView tickFree;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * The theme goes straight to Dialog. No views exist yet, so no row or tick field can be used
     * until onCreate has run.
     */
    public SelectModeDialog(BaseActivity context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must hold every row and tick id looked up below. findViewById returns null
        // for a missing id, and the setOnClickListener call on that null row would throw.
        setContentView(R.layout.dialog_select_game_us);

        // Tapping outside closes the dialog without calling onSpeedSelected, so the host receives
        // no selection in that case.
        setCanceledOnTouchOutside(true);

        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        editor = prefs.edit();

        // Views are looked up only here; setTickedItem runs this first if it has not run yet.
        slowButton = (LinearLayout) findViewById(R.id.slowButton);
        mediumButton = (LinearLayout) findViewById(R.id.mediumButton);
        fastButton = (LinearLayout) findViewById(R.id.fastButton);
        superfastButton = (LinearLayout) findViewById(R.id.superfastButton);
        magicButton = (LinearLayout) findViewById(R.id.magicButton);
        twoPlayerButton = (LinearLayout) findViewById(R.id.twoPlayerButton);
        chaosButton = (LinearLayout) findViewById(R.id.chaosButton);
        freeButton = (LinearLayout) findViewById(R.id.freeButton);
        tickSlow = (ImageView) findViewById(R.id.dialogTickSlow);
        tickMedium = (ImageView) findViewById(R.id.dialogTickMedium);
        tickFast = (ImageView) findViewById(R.id.dialogTickFast);
        tickSuperFast = (ImageView) findViewById(R.id.dialogTickSuperFast);
        tickMagic = (ImageView) findViewById(R.id.dialogTickMagic);
        tickTwoPlayer = (ImageView) findViewById(R.id.dialogTickTwoPlayer);
        tickChaos = (ImageView) findViewById(R.id.dialogTickChaos);
        tickFree = (ImageView) findViewById(R.id.dialogTickFree);

        // Each listener calls onSpeedSelected before dismiss, so the host gets the choice while
        // the dialog is still showing. The eight listeners differ only in the constant they pass.
        slowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mContext.onSpeedSelected(BaseActivity.SPEED_SLOW);
                dismiss();

            }
        });

        mediumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mContext.onSpeedSelected(BaseActivity.SPEED_MEDIUM);
                dismiss();

            }
        });

        fastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mContext.onSpeedSelected(BaseActivity.SPEED_FAST);
                dismiss();

            }
        });

        superfastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mContext.onSpeedSelected(BaseActivity.SPEED_SUPERFAST);
                dismiss();

            }
        });
        // The mode rows report through the same onSpeedSelected call as the speed rows, so the
        // host tells a speed from a mode only by the int value.
        magicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mContext.onSpeedSelected(BaseActivity.MAGIC_MEMORY_MODE);
                dismiss();

            }
        });
        twoPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mContext.onSpeedSelected(BaseActivity.MULTI_PLAYER_MODE);
                dismiss();

            }
        });
        chaosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mContext.onSpeedSelected(BaseActivity.CHAOS_MODE);
                dismiss();

            }
        });
        freeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mContext.onSpeedSelected(BaseActivity.FREE_PLAY_MODE);
                dismiss();

            }
        });
    }

    /**
     * Marks the row matching currentSpeed. For example, SPEED_FAST lights tickFast and leaves the
     * other seven off. A value equal to none of the eight constants leaves every tick off.
     */
    public void setTickedItem(int currentSpeed) {
        Log.e(TAG,"####### " + currentSpeed);
        speed = currentSpeed;
        // A host may prepare the dialog before its first show; creating it here sets the ticks.
        create();

        // Every tick is reset first, so a row lit by an earlier call does not stay lit when the
        // selection changes.
        tickSlow.setImageResource(R.drawable.tick_off);
        tickMedium.setImageResource(R.drawable.tick_off);
        tickFast.setImageResource(R.drawable.tick_off);
        tickSuperFast.setImageResource(R.drawable.tick_off);
        tickMagic.setImageResource(R.drawable.tick_off);
        tickTwoPlayer.setImageResource(R.drawable.tick_off);
        tickChaos.setImageResource(R.drawable.tick_off);
        tickFree.setImageResource(R.drawable.tick_off);

        // These are separate if checks, not else-if, so all eight comparisons run and each tick
        // whose constant equals currentSpeed gets tick_high.
        if(currentSpeed == BaseActivity.SPEED_SLOW) {
            tickSlow.setImageResource(R.drawable.tick_high);
        }
        if(currentSpeed == BaseActivity.SPEED_MEDIUM) {
            tickMedium.setImageResource(R.drawable.tick_high);
        }
        if(currentSpeed == BaseActivity.SPEED_FAST) {
            tickFast.setImageResource(R.drawable.tick_high);
        }
        if(currentSpeed == BaseActivity.SPEED_SUPERFAST) {
            tickSuperFast.setImageResource(R.drawable.tick_high);
        }
        if(currentSpeed == BaseActivity.MAGIC_MEMORY_MODE) {
            tickMagic.setImageResource(R.drawable.tick_high);
        }
        if(currentSpeed == BaseActivity.MULTI_PLAYER_MODE) {
            tickTwoPlayer.setImageResource(R.drawable.tick_high);
        }
        if(currentSpeed == BaseActivity.CHAOS_MODE) {
            tickChaos.setImageResource(R.drawable.tick_high);
        }
        if(currentSpeed == BaseActivity.FREE_PLAY_MODE) {
            tickFree.setImageResource(R.drawable.tick_high);
        }
    }


}
