/*
 * Lets a user create a family from a name, a description and an optional logo, and sends it to the
 * server. The logo goes through these steps: the add-photo button opens a popup, the camera or
 * gallery result is cropped to a 400x400 square in cameraFile, onActivityResult uploads that file,
 * and a successful upload stores the returned server path in familyLogo. The create button runs
 * validate and then submitData, which sends all three values; on a result of "1" it reloads the
 * shared family data through FamilyHelper and finishes. cameraFile, imageUri and familyLogo carry
 * state between these steps, so the steps depend on running in that order.
 */
package com.torratix.mafia.module.family;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.torratix.mafia.openfire.FamilyHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreateFamilyActivity extends BaseActivity {

	@InjectView(R.id.ivLeft)
	ImageView ivLeft;
	@InjectView(R.id.tvCenter)
	TextView tvCenter;
	@InjectView(R.id.btnAddPhoto)
	Button tvAddPhoto;
	@InjectView(R.id.etFamilyName)
	EditText etFamilyName;
	@InjectView(R.id.etFamilyDescription)
	EditText etFamilyDescription;
	@InjectView(R.id.btCreateFamily)
	Button btCreateFamily;
	@InjectView(R.id.ivFamilyLogo)
	ImageView ivFamilyLogo;

	/**
	 * Output file of the crop; for a camera photo it is also the crop source. The upload reads it
	 * after cropping.
	 */
	private File cameraFile;
	/**
	 * Server path from the last successful upload. It stays null until an upload succeeds and is
	 * passed to addParam as familylogo on submit either way.
	 */
	private String familyLogo;
	/**
	 * These three request codes let onActivityResult tell a camera capture (1), a gallery pick (2)
	 * and a crop (3) apart, so they must stay distinct.
	 */
	public static final int REQUEST_CODE_CAMERA = 1;
	public static final int REQUEST_CODE_LOCAL = 2;
	private static final int REQUEST_PHOTO_CUT = 3;
	/**
	 * Source uri of the current crop. A crop result is only uploaded when this is non-null, which
	 * it becomes once a camera or gallery result has started a crop.
	 */
	Uri imageUri;

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_family_create);
	}

	@Override
	protected void initViewVisible() {
		tvCenter.setText("创建家族");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The listeners below use the injected views, so those views must be bound by the time
		// super.onCreate returns.
		super.onCreate(savedInstanceState);

		ivLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) aContext).finish();
			}
		});

		tvAddPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is built on every tap, so nothing carries over between openings.
				PopupWindow popupWindow = getPopupWindow();
				popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				popupWindow.update();
			}
		});

		btCreateFamily.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// submitData runs only when every check passes; a failing check has already shown
				// its own toast.
				if (validate()) {
					submitData();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results of any request are ignored, so cameraFile, imageUri and the logo stay
		// as they were.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAMERA) { // 拍照返回，裁剪照片
				// The capture wrote to cameraFile through EXTRA_OUTPUT. That same file is the
				// crop's input and also its output.
				if (cameraFile != null && cameraFile.exists()) {
					Logger.d(cameraFile.getAbsolutePath());
					imageUri = Uri.fromFile(cameraFile);
					cropImageUri(imageUri, 400, 400, REQUEST_PHOTO_CUT);
				}
			} else if (requestCode == REQUEST_CODE_LOCAL) { // 图库选择返回，裁剪图片
				Uri uri = data.getData();
				try {
					String[] proj = {MediaStore.Images.Media.DATA};
					// Resolves the picked content uri to a file path through the DATA column, so
					// the crop reads that file directly.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					if (cursor != null) {
						// The path is read from the first row of the DATA column; the result of
						// moveToFirst is not checked.
						int colunm_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String capturePath = cursor.getString(colunm_index);
						// The crop goes to a new timestamped file under /Mafia, so the gallery
						// image is read but not written; mkdirs creates the folder when it is
						// missing.
						cameraFile = new File(
								Environment.getExternalStorageDirectory() + "/Mafia",
								System.currentTimeMillis() + ".jpg");
						cameraFile.getParentFile().mkdirs();
						// The crop reads the picked image through its file path, not through the
						// content uri.
						imageUri = Uri.fromFile(new File(capturePath));
						cropImageUri(imageUri, 400, 400, REQUEST_PHOTO_CUT);
					} else {
						ToastUtils.showShortMessage("获取图片失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from the lookup or the crop launch gets the same toast as a
					// null cursor.
					ToastUtils.showShortMessage("获取图片失败");
				}
			} else { // 上传家族图标
				try {
					// Only a crop result starts an upload; any other code reaching this branch
					// does nothing.
					if (requestCode == REQUEST_PHOTO_CUT) {
						if (imageUri != null) {
							Logger.d("upload:" + cameraFile.getAbsolutePath());
							// For both the camera and gallery paths, cameraFile points at the crop
							// output, so this uploads the cropped image.
							uploadFile(cameraFile.getAbsolutePath());
						}
					}
				} catch (Exception e) {
					// Errors here are only printed, so the user sees no toast when the upload
					// cannot start.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Checks run in order; the first one that fails shows its toast and the method returns false.
	 * For example, a 5-character name with a 9-character description fails the 10-character
	 * minimum. Lengths count the characters in the Editable, and text made only of spaces does not
	 * count as empty.
	 */
	public boolean validate() {
		boolean valid = false;
		if (etFamilyName.getText().toString().equals("")) {
			ToastUtils.showShortMessage("请输入家族名称");
		} else if (etFamilyName.getText().length() > 12) {
			ToastUtils.showShortMessage("家族名称最多12个字符");
		} else if (etFamilyDescription.getText().toString().equals("")) {
			ToastUtils.showShortMessage("请输入家族简介");
		} else if (etFamilyDescription.getText().length() < 10) {
			ToastUtils.showShortMessage("家族简介最少10个字符");
		} else if (etFamilyDescription.getText().length() > 150) {
			ToastUtils.showShortMessage("家族简介最多150个字符");
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Sends the form and closes the screen after a successful create. The loading dialog is
	 * dismissed only in onCompleted or onError.
	 */
	public void submitData() {
		Map<String, Object> params = MapParamsProxy
				.Builder()
				.addParam("familyname", etFamilyName.getText().toString())
				.addParam("familydescription",
						etFamilyDescription.getText().toString())
				.addParam("familylogo", familyLogo).builder();
		final Dialog loadDialog = ViewTools.showHintDialog(aContext, "创建家族...");
		ModelApiUtil.getInstance().getShiyuApi().postAddFamilyService(params)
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
						// 网络返回异常提示
						ToastUtils.showShortMessage(e.getMessage());
					}

					@Override
					public void onNext(String response) {
						Logger.d("TEST", "创建家族返回 == " + response);
						try {
							JSONObject result = new JSONObject(response);
							// Success means the string "1" in the result field. Any other value
							// shows the server's message and keeps the screen open so the user can
							// retry.
							if ("1".equals(result.getString("result"))) {// 创建家族成功
								ToastUtils.showShortMessage("创建家族成功");
								// The cached family is cleared before initFamily reloads it, so
								// later reads go through the reload and not the old cache.
								FamilyHelper.getFamily().clearFamilyInfo();
								FamilyHelper.initFamily(aContext, true, true);
								((Activity)aContext).finish();
							} else {
								ToastUtils.showShortMessage(result
										.getString("message"));
							}
						} catch (Exception e) {
							// A response that does not parse is only printed; the dialog still
							// closes in onCompleted.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Posts the image at pathImage as a multipart body. On success it stores the returned path in
	 * familyLogo and shows it in ivFamilyLogo.
	 */
	private void uploadFile(String pathImage) {

		// Starts from what the builder yields with no explicit params; these are merged into the
		// same map as the file part.
		Map<String, Object> params = MapParamsProxy.Builder().builder();
		HashMap<String, Object> mapPhoto = new HashMap<>();
		File file = new File(pathImage);
		RequestBody photoBody = RequestBody.create(
				MediaType.parse("multipart/form-data"), file);
		// The key contains quote characters so that, when placed inside a quoted part name, it
		// reads name="file"; filename="12345.jpg" for a file named 12345.jpg. This passes the file
		// name along with the part.
		mapPhoto.put("file\"; filename=\"" + file.getName(), photoBody);
		mapPhoto.putAll(params);

		final Dialog loadDialog = ViewTools
				.showHintDialog(aContext, "上传图片...");
		ModelApiUtil.getInstance().getShiyuApi()
				.postUploadFileService(mapPhoto)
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
					public void onNext(String s) {
						try {
							JSONObject result = new JSONObject(s);
							// Only a result of "1" replaces familyLogo, so a failed upload keeps
							// any earlier logo path.
							if ("1".equals(result.getString("result"))) {// 上传成功
								familyLogo = result.getString("path");
								ImageLoadProxy.displayHeadIcon(familyLogo,ivFamilyLogo);
							} else {// 上传出错
								ToastUtils.showShortMessage(result.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 裁剪图
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// The crop output goes to cameraFile, which the upload reads afterwards.
		Intent intent = new Intent("com.android.camera.action.CROP");
		// uri is the crop source. Both callers ask for 400 by 400, and the 1:1 aspect keeps the
		// crop box square to match.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 这两项为裁剪框的比例.
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);// 输出的图片大小
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// cameraFile must already be set before this call; both callers set it first.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		// With return-data false, the result intent carries no bitmap and the image exists only in
		// the output file.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		// The result comes back to onActivityResult under requestCode, which both callers pass as
		// REQUEST_PHOTO_CUT.
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 选择图片　滑动弹出框
	 */
	private PopupWindow getPopupWindow() {
		
		// Inflated with a null parent, so the layout's root params are ignored and the constructor
		// below sets the window size.
		View viewPopUpWindow = getLayoutInflater().inflate(
				R.layout.popupwindow_photo_select, null);

		// The last argument makes the popup focusable, so it takes touch and key focus while it is
		// shown.
		final PopupWindow popupWindow = new PopupWindow(viewPopUpWindow, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// 需要设置背景
		 Drawable drawable = new BitmapDrawable();
		 // An empty drawable is set as the background, which PopupWindow needs before outside
		 // touches and the back key dismiss it.
		 popupWindow.setBackgroundDrawable(drawable);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 监听是否在popwindow外触摸，是则关闭弹出框
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the outside touch after dismissing; other events go on
				// to the popup's own views.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		
		// 拍照
		View btnCamera = viewPopUpWindow
				.findViewById(R.id.btnCamera);
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPicFromCamera();
				// The chooser starts its activity and then dismisses the popup; the image comes
				// back later through onActivityResult.
				popupWindow.dismiss();
			}
		});

		View btnSDCard = viewPopUpWindow
				.findViewById(R.id.btnSDCard);
		btnSDCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPicFromLocal();
				popupWindow.dismiss();
			}
		});

		// 取消
		View btnCancel = viewPopUpWindow
				.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		
		return popupWindow;

	}

	/**
	 * 从图库获取图片
	 */
	public void selectPicFromLocal() {
		// The picked image's content uri comes back in the result data under REQUEST_CODE_LOCAL.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/**
	 * 启动摄像头拍照
	 */
	public void selectPicFromCamera() {
		// Without external storage there is nowhere to write the photo, so the capture is not
		// started.
		if (!ExternalStorageUtil.isExistSdcard()) {
			ToastUtils.showShortMessage("存储卡不存在");
			return;
		}
		// The file is named by the current millisecond, for example 1000.jpg at 1000 ms, so each
		// capture gets a new file in the Mafia folder.
		cameraFile = new File(
				Environment.getExternalStorageDirectory() + "/Mafia",
				System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		// EXTRA_OUTPUT makes the camera write the full photo into cameraFile, which
		// onActivityResult then checks with exists().
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CODE_CAMERA);
	}
}
