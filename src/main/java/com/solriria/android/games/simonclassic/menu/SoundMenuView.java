/*
 * Lists three rows from the sound_on, sound_part and sound_off strings. It passes the position of
 * a tapped row, 0 to 2, to the registered MenuEventCallback.
 */
package com.solriria.android.games.simonclassic.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solriria.android.games.simonclassic.R;

public class SoundMenuView extends ListView {
  /**
   * This field is static, so all instances share it, and each constructor call rebuilds it from
   * the strings of the context it was given.
   */
  static String[] MENU_ITEMS;


  private MenuEventCallback mCallBack;

  public SoundMenuView(Context context, AttributeSet attrs) {
    super(context, attrs);

    MENU_ITEMS = new String[] {
        context.getString(R.string.menu_item_sound_on),
        context.getString(R.string.menu_item_sound_part),
        context.getString(R.string.menu_item_sound_off)

    };



    setAdapter(new ArrayAdapter<String>(context, R.layout.menu_row, MENU_ITEMS));
    setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // mCallBack is read only when a row is tapped, so setCallBack must have been called before
        // the first tap.
        mCallBack.onMenuItemClick(position);

      }
    });
  }

  public void setCallBack(MenuEventCallback mCallBack) {
    this.mCallBack = mCallBack;
  }

  public interface MenuEventCallback {

    void onMenuItemClick(int position);
  }


}
