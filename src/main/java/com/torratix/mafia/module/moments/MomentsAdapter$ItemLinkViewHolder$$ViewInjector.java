/*
 * Binds each field of a link-row holder to the child view with the matching id in a source, and
 * clears those fields again. inject looks up ten ids through the Finder and casts each view to its
 * field's type; reset nulls the same ten fields so the holder no longer references the views.
 */
package com.torratix.mafia.module.moments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class MomentsAdapter$ItemLinkViewHolder$$ViewInjector {
  /**
   * Each lookup uses findRequiredView with a label naming the field, so a missing id fails at that
   * lookup instead of leaving the field null. Lookups run in field order, and a failure stops the
   * later ones.
   */
  public static void inject(ButterKnife.Finder finder, final MomentsAdapter.ItemLinkViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivHeader, "field 'ivHeader'");
    target.ivHeader = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvNickname, "field 'tvNickname'");
    target.tvNickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.ivNewsPic, "field 'ivNewsPic'");
    target.ivNewsPic = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvNewsTitle, "field 'tvNewsTitle'");
    target.tvNewsTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvComment, "field 'tvComment'");
    target.tvComment = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvReward, "field 'tvReward'");
    target.tvReward = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvDelete, "field 'tvDelete'");
    target.tvDelete = (TextView) view;
    // reLayoutLink is kept as a plain View with no cast because the holder declares it as View, so
    // any view type in the layout under that id is accepted.
    view = finder.findRequiredView(source, R.id.reLayoutLink, "field 'reLayoutLink'");
    target.reLayoutLink = view;
  }

  /**
   * Must list the same fields that inject sets, or some view stays referenced after reset.
   */
  public static void reset(MomentsAdapter.ItemLinkViewHolder target) {
    target.ivHeader = null;
    target.tvNickname = null;
    target.tvContent = null;
    target.ivNewsPic = null;
    target.tvNewsTitle = null;
    target.tvComment = null;
    target.tvReward = null;
    target.tvTime = null;
    target.tvDelete = null;
    target.reLayoutLink = null;
  }
}
