/*
 * Shows one listing's details, fetched from the server by the id in the launching intent, and lets
 * the user open its participant list, sign up or file a report. onCreate wires the toolbar and
 * button listeners. onRefreshData then posts the id on an IO thread, and back on the main thread
 * bindView fills the text fields and photo list and resets the scroll position. The sign-up and
 * report dialogs each validate their text input, post a form built with MapParamsProxy and toast
 * the outcome by result code. All three requests share the jushaId field and show a blocking hint
 * dialog until their stream ends.
 */
package com.torratix.mafia.module.jusha;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.NStringTools;
import com.torratix.commonutils.TimeUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.commonutils.view.ListViewInScroll;
import com.torratix.greendao.JSInfoBean;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.CommonStaticData;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.module.JumpHelper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JushaDetailActivity extends BaseActivity {

    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.ivPlayer)
    ImageView ivPlayer;
    @InjectView(R.id.ivReport)
    ImageView ivReport;

    @InjectView(R.id.tvTitle)
    TextView tvTitle;
    @InjectView(R.id.tvAddress)
    TextView tvAddress;
    @InjectView(R.id.tvContacts)
    TextView tvContacts;
    @InjectView(R.id.tvPhone)
    TextView tvPhone;
    @InjectView(R.id.tvPrice)
    TextView tvPrice;
    @InjectView(R.id.tvTime)
    TextView tvTime;
    @InjectView(R.id.tvGold)
    TextView tvGold;
    @InjectView(R.id.tvNownum)
    TextView tvNownum;
    @InjectView(R.id.tvDescription)
    TextView tvDescription;
    @InjectView(R.id.lvsPhoto)
    ListViewInScroll lvsPhoto;
    @InjectView(R.id.tvUserJoin)
    TextView tvUserJoin;
    @InjectView(com.zshu.emptyview.R.id.scrollView)
    ScrollView scrollView;

    /**
     * Id of the listing on screen. Every request sends it as the jushaid parameter and the player
     * button forwards it, so a launch without the intent_jusha_id extra leaves it null for all of
     * them.
     */
    private String  jushaId ;


    @Override
    protected void initData() {
        jushaId=getIntent().getStringExtra("intent_jusha_id");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jusha_detail);

    }

    @Override
    protected void initViewVisible() {
        // Shows the two toolbar icons this screen uses for the participant list and the report
        // dialog.
        tvCenter.setText("聚杀详情");
        ivPlayer.setVisibility(View.VISIBLE);
        ivReport.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listeners below dereference the injected view fields, so they are registered after
        // super.onCreate returns, and those fields must already be set by then.
        super.onCreate(savedInstanceState);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) aContext).finish();
            }
        });

        ivPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the same id on so the next screen can load the sign-ups for this listing.
                JumpHelper.toJushaJoinList(aContext,jushaId);
            }
        });

        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });

        tvUserJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinDialog();
            }
        });

        // The only call to onRefreshData in this class, so the details load once per creation and
        // are not reloaded after a sign-up.
        onRefreshData();
    }

    /**
     * Subscribes on the IO scheduler and observes on the main thread, so onNext can touch views
     * directly. The hint dialog is shown before subscribing and dismissed in onCompleted or
     * onError, whichever ends the stream.
     */
    private void onRefreshData() {
        Map<String,Object> map= MapParamsProxy.Builder().addParam("jushaid",jushaId).builder();

        final Dialog loadDialog= ViewTools.showHintDialog(aContext,"获取信息...");
        ModelApiUtil.getInstance().getShiyuApi().postGetJuShaInfoService(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSInfoBean>() {
                    @Override
                    public void onCompleted() {
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(JSInfoBean response) {
                        // result is compared as a string. 1 binds the data, 2 shows the server's
                        // own message and 3 a fixed server-error toast. Any other value, null
                        // included, leaves the screen unchanged.
                        if("1".equals(response.result)){
                            bindView(response);
                        }else if("2".equals(response.result)){
                            ToastUtils.showShortMessage(response.message);
                        }else if("3".equals(response.result)){
                            ToastUtils.showShortMessage("服务器错误");
                        }
                    }
                });
    }

    /**
     * Text fields pass through NStringTools.getResultString with an empty default. Price, prepaid
     * gold and sign-up count are wrapped in fixed unit text: percost 50 shows as 50元/人 and nownum
     * 3 as 已报名3人.
     */
    private void bindView(JSInfoBean jsInfoBean){
        tvTitle.setText(NStringTools.getResultString(jsInfoBean.getTitle(),""));
        tvAddress.setText(NStringTools.getResultString(jsInfoBean.getAddress(),""));
        tvContacts.setText(NStringTools.getResultString(jsInfoBean.getContacts(),""));
        tvPhone.setText(NStringTools.getResultString(jsInfoBean.getContactnum(),""));
        tvPrice.setText(NStringTools.getResultString(jsInfoBean.getPercost(),"")+"元/人");
        tvTime.setText(TimeUtils.getNewsTime(jsInfoBean.getPlaytime()));
        tvGold.setText("预付"+NStringTools.getResultString(jsInfoBean.getPaygold(),"")+"金");
        tvNownum.setText("已报名"+NStringTools.getResultIntToString(jsInfoBean.getNownum(),"")+"人");
        tvDescription.setText(NStringTools.getResultString(jsInfoBean.getDescription(),""));
        // picurl is split on the literal {$} separator into the list of entries the photo adapter
        // displays.
        List<String> photoList=NStringTools.nSplit(jsInfoBean.getPicurl(),"{$}");
        PhotoAdapter photoAdapter=new PhotoAdapter(aContext,photoList);
        // Each bind builds a new adapter that replaces any previous one.
        lvsPhoto.setAdapter(photoAdapter);
        // Posted instead of run at once, so it executes after the layout changes queued by setText
        // and setAdapter. The screen then opens at the top rather than where the growing photo
        // list left it.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Builds the sign-up form from dialog_join, with the name prefilled from the user info held by
     * BaseApplication. Both name and head-count must be non-empty before anything is sent.
     */
    public void showJoinDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dialog_join, null);
        dialog.setView(layout);
        final EditText etName=(EditText)layout.findViewById(R.id.etName);
        final EditText etCount=(EditText)layout.findViewById(R.id.etCount);

        // getUserInfoBean() is dereferenced directly, so this dialog requires user info to be
        // present in the application.
        etName.setText(((BaseApplication)getApplication()).getUserInfoBean().getUsername());
        dialog.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty name or count keeps the form open. With the Dialog superclass's private
                // mShowing flag set false, the dismiss that follows a button click finds the
                // dialog already closed and does nothing, so the user can correct the input.
                if(TextUtils.isEmpty(etName.getText().toString())||TextUtils.isEmpty(etCount.getText().toString())){
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                "mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为false，表示对话框已关闭
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ViewTools.showShortToast(aContext,"请输入报名人数");
                }else{
                    // Valid input restores mShowing to true so the automatic dismiss goes through,
                    // because an earlier failed attempt may have left it false. If reflection
                    // throws, the exception is only printed and the dialog keeps its default
                    // button behavior.
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                "mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(!TextUtils.isEmpty(etCount.getText().toString())){
                        // peoplenum is the raw text of the count field with no numeric parsing.
                        // city comes from the shared location data in CommonStaticData.
                        Map<String,Object> map= MapParamsProxy.Builder().addParam("jushaid",jushaId)
                                .addParam("city", CommonStaticData.LocationAll.City)
                                .addParam("nickname",etName.getText().toString())
                                .addParam("peoplenum",etCount.getText().toString())
                                .builder();

                        final Dialog loadDialog= ViewTools.showHintDialog(aContext,"报名中...");
                        ModelApiUtil.getInstance().getShiyuApi().postInJuShaService(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {
                                        loadDialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        loadDialog.dismiss();
                                        ToastUtils.showShortMessage(e.getMessage());
                                    }

                                    @Override
                                    public void onNext(String response) {
                                        try{
                                            // The reply arrives as a raw string and is parsed
                                            // here. Codes 1, 2 and 3 give a success toast, the
                                            // server's message and a fixed error toast. A body
                                            // that is not JSON or lacks result is caught and only
                                            // logged.
                                            JSONObject jsonObject=new JSONObject(response);
                                            if("1".equals(jsonObject.getString("result"))){
                                                ViewTools.showShortToast(aContext,"参加成功");
                                            }else if("2".equals(jsonObject.getString("result"))){
                                                ToastUtils.showShortMessage(jsonObject.getString("message"));
                                            }else if("3".equals(jsonObject.getString("result"))){
                                                ToastUtils.showShortMessage("服务器错误");
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }
                                });
                    }else{
                        ViewTools.showShortToast(aContext,"请输入报名人数");
                    }
                }
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel also resets mShowing to true, so the dialog still closes after a failed
                // submit set it false.
                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField(
                            "mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }


    /**
     * Follows the same pattern as the sign-up dialog with one free-text field. Empty content keeps
     * the dialog open through the mShowing flag; otherwise the text is posted with the listing id
     * as a report.
     */
    public void showReportDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.dialog_report, null);
        dialog.setView(layout);
        final EditText etContent=(EditText)layout.findViewById(R.id.etContent);
        dialog.setPositiveButton("发送", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(TextUtils.isEmpty(etContent.getText().toString())){
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                "mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为false，表示对话框已关闭
                        field.set(dialog, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ViewTools.showShortToast(aContext,"请输入举报信息");
                }else{
                    try {
                        Field field = dialog.getClass().getSuperclass().getDeclaredField(
                                "mShowing");
                        field.setAccessible(true);
                        field.set(dialog, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(!TextUtils.isEmpty(etContent.getText().toString())){
                        // content is sent as typed, without trimming, and TextUtils.isEmpty only
                        // rejects zero length, so whitespace-only input is submitted.
                        Map<String,Object> map= MapParamsProxy.Builder().addParam("jushaid",jushaId)
                                .addParam("content",etContent.getText().toString())
                                .builder();

                        final Dialog loadDialog= ViewTools.showHintDialog(aContext,"提交举报...");
                        ModelApiUtil.getInstance().getShiyuApi().postAddReportService(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<String>() {
                                    @Override
                                    public void onCompleted() {
                                        loadDialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        loadDialog.dismiss();
                                        ToastUtils.showShortMessage(e.getMessage());
                                    }

                                    @Override
                                    public void onNext(String response) {
                                        try{
                                            // Parsed the same way as the sign-up reply; only the
                                            // success toast text differs.
                                            JSONObject jsonObject=new JSONObject(response);
                                            if("1".equals(jsonObject.getString("result"))){
                                                ViewTools.showShortToast(aContext,"举报成功");
                                            }else if("2".equals(jsonObject.getString("result"))){
                                                ToastUtils.showShortMessage(jsonObject.getString("message"));
                                            }else if("3".equals(jsonObject.getString("result"))){
                                                ToastUtils.showShortMessage("服务器错误");
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }
                                });
                    }else{
                        ViewTools.showShortToast(aContext,"请输入举报信息");
                    }
                }
            }
        });
        // Resets mShowing for the same reason as the sign-up dialog's cancel button.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField(
                            "mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }
}
