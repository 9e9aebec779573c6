/*
 * Shows a list of speed and game-mode rows and turns a tapped row's position into the value sent
 * to MenuEventCallback. The normal list has seven rows, slow through free play, and passes the
 * position unchanged, so slow gives 0 and free play gives 6. The high-score list has six rows and
 * ends with chaos mode in place of multi-player and free play; its listener remaps some positions.
 * setFromHighScores must be called before setMenuAndAdapter, and setCallBack before the first tap.
 */
package com.solriria.android.games.simonclassic.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solriria.android.games.simonclassic.R;

public class SpeedMenuView extends ListView {
  /**
   * Both arrays are static, so every instance shares the ones built by the most recent constructor
   * call, from that context's strings.
   */
  static String[] MENU_ITEMS;
  static String[] MENU_ITEMS_HIGH_SCORES;
  Context mContext;

  boolean isFromHighScores = false;

  private MenuEventCallback mCallBack;

  public SpeedMenuView(Context context, AttributeSet attrs) {
    super(context, attrs);

    mContext = context;

    MENU_ITEMS = new String[] {
        context.getString(R.string.menu_item_speed_slow),
        context.getString(R.string.menu_item_speed_medium),
        context.getString(R.string.menu_item_speed_fast),
        context.getString(R.string.menu_item_speed_superfast),
        context.getString(R.string.menu_item_game_magic_memory),
        context.getString(R.string.menu_item_game_multi_player),
        context.getString(R.string.menu_item_free_play)

    };

    MENU_ITEMS_HIGH_SCORES = new String[] {
        context.getString(R.string.menu_item_speed_slow),
        context.getString(R.string.menu_item_speed_medium),
        context.getString(R.string.menu_item_speed_fast),
        context.getString(R.string.menu_item_speed_superfast),
        context.getString(R.string.menu_item_game_magic_memory),
        context.getString(R.string.menu_item_chaos_mode)

    };


  }

  public void setCallBack(MenuEventCallback mCallBack) {
    this.mCallBack = mCallBack;
  }

  /**
   * Picks the adapter from isFromHighScores as it is now. Changing the flag afterwards changes the
   * tap mapping, which reads the flag on each click, but not the rows shown.
   */
  public void setMenuAndAdapter() {

    if(isFromHighScores) {
      setAdapter(new ArrayAdapter<String>(mContext, R.layout.menu_row, MENU_ITEMS_HIGH_SCORES));
    } else {
      setAdapter(new ArrayAdapter<String>(mContext, R.layout.menu_row, MENU_ITEMS));
    }

    setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int ret = position;
        if(isFromHighScores) {
          if(position == 3) {
            ret = 4;
          }
          if(position == 3) {
            ret = 6; //free
          }
          }

        mCallBack.onMenuItemClick(ret);

      }
    });
  }

  public boolean isFromHighScores() {
    return isFromHighScores;
  }

  public void setFromHighScores(boolean isFromHighScores) {
    this.isFromHighScores = isFromHighScores;
  }

  public interface MenuEventCallback {

    void onMenuItemClick(int position);
  }


}
