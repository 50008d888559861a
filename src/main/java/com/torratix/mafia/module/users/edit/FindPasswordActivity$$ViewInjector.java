/*
 * Binds and unbinds the view fields of FindPasswordActivity: inject looks up each view by resource
 * id in source and casts it to the field's type, and reset clears the same fields.
 */
package com.torratix.mafia.module.users.edit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class FindPasswordActivity$$ViewInjector {
    /**
     * Every lookup is required, so a layout lacking any of these ids fails here, with the quoted
     * field name identifying which one; a view of another class fails at the cast.
     */
    public static void inject(ButterKnife.Finder finder, final com.torratix.mafia.module.users.edit.FindPasswordActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ivLeft, "field 'ivLeft'");
        target.ivLeft = (ImageView)view;
        view = finder.findRequiredView(source, R.id.tvCenter, "field 'tvCenter'");
        target.tvCenter = (TextView)view;
        view = finder.findRequiredView(source, R.id.etUsername, "field 'etUsername'");
        target.etUsername = (EditText)view;
        view = finder.findRequiredView(source, R.id.etPassword, "field 'etPassword'");
        target.etPassword = (EditText)view;
        view = finder.findRequiredView(source, R.id.etCode, "field 'etCode'");
        target.etCode = (EditText)view;
        view = finder.findRequiredView(source, R.id.btnGetCode, "field 'btnGetCode'");
        target.btnGetCode = (Button)view;
        view = finder.findRequiredView(source, R.id.btnSave, "field 'btnSave'");
        target.btnSave = (Button)view;
    }

    /**
     * Nulling every field lets the activity drop its view references; reset has to cover the same
     * fields that inject sets.
     */
    public static void reset(com.torratix.mafia.module.users.edit.FindPasswordActivity target) {
        target.ivLeft = null;
        target.tvCenter = null;
        target.etUsername = null;
        target.etPassword = null;
        target.etCode = null;
        target.btnGetCode = null;
        target.btnSave = null;
    }
}
