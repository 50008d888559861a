/*
 * Lets the user pick a new avatar, crop it to a square, upload it and then save it to the account.
 * The upload button opens a popup offering camera or gallery, and each choice starts another
 * activity for a result. onActivityResult routes that result through the system crop into the file
 * held by cameraFile and imageUri, then uploads the file. A successful upload stores the server
 * path in userLogo and shows the image; the save button posts userLogo and closes the screen on
 * success. Save therefore needs a finished upload first, and cameraFile and imageUri must stay set
 * across the camera and crop round trips.
 */
package com.torratix.mafia.module.main.four;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.InjectView;

import com.ch.mafiaandroid.R;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.torratix.commonutils.ExternalStorageUtil;
import com.torratix.commonutils.ViewTools;
import com.torratix.commonutils.logger.Logger;
import com.torratix.mafia.base.BaseActivity;
import com.torratix.mafia.base.net.MapParamsProxy;
import com.torratix.mafia.common.service.ModelApiUtil;
import com.torratix.mafia.common.utils.ToastUtils;
import com.torratix.mafia.common.view.imageloader.ImageLoadProxy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 创建头像页面
 */
public class PesonalDefineFacapicActivity extends BaseActivity {

    @InjectView(R.id.tvCenter)
    TextView tvTitle;
    @InjectView(R.id.ivLeft)
    ImageView ivLeft;
    @InjectView(R.id.imageUserFacePic)
    ImageView imageUserFacePic;
    @InjectView(R.id.btnUploadPhoto)
    Button btnUploadPhoto;
    @InjectView(R.id.btnSaveFacepic)
    Button btnSaveFacepic;

