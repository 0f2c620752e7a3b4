/*
 * Builds a search form that sends a keyword and optional filters to SearchResultDataActivity. A
 * drop-down popup filled from the search_type string array picks the search kind shown on
 * typeButton. Four filter buttons, style, space, house and home type, map to selectedTypeIndex 0,
 * 1, 2 and 3, and that index picks the option list, the endpoint and the popup anchor. Option
 * lists are static and loaded from the server only while empty, so later taps reuse them.
 * onOptionChecked keeps just one filter button checked, and the search button copies the selected
 * ids and names into intent extras.
 */
package com.lantetro.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.ui.adapter.PopupAdapter;
import com.zenmevan.utils.StringUtils;
import com.lantetro.global.TaskExecutor;
import com.lantetro.model.HomeTypeEntity;
import com.lantetro.model.OptionEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so the type popup and the four option lists live as long as the class, not one
	 * activity instance, and each new instance overwrites typePopup in initPopup.
	 */
	static PopupWindow typePopup;
	PopupWindow optionPopup;
	/**
	 * showOptions loads a list only while it is empty, so once filled it is reused without another
	 * request.
	 */
	static List<HomeTypeEntity> homeTypes = new ArrayList<HomeTypeEntity>();
	static List<OptionEntity> spaceOptions = new ArrayList<OptionEntity>();
	static List<OptionEntity> styleOptions = new ArrayList<OptionEntity>();
	static List<OptionEntity> houseOptions = new ArrayList<OptionEntity>();

	LinearLayout optionLayout;
	RadioButton homeTypeButton, spaceButton, styleButton, houseTypeButton;
	RadioButton typeButton;
	private ImageButton searchButton, clearButton;
	private EditText searchInput;
	/**
	 * Selected filter ids and names sent as extras on search; they stay null until set.
	 */
	String spaceId, styleId, houseId, typeId;
	String spaceName, styleName, houseName, typeName;
	Context context;
	private float offset;
	PopupAdapter optionAdapter;
	private ImageView redLine;
	private int screenWidth = 0;
	/**
	 * Chooses which filter list is used: 0 style, 1 space, 2 house, 3 home type; -1 before any
	 * filter button is tapped, which makes showOptions do nothing.
	 */
	int selectedTypeIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_searchresult);
		WindowManager windowManager = getWindowManager();
		Display d = windowManager.getDefaultDisplay();
		screenWidth = d.getWidth();
		
		context = this;
		initViews();

	}

	private void initViews() {
		typeButton = (RadioButton) findViewById(R.id.rbType);
		typeButton.setOnClickListener(this);
		searchButton = (ImageButton) findViewById(R.id.imgbtnSearch);
		searchButton.setOnClickListener(this);
		clearButton = (ImageButton) findViewById(R.id.ibSearchClear);
		clearButton.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.edtSearchInput);

		optionLayout = (LinearLayout) findViewById(R.id.llOption);
		redLine = (ImageView) findViewById(R.id.rbRedLine);
		// The indicator is a quarter of the screen minus 20 px wide and 1 px high, for example 250
		// px on a 1080 px screen, and starts hidden.
		LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
				screenWidth / 4 - 20, 1);
		redLine.setLayoutParams(lineParam);
		redLine.setVisibility(View.GONE);
		homeTypeButton = (RadioButton) findViewById(R.id.rbHomeType);
		homeTypeButton.setOnClickListener(this);
		spaceButton = (RadioButton) findViewById(R.id.rbKongjian);
		spaceButton.setOnClickListener(this);
		styleButton = (RadioButton) findViewById(R.id.rbFengge);
		styleButton.setOnClickListener(this);
		houseTypeButton = (RadioButton) findViewById(R.id.rbFangxing);
		houseTypeButton.setOnClickListener(this);

		bindCheckListeners();

		initPopup();
	}

	private void bindCheckListeners() {
		homeTypeButton
				.setOnCheckedChangeListener(new SearchResultCheckListener(this));
		spaceButton
				.setOnCheckedChangeListener(new SearchResultCheckListenerSecond(this));
		styleButton
				.setOnCheckedChangeListener(new SearchResultCheckListenerThird(this));
		houseTypeButton
				.setOnCheckedChangeListener(new SearchResultCheckListenerFourth(this));
	}

	/**
	 * Unchecks every filter button except the one passed in, so the four buttons behave like a
	 * radio group without sharing one.
	 */
	protected void onOptionChecked(CompoundButton button) {
		if (button.getId() != R.id.rbHomeType && homeTypeButton.isChecked()) {
			homeTypeButton.setChecked(false);
		}

		if (button.getId() != R.id.rbKongjian && spaceButton.isChecked()) {
			spaceButton.setChecked(false);
		}

		if (button.getId() != R.id.rbFengge && styleButton.isChecked()) {
			styleButton.setChecked(false);
		}

		if (button.getId() != R.id.rbFangxing && houseTypeButton.isChecked()) {
			houseTypeButton.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rbType:
			// typePopup was created by initPopup during onCreate, so it exists before any click.
			typePopup.showAsDropDown(typeButton, -5, 5);
			break;
		case R.id.imgbtnSearch:
			Intent intent = new Intent(context,
					SearchResultDataActivity.class);

			String key = searchInput.getText().toString().trim();
			String type = typeButton.getText().toString().trim();

			// Compares the current type label with the literal 家装图. That branch needs a keyword or
			// at least one of the four filter ids; any other type needs a keyword.
			if (type.equals("家装图")) {
				if (StringUtils.isEmpty(key) && StringUtils.isEmpty(typeId)
						&& StringUtils.isEmpty(styleId)
						&& StringUtils.isEmpty(houseId)
						&& StringUtils.isEmpty(spaceId)) {
					Toast.makeText(context, "请输入搜索家装图关键字或者选择搜索类型",
							Toast.LENGTH_SHORT).show();
					searchInput.requestFocus();
					return;
				} else {
					intent.putExtra("type", typeId);
					intent.putExtra("style", styleId);
					intent.putExtra("house", houseId);
					intent.putExtra("space", spaceId);

					intent.putExtra("typeName", typeName);
					intent.putExtra("styleName", styleName);
					intent.putExtra("houseName", houseName);
					intent.putExtra("spaceName", spaceName);
				}
			} else {
				if (StringUtils.isEmpty(key)) {
					Toast.makeText(context, "请输入要搜索的单品关键字",
							Toast.LENGTH_SHORT).show();
					searchInput.requestFocus();
					return;
				}
			}

			// searchType and title are always put, while the filter extras are added only in the
			// 家装图 branch.
			intent.putExtra("searchType", type);
			intent.putExtra("title", key);
			SearchResultActivity.this.startActivity(intent);

			break;
		case R.id.ibSearchClear:
			searchInput.setText("");
			break;
		case R.id.rbHomeType:
			// Shows options only when the button ends up checked after the click.
			selectedTypeIndex = 3;
			Log.e("after", offset+"");
			if(homeTypeButton.isChecked()){
				showOptions();
			}
			break;
		case R.id.rbKongjian:
			selectedTypeIndex = 1;
			Log.e("after", offset+"");
			if(spaceButton.isChecked()){
				showOptions();
			}
			break;
		case R.id.rbFengge:
			selectedTypeIndex = 0;
			if (styleButton.isChecked()){
				showOptions();
			}
			break;
		case R.id.rbFangxing:
			selectedTypeIndex = 2;
			if(houseTypeButton.isChecked()){
				showOptions();
			}
			break;
		}
	}

	private void initPopup() {
		String[] items = getResources().getStringArray(R.array.search_type);
		// The first array entry becomes the starting label, so the default search type is
		// items[0].
		typeButton.setText(items[0]);

		View optionView = LayoutInflater.from(context).inflate(
				R.layout.act_search_option, null);
		ListView optionList = (ListView) optionView
				.findViewById(R.id.optionList);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.act_popup_item, items);
		optionList.setAdapter(adapter);

		optionList
				.setOnItemClickListener(new SortOptionClickListener(this, items));
		// measure(0, 0) measures without limits, and the code treats the result as one row's
		// height, so with 48 px rows and 3 items the popup is 144 + 30 = 174 px tall.
		optionList.measure(0, 0);
		int listWidth = optionList.getMeasuredWidth();
		int listHeight = optionList.getMeasuredHeight() * items.length;

		typePopup = new PopupWindow(optionView);
		typePopup.setFocusable(true);
		typePopup.setWidth(listWidth + 30);
		typePopup.setHeight(listHeight + 30);
		// Setting a background drawable is what lets the popup close on outside touches and the
		// back key.
		typePopup.setBackgroundDrawable(new BitmapDrawable());
		typePopup.setOutsideTouchable(true);
	}

	public void loadOptions() {
		String url;
		// Home types use a category endpoint with no parameter; the others pass the index as type,
		// for example style sends type=0.
		if (selectedTypeIndex == 3) {
			url = "http://203.0.113.10/home_app/appinterface/getCategorysByParentId_frontend.do";
		} else {
			url = "http://203.0.113.10/home_app/appinterface/getStyleByType_frontend.do?type="+selectedTypeIndex;
		}

		TaskExecutor.execute(new SearchDataRunnable(this, url));
	}
	
	/**
	 * An empty list triggers loadOptions instead of showing a popup, so on the first tap no popup
	 * comes from this method.
	 */
	private void showOptions(){
		switch (selectedTypeIndex) {
		case 0:
			if (styleOptions.size() == 0) {
				loadOptions();
			} else {
				showOptionPopup();
			}
			break;
		case 1:
			if (spaceOptions.size() == 0) {
				loadOptions();
			} else {
				showOptionPopup();
			}
			break;
		case 2:
			if (houseOptions.size() == 0) {
				loadOptions();

			} else {
				showOptionPopup();
			}
			break;
		case 3:
			if (homeTypes.size() == 0) {
				loadOptions();
			} else {
				showOptionPopup();
			}
			break;
		}
	}


	/**
	 * Builds a new list, adapter and popup on each call. PopupAdapter gets mode 1 with an option
	 * list or mode 0 with homeTypes in the last argument.
	 */
	public void showOptionPopup() {
		View layoutView = LayoutInflater.from(context).inflate(
				R.layout.act_search_option, null);
		ListView optionList = (ListView) layoutView
				.findViewById(R.id.optionList);

		if (selectedTypeIndex == 0) {
			optionAdapter = new PopupAdapter(context, 1, styleOptions, null);
		} else if (selectedTypeIndex == 1) {
			optionAdapter = new PopupAdapter(context, 1, spaceOptions, null);
		} else if (selectedTypeIndex == 2) {
			optionAdapter = new PopupAdapter(context, 1, houseOptions, null);
		} else {
			optionAdapter = new PopupAdapter(context, 0, null, homeTypes);
		}
		optionList.setAdapter(optionAdapter);

		optionList.setOnItemClickListener(new FilterOptionClickListener(this));

		optionList.measure(0, 0);

		if (optionPopup != null) {
			optionPopup = null;
		}

		optionPopup = new PopupWindow(layoutView);
		optionPopup.setFocusable(true);
		// A third of the screen wide minus 10 px and half the screen high, for example 350 by 960
		// px on a 1080 by 1920 screen.
		optionPopup.setWidth(screenWidth / 3 - 10);
		optionPopup.setHeight(getWindowManager().getDefaultDisplay()
				.getHeight() / 2);
		optionPopup.setBackgroundDrawable(new BitmapDrawable());
		optionPopup.setOutsideTouchable(true);

		if (selectedTypeIndex == 0) {
			optionPopup.showAsDropDown(styleButton, -20, 5);
		} else if (selectedTypeIndex == 1) {
			optionPopup.showAsDropDown(spaceButton, -20, 5);
		} else if (selectedTypeIndex == 2) {
			optionPopup.showAsDropDown(houseTypeButton, -20, 5);
		} else {
			optionPopup.showAsDropDown(homeTypeButton, -20, 5);
		}
		Log.e("popup", "popup show");
	}

	/**
	 * Field initializers run at construction, before onCreate, so the handler exists before any
	 * request starts.
	 */
	Handler handler = new SearchResultHandler(this);

	private final int stateSix = 6;
	private final int stateSeven = 7;
}
