/*
 * Shows a paged guide when the stored version key differs from the running build's, or when
 * isFromSetting is set, and otherwise moves straight on to WelcomeActivity. LoadData compares the
 * keys, adds one indicator dot per picture to llIndicator, attaches GuidePagerAdapter to pager and
 * saves the new key, so the guide appears once per build. The page-change listener keeps exactly
 * one dot focused. Only the last page shows the button row, whose buttons open the login screen or
 * move on to the welcome screen.
 */
package com.torratix.mafia.module.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.DensityUtil;
import com.torratix.commonutils.PackageUtils;
import com.torratix.commonutils.SharedPreUtils;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.module.JumpHelper;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {

    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.llIndicator)
    LinearLayout llIndicator;

    /**
     * One guide page per entry. The dot count and the adapter's getCount both follow this length,
     * so one picture means a single page that is also the last.
     */
    private static final int[] pics = {
            R.drawable.background
    };

    /**
     * When true, LoadData shows the guide whatever key is stored, and btnFind closes this screen
     * instead of opening WelcomeActivity.
     */
    boolean isFromSetting = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_welcome_guide);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViewVisible() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // LoadData is called after super.onCreate and uses pager and llIndicator, which must be
        // set by then.
        super.onCreate(savedInstanceState);
        //判断是否是第一次运行
        LoadData();
    }

    /**
     * 加载数据
     */
    protected void LoadData() {
        //获取软件版本号，对比版本号
        String version = PackageUtils.getAppVersionName(aContext) + PackageUtils.getAppVersionCode(aContext);
        // Name and code are joined without a separator, e.g. name 1.2 and code 5 give 1.25. With
        // nothing stored the default -1 comes back, so a first start takes the guide path.
        String oldversion = SharedPreUtils.getString(aContext, "sp_version", "-1");

        if (isFromSetting || !version.equals(oldversion)) {
            //如果版本号不同，表示是首次使用加载全新引导页面

            //适配器
            GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(aContext, pics);

            // The 5 dp margin is turned into pixels for this screen's density, while the 15 by 15
            // dot size below is in raw pixels.
            int width = DensityUtil.dip2px(aContext, 5.0F);

            for (int i = 0; i < pics.length; i++) {
                LinearLayout.LayoutParams llLayou = new LinearLayout.LayoutParams(15, 15);
                View dotview = ((Activity) aContext).getLayoutInflater().inflate(R.layout.dot, null);
                dotview.setId(i);
                dotview.setTag(i);

                llLayou.setMargins(width, width, width, width);
                dotview.setLayoutParams(llLayou);
                // Only the first dot starts focused, matching page 0, which is shown first; the
                // others keep the look of R.layout.dot.
                if (i == 0) {
                    dotview.setBackgroundResource(R.drawable.dot_focused);
                }
                llIndicator.addView(dotview);
            }
            pager.setAdapter(guidePagerAdapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // All dots are reset before one is focused, so the previous page's dot loses
                    // focus. The dot index equals the page index because both come from pics.
                    for (int i = 0; i < llIndicator.getChildCount(); i++) {
                        llIndicator.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
                    }
                    if (pics.length > 0)
                        llIndicator.getChildAt(position).setBackgroundResource(R.drawable.dot_focused);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            //重新保存最新的版本号
            SharedPreUtils.setString(aContext, "sp_version", version);
        } else {
            //否则直接跳转欢迎界面
            navigateToWelcome(aContext);
        }
    }


    /**
     * Opens WelcomeActivity with extra sp_welcome set to guide, then finishes the activity held in
     * aContext rather than the context argument.
     */
    public void navigateToWelcome(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra("sp_welcome", "guide");
        context.startActivity(intent);
        ((Activity) aContext).finish();
    }

    public class GuidePagerAdapter extends PagerAdapter {

        private int[] imagesRsId;

        private Context context;

        public GuidePagerAdapter(Context context, int[] imagesRsId) {
            this.imagesRsId = imagesRsId;
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        /**
         * 设置对应的子页数据
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent, then added to container here and returned as the page
            // key, which isViewFromObject compares by identity.
            View convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_viewpager_guide, null);
            ViewHolder holder = new ViewHolder(convertView);

            if (imagesRsId != null && imagesRsId.length > 0) {
                //为imageview设置对应资源id
                holder.ivPic.setImageResource(imagesRsId[position]);

                // Buttons are wired and shown only on the last page; with one picture, position 0
                // is that page.
                if (position == imagesRsId.length - 1) {
                    holder.btnRegister.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    holder.btnLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpHelper.toUserLogin(GuidePagerAdapter.this.context);
                        }
                    });
                    holder.btnFind.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // From settings the guide just closes; otherwise it goes on to
                            // WelcomeActivity, as the skip path in LoadData does.
                            if (isFromSetting) {
                                ((Activity) context).finish();
                            } else
                                navigateToWelcome(context);
                        }
                    });
                    holder.linLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.linLayout.setVisibility(View.GONE);
                }
            }

            container.addView(convertView);
            return convertView;
        }

        @Override
        public int getCount() {
            return imagesRsId.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        class ViewHolder {
            @InjectView(R.id.ivPic)
            ImageView ivPic;
            @InjectView(R.id.btnLogin)
            Button btnLogin;
            @InjectView(R.id.btnRegister)
            Button btnRegister;
            @InjectView(R.id.btnFind)
            Button btnFind;
            @InjectView(R.id.linLayout)
            LinearLayout linLayout;

            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }

    }
}
