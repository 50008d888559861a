/*
 * Binds each view field of FamilySortAdapter.ViewHolder to its view in the row layout through
 * ButterKnife's Finder, and clears those fields again. inject looks up each id with
 * findRequiredView, which fails if the id is absent, then casts the view to the field's type.
 * reset nulls the same seven fields so the holder drops its view references. The quoted field
 * names appear only in the failure message.
 */
package com.torratix.mafia.module.main.three;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class FamilySortAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.main.three.FamilySortAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_killfriend_listnum, "field 'mKillFriendListnum'");
    target.mKillFriendListnum = (TextView) view;
    view = finder.findRequiredView(source, R.id.iamge_killfriend_facepic, "field 'mKillFriendJiazuFacepic'");
    target.mKillFriendJiazuFacepic = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_killfriend_jiazu_name, "field 'mKillFriendJiazuName'");
    target.mKillFriendJiazuName = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_killfriend_jiazu_jianjie, "field 'mKillFriendJiazuJianjie'");
    target.mKillFriendJiazuJianjie = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_killlfriend_room_peoplenum, "field 'mKillFriendJiazuPeoplenum'");
    target.mKillFriendJiazuPeoplenum = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_killfriend_addroom, "field 'mKillFriendJiazuIsadd'");
    target.mKillFriendJiazuIsadd = (TextView) view;
    // mItemView is the whole clickable row and keeps the plain View type, so no cast is needed.
    view = finder.findRequiredView(source, R.id.item_view, "field 'mItemView'");
    target.mItemView = view;
  }

  public static void reset(com.torratix.mafia.module.main.three.FamilySortAdapter.ViewHolder target) {
    target.mKillFriendListnum = null;
    target.mKillFriendJiazuFacepic = null;
    target.mKillFriendJiazuName = null;
    target.mKillFriendJiazuJianjie = null;
    target.mKillFriendJiazuPeoplenum = null;
    target.mKillFriendJiazuIsadd = null;
    target.mItemView = null;
  }
}
