/*
 * Binds the eight view fields of a single-picture row holder to the children with matching ids in
 * a source, and nulls them in reset. Every id is required, and each found view is cast to the type
 * its field declares.
 */
package com.torratix.mafia.module.moments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class MomentsAdapter$ItemSingleViewHolder$$ViewInjector {
  /**
   * Lookups run in field order; the first id missing from the source stops the rest, so fields
   * after it stay unset.
   */
  public static void inject(ButterKnife.Finder finder, final MomentsAdapter.ItemSingleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivHeader, "field 'ivHeader'");
    target.ivHeader = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvNickname, "field 'tvNickname'");
    target.tvNickname = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = (TextView) view;
    // ivContent is the one field that differs from the multi-picture holder; it takes the single
    // image, which the adapter sizes at bind time.
    view = finder.findRequiredView(source, R.id.ivContent, "field 'ivContent'");
    target.ivContent = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tvComment, "field 'tvComment'");
    target.tvComment = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvReward, "field 'tvReward'");
    target.tvReward = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvDelete, "field 'tvDelete'");
    target.tvDelete = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvTime, "field 'tvTime'");
    target.tvTime = (TextView) view;
  }

  /**
   * Resets the same eight fields that inject assigns.
   */
  public static void reset(MomentsAdapter.ItemSingleViewHolder target) {
    target.ivHeader = null;
    target.tvNickname = null;
    target.tvContent = null;
    target.ivContent = null;
    target.tvComment = null;
    target.tvReward = null;
    target.tvDelete = null;
    target.tvTime = null;
  }
}
