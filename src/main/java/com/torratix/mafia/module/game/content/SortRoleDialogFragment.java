/*
 * Lets a player who holds two roles choose which role comes first by swiping a pager, then sends
 * the new order for the current room to the server. show() turns the role string into a two-entry
 * list and also saves it in the fragment arguments. build() reads those arguments when the dialog
 * is re-created, then inflates the layout, wires the submit button and binds the pager. As the
 * pager scrolls it updates positionCurrent, and setRoleSort() reads that index to build the role
 * string with the chosen role first. The dialog closes when the request completes or fails.
 */
package com.torratix.mafia.module.game.content;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.dialogfragment.BaseDialogFragment;
import com.torratix.mafia.common.view.dialogfragment.SimpleDialogFragment;
import com.torratix.mafia.openfire.RoomHelper;
import com.torratix.mafia.openfire.UserHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *  调整身份顺序
 */
public class SortRoleDialogFragment extends SimpleDialogFragment {
    /**
     * Tag that show() passes to the fragment manager when it adds this dialog.
     */
    public static String TAG = "游戏结束";
    private FragmentActivity mActivity;
    ViewPager pager;
    Button tvSubmit;
    TextView tvHint;
    /**
     * Holds the two role codes in their original order; bindViewPager() and setRoleSort() both
     * read from it.
     */
    List<Integer> role;
    /**
     * Index into role for the page currently shown; it starts at 0 to match the pager's first
     * page.
     */
    int positionCurrent = 0;

    /**
     * The first two characters of role are each parsed as a one-digit role code, so "35" becomes
     * [3, 5]. A string shorter than two characters or with non-digits throws. The roles are kept in
     * the arguments, which build() reads when the system re-creates the dialog.
     */
    public void show(FragmentActivity mActivity,String role) {
        this.mActivity = mActivity;
        this.role = new ArrayList<>();
        this.role.add(Integer.valueOf(role.substring(0,1)));
        this.role.add(Integer.valueOf(role.substring(1,2)));
        // kept in the arguments, so that a dialog the system re-creates still has its roles
        Bundle arguments = new Bundle();
        // The cast holds because this.role was just created as an ArrayList.
        arguments.putIntegerArrayList("role", (ArrayList<Integer>) this.role);
        setArguments(arguments);

        this.show(mActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // A null activity means the system re-created the dialog and show() never ran here, so the
        // roles come back from the arguments show() saved earlier.
        if (mActivity == null) {
            mActivity = getActivity();
            role = getArguments().getIntegerArrayList("role");
        }
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.dialog_sortrole, null);
        tvSubmit = (Button) view.findViewById(R.id.tvSubmit);
        tvHint = (TextView) view.findViewById(R.id.tvHint);
        pager = (ViewPager) view.findViewById(R.id.pager);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 setRoleSort();
            }
        });
        bindViewPager();
        builder.setView(view);
        return builder;
    }

    //提交选中的身份顺序
    private void setRoleSort() {
        // The selected role goes first, then every entry that differs from it is appended.
        // Example: with role [3, 5] and positionCurrent 1, playrole starts as "5" and then gains
        // "3", giving "53".
        String playrole = String.valueOf(role.get(positionCurrent));
        for (int i = 0; i < role.size(); i++) {
            if (role.get(positionCurrent) != role.get(i)) {
                playrole += String.valueOf(role.get(i));
            }
        }
        // The room name comes from the current multi-user chat room held by RoomHelper.
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("roomname", RoomHelper.getMuc().getRoom())
                .addParam("playerrole", playrole)
                .builder();
        final Dialog loadDialog = ViewTools.showHintDialog(mActivity, "设置身份顺序...");
        // The request runs on an IO thread and calls back on the main thread. Both onCompleted and
        // onError close the loading dialog and this dialog, so the dialog closes whatever the
        // outcome.
        ModelApiUtil.getInstance().getShiyuApi().postUpdateRoleService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        loadDialog.dismiss();
                        SortRoleDialogFragment.this.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        SortRoleDialogFragment.this.dismiss();
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Any result other than "1" shows the server's "message" field. If
                            // that field is missing, getString throws, and the exception is
                            // printed with no toast.
                            if ("1".equals(jsonObject.getString("result"))) {
                                //更新角色
                                ToastUtils.showShortMessage("切换成功");
                            } else{
                                ToastUtils.showShortMessage(jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void bindViewPager() {
        // Reads role.get(0) and role.get(1), so the list must hold at least two entries.
        tvHint.setText("你的身份是" + UserHelper.getRoleText(role.get(0)) + "+" + UserHelper.getRoleText(role.get(1)));

        RolePagerAdapter adapter = new RolePagerAdapter(role);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter repeats the roles ten times, so the modulo maps a page back to its
                // role. Example: with two roles, page 7 gives 7 % 2 = 1, the second role.
                positionCurrent = position % role.size();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Supplies one page per role entry, with each page showing the role's name and large icon.
     */
    private class RolePagerAdapter extends PagerAdapter {
        List<Integer> role = new ArrayList<>();

        public RolePagerAdapter(List<Integer> roledata) {
            // 重复填充数据，使页面可以来回多次滑动
            for (int i = 0; i < 10; i++) {
                role.addAll(roledata);
            }
            initData();
        }

        public void initData() {
        }

        @Override
        public int getCount() {
            return role.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem() returns the page view itself as its key, so comparing by identity
            // is enough here.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with no parent, then added to the container by hand before it is returned.
            View convertView = mActivity.getLayoutInflater().inflate(
                    R.layout.item_viewpager_role, null);
            ViewHold holder = new ViewHold();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTitle.setText(UserHelper.getRoleText(role.get(position)));
            holder.ivPic.setImageResource(UserHelper.getRoleBigIcon(role.get(position)));
            container.addView(convertView);

            return convertView;
        }

        private class ViewHold {
            ImageView ivPic;
            TextView tvTitle;
        }
    }
}
