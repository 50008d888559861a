/*
 * Shows and edits one family's settings: on creation it fetches the family record by the id from
 * the intent, then fills the header fields and four permission pickers. Buttons start three more
 * server calls: save settings, donate gold and raise the level. All four pickers share one code
 * list, so picker index i is stored as the string code i+1 in jointype, hongbaotype, paimaitype or
 * zhaojitype, and loading maps codes back to labels the same way. Each call runs off the main
 * thread behind a hint dialog, and on result "1" it reloads the family info so the screen matches
 * the server. Saving needs the info loaded first, because it resends the stored logo.
 */
package com.torratix.mafia.module.family;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.bigkoo.pickerview.OptionsPopupWindow;
import com.ch.mafiaandroid.R;
import com.torratix.commonutils.ViewTools;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.BaseApplication;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;
import com.torratix.mafia.module.JumpHelper;
import com.torratix.mafia.openfire.CommonData;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FamilyManageActivity extends BaseActivity {

    /**
     * Last parsed reply from the info call. It is set for every reply that parses, even when
     * result is not "1", and updateFamilyService reads it both as a loaded flag and for the logo.
     */
    JSONObject familyInfo;
    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.tvRight)
    TextView tvRight;
    @InjectView(R.id.btJoinSettings)
    Button btJoinSettings;
    @InjectView(R.id.btHongbaoSettings)
    Button btHongbaoSettings;
    @InjectView(R.id.btSpeakSettings)
    Button btSpeakSettings;
    @InjectView(R.id.btZhaojiSettings)
    Button btZhaojiSettings;
    @InjectView(R.id.ivFamilyLogo)
    ImageView ivFamilyLogo;
    @InjectView(R.id.tvFamilyName)
    TextView tvFamilyName;
    @InjectView(R.id.tvFamilyNum)
    TextView tvFamilyNum;
    @InjectView(R.id.tvFamilyGold)
    TextView tvFamilyGold;
    @InjectView(R.id.tvFamilyCreator)
    TextView tvFamilyCreator;
    @InjectView(R.id.tvFamilyLevel)
    TextView tvFamilyLevel;
    @InjectView(R.id.tvFamilyDescription)
    EditText tvFamilyDescription;
    @InjectView(R.id.ivImproveLevel)
    ImageView ivImprove;
    @InjectView(R.id.ivJuanGold)
    ImageView ivJuan;
    @InjectView(R.id.etHongbaoMax)
    EditText etHongbaoMax;
    @InjectView(R.id.btnCommit)
    Button btnCommit;
    /**
     * 逻辑参数
     */
    String familyid, jointype, hongbaoMax, hongbaotype, paimaitype, zhaojitype;
    /**
     * Server codes "1" to "4", shared by all four pickers: the entry at the chosen index is the
     * code stored, e.g. the third option (index 2) stores "3".
     */
    final ArrayList<String> optionsItemsValue = new ArrayList<>();
    /**
     * Display labels kept in server-code order; each list has four entries, so its indices line up
     * one to one with optionsItemsValue.
     */
    final ArrayList<String> optionsItemsJoin = new ArrayList<>();
    final ArrayList<String> optionsItemsHongbao = new ArrayList<>();
    final ArrayList<String> optionsItemsSpeak = new ArrayList<>();
    final ArrayList<String> optionsItemsZhaoji = new ArrayList<>();

    @Override
    protected void initData() {
        // The family id is taken from the launching intent and is sent as is in every request this
        // screen makes.
        familyid = getIntent().getStringExtra(CommonData.INTENT_FAMILY_ID);
        optionsItemsJoin.add("需要验证后加入");
        optionsItemsJoin.add("需要族内成员邀请");
        optionsItemsJoin.add("可以直接申请加入");
        optionsItemsJoin.add("禁止所有加入");

        optionsItemsHongbao.add("仅族长有权限发红包");
        optionsItemsHongbao.add("副族长以上有权发红包");
        optionsItemsHongbao.add("长老以上有权发红包");
        optionsItemsHongbao.add("堂主以上有权发红包");

        optionsItemsSpeak.add("仅族长有权限发语音");
        optionsItemsSpeak.add("副族长以上有权发语音");
        optionsItemsSpeak.add("长老以上有权发语音");
        optionsItemsSpeak.add("堂主以上有权发语音");

        optionsItemsZhaoji.add("仅族长有权限发召集");
        optionsItemsZhaoji.add("副族长以上有权发召集");
        optionsItemsZhaoji.add("长老以上有权发召集");
        optionsItemsZhaoji.add("堂主以上有权发召集");
        // These codes must keep the same order and count as the label lists, since both loading
        // and picking index the two lists in parallel.
        optionsItemsValue.add("1");
        optionsItemsValue.add("2");
        optionsItemsValue.add("3");
        optionsItemsValue.add("4");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_family_manage);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("家族管理");
        tvRight.setBackgroundResource(R.mipmap.personal_set);
        tvRight.setVisibility(View.VISIBLE);
        // The description starts read-only; the click listener set in onCreate makes it focusable,
        // so a tap unlocks editing.
        tvFamilyDescription.setFocusable(false);
        tvFamilyDescription.setFocusableInTouchMode(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected views are used right after super.onCreate, so they must already be bound by
        // then. The Context is cast to Activity so finish can be called.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) aContext).finish();
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loaded-info check and the empty-field checks happen inside
                // updateFamilyService, not here.
                updateFamilyService();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpHelper.toFamilySetting(aContext, familyid);
            }
        });
        ivImprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                improveFamilyLevel();
            }
        });


        ivJuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null message leaves the dialog with just a title, an input field and the two
                // buttons; the typed amount is handed to addFamilyGoldService.
                showDialogEdit(aContext, "请输入要捐献的金币数", null, "确定", "取消");

            }
        });
        tvFamilyDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once focus is enabled here the field stays editable for the rest of this screen;
                // nothing turns it back to read-only.
                tvFamilyDescription.setFocusable(true);
                tvFamilyDescription.setFocusableInTouchMode(true);
            }
        });
        btJoinSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //条件选择器
                OptionsPopupWindow pwOptions = new OptionsPopupWindow(aContext);
                // A fresh popup is built on every tap and bound to this label list; with a single
                // column only options1 is meaningful.
                pwOptions.setPicker(optionsItemsJoin);
                pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        String tx = optionsItemsJoin.get(options1);
                        btJoinSettings.setText(tx);
                        // Label and code come from the same index, so the button text and jointype
                        // stay matched. The new code is held only locally until the commit button
                        // sends it.
                        jointype = optionsItemsValue.get(options1);
                    }
                });
                // The button serves as the parent view for the window token; Gravity.BOTTOM with
                // zero offsets places the popup at the bottom of the window.
                pwOptions.showAtLocation(btJoinSettings, Gravity.BOTTOM, 0, 0);
            }
        });

        btHongbaoSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //条件选择器
                OptionsPopupWindow pwOptions = new OptionsPopupWindow(aContext);
                pwOptions.setPicker(optionsItemsHongbao);
                pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        String tx = optionsItemsHongbao.get(options1);
                        btHongbaoSettings.setText(tx);
                        // Same mapping as the join picker: index 0 stores "1", and the code waits
                        // for the commit button.
                        hongbaotype = optionsItemsValue.get(options1);
                    }
                });
                pwOptions.showAtLocation(btHongbaoSettings, Gravity.BOTTOM, 0, 0);
            }
        });
        btSpeakSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //条件选择器
                OptionsPopupWindow pwOptions = new OptionsPopupWindow(aContext);
                pwOptions.setPicker(optionsItemsSpeak);
                pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        String tx = optionsItemsSpeak.get(options1);
                        btSpeakSettings.setText(tx);
                        // The speak picker writes into paimaitype, which updateFamilyService sends
                        // under the "paimaitype" key.
                        paimaitype = optionsItemsValue.get(options1);
                    }
                });
                pwOptions.showAtLocation(btSpeakSettings, Gravity.BOTTOM, 0, 0);
            }
        });
        btZhaojiSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //条件选择器
                OptionsPopupWindow pwOptions = new OptionsPopupWindow(aContext);
                pwOptions.setPicker(optionsItemsZhaoji);
                pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        String tx = optionsItemsZhaoji.get(options1);
                        btZhaojiSettings.setText(tx);
                        // Index to code again, e.g. the last召集 option (index 3) stores "4".
                        zhaojitype = optionsItemsValue.get(options1);
                    }
                });
                pwOptions.showAtLocation(btZhaojiSettings, Gravity.BOTTOM, 0, 0);
            }
        });
        // The first load fills the screen and sets the four codes that the pickers and the commit
        // button then build on.
        getFamilyInfoService();
    }

    public void showDialogEdit(Context context, String title, String message, String btnText, String cancelText) {
        // The dialog layout is inflated anew for each call, so each dialog gets its own input
        // field; et is final so the button listener can read it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_edit, null);
        final EditText et = (EditText) view.findViewById(R.id.etContent);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(view)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // The text is passed on as typed. Only emptiness is checked there; any
                        // other text is sent to the server as the gold value.
                        addFamilyGoldService(et.getText().toString());

                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Cancelling closes the dialog and sends nothing.
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * 获取家族信息服务
     */
    public void getFamilyInfoService() {
        // The info request carries only the family id.
        Map<String, Object> params = MapParamsProxy.Builder().addParam("familyid", familyid).builder();
        final Dialog loadDialog = ViewTools.showHintDialog(aContext, "获取信息...");
        // The request runs on an io scheduler and its callbacks run on the main thread, so onNext
        // can update views directly.
        ModelApiUtil.getInstance().getShiyuApi()
                .postGetFamilyinfoService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // The hint dialog is closed on both terminal events, onCompleted and
                        // onError, so it never stays open after the call ends.
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        // On a network or stream failure only the exception message is shown; the
                        // fields keep their previous values.
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String content) {
                        try {
                            JSONObject result = new JSONObject(content);
                            // This is stored before the result code is checked, so a "2" or "3"
                            // reply also makes familyInfo non-null.
                            familyInfo = result;
                            // Result codes: "1" carries the fields, "2" carries a message from the
                            // server, and "3" shows a generic server-error text. Any other code is
                            // ignored without notice.
                            if ("1".equals(result.getString("result"))) {
                                tvFamilyCreator.setText("族长：" + result.getString("nickname"));
                                tvFamilyGold.setText(result.getString("familygold"));
                                tvFamilyLevel.setText(result.getString("levelname"));
                                tvFamilyName.setText(result.getString("familyname"));
                                // The member count is shown as current over maximum, e.g.
                                // familynum 12 and maxnum 50 give "12/50".
                                tvFamilyNum.setText(result.getString("familynum") + "/" + result.getString("maxnum"));
                                tvFamilyDescription.setText(result.getString("familydescription"));
                                ImageLoadProxy.displayHeadIcon(result.getString("familylogo"), ivFamilyLogo);
                                // The red-packet cap is kept in hongbaoMax and shown in the
                                // editable field; saving reads the field, not this copy.
                                hongbaoMax = result.getString("maxgold");
                                etHongbaoMax.setText(hongbaoMax);
                                jointype = result.getString("jointype");
                                // Code to label: the code minus one is the list index, so jointype
                                // "1" shows the first label. The code must be a number from 1 to 4
                                // for the lookup to find a label.
                                btJoinSettings.setText(optionsItemsJoin.get(Integer.valueOf(jointype) - 1));
                                hongbaotype = result.getString("hongbaotype");
                                btHongbaoSettings.setText(optionsItemsHongbao.get(Integer.valueOf(hongbaotype) - 1));
                                paimaitype = result.getString("paimaitype");
                                btSpeakSettings.setText(optionsItemsSpeak.get(Integer.valueOf(paimaitype) - 1));
                                zhaojitype = result.getString("zhaojitype");
                                // zhaojitype "4" maps to index 3, the last召集 label.
                                btZhaojiSettings.setText(optionsItemsZhaoji.get(Integer.valueOf(zhaojitype) - 1));
                            } else if ("2".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage(result.getString("message"));
                            } else if ("3".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (JSONException e) {
                            // A malformed reply or a missing key only logs the stack trace, and
                            // fields set before the failing key keep their new values.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 修改家族资料
     */
    public void updateFamilyService() {
        // Before the info has loaded, a click on commit does nothing and shows no message.
        if (familyInfo != null) {
            // Checks run in order, description first and then the red-packet cap, so only the
            // first empty one is reported.
            if (TextUtils.isEmpty(tvFamilyDescription.getText().toString())) {
                ViewTools.showShortToast(aContext, "请填写家族介绍");
            } else if (TextUtils.isEmpty(etHongbaoMax.getText().toString())) {
                ViewTools.showShortToast(aContext, "请输入红包上限");
            } else {
                try {
                    // The four codes are the ones last loaded or picked. The logo is resent
                    // unchanged from the loaded info, because this screen has no way to edit it.
                    Map<String, Object> params = MapParamsProxy.Builder()
                            .addParam("familyid", familyid)
                            .addParam("jointype", jointype)
                            .addParam("maxgold", etHongbaoMax.getText().toString())
                            .addParam("hongbaotype", hongbaotype)
                            .addParam("paimaitype", paimaitype)
                            .addParam("zhaojitype", zhaojitype)
                            .addParam("familylogo", familyInfo.getString("familylogo"))
                            .addParam("familydescription", tvFamilyDescription.getText().toString())
                            .builder();
                    // The hint dialog is shown only after the parameters are built, so a failing
                    // getString above leaves no dialog open.
                    final Dialog loadDialog = ViewTools.showHintDialog(aContext, "修改资料中...");
                    ModelApiUtil.getInstance().getShiyuApi()
                            .postUpdateFamilyService(params)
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
                                        // The raw reply is printed to standard output before it is
                                        // parsed.
                                        System.out.println(content);
                                        JSONObject result = new JSONObject(content);
                                        if ("1".equals(result.getString("result"))) {
                                            ToastUtils.showShortMessage("修改成功");
                                            // A successful save reloads the info, so the screen
                                            // shows what the server stored, including the mapped
                                            // picker labels.
                                            getFamilyInfoService();
                                        } else if ("2".equals(result.getString("result"))) {
                                            // A "2" reply shows the server's own message; the
                                            // local edits stay on screen unsaved.
                                            ToastUtils.showShortMessage(result.getString("message"));
                                        } else if ("3".equals(result.getString("result"))) {
                                            ToastUtils.showShortMessage("服务器错误");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                } catch (Exception e) {
                    // This catches the JSONException from reading the logo out of familyInfo; in
                    // that case no request is sent.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 向家族捐献金币
     */
    public void addFamilyGoldService(String gold) {

        // An empty amount stops here with a prompt, and no request is made.
        if (TextUtils.isEmpty(gold)) {
            ViewTools.showShortToast(aContext, "输入捐献金币数");
        } else {
            // The request sends the family id and the amount string exactly as typed.
            Map<String, Object> params = MapParamsProxy.Builder()
                    .addParam("familyid", familyid)
                    .addParam("gold", gold)
                    .builder();
            // The dialog is shown only once a request will actually go out.
            final Dialog loadDialog = ViewTools.showHintDialog(aContext, "捐献中...");
            ModelApiUtil.getInstance().getShiyuApi()
                    .postAddFamilyGoldService(params)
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
                                System.out.println(content);
                                JSONObject result = new JSONObject(content);
                                if ("1".equals(result.getString("result"))) {
                                    ToastUtils.showShortMessage("捐献成功");
                                    // After a successful donation the info reload refreshes the
                                    // family gold shown in the header.
                                    getFamilyInfoService();
                                } else if ("2".equals(result.getString("result"))) {
                                    ToastUtils.showShortMessage(result.getString("message"));
                                } else if ("3".equals(result.getString("result"))) {
                                    ToastUtils.showShortMessage("服务器错误");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 升级家族
     */
    public void improveFamilyLevel() {
        // The level-up request carries the family id and, under creator, the id of the user held
        // by the application's user info.
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("familyid", familyid)
                .addParam("creator", BaseApplication.getInstance().getUserInfoBean().getId())
                .builder();
        // There is no confirmation step: a tap on the icon sends the request at once.
        final Dialog loadDialog = ViewTools.showHintDialog(aContext, "升级中...");
        ModelApiUtil.getInstance().getShiyuApi()
                .postUpdateFamilyLevelService(params)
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
                            System.out.println(content);
                            JSONObject result = new JSONObject(content);
                            if ("1".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage("升级成功");
                                // A successful upgrade reloads the info, which updates the level
                                // name and the member maximum shown.
                                getFamilyInfoService();
                            } else if ("2".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage(result.getString("message"));
                            } else if ("3".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
