/*
 * Shows four on/off settings for one family, plus a button to leave that family; the family id
 * comes from the launch intent. onCreate wires the back and quit buttons, then calls
 * getFamilySetting. On success, that attaches the toggle listeners through bindRb and sets each
 * switch from the returned list. Each later toggle posts a single setting through
 * updateFamilySettingService. All three requests are subscribed on an io thread and delivered on
 * the main thread, keep a hint dialog open while pending, and branch on the same "result" codes.
 * quitFamily runs only after the user confirms.
 */
package com.torratix.mafia.module.family;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.AutoSwitchButton;
import com.torratix.mafia.openfire.CommonData;
import com.torratix.mafia.openfire.FamilyHelper;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FamilySettingActivity extends BaseActivity {
    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;

    @InjectView(R.id.rgPaiMai)
    AutoSwitchButton rgPaiMai;
    @InjectView(R.id.rgMessage)
    AutoSwitchButton rgMessage;
    @InjectView(R.id.rgHongBao)
    AutoSwitchButton rgHongBao;
    @InjectView(R.id.rgZhaoji)
    AutoSwitchButton rgZhaoji;
    @InjectView(R.id.btQuitFamily)
    Button btQuitFamily;
    /**
     * Read once in initData and sent as "familyid" by every request here. getStringExtra gives
     * null when the intent lacks the extra.
     */
    String familyid;

    @Override
    protected void initData() {
        familyid = getIntent().getStringExtra(CommonData.INTENT_FAMILY_ID);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_family_setting);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("家族设置");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ivLeft and btQuitFamily are used right after this call, so they must already be bound
        // when super.onCreate returns.
        super.onCreate(savedInstanceState);
        // Finishes through aContext cast to Activity, so aContext must be an Activity for this to
        // work.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity)aContext).finish();
            }
        });
        btQuitFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm action calls quitFamily and then dismisses the dialog. The cancel
                // action only dismisses it, so nothing is sent.
                ViewTools.showConfirm(aContext, "提示", "确认要退出家族吗？", "确认", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        quitFamily();
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // The settings load starts last, after both click listeners are in place.
        getFamilySetting();
    }

    /**
     * Attached only after a successful settings fetch, so toggles made before the settings arrive
     * send no request from these listeners. Each switch maps to one settingtype string, and these
     * strings match the keys that getFamilySetting reads. The hydropower callback sends value "0"
     * and the softFloor callback sends "1". "1" is also the value that maps to checked on load.
     * Every callback posts at once, so each change is its own request.
     */
    public void bindRb(){

        rgMessage.setHydropowerListener(new AutoSwitchButton.HydropowerListener() {
            @Override
            public void hydropower() {
                updateFamilySettingService("消息","0");
            }
        });
        rgMessage.setSoftFloorListener(new AutoSwitchButton.SoftFloorListener() {
            @Override
            public void softFloor() {
                updateFamilySettingService("消息","1");
            }
        });
        rgHongBao.setHydropowerListener(new AutoSwitchButton.HydropowerListener() {
            @Override
            public void hydropower() {
                updateFamilySettingService("红包","0");
            }
        });
        rgHongBao.setSoftFloorListener(new AutoSwitchButton.SoftFloorListener() {
            @Override
            public void softFloor() {
                updateFamilySettingService("红包","1");
            }
        });
        rgPaiMai.setHydropowerListener(new AutoSwitchButton.HydropowerListener() {
            @Override
            public void hydropower() {
                updateFamilySettingService("排麦","0");
            }
        });
        rgPaiMai.setSoftFloorListener(new AutoSwitchButton.SoftFloorListener() {
            @Override
            public void softFloor() {
                updateFamilySettingService("排麦","1");
            }
        });
        rgZhaoji.setHydropowerListener(new AutoSwitchButton.HydropowerListener() {
            @Override
            public void hydropower() {
                updateFamilySettingService("召集","0");
            }
        });
        rgZhaoji.setSoftFloorListener(new AutoSwitchButton.SoftFloorListener() {
            @Override
            public void softFloor() {
                updateFamilySettingService("召集","1");
            }
        });
    }

    /**
     * Fetches the current settings for familyid and applies them to the four switches.
     */
    public void getFamilySetting(){
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("familyid",familyid)
                .builder();
        // Shown on the main thread before subscribing, and dismissed in onCompleted or onError.
        final Dialog loadDialog = ViewTools.showHintDialog(aContext, "获取家族设置中...");
        ModelApiUtil.getInstance().getShiyuApi().postGetFamilySettingService(params)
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
                    public void onNext(String content) {
                        try {
                            JSONObject result = new JSONObject(content);
                            // Result "1" is success, "2" shows the server's message and "3" shows
                            // a generic server-error toast. Any other code changes nothing.
                            if ("1".equals(result.getString("result"))) {
                                // The listeners are attached before setChecked runs, and again on
                                // every successful fetch.
                                bindRb();
                                // "list" is read as a string and then parsed a second time as a
                                // JSON array.
                                JSONArray list = new JSONArray(result.getString("list"));
                                for(int i=0; i<list.length(); i++){
                                    JSONObject setting = list.getJSONObject(i);
                                    String settingtype = setting.getString("settingtype");
                                    String settingvalue = setting.getString("settingvalue");
                                    // Example: an entry with settingtype "红包" and settingvalue "1"
                                    // checks rgHongBao, while "0" or any other value unchecks it.
                                    // Entries with unknown types are skipped, and a switch with no
                                    // entry keeps its state.
                                    if("消息".equals(settingtype)){
                                        rgMessage.setChecked("1".equals(settingvalue));
                                    }
                                    else if("红包".equals(settingtype)){
                                        rgHongBao.setChecked("1".equals(settingvalue));
                                    }
                                    else if("召集".equals(settingtype)){
                                        rgZhaoji.setChecked("1".equals(settingvalue));
                                    }
                                    else if("排麦".equals(settingtype)){
                                        rgPaiMai.setChecked("1".equals(settingvalue));
                                    }
                                }
                            }
                            else if ("2".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage(result.getString("message"));
                            }
                            else if("3".equals(result.getString("result"))){
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts one setting change, with the type and value supplied by a bindRb listener. The switch
     * is not reverted here on failure; only a toast reports the outcome.
     */
    public void updateFamilySettingService(String settingtype,String settingvalue){
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("familyid",familyid)
                .addParam("settingtype",settingtype)
                .addParam("settingvalue",settingvalue)
                .builder();
        final Dialog loadDialog = ViewTools.showHintDialog(aContext, "设置中...");
        ModelApiUtil.getInstance().getShiyuApi().postUpdateFamilySettingService(params)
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
                    public void onNext(String content) {
                        try {
                            JSONObject result = new JSONObject(content);
                            // The same result-code branches as getFamilySetting, with a success
                            // toast for "1".
                            if ("1".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage("设置成功");
                            }
                            else if ("2".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage(result.getString("message"));
                            }
                            else if("3".equals(result.getString("result"))){
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks the server to remove the current user from familyid. Called only from the confirm
     * dialog's positive action.
     */
    public void quitFamily(){
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("familyid",familyid)
                .builder();
        final Dialog loadDialog = ViewTools.showHintDialog(aContext, "退出家族...");
        ModelApiUtil.getInstance().getShiyuApi().postQuitFamilyService(params)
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
                    public void onNext(String content) {
                        try {
                            JSONObject result = new JSONObject(content);
                            // On success the toast is shown, the screen finishes, and then the
                            // cached family info in FamilyHelper is cleared.
                            if ("1".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage("已退出家族");
                                ((Activity)aContext).finish();
                                FamilyHelper.getFamily().clearFamilyInfo();
                            }
                            else if ("2".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage(result.getString("message"));
                            }
                            else if("3".equals(result.getString("result"))){
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
