/*
 * Binds the seven views of one UserSortAdapter row into the ViewHolder fields by resource id, and
 * clears them again. inject finds each view in source through the finder. findRequiredView
 * receives a field description to report when an id is absent. Every view except the root item is
 * cast to its field's type. reset nulls the same seven fields, so a new binding needs a line in
 * both methods.
 */
package com.torratix.mafia.module.main.three;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class UserSortAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.main.three.UserSortAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_view, "field 'view'");
    target.view = view;
    view = finder.findRequiredView(source, R.id.text_killfriend_listnum, "field 'tvPosition'");
    target.tvPosition = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.iamge_killfriend_facepic, "field 'ivPic'");
    target.ivPic = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.text_killfriend_jiazu_name, "field 'tvFamilyName'");
    target.tvFamilyName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_killfriend_jiazu_jianjie, "field 'tvFamilyDescription'");
    target.tvFamilyDescription = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_killlfriend_room_peoplenum, "field 'tvFamilyNum'");
    target.tvFamilyNum = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_killfriend_addroom, "field 'btJoin'");
    target.btJoin = (android.widget.TextView) view;
  }

  public static void reset(com.torratix.mafia.module.main.three.UserSortAdapter.ViewHolder target) {
    target.view = null;
    target.tvPosition = null;
    target.ivPic = null;
    target.tvFamilyName = null;
    target.tvFamilyDescription = null;
    target.tvFamilyNum = null;
    target.btJoin = null;
  }
}
