/*
 * Shows a grid of images, received as the "imagelist" extra, for selection. onCreate sets the
 * title, initialises the ImageHelper singleton with the application context and reads the list.
 * initGrid then builds an adapter from the list and handler. Selection changes go to
 * SelectionCountListener, item taps to GridItemClickListener, and the confirm button to
 * ImageSelectConfirmListener.
 */
package com.lantetro.main;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.GridView;

import com.android.ui.adapter.ImageGridAdapter;
import com.android.wight.CommomTopNav;
import com.zenmevan.utils.ImageHelper;
import com.zenmevan.utils.ImageItem;

import java.util.List;

/**
 * 获取相册的界面
 */
public class ImageGridActivity extends Activity {
	private CommomTopNav topNav;

	ImageHelper imageHelper;
	List<ImageItem> images;
	ImageGridAdapter adapter;
	Button confirmButton;
	GridView gridView;

	Handler handler = new ImageGridHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		initViews();

		imageHelper = ImageHelper.getInstance();
		imageHelper.init(getApplicationContext());

		// This is an unchecked cast of the extra. If the extra is absent, images is null and the
		// adapter receives null.
		images = (List<ImageItem>) getIntent().getSerializableExtra(
				"imagelist");

		// This must follow reading images, because initGrid hands the list to the adapter.
		initGrid();

		confirmButton = (Button) findViewById(R.id.bt);
		confirmButton.setOnClickListener(new ImageSelectConfirmListener(this));
	}

	private void initViews() {
		// 标题栏
		topNav = (CommomTopNav) findViewById(R.id.imgSelectTitle);
		topNav.init(this, "相片");

	}

	/**
	 * 初始化网格及其监听器
	 */
	private void initGrid() {
		gridView = (GridView) findViewById(R.id.gridview);// 从布局文件里获取网格组件
		// 去掉网格的点击高亮效果
		gridView.setSelector(new ColorDrawable(0));
		// The adapter gets handler as well as the list.
		adapter = new ImageGridAdapter(this, images, handler);
		gridView.setAdapter(adapter);
		// 设置选中变化监听
		adapter.setOnSelectChangeListener(new SelectionCountListener(this));
		gridView.setOnItemClickListener(new GridItemClickListener(this));
	}
}
