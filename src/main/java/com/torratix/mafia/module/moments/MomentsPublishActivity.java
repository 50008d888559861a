/*
 * Screen for publishing a moment: the user types text and picks up to nine local images in a grid,
 * then the right title button uploads each image and posts the text with the returned server
 * paths. PictureAdapter opens either an image picker or a preview screen. Both return through
 * onActivityResult, which replaces mSelectPath and builds a new adapter. onRefreshData checks the
 * input, shows a progress dialog and starts uploadFile at index 0. Each successful upload starts
 * the next index, and the last one joins uploadUrls into one string and sends the add request.
 * mSelectPath, uploadUrls and loadDialog are the state these steps share.
 */
package com.torratix.mafia.module.moments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.torratix.commonutils.ImageUtils;
import com.torratix.commonutils.ViewTools;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.AppConstant;
import com.torratix.mafia.common.Constant;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发送动态
 *
 */
public class MomentsPublishActivity extends BaseActivity {
    /**
     * These fields are filled by MomentsPublishActivity$$ViewInjector.inject from the ids given
     * here, so they are null until that has run.
     */
    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.tvCenter)
    TextView tvCenter;
    @InjectView(R.id.tvRight)
    TextView tvRight;
    @InjectView(R.id.gvPicture)
    GridView gvPicture;
    @InjectView(R.id.etContent)
    EditText etContent;

    /**
     * The two request codes let onActivityResult tell the picker's result from the preview
     * screen's result.
     */
    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_SHOW=3;
    /**
     * Local paths of the chosen images: the list the grid shows, the list passed to both child
     * screens and the list uploaded. onActivityResult replaces it rather than editing it, so the
     * adapter has to be rebuilt each time.
     */
    private ArrayList<String> mSelectPath = new ArrayList<String>();
    /**
     * Server paths at the same indexes as mSelectPath. Sized in onRefreshData before the first
     * upload so each response can store its path at its own position.
     */
    private String[] uploadUrls;
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_moments_publish);
    }

    @Override
    protected void initViewVisible() {
        tvCenter.setText("添加动态");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("发送");
        // The list starts empty, so getCount gives one cell, the add slot.
        MomentsPublishActivity.PictureAdapter adapter = new MomentsPublishActivity.PictureAdapter(aContext, mSelectPath);
        gvPicture.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners are set after super.onCreate, so ivLeft and tvRight must already be bound
        // when it returns.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) aContext).finish();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             onRefreshData();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled return leaves the current selection and grid unchanged.
        if (resultCode == RESULT_OK) {
            // 获取返回的图片列表
            if(requestCode==REQUEST_IMAGE) {
                // The picker was given the current list as its default selection, so its result is
                // the whole new selection and replaces the old one instead of adding to it.
                mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                MomentsPublishActivity.PictureAdapter adapter = new MomentsPublishActivity.PictureAdapter(aContext, mSelectPath);
                gvPicture.setAdapter(adapter);
            }
            else if(requestCode==REQUEST_SHOW)
            {
                // The preview screen returns the list it ends with, which becomes the selection.
                mSelectPath = data.getStringArrayListExtra(Constant.IntentKey.SHOW_PIC);
                MomentsPublishActivity.PictureAdapter adapter = new MomentsPublishActivity.PictureAdapter(aContext, mSelectPath);
                gvPicture.setAdapter(adapter);
            }
        }
    }
    private Dialog loadDialog;
    /**
     * 上传文件
     */
    private void onRefreshData() {
        // Both text and at least one image are required; the text is checked first, so with
        // neither present only the text prompt shows.
        if(TextUtils.isEmpty(etContent.getText().toString()))
        {
            ToastUtils.showShortMessage("请输入此刻的想法");
            return;
        }
     if(mSelectPath==null||mSelectPath.size()==0) {
         ToastUtils.showShortMessage("请选择图片");
         return;
     }
        // Shown before the first upload. It is dismissed when the final add request ends, or
        // when an upload fails with a network error or a result of "2" or "3".
        loadDialog = ViewTools.showHintDialog(aContext, "发送中...");
        // A fresh array for each send, so paths from an earlier failed attempt are not reused.
        uploadUrls = new String[mSelectPath.size()];
        uploadFile(mSelectPath, 0);
    }
    /**
     * Uploads the image at position. On a "1" result it calls itself with position + 1, so uploads
     * run one at a time in list order, and the last success sends the add request. The parameter
     * shadows the field of the same name.
     */
    private void uploadFile(final ArrayList<String> mSelectPath,final int position)
    {
        String compressPath;
        // 先保存压缩图到本地
        String dir = AppConstant.SDPATH;
        // A compressed copy is written to AppConstant.SDPATH under a name made from the current
        // time in milliseconds, and that copy, not the original file, is uploaded.
        String outPath = System.currentTimeMillis()+".jpg";
        compressPath = ImageUtils.compressImage(mSelectPath.get(position), dir, outPath);
        Map<String, Object> params = MapParamsProxy.Builder()
                .builder();
        HashMap<String, Object> mapPhoto = new HashMap<>();
        File file = new File(
                compressPath);
        RequestBody photoBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                file);
        // The quote characters in the key close the part name and add a filename attribute when
        // the key is written inside a name="..." header.
        mapPhoto.put("file\"; filename=\"" + file.getName(), photoBody);
        mapPhoto.putAll(params);
        // Requests run on the io scheduler and callbacks on the main thread, so the dialog, toasts
        // and views can be touched in them.
        ModelApiUtil.getInstance().getShiyuApi().postUploadFileService(mapPhoto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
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
                    // "1" is success, "2" shows the server's message and "3" shows a generic
                    // server error. Any other result, or a JSON error, only prints the stack
                    // trace.
                    if ("1".equals(jsonObject.getString("result"))) {

                        uploadUrls[position]= jsonObject.getString("path");
                        // Only the response for the last index builds and sends the moment;
                        // earlier ones start the next upload.
                        if(position==mSelectPath.size()-1)
                        {
                            // Each path is wrapped in {$} on both sides. For paths a and b this
                            // gives {$}a{$}{$}b{$}, and the replaceAll then turns each doubled
                            // {$}{$} into one, giving {$}a{$}b{$}.
                            StringBuffer picurls = new StringBuffer();
                            for (int i = 0; i < uploadUrls.length; i++) {
                                picurls.append("{$}"+uploadUrls[i]+"{$}");
                            }
                            String pathurl = picurls.toString().replaceAll("\\{\\$\\}\\{\\$\\}", "\\{\\$\\}");
                            Map<String, Object> params = MapParamsProxy.Builder()
                                    .addParam("title", etContent.getText().toString())
                                    .addParam("picurl",pathurl).builder();
                            ModelApiUtil.getInstance().getShiyuApi().postAddActionService(params).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                    // Runs after onNext whatever the result code, so the dialog
                                    // closes on every completed add request.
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
                                        if("1".equals(jsonObject.getString("result")))
                                        {
                                            ToastUtils.showShortMessage("发送成功");
                                            Intent intent =new Intent();
                                            // RESULT_OK tells the screen that started this one
                                            // that a moment was posted.
                                            setResult(Activity.RESULT_OK,intent);
                                            finish();
                                        }
                                        else if("2".equals(jsonObject.getString("result")))
                                        {
                                            ToastUtils.showShortMessage(jsonObject.getString("message"));
                                        }
                                        else if("3".equals(jsonObject.getString("result")))
                                        {
                                            ToastUtils.showShortMessage("服务器错误");
                                        }
                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        else {
                            int nextPosition = position + 1;
                            uploadFile(mSelectPath, nextPosition);
                        }
                    }
                    else if("2".equals(jsonObject.getString("result")))
                    {
                        loadDialog.dismiss();
                        ToastUtils.showShortMessage(jsonObject.getString("message"));
                    }
                    else if("3".equals(jsonObject.getString("result")))
                    {
                        loadDialog.dismiss();
                        ToastUtils.showShortMessage("服务器错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * 适配器
     */
    public class PictureAdapter extends BaseAdapter {
        private Context context;
        private List list;
        LayoutInflater mInflater;
        /**
         * 构造方法
         * @param context  上下文
         * @param list     显示图片的列表
         */
        public PictureAdapter(Context context, List list) {
            this.context = context;
            this.list = list;

            init();
        }

        @Override
        public int getCount() {
            // Image cells plus one add slot while fewer than nine images are chosen. For example,
            // 3 paths give 4 cells and 9 paths give 9 cells with no add slot. A null list gives a
            // single add slot.
            int count = 1;
            if (list != null) {
                if (list.size() < 9) {
                    count = list.size() + 1;
                } else {
                    count = list.size();
                }
            }

            return count;
        }

        private void init() {
            // The inflater comes from the context passed in, so it must be built before getView is
            // called.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object getItem(int position) {
            // Valid only for image positions; the add slot at list.size() has no entry in the
            // list.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MomentsPublishActivity.PictureAdapter.ViewHolder holder;
            // New views are inflated once and get a holder stored as their tag. Recycled views
            // reuse that holder instead of calling findViewById again.
            if (convertView == null) {
                holder = new MomentsPublishActivity.PictureAdapter.ViewHolder();
                convertView = mInflater.inflate(R.layout.item_list_moment_add, null, false);
                holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
                convertView.setTag(holder);
            } else {
                holder = (MomentsPublishActivity.PictureAdapter.ViewHolder) convertView.getTag();
            }
            // With nine images every cell shows an image. Otherwise the cell at list.size() is the
            // add slot and loads no file.
            if (list != null && list.size() >= 9) {
                ImageLoadProxy.displayFromSDCard(list.get(position).toString(), holder.ivPhoto);
            } else if (list != null && position != list.size()) {
                ImageLoadProxy.displayFromSDCard(list.get(position).toString(), holder.ivPhoto);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Image cells open the preview at their position. The add slot, which exists
                    // only below nine images, opens the picker.
                    if(list!=null&& position !=list.size())
                    {
                        Intent intent = new Intent(context, MomentShowPicActivity.class);
                        // Passes the activity's mSelectPath, the same list this adapter was built
                        // from in both places that create it.
                        intent.putStringArrayListExtra(Constant.IntentKey.SHOW_PIC, mSelectPath);
                        intent.putExtra(Constant.IntentKey.POSITION,position);
                        startActivityForResult(intent, REQUEST_SHOW);
                    }
                    else {
                        Intent intent = new Intent(aContext, MultiImageSelectorActivity.class);
                        // 是否显示拍摄图片
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
                        // 最大可选择图片数量
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9);
                        // 选择模式
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                        // 默认选择
                        if (mSelectPath != null && mSelectPath.size() > 0) {
                            // Passing the current paths makes the picker start with them checked,
                            // which is why its result can replace mSelectPath outright.
                            intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mSelectPath);
                        }
                        startActivityForResult(intent, REQUEST_IMAGE);
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            private ImageView ivPhoto;
        }
    }
}
