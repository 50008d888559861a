/*
 * Binds the login screen's widgets to LoginActivity's fields and clears them again. inject looks
 * up each view id through the ButterKnife finder on the given source and casts it into the
 * matching field. reset nulls the same eight fields, so the activity stops holding the views.
 * inject must run after the layout holding these ids is in place.
 */
package com.torratix.mafia.module.users.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ch.mafiaandroid.R;

public class LoginActivity$$ViewInjector
{
	/**
	 * findRequiredView fails when an id is absent from source, and the quoted field name is what
	 * that failure reports. A view of an unexpected type fails at the cast instead.
	 */
	public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source)
	{
		View view = null;

		//R.id.editor_login_phonenum
		view = finder.findRequiredView(source, R.id.editor_login_phonenum, "field 'etUsername'");
		target.etUsername = (EditText) view;

		//R.id.editor_login_password
		view = finder.findRequiredView(source, R.id.editor_login_password, "field 'etPassword'");
		target.etPassword = (EditText) view;

		//R.id.editor_login_nickname
		view = finder.findRequiredView(source, R.id.editor_login_nickname, "field 'etNickname'");
		target.etNickname = (EditText) view;

		//R.id.editor_login_checkcode
		view = finder.findRequiredView(source, R.id.editor_login_checkcode, "field 'etCode'");
		target.etCode = (EditText) view;

		//R.id.btn_login_getcode
		view = finder.findRequiredView(source, R.id.btn_login_getcode, "field 'btnGetCode'");
		target.btnGetCode = (Button) view;

		//R.id.btn_login
		view = finder.findRequiredView(source, R.id.btn_login, "field 'btLogin'");
		target.btLogin = (Button) view;

		//R.id.btn_weixin_login
		view = finder.findRequiredView(source, R.id.btn_weixin_login, "field 'btWeixinLogin'");
		target.btWeixinLogin = (Button) view;

		//R.id.btn_forget_password
		view = finder.findRequiredView(source, R.id.btn_forget_password, "field 'tvFindPassword'");
		target.tvFindPassword = (TextView) view;

	}

	/**
	 * Must null exactly the fields inject assigns, or a view stays referenced after reset.
	 */
	public static void reset(LoginActivity target)
	{

		target.etUsername = null;
		target.etPassword = null;
		target.etNickname = null;
		target.etCode = null;
		target.btnGetCode = null;
		target.btLogin = null;
		target.btWeixinLogin = null;
		target.tvFindPassword = null;
	}
}
