/*
 * Shows one home design that arrives as a serializable "entity" extra. onCreate starts
 * HomeFetchTask with the home's id. bindDetail fills the picture pager, title and favourite count,
 * and adds one square thumbnail per element to a horizontal strip. While binding, it selects the
 * first element and calls loadElement, which shows the loading panel and starts ProductsFetchTask.
 * showGoodsList puts a product list into the grid. Share and favourite clicks are routed through
 * onClick.
 */
package com.lantetro.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.ui.adapter.GoodsGridAdapter;
import com.android.ui.adapter.PicPagerAdapter;
import com.android.wight.CommomTopNav;
import com.zenmevan.utils.StringUtils;
import com.lantetro.global.TaskExecutor;
import com.lantetro.model.GoodsEntity;
import com.lantetro.model.HomeDetailEntity;
import com.lantetro.model.HomeEntity;
import com.lantetro.model.YuanSu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 家装详情界面
 */
public class HomeDesigndetail extends Activity implements View.OnClickListener {
	private CommomTopNav topNav;
	private ViewPager imagePager;
	private PicPagerAdapter imageAdapter;
	private GridView goodsGrid;
	private TextView titleView;
	TextView collectCountView;
	/**
	 * This failure text sits in the loading panel. Tapping it is handled by SaveClickListener.
	 */
	TextView loadFailedView;
	private ImageView collectIcon;

	/**
	 * elementContainer holds the thumbnail strip. loadingLayout is the panel switched by
	 * showLoading, showLoadFailed and hideLoading.
	 */
	LinearLayout elementContainer, loadingLayout;
	private HorizontalScrollView scrollView;
	private View divider;

	/**
	 * 缓存整个家装效果图详情数据
	 */
	HomeDetailEntity detail;
	/**
	 * The intent's entity. It supplies the id for the fetch and the title text.
	 */
	private HomeEntity home;

	/**
	 * 缓存被选中的元素对象
	 */
	YuanSu selectedElement;
	Context context;

