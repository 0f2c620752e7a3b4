/*
 * Builds the personal-centre screen: a header that shows either the logged-in user's avatar and
 * name or a login button, plus rows that open the collection, comment, submission and settings
 * screens, share a text message, or log out. User state is read from BaseApp's static fields.
 * refreshUserInfo applies that state both when the views are bound and on every onStart, so
 * returning from login updates the header. Clicks from all of these views go through one onClick
 * switch on the view id.
 */
package com.lantetro.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.wight.CircularImageView;
import com.zenmevan.utils.StringUtils;
import com.lantetro.global.BaseApp;
import com.lantetro.main.LoginActivity;
import com.lantetro.main.MyCollection;
import com.lantetro.main.MyCommentListActivity;
import com.lantetro.main.MyIndividualInfoActivity;
import com.lantetro.main.MySetting;
import com.lantetro.main.MySubmitList;
import com.lantetro.main.R;
import com.lantetro.otherplatform.Taobao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的
 */
public class IndividualFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static, so the last inflated view is held by the class rather than by the instance, and each
	 * onCreateView replaces it.
	 */
	private static View rootView;
	// 个人详情栏
	private RelativeLayout loginInfoLayout;
	// 登录按钮
	private ImageButton loginButton;
	// 个人头像
	private CircularImageView photoView;
	// 昵称
	private TextView nickNameView;
	// 修改个人信息
	private ImageView editInfoView;
	// 我的收藏
	private RelativeLayout collectLayout;
	// 我的分享
	private RelativeLayout shareLayout;
	// 我的评论
	private RelativeLayout commentLayout;
	// 我的提交
	private RelativeLayout submitLayout;
	// 我的设置
	private RelativeLayout settingLayout;
	// 退出
	private RelativeLayout exitLayout;

	/**
	 * loading框
	 */
	ProgressDialog progressDialog;
	/**
	 * Any message sent here dismisses progressDialog if it is set.
	 */
	public Handler handler = new DismissProgressHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fr_individual, null);
		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the default fragment state is saved; the header is rebuilt from BaseApp in onStart.
		super.onSaveInstanceState(outState);
	}

	private void bindViews(View view) {
		loginInfoLayout = (RelativeLayout) view
				.findViewById(R.id.rlMyLogininfoArea);
		loginInfoLayout.setOnClickListener(this);
		loginButton = (ImageButton) view.findViewById(R.id.imgbtnIndividualLogin);
		loginButton.setOnClickListener(this);
		photoView = (CircularImageView) view.findViewById(R.id.imgMyPhoto);
		nickNameView = (TextView) view.findViewById(R.id.tvNickName);
		editInfoView = (ImageView) view.findViewById(R.id.imgbtnToChangeInfo);

		collectLayout = (RelativeLayout) view.findViewById(R.id.rlMyCollect);
		collectLayout.setOnClickListener(this);

		shareLayout = (RelativeLayout) view.findViewById(R.id.rlMyShare);
		shareLayout.setOnClickListener(this);

		commentLayout = (RelativeLayout) view.findViewById(R.id.rlMyComment);
		commentLayout.setOnClickListener(this);

		submitLayout = (RelativeLayout) view.findViewById(R.id.rlMySubmit);
		submitLayout.setOnClickListener(this);

		settingLayout = (RelativeLayout) view.findViewById(R.id.rlMySetting);
		settingLayout.setOnClickListener(this);

		exitLayout = (RelativeLayout) view.findViewById(R.id.rlMyExit);
		exitLayout.setOnClickListener(this);
		// Called here as well as in onStart, so the header is right as soon as the views exist.
		refreshUserInfo();
	}

	private void refreshUserInfo() {
		// A non-empty userId counts as logged in; userInfo is then read without a null check, so
		// it has to be set whenever userId is.
		if (!StringUtils.isEmpty(BaseApp.userId)) {
			showLoggedIn();
			String photoUrl = BaseApp.userInfo.getLogoUrl();
			if (photoUrl.equals("")) {
				photoUrl = "drawable://" + R.drawable.default_avatar;
			}
			String nickname = BaseApp.userInfo.getNickname();
			// Uses the first of nickname, real name, mobile number and email that is neither empty
			// nor the literal text "null". E.g. with an empty nickname, a real name of "null" and
			// a phone number set, the phone number is shown. If none qualifies, a fixed prompt is
			// shown.
			if (!StringUtils.isEmpty(nickname) && !nickname.equals("null")) {

			} else {
				nickname = BaseApp.userInfo.getRealName();
				if (!StringUtils.isEmpty(nickname) && !nickname.equals("null")) {

				} else {
					nickname = BaseApp.userInfo.getMobileTelephone();
					if (!StringUtils.isEmpty(nickname) && !nickname.equals("null")) {

					} else {
						nickname = BaseApp.userInfo.getEmail();
						if (!StringUtils.isEmpty(nickname) && !nickname.equals("null")) {

						} else {
							nickname = "亲，给自己一个名字吧";
						}

					}
				}
			}
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisk(true).build();
			ImageLoader.getInstance().displayImage(photoUrl, photoView, options);
			nickNameView.setText(nickname);
		} else {
			showLoggedOut();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		refreshUserInfo();
	}

	public void showLoggedIn() {
		photoView.setVisibility(View.VISIBLE);
		nickNameView.setVisibility(View.VISIBLE);
		editInfoView.setVisibility(View.VISIBLE);
		loginButton.setVisibility(View.GONE);
		// The header area accepts clicks only when a user is logged in, so the info screen can't
		// be opened by a logged-out user.
		loginInfoLayout.setEnabled(true);
	}

	public void showLoggedOut() {
		photoView.setVisibility(View.GONE);
		nickNameView.setVisibility(View.GONE);
		editInfoView.setVisibility(View.GONE);
		loginButton.setVisibility(View.VISIBLE);
		loginInfoLayout.setEnabled(false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlMyLogininfoArea:
			startActivity(new Intent(getActivity(),
					MyIndividualInfoActivity.class));
			break;
		case R.id.imgbtnIndividualLogin:
			startActivity(new Intent(getActivity(),
					LoginActivity.class));
			break;
		case R.id.rlMyCollect:
			startActivity(new Intent(getActivity(), MyCollection.class));

			break;
		case R.id.rlMyShare:
			String text = "找家庭装修设计，上装上瘾APP，与时尚零距离，给你不一样的感觉。下载地址：www.baidu.com";
			shareText(text);
			break;
		case R.id.rlMyComment:
			startActivity(new Intent(getActivity(), MyCommentListActivity.class));

			break;
		case R.id.rlMySubmit:
			startActivity(new Intent(getActivity(), MySubmitList.class));
			break;
		case R.id.rlMySetting:
			startActivity(new Intent(getActivity(), MySetting.class));
			break;
		// Clears each piece of login state in turn (userId, the platform account, the Taobao
		// session, userInfo and all stored preferences) before opening login.
		case R.id.rlMyExit:
			BaseApp.userId = null;
			if (BaseApp.currentPlatform != null) {
				BaseApp.currentPlatform.removeAccount();
				BaseApp.currentPlatform = null;
			}
			if (Taobao.session != null) {
				Taobao.session = null;
			}
			BaseApp.userInfo = null;
			// clear removes every stored preference, not only the login ones, and commit writes
			// the change before returning.
			BaseApp.preferences.edit().clear().commit();
			startActivity(new Intent(getActivity(),
					LoginActivity.class));
			// Finishing the host activity keeps back navigation from login away from this
			// logged-out screen.
			getActivity().finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Offers the text to any app that accepts plain text, letting the user pick one from a system
	 * chooser titled "分享".
	 */
	private void shareText(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, "分享"));
	}
}
