/*
 * Shows paged search results in a multi-column pull-to-refresh list. onCreate reads the search
 * type, keyword and, for 家装图 searches, the filter ids and names from the intent, builds the views
 * and a summary line, then loads the first page. loadData picks the home or product endpoint, adds
 * page and pageSize to the URL and passes it with a data type and refresh mode to
 * SearchRequestRunnable on TaskExecutor. For 单品 searches a visible sort bar sets sortTypeIndex,
 * and a red line slides under the chosen sort button.
 */
package com.lantetro.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.ui.adapter.SearchDataAdapter;
import com.zenmevan.utils.StringUtils;
import com.lantetro.global.TaskExecutor;
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchResultDataActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener {

	Context context;
	private ImageButton backButton;
	private ImageButton searchButton;
	private EditText searchInput;
	private RadioGroup sortGroup;
	private RadioButton priceButton;
	private RadioButton saleButton;
	private RadioButton recommendButton;
	private RadioButton newButton;
	/**
	 * Non-empty defaults of "" let the equals checks in onCreate and initViews run even when no
	 * extra was sent.
	 */
	private String searchType = "";
	private String title = "";
	private String typeId = "";
	/**
	 * Stay null for non-家装图 searches, and only the home URL reads them.
	 */
	private String styleId;
	private String spaceId;
	private String houseId;
	/**
	 * Set to 0 to 3 by onCheckedChanged and sent as sortStyle in product requests only.
	 */
	private int sortTypeIndex = 0;
	private String typeName = "";
	private String styleName = "";
	private String houseName = "";
	private String spaceName = "";
	MultiColumnPullToRefreshListView listView;
	SearchDataAdapter adapter;
	private LinearLayout goodTypeLayout;
	private ImageView redLine;
	private int screenWidth;
	private float indicatorX;

	/**
	 * Each request carries page and this fixed size, so page 2 asks for results 21 to 40.
	 */
	private final int pageSize = 20;
	int page = 1;

	/**
	 * Data types 1 and 2 tell SearchRequestRunnable which kind of result it gets; modes 3 to 5
	 * tell it which refresh started the request.
	 */
	private final int goodsDataType = 1;
	private final int homesDataType = 2;
	private final int headerMode = 3;
	private final int footerMode = 4;
	private final int loadMode = 5;

	Handler handler = new SearchResultDataHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_searchresult_data);
		WindowManager windowManager = getWindowManager();
		Display d = windowManager.getDefaultDisplay();
		screenWidth = d.getWidth();

		context = this;

		// Each extra that is empty or missing becomes "", so later string work never meets a null
		// here.
		searchType = StringUtils.isEmpty(getIntent()
				.getStringExtra("searchType")) ? "" : getIntent()
				.getStringExtra("searchType");
		title = StringUtils.isEmpty(getIntent().getStringExtra("title")) ? ""
				: getIntent().getStringExtra("title");
		// Filter extras are read only for 家装图 searches; other types keep their defaults.
		if (searchType.equals("家装图")) {
			typeId = StringUtils.isEmpty(getIntent().getStringExtra("type")) ? ""
					: getIntent().getStringExtra("type");
			styleId = StringUtils.isEmpty(getIntent().getStringExtra("style")) ? ""
					: getIntent().getStringExtra("style");
			houseId = StringUtils.isEmpty(getIntent().getStringExtra("house")) ? ""
					: getIntent().getStringExtra("house");
			spaceId = StringUtils.isEmpty(getIntent().getStringExtra("space")) ? ""
					: getIntent().getStringExtra("space");

			typeName = StringUtils.isEmpty(getIntent()
					.getStringExtra("typeName")) ? "" : getIntent()
					.getStringExtra("typeName");
			styleName = StringUtils.isEmpty(getIntent().getStringExtra(
					"styleName")) ? "" : getIntent().getStringExtra("styleName");
			houseName = StringUtils.isEmpty(getIntent().getStringExtra(
					"houseName")) ? "" : getIntent().getStringExtra("houseName");
			spaceName = StringUtils.isEmpty(getIntent().getStringExtra(
					"spaceName")) ? "" : getIntent().getStringExtra("spaceName");
		}

		initViews();
		// The first load uses loadMode, the only mode that calls listView.setRefreshing in
		// loadData.
		loadData(loadMode);

	}

	long lastUpdate = 0;

	/**
	 * Runs on the UI thread and only starts the request; results come back through
	 * SearchRequestRunnable and the handler.
	 */
	final void loadData(int type) {
		if (type == loadMode)
			listView.setRefreshing();

		if (searchType.equals("家装图")) {
			// A new adapter is made only when none exists or it is empty, so loading more pages
			// keeps the existing adapter and its items.
			if (adapter == null || adapter.getCount() == 0) {
				adapter = new SearchDataAdapter(context,
						0,
						new ArrayList<>(), null);
				listView.setAdapter(adapter);
			}

			try {
				// Only the title is URL-encoded; the ids are appended as they are, for example
				// title "a b" gives title=a+b.
				String url = "http://203.0.113.10/home_app/appinterface/searchHomes_frontend.do?title="
						+ URLEncoder.encode(title, "UTF-8") + "&catId="
						+ typeId + "&style=" + styleId + "&space=" + spaceId
						+ "&house=" + houseId + "&page=" + page + "&size="
						+ pageSize;

				this.requestData(url, homesDataType, type);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			if (adapter == null || adapter.getCount() == 0) {
				adapter = new SearchDataAdapter(context,
						1, null,
						new ArrayList<>());
				listView.setAdapter(adapter);
			}

			try {
				String url = "http://203.0.113.10/home_app/appinterface/searchProducts_frontend.do?name="
						+ URLEncoder.encode(title, "UTF-8") + "&sortStyle="
						+ sortTypeIndex + "&page=" + page + "&size=" + pageSize;

				this.requestData(url, goodsDataType, type);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void requestData(String url, int dataType, int freshType) {
		TaskExecutor.execute(new SearchRequestRunnable(this, url, dataType,
				freshType));
	}

	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.ibSearchDataBack);
		searchInput = (EditText) findViewById(R.id.edtSearchInput);
		searchButton = (ImageButton) findViewById(R.id.imgbtnSearch);

		searchButton.setOnClickListener(new SearchRetryListener(this));
		StringBuilder sb = new StringBuilder();
		if (!title.equals("")) {
			// Joins the non-empty parts with 、 and then drops the last character, so "A" and "B"
			// give "A、B". Math.max stops a negative end index when every part is empty.
			sb.append(title + "、");
		}
		if (!typeName.equals("")) {
			sb.append(typeName + "、");
		}
		if (!spaceName.equals("")) {
			sb.append(spaceName + "、");
		}
		if (!styleName.equals("")) {
			sb.append(styleName + "、");
		}
		if (!houseName.equals("")) {
			sb.append(houseName + "、");
		}

		searchInput.setText(sb.toString().subSequence(0, Math.max(0, sb.length() - 1)));

		goodTypeLayout = (LinearLayout) findViewById(R.id.llGoodType);
		if (searchType.equals("单品")) {
			goodTypeLayout.setVisibility(View.VISIBLE);
		} else {
			goodTypeLayout.setVisibility(View.GONE);
		}

		sortGroup = (RadioGroup) findViewById(R.id.rgTypeSoft);
		priceButton = (RadioButton) findViewById(R.id.rbPriceSoft);
		saleButton = (RadioButton) findViewById(R.id.rbSaleSoft);
		recommendButton = (RadioButton) findViewById(R.id.rbTuijianSoft);
		newButton = (RadioButton) findViewById(R.id.rbNewSoft);
		redLine = (ImageView) findViewById(R.id.rbRedLine);

		LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
				screenWidth / 4 - 20, 1);
		redLine.setLayoutParams(lineParam);
		sortGroup.setOnCheckedChangeListener(this);
		// Read before any check is set in code, and onCheckedChanged later animates from this
		// value.
		indicatorX = indicatorPosition();

		// The listener is already registered, so this call runs onCheckedChanged, sets
		// sortTypeIndex 0 and animates the line to 10 px.
		priceButton.setChecked(true);

		searchInput.setFocusable(false);
		// The field cannot take focus, so a tap goes to CloseClickListener and never opens the
		// keyboard here.
		searchInput.setOnClickListener(new CloseClickListener(this));

		backButton.setOnClickListener(new BackClickListener(this));

		listView = (MultiColumnPullToRefreshListView) findViewById(R.id.multiSearData);
		listView.setOnRefreshListener(new HeaderRefreshListener(this));
		listView.setOnFootRefreshListener(new FootRefreshListener(this));
		listView.setOnScrollListener(new FootLoadScrollListener(this));
	}

	/**
	 * Returns the left edge of the checked column, a quarter screen apart plus 10 px: on a 1080 px
	 * screen 10, 280, 550 or 820, and 0 if none is checked.
	 */
	private float indicatorPosition() {
		if (priceButton.isChecked()) {

			return 10f;
		} else if (saleButton.isChecked()) {

			return screenWidth / 4 + 10f;
		} else if (recommendButton.isChecked()) {

			return screenWidth / 4 * 2 + 10f;
		} else if (newButton.isChecked()) {

			return screenWidth / 4 * 3 + 10f;
		}
		return 0f;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch slides the line from indicatorX to the new column in 100 ms, and fillAfter
		// keeps it there because the view's layout position never moves.
		AnimationSet anim = new AnimationSet(true);
		Log.i("zj", "checkedid=" + checkedId);
		if (checkedId == R.id.rbPriceSoft) {
			sortTypeIndex = 0;
			TranslateAnimation trans = new TranslateAnimation(indicatorX, 10f,
					0f, 0f);
			anim.addAnimation(trans);

			anim.setFillBefore(false);
			anim.setFillAfter(true);
			anim.setDuration(100);
			redLine.startAnimation(anim);
		} else if (checkedId == R.id.rbSaleSoft) {
			sortTypeIndex = 1;
			TranslateAnimation trans = new TranslateAnimation(indicatorX,
					screenWidth / 4 + 10f, 0f, 0f);
			anim.addAnimation(trans);

			anim.setFillBefore(false);
			anim.setFillAfter(true);
			anim.setDuration(100);
			redLine.startAnimation(anim);
		} else if (checkedId == R.id.rbTuijianSoft) {
			sortTypeIndex = 2;
			TranslateAnimation trans = new TranslateAnimation(indicatorX,
					screenWidth / 4 * 2 + 10f, 0f, 0f);
			anim.addAnimation(trans);

			anim.setFillBefore(false);
			anim.setFillAfter(true);
			anim.setDuration(100);
			redLine.startAnimation(anim);
		} else if (checkedId == R.id.rbNewSoft) {
			sortTypeIndex = 3;
			TranslateAnimation trans = new TranslateAnimation(indicatorX,
					screenWidth / 4 * 3 + 10f, 0f, 0f);
			anim.addAnimation(trans);

			anim.setFillBefore(false);
			anim.setFillAfter(true);
			anim.setDuration(100);
			redLine.startAnimation(anim);
		}

		// Saved as the start point for the next change; changing the sort here does not reload
		// data, so the new sortTypeIndex is used only by the next loadData call.
		indicatorX = indicatorPosition();
		Log.i("zj", "getCurrentCheckedRadioLeft=" + indicatorPosition());

	}
}
