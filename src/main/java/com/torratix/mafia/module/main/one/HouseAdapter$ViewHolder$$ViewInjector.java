/*
 * Fills and clears the view fields of HouseAdapter.ViewHolder for ButterKnife. inject looks up
 * each of the six row views by id in source through the finder and assigns it, casting to the
 * field's type. reset sets the same six fields back to null.
 */
package com.torratix.mafia.module.main.one;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class HouseAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView is the required lookup, and the quoted field name is what it reports when an
   * id is absent from the row layout.
   */
  public static void inject(ButterKnife.Finder finder, final HouseAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textview_room_name, "field 'mRoomName'");
    target.mRoomName = (TextView) view;
    view = finder.findRequiredView(source, R.id.iamge_room_lock, "field 'mRoomLock'");
    target.mRoomLock = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textview_room_jianjie, "field 'mRoomJianjie'");
    target.mRoomJianjie = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_room_people_number, "field 'mRoomPeoplleNum'");
    target.mRoomPeoplleNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_room_state, "field 'mRoomState'");
    target.mRoomState = (TextView) view;
    view = finder.findRequiredView(source, R.id.item_view, "field 'mItemView'");
    // mItemView is declared as a plain View, so it is assigned without a cast.
    target.mItemView = view;
  }

  public static void reset(HouseAdapter.ViewHolder target) {
    target.mRoomName = null;
    target.mRoomLock = null;
    target.mRoomJianjie = null;
    target.mRoomPeoplleNum = null;
    target.mRoomState = null;
    target.mItemView = null;
  }
}