    /**
     * Server path of the uploaded image, set only by a successful upload. While it is null, save
     * is refused.
     */
    private String userLogo;
    /* 请求码*/
    public static final int REQUEST_CODE_CAMERA = 1;
    public static final int REQUEST_CODE_LOCAL = 2;
    /**
     * The three request codes must differ, because onActivityResult tells the camera, gallery and
     * crop results apart by these codes alone.
     */
    private static final int REQUEST_PHOTO_CUT = 3;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_personal_define_facepic);
    }

    @Override
    protected void initViewVisible() {
        tvTitle.setText("自定义头像");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The listeners below use the injected fields directly, so these must be bound by the time
        // this returns.
        super.onCreate(savedInstanceState);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) aContext).finish();
            }
        });

        btnUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each click and shown at the bottom of the window. It is
                // sized to match its parent in both directions, so it covers the screen.
                PopupWindow popupWindow = getPopupWindow();
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                popupWindow.update();
            }
        });

        btnSaveFacepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
    }

    /**
     * Saves the uploaded avatar to the account by posting its server path as picurl. uploadFile
     * must have succeeded first.
     */
    private void submitData() {
        // Enforces the order of steps: without a finished upload there is no path to save.
        if(userLogo == null){
            ToastUtils.showShortMessage("请先上传头像");
            return;
        }
        Map<String, Object> params = MapParamsProxy.Builder().
                addParam("picurl", userLogo).builder();
        // The progress dialog is closed in both onCompleted and onError, so it goes away however
        // the request ends.
        final Dialog loadDialog = ViewTools.showHintDialog(aContext, "上传头像...");
        ModelApiUtil.getInstance().getShiyuApi().postAddUserFaceService(params)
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
                        try {
                            JSONObject result = new JSONObject(response);
                            // The server answers with JSON whose result field is "1" on success;
                            // any other value shows its message. Unparsable JSON or a missing
                            // field is only printed, and the screen stays as it is.
                            if ("1".equals(result.getString("result"))) {
                                ToastUtils.showShortMessage("创建头像成功");
                                ((Activity) aContext).finish();
                            } else {
                                ToastUtils.showShortMessage(result.getString("message"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the camera / gallery / cancel chooser. Each choice starts its action and then
     * dismisses the popup; popupWindow is final so the listeners can close it.
     */
    private PopupWindow getPopupWindow() {
        View viewPopUpWindow = getLayoutInflater().inflate(R.layout.popupwindow_photo_select, null);
        // The last argument makes the popup focusable, so it takes input ahead of the screen
        // beneath it.
        final PopupWindow popupWindow = new PopupWindow(viewPopUpWindow,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches outside the popup close it and are consumed. Every other event returns
                // false, so the popup's own views still receive it.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        viewPopUpWindow.findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromCamera();
                popupWindow.dismiss();
            }
        });

        viewPopUpWindow.findViewById(R.id.btnSDCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromLocal();
                popupWindow.dismiss();
            }
        });
        viewPopUpWindow.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }

    /**
     * Opens the gallery picker. The chosen image comes back as a content URI in onActivityResult
     * under REQUEST_CODE_LOCAL.
     */
    public void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * 选择图片：拍照
     */
    public void selectPicFromCamera() {
        // The photo file is placed on external storage, so without that storage there is nowhere
        // to write it.
        if (!ExternalStorageUtil.isExistSdcard()) {
            ToastUtils.showShortMessage("存储卡不存在");
            return;
        }
        // Names the file by the current time in milliseconds, in a Mafia folder on external
        // storage. The camera is told to write there through EXTRA_OUTPUT, so onActivityResult
        // reads this file rather than the returned intent.
        cameraFile = new File(Environment.getExternalStorageDirectory() + "/Mafia",
                System.currentTimeMillis() + ".jpg");
        // Creates the Mafia folder if it does not exist yet.
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
    }

    /**
     * The image file currently in play: first the camera output, then the crop output, and finally
     * the file that gets uploaded.
     */
    private File cameraFile;
    /**
     * Target of the crop. A non-null value is what allows a crop result to be uploaded.
     */
    private Uri imageUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            //根据requestCode分别处理拍摄、选择和裁剪的数据
            if (requestCode == REQUEST_CODE_CAMERA) {
                // If cameraFile is null or the file was not written, nothing is cropped and the
                // result is dropped without a message.
                if (cameraFile != null && cameraFile.exists()) {
                    Logger.d(cameraFile.getAbsolutePath());
                    imageUri = Uri.fromFile(cameraFile);
                    // For camera photos, imageUri points at the photo itself, so the crop
                    // overwrites it in place. A photo of any size comes back as a 400 x 400
                    // square.
                    cropImageUri(imageUri, 400, 400, REQUEST_PHOTO_CUT);
                }
            } else if (requestCode == REQUEST_CODE_LOCAL) {
                Uri uri = data.getData();
                try {
                    String[] pojo = {MediaStore.Images.Media.DATA};
                    // Resolves the content URI to a file path through its DATA column, so it can
                    // be turned into a file URI for the crop.
                    Cursor cursor = managedQuery(uri, pojo, null, null, null);
                    if (cursor != null) {
                        int colunm_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // Reads the first row, which holds the single image the URI refers to.
                        cursor.moveToFirst();
                        String capturePath = cursor.getString(colunm_index);
                        // cameraFile is the single current image for both sources; the upload
                        // later reads it. The crop of a gallery picture goes to a new file.
                        Uri sourceUri = Uri.fromFile(new File(capturePath));
                        cameraFile = new File(Environment.getExternalStorageDirectory() + "/Mafia",
                                System.currentTimeMillis() + ".jpg");
                        cameraFile.getParentFile().mkdirs();
                        imageUri = Uri.fromFile(cameraFile);
                        cropImageUri(sourceUri, 400, 400, REQUEST_PHOTO_CUT);
                    } else {
                        // A null cursor means the path could not be resolved, so the user is told
                        // and no crop starts.
                        ToastUtils.showShortMessage("获取图片失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortMessage("获取图片失败");
                }
            } else {
                try {
                    // Both the camera and gallery branches set imageUri before starting their
                    // crop. cameraFile then names the cropped file that is uploaded.
                    if (requestCode == REQUEST_PHOTO_CUT && imageUri != null) {
                        Logger.d("upload:" + cameraFile.getAbsolutePath());
                        uploadFile(cameraFile.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 调用系统裁剪，结果写入imageUri
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // Asks the system crop activity for a 1:1 region scaled to outputX by outputY pixels, with
        // face detection turned off; both callers pass 400 and 400.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // Because the output goes to a file and not back in the intent, imageUri must be set
        // before this method is called.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // Passing requestCode lets onActivityResult send this result to the upload branch.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Uploads the file at path as one multipart part, alongside the common parameters from
     * MapParamsProxy. On success it records the returned server path.
     */
    private void uploadFile(String path) {
        Map<String, Object> params = MapParamsProxy.Builder().builder();
        HashMap<String, Object> mapPhoto = new HashMap<>();
        File file = new File(path);
        RequestBody photoBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The key is shaped so that, once placed inside a quoted part name, it reads name="file";
        // filename="a.jpg" for a file named a.jpg. This gives the part a file name.
        mapPhoto.put("file\"; filename=\"" + file.getName(), photoBody);
        // The common parameters are added after the photo, so one with the same key would replace
        // it.
        mapPhoto.putAll(params);
        final Dialog loadDialog = ViewTools.showHintDialog(aContext, "上传图片...");
        ModelApiUtil.getInstance().getShiyuApi().postUploadFileService(mapPhoto)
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
                        try {
                            JSONObject result = new JSONObject(response);
                            if ("1".equals(result.getString("result"))) {
                                // submitData later posts userLogo. The preview shows the uploaded
                                // copy through its server path, not the local file.
                                userLogo = result.getString("path");
                                ImageLoadProxy.displayHeadIcon(userLogo, imageUserFacePic);
                            } else {
                                ToastUtils.showShortMessage(result.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