	/**
	 * Action codes, not used: the background tasks number their handler messages differently.
	 */
	private final int actionShare = 1, actionCollect = 2, actionUnused = 3,
			actionLoad = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_homedesignedetail);
		context = this;
		home = (HomeEntity) getIntent().getSerializableExtra("entity");
		// detail is created empty before any fetch, so it is never null when shareDetail or
		// bindDetail read it.
		detail = new HomeDetailEntity();
		initViews();

		// Without a home id nothing is fetched. The page keeps its empty views and shows only a
		// toast.
		if (home != null && !StringUtils.isEmpty(home.getId())) {
			loadDetail(home.getId());
		} else {
			Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
		}
	}

	private void loadDetail(String id) {
		TaskExecutor.execute(new HomeFetchTask(this, id));
	}

	/**
	 * 绑定商品列表数据
	 */
	protected void showGoodsList(List<GoodsEntity> goods) {
		// A null list leaves any earlier grid adapter in place, while an empty list replaces it
		// with an empty grid. The click listener gets the same list, so a tapped position maps to
		// the list entry shown there.
		if (goods != null) {
			GoodsGridAdapter adapter = new GoodsGridAdapter(context, goods);
			goodsGrid.setAdapter(adapter);
			// 给gridView设置点击监听
			goodsGrid
					.setOnItemClickListener(new GoodsItemClickListener(this,
							goods));
		}
	}

	/**
	 * 将detail中的数据给界面填充好
	 */
	@SuppressLint("ResourceAsColor")
	protected void bindDetail() {
		// The pager gets an adapter only when the detail has at least one picture.
		if (detail.getPics() != null && detail.getPics().size() > 0) {
			imageAdapter = new PicPagerAdapter(context, detail.getPics());
			imagePager.setAdapter(imageAdapter);
		}
		// The title comes from the entity passed in, not from the fetched detail.
		titleView.setText(home.getText());
		collectCountView.setText(detail.getFavourite());
		// Each element gets a framed thumbnail. With no elements, the strip and its divider are
		// hidden instead.
		if (detail.getElements() != null && detail.getElements().size() > 0) {
			divider.setVisibility(View.VISIBLE);
			for (int i = 0; i < detail.getElements().size(); i++) {
				YuanSu element = detail.getElements().get(i);

				// 给元素容器里加入元素图片
				int scWidth = scrollView.getMeasuredWidth();
				// Each thumbnail is a square a quarter of the scroll view's inner width less 20.
				// For example, a measured width of 740 with 10 px padding on each side gives (740
				// - 20 - 20) / 4 = 175 px. The size therefore depends on the scroll view having
				// been measured when bindDetail runs.
				scWidth -= scrollView.getPaddingLeft()
						+ scrollView.getPaddingRight();
				scWidth -= 20;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						scWidth / 4, scWidth / 4);
				// A 5 px right margin separates neighbouring thumbnails.
				lp.setMargins(0, 0, 5, 0);

				LinearLayout container = new LinearLayout(context);
				// The 2 px padding lets the container's background show as a frame around the
				// white image box. This frame marks the selection: red for the first element,
				// white for the rest.
				container.setPadding(2, 2, 2, 2);
				// Only the first element is selected and its products loaded at bind time.
				// ElementClickListener gets each container and element for later selections.
				if (i == 0) {
					// 如果是第一个元素则读取其商品数据
					selectedElement = detail.getElements().get(i);// 缓存默认选中的元素对象
					// 给容器设置背景，默认给一个背景给第一个元素
					container.setBackgroundResource(android.R.color.holo_red_light);
					loadElement(detail.getId(), element);
				} else {
					container.setBackgroundResource(android.R.color.white);
				}

				// This inner white box sits inside the padded container, so only the 2 px edge
				// shows the frame colour.
				LinearLayout img_container = new LinearLayout(context);
				img_container.setBackgroundResource(android.R.color.white);
				ImageView image = new ImageView(context);
				image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				img_container.addView(image, cp);
				container.addView(img_container, cp);
				elementContainer.addView(container, lp);

				// 加载元素图片
				DisplayImageOptions loadOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.showImageOnLoading(R.drawable.graylogo)
						.showImageForEmptyUri(R.drawable.graylogo)
						.showImageOnFail(R.drawable.graylogo)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
				// The element's picture path is relative and is joined to the server's base path.
				// Loading, empty and failed states all show graylogo.
				String url = "http://203.0.113.1/home_app/" + element.getPicUrl();
				ImageLoader.getInstance().displayImage(url, image, loadOptions);
				// Each thumbnail's listener gets its own frame container and element, so a tap can
				// restyle that frame and load that element.
				image.setOnClickListener(new ElementClickListener(this,
						container, element));
			}

		} else {
			// 没有元素时隐藏元素容器和分割线
			elementContainer.setVisibility(View.GONE);
			// The divider under the strip is hidden together with the strip.
			divider.setVisibility(View.GONE);
		}
	}

	protected void loadElement(String id, YuanSu element) {
		// The panel switches to its loading state before the task starts, so the pending fetch is
		// visible.
		showLoading();
		TaskExecutor.execute(new ProductsFetchTask(this, id, element));
	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		// Child 0 of loadingLayout shows while loading and is hidden on failure, when
		// loadFailedView takes its place.
		loadingLayout.getChildAt(0).setVisibility(View.VISIBLE);
		loadFailedView.setVisibility(View.GONE);
	}

	/**
	 * This shows the failure text in place of child 0, keeping the panel visible.
	 */
	final void showLoadFailed() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingLayout.getChildAt(0).setVisibility(View.GONE);
		loadFailedView.setVisibility(View.VISIBLE);
	}

	/**
	 * This hides the whole panel, including child 0 and the failure text.
	 */
	final void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	private void initViews() {

		// 标题栏
		topNav = (CommomTopNav) findViewById(R.id.homeDesignDetailTitle);
		// The share button's id and this listener go to the top bar, so onClick receives share
		// taps.
		topNav.init(this, "家装详情", R.id.ibCommomShare, this);

		imagePager = (ViewPager) findViewById(R.id.vpHomeImg);
		// 家装图标题
		titleView = (TextView) findViewById(R.id.tvHomeDesignImgTitle);
		collectCountView = (TextView) findViewById(R.id.tvCollectNum);
		collectIcon = (ImageView) findViewById(R.id.imgHomeDetailCollect);
		collectIcon.setOnClickListener(this);

		scrollView = (HorizontalScrollView) findViewById(R.id.hsScroll);
		divider = findViewById(R.id.lineBelowHsYsContainer);// 元素列表容器底下的分割线
		elementContainer = (LinearLayout) findViewById(R.id.llYSContainer);
		loadingLayout = (LinearLayout) findViewById(R.id.llLoding);
		loadFailedView = (TextView) findViewById(R.id.tvLodingFailedMsg);
		// The failure text's listener gets the whole activity.
		loadFailedView.setOnClickListener(new SaveClickListener(this));
		// 商品网格
		goodsGrid = (GridView) findViewById(R.id.gvDanpin);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibCommomShare:
			shareDetail();// 分享按钮
			break;

		case R.id.imgHomeDetailCollect:
			collectDetail();// 收藏按钮
			break;
		}
	}

	/**
	 * 点击分享按钮时调用此方法分享家装图
	 */
	private void shareDetail() {
		// detail is never null here, so sharing is refused only while its id is still missing.
		if (!(detail != null && detail.getId() != null)) {
			Toast.makeText(context, "未获取到家装图数据", Toast.LENGTH_SHORT).show();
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
		shareText.append(detail.getText()).append("。")
				.append("来自掌上软装导购专家@家居好帮手APP，下载地址：www.homehelper.example");
		oks.setText(shareText.toString());
		// imageUrl是图片的网络路径，没有图片时不设置
		if (detail.getPics() != null && detail.getPics().size() > 0) {
			// Only the first picture is shared, with its file name joined to the server's base
			// path.
			oks.setImageUrl("http://203.0.113.1/home_app/"
					+ detail.getPics().get(0).getFileName());// 网络路径注意获取拼接后的路径
		}
		// comment是对这条分享的评论
		oks.setComment(getString(R.string.share));
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.homehelper.example");

		// 启动分享GUI
		oks.setSilent(false);
		oks.setDialogMode();
		oks.show(context);
	}

	/**
	 * 收藏家装图
	 */
	private void collectDetail() {
		// This passes the activity to FavouriteRequestTask on TaskExecutor and returns at once.
		TaskExecutor.execute(new FavouriteRequestTask(this));
	}

	Handler handler = new HomeDetailHandler(this);
}
