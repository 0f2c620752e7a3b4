/*
 * Shows the logged-in user's profile from BaseApp.userInfo and lets the user edit it and change
 * the avatar. initViews wires the views and fills them. The top bar's edit button goes to
 * SaveInfoClickListener, and enableEditing and disableEditing switch the text fields between
 * editable and read-only. Tapping the avatar opens a source list handled by
 * AvatarSourceDialogListener. onActivityResult turns the picked image into a quarter-size copy
 * under dicmDir and passes its path to uploadAvatar, which shows a progress dialog and runs
 * UploadAvatarTask. MyIndividualInfoHandler is built with this activity.
 */
package com.lantetro.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.wight.CircularImageView;
import com.android.wight.CommomTopNav;
import com.zenmevan.utils.BitmapUtil;
import com.zenmevan.utils.DialogHelper;
import com.zenmevan.utils.DialogUtils;
import com.zenmevan.utils.StringUtils;
import com.lantetro.global.AppConfig;
import com.lantetro.global.BaseApp;
import com.lantetro.global.TaskExecutor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MyIndividualInfoActivity extends Activity implements View.OnClickListener {
	
	Context context;
	CommomTopNav topNav;
	CircularImageView avatar;
	EditText shortNameEdit, nameEdit, descEdit, phoneEdit, emailEdit;
	private EditText idCardEdit, passwordEdit;
	private TextView nickNameView;
	private LinearLayout changePasswordLayout;
	/**
	 * For request code 0, onActivityResult takes this from the result intent. For other codes, it
	 * uses the value already stored in this field.
	 */
	protected Uri imageUri;
	protected String picturePath;
	private final int requestOne = 1;
	private final int requestTwo = 2;
	/**
	 * Folder where resized avatar copies are written before upload.
	 */
	String dicmDir = AppConfig.rootPath + File.separator + "DICM";//头像  
	String platType = "";
	ProgressDialog progressDialog;
	
	protected String oldNickname;
	protected String oldRealName;
	protected String oldPost;
	protected String oldMobileTelephone;
	protected String oldEmail;
	protected String nickname;
	protected String realName;
	protected String post;
	protected String mobileTelephone;
	protected String email;

	/**
	 * 消息处理器
	 * 
	 * @see MyIndividualInfoHandler
	 */
	Handler handler = new MyIndividualInfoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Defaults to "0" when nothing is stored; "0" is the only value that enables the
		// change-password row.
		platType = BaseApp.preferences.getString("platType", "0");
		setContentView(R.layout.act_myindividualinfo);
		initViews();
	}
	
	/** 初始化页面控件 */
	private void initViews() {
		topNav = (CommomTopNav)findViewById(R.id.myIndividualTitle);		
		avatar = (CircularImageView)findViewById(R.id.imgMyPhoto);
		avatar.setOnClickListener(this);
		nickNameView = (TextView)findViewById(R.id.tvNickName);
		shortNameEdit = (EditText)findViewById(R.id.edtShortName);
		nameEdit = (EditText)findViewById(R.id.edtName);
		idCardEdit = (EditText)findViewById(R.id.edtShenfen);
		descEdit = (EditText)findViewById(R.id.edtDes);
		phoneEdit = (EditText)findViewById(R.id.edtMyPhone);
		emailEdit = (EditText)findViewById(R.id.edtMyEmail);
		passwordEdit = (EditText)findViewById(R.id.edtMyPassword);
		changePasswordLayout = (LinearLayout)findViewById(R.id.llChangePassword);
		if (!platType.equals("0")) {
			changePasswordLayout.setEnabled(false);
		}else {
			changePasswordLayout.setEnabled(true);
		}
		changePasswordLayout.setOnClickListener(new ChangePasswordClickListener(this));
		// Registers SaveInfoClickListener on the top bar's ibCommomEdit button.
		topNav.init(this, getResources().getString(R.string.MyIdividualTitle), 
				R.id.ibCommomEdit, new SaveInfoClickListener(this));
		
		fillUserInfo();
		
	}
	
	/** 填充用户信息 */
	private void fillUserInfo() {
		// Picks the first usable value in this order: nickname, real name, mobile number, then
		// email. A value counts as missing when it is empty or the literal string "null". If all
		// four are missing, a prompt asking the user to choose a name is shown. Example: nickname
		// "null" and real name empty with a phone set shows the phone number.
		String nickName = StringUtils.isEmpty(BaseApp.userInfo.getNickname()) || BaseApp.userInfo.getNickname().equals("null") ? 
				(StringUtils.isEmpty(BaseApp.userInfo.getRealName()) || BaseApp.userInfo.getRealName().equals("null") ? 
						(StringUtils.isEmpty(BaseApp.userInfo.getMobileTelephone()) || BaseApp.userInfo.getMobileTelephone().equals("null") ? 
								(StringUtils.isEmpty(BaseApp.userInfo.getEmail()) || BaseApp.userInfo.getEmail().equals("null") ? 
										"亲，给自己一个名字吧" : BaseApp.userInfo.getEmail()) : BaseApp.userInfo.getMobileTelephone()) : BaseApp.userInfo.getRealName()) : BaseApp.userInfo.getNickname();
		String photoUrl = BaseApp.userInfo.getLogoUrl().equals("") ? "drawable://" + R.drawable.default_avatar : BaseApp.userInfo.getLogoUrl();
		nickNameView.setText(nickName);
		ImageLoader.getInstance().displayImage(photoUrl, avatar, 
				new DisplayImageOptions.Builder().cacheOnDisk(true).build());
		
		nickNameView.setText(nickName);
		shortNameEdit.setText(nickName);
		// The literal string "null" from the user record is shown as an empty field.
		nameEdit.setText(BaseApp.userInfo.getRealName().equals("null") ? "" : BaseApp.userInfo.getRealName());
		phoneEdit.setText(BaseApp.userInfo.getMobileTelephone().equals("null") ? "" : BaseApp.userInfo.getMobileTelephone());
		emailEdit.setText(BaseApp.userInfo.getEmail().equals("null") ? "" : BaseApp.userInfo.getEmail());
		passwordEdit.setText(BaseApp.userInfo.getPassword().equals("null") ? "" : 
			BaseApp.userInfo.getPassword().length() > 15 ? 
					BaseApp.userInfo.getPassword().subSequence(0, 14) : BaseApp.userInfo.getPassword());
		// Unlike the fields above, these two also treat an empty value as missing before comparing
		// with "null".
		idCardEdit.setText(StringUtils.isEmpty(BaseApp.userInfo.getCredentials()) || BaseApp.userInfo.getCredentials().equals("null") ? "" : BaseApp.userInfo.getCredentials());
		descEdit.setText(StringUtils.isEmpty(BaseApp.userInfo.getPost()) || BaseApp.userInfo.getPost().equals("null") ? "" : BaseApp.userInfo.getPost());
	}
	
	/** 启用编辑 */
	public void enableEditing() {
		// Only five fields are switched here; the ID-card and password fields are not touched.
		shortNameEdit.setBackgroundResource(R.drawable.commentsinputback);
		shortNameEdit.setEnabled(true);
		nameEdit.setBackgroundResource(R.drawable.commentsinputback);
		nameEdit.setEnabled(true);
		descEdit.setBackgroundResource(R.drawable.commentsinputback);
		descEdit.setEnabled(true);
		phoneEdit.setBackgroundResource(R.drawable.commentsinputback);
		phoneEdit.setEnabled(true);
		emailEdit.setBackgroundResource(R.drawable.commentsinputback);
		emailEdit.setEnabled(true);
		// Puts the cursor in the nickname field so editing can start right away.
		shortNameEdit.requestFocus();
	}
	
	/** 禁用编辑 */
	public void disableEditing() {
		shortNameEdit.setBackgroundResource(R.color.whiteback);
		shortNameEdit.setEnabled(false);
		nameEdit.setBackgroundResource(R.color.whiteback);
		nameEdit.setEnabled(false);
		descEdit.setBackgroundResource(R.color.whiteback);
		descEdit.setEnabled(false);
		phoneEdit.setBackgroundResource(R.color.whiteback);
		phoneEdit.setEnabled(false);
		emailEdit.setBackgroundResource(R.color.whiteback);
		emailEdit.setEnabled(false);
		// Copies the trimmed nickname into the header text, so the header matches what was typed
		// when editing ends.
		nickNameView.setText(shortNameEdit.getText().toString().trim());
	}
	
	/** 头像点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgMyPhoto://更换头像 
			showAvatarDialog();
			break;
		default:
			break;
		}
	}
	
	/**更换头像对话框*/
	private void showAvatarDialog() {
		// The first entry is the gallery option and the second the camera option;
		// AvatarSourceDialogListener handles the choice.
		DialogUtils.showList(context, "选择头像", 
				new String[]{getResources().getString(R.string.selectfromdicm), getResources().getString(R.string.selectfromphoto)}, 
				new AvatarSourceDialogListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored without a message.
		if(resultCode == RESULT_OK){
			// Request code 0 must carry a content URI in the result; without one the user sees an
			// error and nothing changes.
			if(requestCode == 0){
				if(data == null || data.getData() == null){
					Toast.makeText(context, "选择文件出错", Toast.LENGTH_SHORT).show();
					return;
				}else{
					imageUri = data.getData();
				}
			}
			String[] fileNames = new String[] { MediaStore.Images.Media.DATA };
			Log.i("info", fileNames[0]+"");
			// Asks the content resolver for the DATA column to turn the URI into a file path. If
			// the cursor is null, picturePath keeps its earlier value.
			Cursor cursor = getContentResolver().query(imageUri, fileNames, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				picturePath = cursor.getString(cursor.getColumnIndexOrThrow(fileNames[0]));
				cursor.close();
			}
			Log.i("fileName", "fileName = " + picturePath);
			// 回显
			if (picturePath == null || picturePath.equals("") ||
					(!picturePath.endsWith(".png") && !picturePath.endsWith(".PNG")&&
							!picturePath.endsWith(".jpg") && !picturePath.endsWith(".JPG"))) {
				// Only paths ending in .png, .PNG, .jpg or .JPG are accepted. For example,
				// photo.jpeg or photo.Jpg is rejected with a message.
				Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				FileInputStream in=new FileInputStream(picturePath);
				Bitmap bmp = BitmapFactory.decodeStream(in);
				in.close();
				// Halves are not used; width and height are each divided by 4. Example: a
				// 2000x1600 photo becomes 500x400 before upload.
				Bitmap resizeBmp = BitmapUtil.scaleBitmap(bmp, bmp.getWidth()/4, bmp.getHeight()/4);
				bmp.recycle();
				// The last path segment keeps the original file name. Example: /sdcard/DCIM/a.jpg
				// is saved as dicmDir/a.jpg.
				String[] names = picturePath.split("/");
				String tempPath = names[names.length-1];
				BitmapUtil.saveBitmap(dicmDir, tempPath, resizeBmp);
				// From here on, picturePath points to the resized copy, not the picked original.
				picturePath = dicmDir+"/"+tempPath;
				uploadAvatar(picturePath);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "选择文件出错", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**上传头像*/
	private void uploadAvatar(String picturePath) {
		// The progress dialog is kept in a field so code outside this method can dismiss it when
		// the upload ends.
		progressDialog = DialogHelper.showProgress(context, "", "正在更新头像...");
		TaskExecutor.execute(new UploadAvatarTask(this, picturePath));
	}
	
}
