/*
 * Binds the report detail screen's nine views into the activity's fields: the title bar buttons,
 * the comment input and send button, the web view, and its reload and loading overlays. reset sets
 * the same nine fields back to null.
 */
package com.torratix.mafia.module.users.report;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class ReportWebsiteActivity$$ViewInjector {

    /**
     * Each lookup casts straight to the field's type, so the layout must hold a view of that type
     * under each id; findRequiredView fails when an id is absent, naming the quoted field.
     */
    public static void inject(ButterKnife.Finder finder, ReportWebsiteActivity target, Object source) {

        View view = null;

        view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
        target.ivLeft = (ImageView) view;


        view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
        target.tvCenter = (TextView) view;


        view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
        target.tvRight = (TextView) view;


        view = finder.findRequiredView(source, R.id.tvRightSecond, "field 'tvRightSecond'");
        target.tvRightSecond = (TextView) view;


        view = finder.findRequiredView(source, R.id.etContent, "field 'etContent'");
        target.etContent = (EditText) view;


        view = finder.findRequiredView(source, R.id.btSend, "field 'btSend'");
        target.btSend = (Button) view;


        view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = (WebView) view;


        view = finder.findRequiredView(source, R.id.reLayoutReload, "field 'reLayoutReload'");
        target.reLayoutReload = (RelativeLayout) view;


        view = finder.findRequiredView(source, R.id.reLayoutLoading, "field 'reLayoutLoading'");
        target.reLayoutLoading = (RelativeLayout) view;


    }

    /**
     * Clears exactly the fields inject sets; a field added to one method needs adding to the other
     * so no view reference outlives the reset.
     */
    public static void reset(ReportWebsiteActivity target) {

        target.ivLeft = null;
        target.tvCenter = null;
        target.tvRight = null;
        target.tvRightSecond = null;
        target.etContent = null;
        target.btSend = null;
        target.webView = null;
        target.reLayoutReload = null;
        target.reLayoutLoading = null;

    }
}
