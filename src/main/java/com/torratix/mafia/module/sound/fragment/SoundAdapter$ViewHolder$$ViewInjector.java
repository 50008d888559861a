/*
 * Binds the seven views of one sound list row to the matching ViewHolder fields and clears them
 * again. inject looks up each id in the given source through the Finder and casts it to the
 * field's widget type, and reset sets the same seven fields back to null.
 */
package com.torratix.mafia.module.sound.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class SoundAdapter$ViewHolder$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final SoundAdapter.ViewHolder target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the source, and the quoted field name
        // is what that error reports; a view of another class would fail at the cast on the next
        // line.
        view = finder.findRequiredView(source, R.id.ivHeader, "field 'ivHeader'");
        target.ivHeader = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tvNickname, "field 'tvNickname'");
        target.tvNickname = (TextView) view;
        view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
        target.tvContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.tvNumAndGold, "field 'tvNumAndGold'");
        target.tvNumAndGold = (TextView) view;
        view = finder.findRequiredView(source, R.id.tvBuyNum, "field 'tvBuyNum'");
        target.tvBuyNum = (TextView) view;
        view = finder.findRequiredView(source, R.id.btnBuy, "field 'btnBuy'");
        target.btnBuy = (Button) view;
        view = finder.findRequiredView(source, R.id.btnListen, "field 'btnListen'");
        target.btnListen = (Button) view;
    }

    public static void reset(SoundAdapter.ViewHolder target) {
        target.ivHeader = null;
        target.tvNickname = null;
        target.tvContent = null;
        target.tvNumAndGold = null;
        target.tvBuyNum = null;
        target.btnBuy = null;
        target.btnListen = null;
    }
}
