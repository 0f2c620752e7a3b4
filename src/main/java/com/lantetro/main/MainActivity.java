package com.lantetro.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.zenmevan.utils.AlertDialogUtils;
import com.lantetro.fragments.ArticleListFragment;
import com.lantetro.fragments.HomeFragment;
import com.lantetro.fragments.HotSalesFragment;
import com.lantetro.fragments.IndividualFragment;
import com.lantetro.fragments.PicListFragment;
import com.lantetro.slidemenu.Fr_MainSildeMenu;
import com.zenmevan.utils.StringUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Hosts five bottom tabs whose fragments are created on first use, then kept added and switched by
 * hide and show. A sliding menu is set up, but swiping it open is disabled.
 */
public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener, Fr_MainSildeMenu.SlidmenuClickListener {

	static TextView msgCountText;
	private RadioGroup bottomMenu;
	private RadioButton indexRadio;
	private RadioButton hotSalesRadio;
	private RadioButton pictureRadio;
	private RadioButton individualRadio;
	private RadioButton articleRadio;
	private HomeFragment indexFragment;
	private HotSalesFragment hotSalesFragment;
	private PicListFragment pictureFragment;
	private ArticleListFragment articleFragment;
	private IndividualFragment individualFragment;
	public static RelativeLayout topNavLayout;
	private ImageButton searchButton;
	private ImageButton publishButton;

	private Fragment currentFragment;
	private Fragment lastFragment;
	private TextView titleText;
	private ImageButton msgButton;
	public static Context appContext;
	private long lastSwitchTime = 0;
	private long lastBackPressTime = 0;
	/* 用于注册新消息的广播 */
	private MessageReceiver mMessageReceiver;
	protected int msgCount;
	public AlertDialog messageDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = MainActivity.this;
		setContentView(R.layout.fr_content);
		setBehindContentView(R.layout.fr_menu);
		initTopNav(appContext);
		if (savedInstanceState != null) {
			currentFragment = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
			// The tabs' fragments come back with the activity; they are found by their tags so that
			// switching tabs hides them instead of adding new ones over them.
			indexFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("main");
			hotSalesFragment = (HotSalesFragment) getSupportFragmentManager().findFragmentByTag("hotsales");
			pictureFragment = (PicListFragment) getSupportFragmentManager().findFragmentByTag("picture");
			articleFragment = (ArticleListFragment) getSupportFragmentManager().findFragmentByTag("article");
			individualFragment = (IndividualFragment) getSupportFragmentManager().findFragmentByTag("individual");
		}
		// With no saved fragment, the home tab is opened as if it had been clicked.
		if (currentFragment == null) {
			onClick(indexRadio);
		} else {
			// The restored tab is selected again: this sets its top bar and hides the other tabs.
			View tab = currentFragment == hotSalesFragment ? hotSalesRadio
					: currentFragment == pictureFragment ? pictureRadio
					: currentFragment == articleFragment ? articleRadio
					: currentFragment == individualFragment ? individualRadio : indexRadio;
			// currentFragment is cleared first so that onClick does not record the same tab as
			// lastFragment. Otherwise the class check below would skip the commit and leave every
			// tab hidden.
			currentFragment = null;
			onClick(tab);
		}
		replaceFragment(R.id.menu_frame, new Fr_MainSildeMenu());

		SlidingMenu sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		// 设置滑动时拉出的渐变的比例
		sm.setFadeDegree(0.25f);
		// With sliding disabled and touch mode NONE, the menu cannot be pulled out by swiping.
		getSlidingMenu().setSlidingEnabled(false);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}

	private void initTopNav(Context context) {
		topNavLayout = (RelativeLayout) this.findViewById(R.id.rlTopNav);
		searchButton = (ImageButton) this.findViewById(R.id.ibSearch);
		searchButton.setOnClickListener(new SearchClickListener(
				MainActivity.this));
		publishButton = (ImageButton) this.findViewById(R.id.ibFabiao);
		publishButton.setOnClickListener(new NewPostClickListener(
				MainActivity.this));
		titleText = (TextView) this.findViewById(R.id.tvIndexTitle);
		msgButton = (ImageButton) this.findViewById(R.id.ibMsg);
		msgButton.setOnClickListener(new MsgListClickListener(MainActivity.this));
		msgCountText = (TextView) this.findViewById(R.id.tvMsgCount);
		msgCountText.setVisibility(View.GONE);
		bottomMenu = (RadioGroup) this.findViewById(R.id.rgBottomMenu);
		indexRadio = (RadioButton) this.findViewById(R.id.rbIndex);
		hotSalesRadio = (RadioButton) this.findViewById(R.id.rbHotSales);
		pictureRadio = (RadioButton) this.findViewById(R.id.rbPicture);
		articleRadio = (RadioButton) this.findViewById(R.id.rbArticle);
		individualRadio = (RadioButton) this.findViewById(R.id.rbIndividual);

		indexRadio.setOnClickListener(MainActivity.this);
		hotSalesRadio.setOnClickListener(MainActivity.this);
		pictureRadio.setOnClickListener(MainActivity.this);
		articleRadio.setOnClickListener(MainActivity.this);
		individualRadio.setOnClickListener(MainActivity.this);

		indexRadio.setChecked(true);
	}

	/**
	 * Disabled buttons become INVISIBLE, so they keep their space in the bar. The count badge
	 * shows only when the message button is enabled and msgCount is above 0. A null or empty title
	 * keeps the current title.
	 */
	public void updateTopNav(String title, boolean isSearchEnable,
			boolean isPublishEnable, boolean isMsgEnable) {
		if (isSearchEnable) {
			searchButton.setVisibility(View.VISIBLE);
		} else {
			searchButton.setVisibility(View.INVISIBLE);
		}
		if (isPublishEnable) {
			publishButton.setVisibility(View.VISIBLE);
		} else {
			publishButton.setVisibility(View.INVISIBLE);
		}
		if (isMsgEnable) {
			msgButton.setVisibility(View.VISIBLE);
			if (msgCount > 0) {
				msgCountText.setVisibility(View.VISIBLE);
				msgCountText.setText(msgCount + "");
			} else {
				msgCountText.setVisibility(View.GONE);
			}
		} else {
			msgButton.setVisibility(View.INVISIBLE);
			msgCountText.setVisibility(View.INVISIBLE);
		}
		if (title != null && !"".equals(title)) {
			titleText.setText(title);
		}
		if (topNavLayout.getVisibility() != View.VISIBLE) {
			topNavLayout.setVisibility(View.VISIBLE);
		}
	}

	public void replaceFragment(int viewId, Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(viewId, fragment).commit();
	}

	/**
	 * Hides every tab fragment that exists, and the caller then shows the selected one in the same
	 * transaction.
	 */
	public void hideFragments(FragmentTransaction transaction) {
		if (indexFragment != null) {
			transaction.hide(indexFragment);
		}
		if (hotSalesFragment != null) {
			transaction.hide(hotSalesFragment);
		}
		if (articleFragment != null) {
			transaction.hide(articleFragment);
		}
		if (pictureFragment != null) {
			transaction.hide(pictureFragment);
		}
		if (individualFragment != null) {
			transaction.hide(individualFragment);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under "mContent", the key onCreate reads back.
		getSupportFragmentManager().putFragment(outState, "mContent", currentFragment);
	}

	/**
	 * All tabs are hidden, then the chosen one is shown and is added on first use. Its tag must
	 * match the findFragmentByTag lookup in onCreate, or a restored tab would be added a second
	 * time.
	 */
	@Override
	public void onClick(View v) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideFragments(transaction);
		if (currentFragment != null) {
			lastFragment = currentFragment;
		}

		switch (v.getId()) {
		case R.id.rbIndex:
			updateTopNav(appContext.getResources().getString(R.string.app_name),
					true, false, true);
			if (indexFragment == null) {
				indexFragment = new HomeFragment();
				transaction.add(R.id.content_frame, indexFragment, "main");
			}
			currentFragment = indexFragment;
			transaction.show(indexFragment);
			break;
		case R.id.rbHotSales:
			updateTopNav(
					appContext.getResources().getString(R.string.menu_hotsales),
					true, false, true);
			if (hotSalesFragment == null) {
				hotSalesFragment = new HotSalesFragment();
				transaction.add(R.id.content_frame, hotSalesFragment, "hotsales");
			}
			currentFragment = hotSalesFragment;
			transaction.show(hotSalesFragment);
			break;
		case R.id.rbArticle:
			updateTopNav(
					appContext.getResources().getString(R.string.menu_article),
					true, false, true);
			if (articleFragment == null) {
				articleFragment = new ArticleListFragment();
				transaction.add(R.id.content_frame, articleFragment, "article");
			}
			currentFragment = articleFragment;
			transaction.show(articleFragment);
			break;
		case R.id.rbPicture:
			updateTopNav(
					appContext.getResources().getString(R.string.menu_picture),
					false, true, false);
			if (pictureFragment == null) {
				pictureFragment = new PicListFragment();
				transaction.add(R.id.content_frame, pictureFragment, "picture");
			}
			currentFragment = pictureFragment;
			transaction.show(pictureFragment);
			break;
		case R.id.rbIndividual:
			updateTopNav(
					appContext.getResources()
							.getString(R.string.menu_individual), false, false,
					false);
			if (individualFragment == null) {
				individualFragment = new IndividualFragment();
				transaction.add(R.id.content_frame, individualFragment,
						"individual");
			}
			currentFragment = individualFragment;
			transaction.show(individualFragment);
			break;
		default:
			Log.e("mContent", v.getId() + "");
			break;
		}
		// Clicking the tab that is already current discards the transaction, so nothing changes.
		// lastSwitchTime is only written here, at most once every 2000 ms.
		if (lastFragment != null
				&& lastFragment.getClass().equals(currentFragment.getClass())) {
			Log.e("thelastcontent'class and mcontent'class is",
					lastFragment.getClass().toString() + "and"
							+ currentFragment.getClass().toString());
			if (System.currentTimeMillis() - lastSwitchTime > 2000) {
				lastSwitchTime = System.currentTimeMillis();
			}
		} else {
			transaction.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms exit. A press at 0 ms shows the toast, another at
			// 1500 ms finishes, and one at 2500 ms would show the toast again.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(appContext, "再按一次退出程序！", Toast.LENGTH_SHORT)
						.show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void OnitemClick(int pos) {
		if (indexRadio.isChecked()) {
			Toast.makeText(MainActivity.this,
					"you click  rbindex and menu " + pos, Toast.LENGTH_SHORT)
					.show();
		} else if (hotSalesRadio.isChecked()) {
			Toast.makeText(MainActivity.this,
					"you click  rbHotSales and menu " + pos, Toast.LENGTH_SHORT)
					.show();
		} else if (articleRadio.isChecked()) {
			Toast.makeText(MainActivity.this,
					"you click  rbArticle and menu " + pos, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册 MessageReceiver
		if (mMessageReceiver == null) {
			registerMessageReceiver();
		}
		Log.e("BaseApp", "start push service");
		// The push service is started on every onStart and stopped in onDestroy.
		startService(new Intent(this, com.ralvetia.service.PushService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(appContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(appContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(appContext);
		Log.e("BaseApp", "stop push service");
		stopService(new Intent(this, com.ralvetia.service.PushService.class));
		unregisterReceiver(mMessageReceiver);
	}

	// 注册消息接收器
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// 设置broadcastReceiver的优先级 范围：
		// IntentFilter.SYSTEM_LOW_PRIORITY（-1000）（低优先级）和
		// IntentFilter.SYSTEM_HIGH_PRIORITY（1000）（高优先级）
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
		filter.addAction("com.lantetro.msg.broadcast.receiver");
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * A JPush message is shown in a dialog together with its extras. Any other registered action
	 * sets msgCount from "msgCount", defaulting to 0, and redraws the top bar with the buttons'
	 * current visibility and the title unchanged.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
				String message = intent.getStringExtra("message");
				intent.getStringExtra(JPushInterface.EXTRA_TITLE);
				String extrasJson = intent.getStringExtra("extras");
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message:" + message + "\n");
				// Extras are added and logged only when they are not empty.
				if (!StringUtils.isEmpty(extrasJson)) {
					showMsg.append("extras:" + extrasJson + "\n");
					Log.e("jPush-Msg", showMsg.toString());
				}
				messageDialog = AlertDialogUtils.showMessage(
						appContext, "新消息", showMsg.toString());
			} else {
				msgCount = intent.getIntExtra("msgCount", 0);
				updateTopNav(null, searchButton.getVisibility() == View.VISIBLE, publishButton.getVisibility() == View.VISIBLE, msgButton.getVisibility() == View.VISIBLE);
			}
		}
	}
}
