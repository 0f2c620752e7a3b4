/*
 * Shows one product that arrives as a serializable "goods" extra: its pictures in a pager, its
 * name and price, and its favourite and hit counts. onClick routes four clicks. The share button
 * in the top bar builds a share dialog. The favourite icon and the like icon each start a
 * background task that holds this activity. The buy icon opens GoodsWeb with the product id. If
 * the extra is missing or its id is empty, only a toast appears and the views stay unfilled.
 */
package com.lantetro.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.ui.adapter.PicPagerAdapter;
import com.android.wight.CommomTopNav;
import com.zenmevan.utils.StringUtils;
import com.lantetro.global.TaskExecutor;
import com.lantetro.model.GoodsEntity;

public class GoodsDetailsActivity extends Activity implements
		View.OnClickListener {
	private CommomTopNav topNav;
	private ViewPager imagePager;
	private PicPagerAdapter imageAdapter;
	private TextView nameView, priceView;
	private ImageView collectIcon, buyButton, likeButton;
	TextView collectCountView, likeCountView;
	Context context;
	/**
	 * This is read from the intent in onCreate and may be null. In that case bindGoods is never
	 * called.
	 */
	GoodsEntity goods;

	/**
	 * Action codes, not used: the background tasks number their handler messages differently.
	 */
	private final int actionShare = 1, actionCollect = 2, actionLike = 3,
			actionBuy = 4;

	Handler handler = new GoodsDetailsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_goodsdetails);
		context = this;
		goods = (GoodsEntity) getIntent().getSerializableExtra("goods");
		initViews();

		// The page is filled only when the product exists and has a non-empty id.
		if (goods != null && !StringUtils.isEmpty(goods.getId())) {
			bindGoods(goods);
		} else {
			Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 将GoodsEntity中的数据给界面填充好
	 */
	private void bindGoods(GoodsEntity goods) {
		// The pager gets an adapter only when there is at least one picture. Otherwise it stays
		// empty.
		if (goods.getPics() != null && goods.getPics().size() > 0) {
			imageAdapter = new PicPagerAdapter(context, goods.getPics());
			imagePager.setAdapter(imageAdapter);
		}
		
		nameView.setText(goods.getText());
		// The literal text "null" counts as no price. A price of "199" shows "￥199", while an
		// empty, null or "null" price shows only "￥".
		if (!StringUtils.isEmpty(goods.getPrice())&&!goods.getPrice().equals("null")) {
			priceView.setText("￥" + goods.getPrice());// 价格格式为￥xxxx
		}else {
			priceView.setText("￥");
		}
		collectCountView.setText(goods.getFavourite());
		likeCountView.setText(goods.getHits());
	}

	private void initViews() {

		topNav = (CommomTopNav) findViewById(R.id.GoodsDetailTitle);
		// The share button's id and this listener are handed to the top bar, which is why onClick
		// can match R.id.ibCommomShare.
		topNav.init(this, "商品详情", R.id.ibCommomShare, this);

		imagePager = (ViewPager) findViewById(R.id.vpGoodsImg);
		nameView = (TextView) findViewById(R.id.tvGoodsName);
		priceView = (TextView) findViewById(R.id.tvGoodsPrice);
		collectIcon = (ImageView) findViewById(R.id.imgGoodsCollect);
		collectCountView = (TextView) findViewById(R.id.tvGoodsCollectNum);
		likeCountView = (TextView) findViewById(R.id.tvGoodsDianzanNum);
		buyButton = (ImageView) findViewById(R.id.imgGoodsBuy);
		likeButton = (ImageView) findViewById(R.id.imgGoodsDianzan);
		// 收藏和点赞和购买按钮设置监听
		collectIcon.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibCommomShare:
			shareGoods();
			break;
		case R.id.imgGoodsCollect:
			collectGoods();
			break;
		case R.id.imgGoodsDianzan:
			likeGoods();
			break;
		case R.id.imgGoodsBuy:
			openGoodsWeb();
			break;
		}
	}

	/**
	 * 点赞商品
	 */
	private void likeGoods() {
		// The task receives the whole activity and runs on TaskExecutor. This method does not wait
		// for its outcome.
		TaskExecutor.execute(new PlusStatusTask(this));
	}

	private void openGoodsWeb() {
		// The type "goods" makes GoodsWeb fetch the buy link by this id instead of loading a url
		// extra.
		Intent intent = new Intent(context, GoodsWeb.class);
		intent.putExtra("id", goods.getId());
		intent.putExtra("title","商品详情");
		intent.putExtra("type", "goods");// 标示这是通过id获取购买链接
		startActivity(intent);
	}

	/**
	 * 收藏商品
	 */
	private void collectGoods() {
		// Like likeGoods, this passes the activity to a background task and returns at once.
		TaskExecutor.execute(new FavStatusTask(this));
	}

	/**
	 * 点击分享按钮时调用此方法分享商品
	 */
	private void shareGoods() {
		// The share button stays clickable even when onCreate only showed the parameter toast, so
		// this check stops a share without product data.
		if (!(goods != null && goods.getId() != null)) {
			Toast.makeText(context, "未获取到相关商品数据", Toast.LENGTH_SHORT).show();
			return;
		}

		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.logo2, getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://homehelper.example");
		// text是分享文本
		StringBuilder shareText = new StringBuilder();
		shareText.append(goods.getText()).append("。")
				.append("来自掌上软装导购专家@家居好帮手APP，下载地址：www.homehelper.example");
		oks.setText(shareText.toString());
		// imageUrl是图片的网络路径，没有图片时不设置
		if (goods.getPics() != null && goods.getPics().size() > 0) {
			// Only the first picture is shared. Its file name is appended to the server's base
			// path to form a full address.
			oks.setImageUrl("http://203.0.113.1/home_app/"
					+ goods.getPics().get(0).getFileName());// 网络路径注意获取拼接后的路径
		}
		// comment是对这条分享的评论
		oks.setComment(getString(R.string.share));
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.homehelper.example");

		// 启动分享GUI
		oks.setSilent(false);
		// Share in dialog mode, not silently, so the user picks the platform before anything is
		// sent.
		oks.setDialogMode();
		oks.show(context);
	}
}
