/*
 * Shows the user's family screen: a title bar with a member-list button and a right-hand action,
 * plus the family content fragment when the user belongs to a family. The action tvRight gets
 * depends on whether the current user's id equals the family creator's: the creator gets a manage
 * entry, everyone else a family-info entry. The actions and the fragment all read the family id
 * from FamilyHelper, and a null id is treated as having no family.
 */
package com.torratix.mafia.module.family;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.openfire.FamilyHelper;

public class FamilyActivity extends BaseActivity{


    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.tvRightSecond)
    TextView tvRightSecond;
    @InjectView(R.id.tvRight)
    TextView tvRight;
    @InjectView(R.id.actionbarLine)
    View actionbarLine;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_family);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("我的家族");
        //成员名单
        tvRightSecond.setBackgroundResource(R.mipmap.jusha_family_nember);
        // Both right-hand items are made visible and their text is cleared, so each shows only its
        // background icon unless text is set below.
        tvRightSecond.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("");
        tvRightSecond.setText("");
        actionbarLine.setVisibility(View.GONE);
        // Compares the logged-in user's id with the family creator's id; only an exact string
        // match gets the manage action.
        if (BaseApplication.getInstance().getUserInfoBean().getId().equals(FamilyHelper.getFamily().getFamilyCreator())){//族长可管理
            tvRight.setText("管理");
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The family id is read when the user taps, not when the listener is set, so
                    // the current FamilyHelper value is used.
                    if (FamilyHelper.getFamily().getFamilyId() == null){
                        ToastUtils.showShortMessage("您还没有加入任何家族");
                    } else {
                        JumpHelper.toFamilyManage(aContext, FamilyHelper.getFamily().getFamilyId());
                    }
                }
            });
        } else {//成员只有留言
            // Other members get an icon and no text, because the text was cleared above.
            tvRight.setBackgroundResource(R.mipmap.jusha_family_message);
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FamilyHelper.getFamily().getFamilyId() == null){
                        ToastUtils.showShortMessage("您还没有加入任何家族");
                    } else {
                        JumpHelper.toFamilyInfo(aContext,FamilyHelper.getFamily().getFamilyId());
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listeners below use the injected views, so those views must be bound once
        // super.onCreate returns.
        super.onCreate(savedInstanceState);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) aContext).finish();
            }
        });

        // The member-list button opens the list without checking the family id, unlike the tvRight
        // actions.
        tvRightSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.toFamilyUser(aContext);
            }
        });

        //已加入家族时显示家族页面
        if (FamilyHelper.getFamily().getFamilyId() != null){
            // 实例化Fragment
            FragmentFamily fragmentFamily = new FragmentFamily();
            // 设置参数
            Bundle bundle = new Bundle();
            // The fragment is only added when a family id exists, and its arguments set SHOWBAR to
            // false. Without a family id, reLayoutContent keeps whatever the layout puts there.
            bundle.putBoolean(FragmentFamily.SHOWBAR,false);
            fragmentFamily.setArguments(bundle);
            // 实例化FragmentManager
            FragmentManager fm = getSupportFragmentManager();
            // 启动事务
            FragmentTransaction f_transaction = fm.beginTransaction();
            // 替换内容区域的Fragment
            f_transaction.replace(R.id.reLayoutContent, fragmentFamily);
            // 提交
            f_transaction.commitAllowingStateLoss();
        }
    }
}
