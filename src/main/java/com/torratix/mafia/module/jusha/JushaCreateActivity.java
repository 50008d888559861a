/*
 * Collects a new jusha from a form and sends it to the server. The form's fields are read only
 * when the create request is sent. The start time lives in playTime and is set only through two
 * chained dialogs. The picked picture paths live in mSelectPath, which the picker replaces as a
 * whole, so the grid adapter is rebuilt each time. Submitting runs validate, then submit, then an
 * upload chain that recurses through uploadFile, then addJusha. One loading dialog stays open
 * across that whole sequence.
 */
package com.torratix.mafia.module.jusha;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ch.mafiaandroid.R;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.torratix.commonutils.ImageUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.AppConstant;
import com.torratix.mafia.common.CommonStaticData;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 创建聚杀. Title, address, start time, player limit, cost per person, contact name and phone are
 * required; the description and up to nine pictures are optional. The pictures are uploaded one by
 * one first, then AddJuShaService is sent with their paths joined as "{$}a{$}b{$}", and a
 * successful create closes the screen.
 */
public class JushaCreateActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the picker's answer among other
     * results.
     */
    private static final int REQUEST_IMAGE = 2;
    /**
     * Caps the picker's selection and decides whether the grid still shows a trailing add cell.
     */
    private static final int MAX_PICTURES = 9;

    private TextView tvLeft;
    private TextView tvCenter;
    private TextView tvRight;
    private EditText etTitle;
    private EditText etAddress;
    private TextView tvTime;
    private EditText etMaxnum;
    private EditText etPercost;
    private EditText etContacts;
    private EditText etContactnum;
    private EditText etDescription;
    private GridView gvPicture;

    /**
     * The chosen start time in milliseconds, sent as playtime. 0 until a time has been picked.
     */
    private long playTime;
    /**
     * Local paths of the chosen pictures. The list is replaced, not edited, when the picker
     * returns, and the grid adapter keeps its own reference, so any replacement must be followed
     * by a new adapter.
     */
    private ArrayList<String> mSelectPath = new ArrayList<String>();
    /**
     * One slot per picture, filled by uploadFile at the same index as mSelectPath. It is sized in
     * submit, so its order always matches the selection at that moment.
     */
    private String[] uploadUrls;
    /**
     * Shown by submit and dismissed by whichever upload or create callback ends the sequence.
     */
    private Dialog loadDialog;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jusha_create);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvCenter = (TextView) findViewById(R.id.tvCenter);
        tvRight = (TextView) findViewById(R.id.tvRight);
        etTitle = (EditText) findViewById(R.id.etTitle);
        etAddress = (EditText) findViewById(R.id.etAddress);
        tvTime = (TextView) findViewById(R.id.tvTime);
        etMaxnum = (EditText) findViewById(R.id.etMaxnum);
        etPercost = (EditText) findViewById(R.id.etPercost);
        etContacts = (EditText) findViewById(R.id.etContacts);
        etContactnum = (EditText) findViewById(R.id.etContactnum);
        etDescription = (EditText) findViewById(R.id.etDescription);
        gvPicture = (GridView) findViewById(R.id.gvPicture);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("创建聚杀");
        gvPicture.setAdapter(new PictureAdapter(aContext, mSelectPath));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tvLeft and the other views are dereferenced right after super.onCreate, so initView must
        // already have bound them by then. Leaving this way sets no result.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) aContext).finish();
            }
        });
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submit only ever runs with every required field filled and a time picked.
                if (validate()) {
                    submit();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the whole new selection, which replaces the old one.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            // A missing extra becomes an empty list, so the size checks in submit and in the
            // adapter never see null.
            mSelectPath = result == null ? new ArrayList<String>() : result;
            // The old adapter still points at the previous list, so a new one is needed for the
            // grid to show the new selection.
            gvPicture.setAdapter(new PictureAdapter(aContext, mSelectPath));
        }
    }

    /**
     * A date dialog, then a time dialog; both starting from the time already picked, or now.
     */
    private void pickTime() {
        // Starts from the current time. It is moved to the earlier choice when one exists, so
        // reopening the dialogs shows what was picked before.
        final Calendar calendar = Calendar.getInstance();
        if (playTime > 0) {
            calendar.setTimeInMillis(playTime);
        }
        new DatePickerDialog(aContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only the date changes here; the hour and minute from the earlier time carry into
                // the time dialog as its defaults. The month is zero-based in both DatePicker and
                // Calendar, so it passes through unchanged.
                calendar.set(year, monthOfYear, dayOfMonth);
                new TimePickerDialog(aContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Seconds and milliseconds are zeroed, so picking the same minute twice
                        // yields the same playtime value.
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        // playTime changes only when the time dialog is confirmed. Cancelling
                        // either dialog leaves the earlier value, and so the validate result,
                        // unchanged.
                        playTime = calendar.getTimeInMillis();
                        // The label uses 24-hour text, matching the true is24HourView argument
                        // passed to the time dialog, for example "20:30" rather than "8:30".
                        tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Refuses the first empty required field with a toast.
     */
    private boolean validate() {
        if (isEmpty(etTitle)) {
            ToastUtils.showShortMessage("请输入标题");
            return false;
        }
        if (isEmpty(etAddress)) {
            ToastUtils.showShortMessage("请输入地址");
            return false;
        }
        // Zero stands for "not picked", because pickTime is the only place that sets playTime.
        if (playTime == 0) {
            ToastUtils.showShortMessage("请选择开始时间");
            return false;
        }
        // Only emptiness is checked here; maxnum and percost are sent as the trimmed text, without
        // any parsing as numbers.
        if (isEmpty(etMaxnum)) {
            ToastUtils.showShortMessage("请输入人数上限");
            return false;
        }
        if (isEmpty(etPercost)) {
            ToastUtils.showShortMessage("请输入人均费用");
            return false;
        }
        if (isEmpty(etContacts)) {
            ToastUtils.showShortMessage("请输入联系人");
            return false;
        }
        if (isEmpty(etContactnum)) {
            ToastUtils.showShortMessage("请输入联系电话");
            return false;
        }
        return true;
    }

    private boolean isEmpty(EditText editText) {
        // Trimming makes a field holding only spaces count as empty, matching the trimmed values
        // that addJusha sends.
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }

    private void submit() {
        // Dismissed when the create request ends, or when an upload fails.
        loadDialog = ViewTools.showHintDialog(aContext, "创建中...");
        // With no pictures the upload step is skipped and picurl is sent as an empty string.
        if (mSelectPath.size() == 0) {
            addJusha("");
        } else {
            // Uploads run one at a time, starting from index 0; each next one is started from the
            // previous one's success callback.
            uploadUrls = new String[mSelectPath.size()];
            uploadFile(0);
        }
    }

    /**
     * Uploads the picture at position, as MomentsPublishActivity does: compressed first, then sent
     * as a multipart "file". Each success starts the next one; after the last, the jusha is
     * created. Any failure ends the chain.
     */
    private void uploadFile(final int position) {
        // The compressed copy is written under AppConstant.SDPATH with a millisecond-timestamp
        // name, and that copy, not the original, is what gets uploaded.
        String compressPath = ImageUtils.compressImage(mSelectPath.get(position), AppConstant.SDPATH,
                System.currentTimeMillis() + ".jpg");
        File file = new File(compressPath);
        RequestBody photoBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        HashMap<String, Object> mapPhoto = new HashMap<>();
        // The key closes the part name and appends a filename, so when it is placed inside a
        // quoted part name the part goes out as "file" with the compressed file's name.
        mapPhoto.put("file\"; filename=\"" + file.getName(), photoBody);
        // The common parameters from MapParamsProxy travel in the same multipart request as the
        // file.
        mapPhoto.putAll(MapParamsProxy.Builder().builder());
        // Work runs on the io scheduler and callbacks on the main thread, because the callbacks
        // touch the dialog, toasts and the next request.
        ModelApiUtil.getInstance().getShiyuApi().postUploadFileService(mapPhoto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    // Left empty on purpose: the dialog must stay up while the chain continues,
                    // and addJusha dismisses it at the end.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("1".equals(jsonObject.getString("result"))) {
                                // The path is stored at this picture's own index, so the order of
                                // pictures in picurl matches the selection.
                                uploadUrls[position] = jsonObject.getString("path");
                                // After the last picture the paths are joined. For three paths a,
                                // b and c this builds "{$}a{$}b{$}c{$}", with the separator
                                // before, between and after them.
                                if (position == mSelectPath.size() - 1) {
                                    StringBuilder picurl = new StringBuilder("{$}");
                                    for (String url : uploadUrls) {
                                        picurl.append(url).append("{$}");
                                    }
                                    addJusha(picurl.toString());
                                } else {
                                    uploadFile(position + 1);
                                }
                                // Returning here skips the dismiss below, keeping the dialog open
                                // for the next upload or for the create request.
                                return;
                            }
                            // Any result other than "1" ends the chain. "2" shows the server's
                            // message, "3" a generic error, and any other value shows nothing.
                            loadDialog.dismiss();
                            if ("2".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage(jsonObject.getString("message"));
                            } else if ("3".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (Exception e) {
                            // Bad JSON or a missing key also ends the chain; the dialog is closed,
                            // but no message is shown.
                            loadDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void addJusha(String picurl) {
        // Every field is read only now, after all uploads, so edits made while uploading are sent.
        // city comes from CommonStaticData, and playtime is the decimal string of the
        // milliseconds.
        Map<String, Object> params = MapParamsProxy.Builder()
                .addParam("title", etTitle.getText().toString().trim())
                .addParam("address", etAddress.getText().toString().trim())
                .addParam("city", CommonStaticData.LocationAll.City)
                .addParam("playtime", String.valueOf(playTime))
                .addParam("maxnum", etMaxnum.getText().toString().trim())
                .addParam("percost", etPercost.getText().toString().trim())
                .addParam("contacts", etContacts.getText().toString().trim())
                .addParam("contactnum", etContactnum.getText().toString().trim())
                .addParam("description", etDescription.getText().toString().trim())
                .addParam("picurl", picurl)
                .builder();
        ModelApiUtil.getInstance().getShiyuApi().postAddJuShaService(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // Runs after onNext as well, so the dialog closes on success, on a failure
                        // result, and after a parse error caught in onNext.
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        ToastUtils.showShortMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("1".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage("创建成功");
                                // RESULT_OK lets a caller that started this screen for a result
                                // tell that a create succeeded.
                                setResult(Activity.RESULT_OK, new Intent());
                                finish();
                            } else if ("2".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage(jsonObject.getString("message"));
                            } else if ("3".equals(jsonObject.getString("result"))) {
                                ToastUtils.showShortMessage("服务器错误");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * The chosen pictures and, below nine, a trailing add cell. Any cell opens the picker with the
     * current pictures already selected, so pictures are added or removed there.
     */
    private class PictureAdapter extends BaseAdapter {
        private Context context;
        private List<String> list;

        PictureAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Adds one extra cell while below the cap. For example, three pictures give four
            // cells, the last being the add cell; nine pictures give nine cells and no add cell.
            return list.size() < MAX_PICTURES ? list.size() + 1 : list.size();
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no path, so it yields null.
            return position < list.size() ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView ivPhoto;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_moment_add, parent, false);
                ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
                // The ImageView itself is the tag, so recycled cells skip the lookup.
                convertView.setTag(ivPhoto);
            } else {
                ivPhoto = (ImageView) convertView.getTag();
            }
            // The add cell keeps the layout's own image.
            if (position < list.size()) {
                ImageLoadProxy.displayFromSDCard(list.get(position), ivPhoto);
            }
            // Every cell, picture or add, opens the same picker, so removing a picture means
            // deselecting it there.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(aContext, MultiImageSelectorActivity.class);
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, MAX_PICTURES);
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                    // The current selection is preselected only when it is not empty, and the
                    // picker's result then replaces it in onActivityResult.
                    if (mSelectPath.size() > 0) {
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
                    }
                    startActivityForResult(intent, REQUEST_IMAGE);
                }
            });
            return convertView;
        }
    }
}
