/*
 * Lets the user pick a city from a list grouped by first letter, and returns the chosen name to
 * the caller as the "cityname" result extra with RESULT_OK. The cities live in the shared static
 * Constant.cityList. When it already has entries they are shown directly; otherwise a background
 * thread fetches them and posts message 1, whose handler refills the shared list on success.
 * showCityList gives each city a letter key, sorts the list and posts message 2, which builds the
 * adapter. It also wires the side bar so touching a letter jumps to that letter's first city.
 */
package com.mivevo.ecomm.android.user.activitys.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.adapter.CityAdapter;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.data.bean.Areas;
import com.mivevo.ecomm.android.user.data.bean.CommonData;
import com.mivevo.ecomm.android.user.fankutil.ToastUtils;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.tools.CharacterParser;
import com.mivevo.ecomm.android.user.tools.PinyinComparator;
import com.mivevo.ecomm.android.user.widgets.SideBar;

import java.util.Collections;
import java.util.List;

public class CityChooseActivity<T> extends Activity implements OnClickListener {
	private TextView HeadTitle;
	private ImageView Back;
	ListView ChooseCityListview;

	CommonData citylistCD;
	CityAdapter cityAdapter;
	Intent intent;
	Class<T> comeClass;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView numberDialog;

	private void init() {
		HeadTitle = (TextView) findViewById(R.id.headtitle_tv);
		Back = (ImageView) findViewById(R.id.back_iv);
		Back.setOnClickListener(this);

		ChooseCityListview = (ListView) findViewById(R.id.choose_city_lv);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		numberDialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(numberDialog);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		EcommHomePage.homeOnresume = false;
		comeClass = (Class<T>) getIntent().getClass();
		HeadTitle.setText(R.string.choose_city_head_title2);
		// A network fetch happens only when the shared list is empty. A list loaded earlier in the
		// process is tagged, sorted and shown again.
		if (Constant.cityList.size() > 0) {
			showCityList();
		} else {
			getCityList();
		}
	}

	public Handler citychoosehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 processes the fetched data on the main thread. Message 2 builds the
			// adapter over Constant.cityList and sets it on the list view together with the item
			// click listener.
			switch (msg.what) {
			case 1:
				try {
					handlecitylistData(citylistCD);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				cityAdapter = new CityAdapter(CityChooseActivity.this, Constant.cityList);
				ChooseCityListview.setAdapter(cityAdapter);
				ChooseCityListview.setOnItemClickListener(clickListener);
				break;
			}
		}
	};

	/**
	 * 获取城市列表
	 */
	private void getCityList() {
		// The fetch runs off that thread and hands its result over through citylistCD and message
		// 1. A failed request answers null, which message 1 reports.
		new Thread() {
			public void run() {
				try {
					citylistCD = DataHandle.getAllUserCitys("", "");
					citychoosehandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	@SuppressWarnings("unchecked")
	final void handlecitylistData(CommonData cd) {
		if (cd != null) {
			// reCode is a string parsed to an int, so a non-numeric code throws, and message 1's
			// try catches it. Any code other than Constant.Code.OK is ignored and leaves the list
			// unchanged.
			int recode = Integer.valueOf(cd.getReCode());
			if (recode == Constant.Code.OK) {
				List<Areas> cl = (List<Areas>) cd.getReData();
				// The shared list's contents are replaced in place with clear and addAll rather
				// than by reassignment, so other holders of that list see the new cities.
				Constant.cityList.clear();
				Constant.cityList.addAll(cl);
				showCityList();
			}
		} else {
			// a fetch that failed says so
			ToastUtils.show(getApplicationContext(), R.string.request_failed, 1);
		}
	}

	/**
	 * 城市列表点击，返回所选城市名
	 */
	public OnItemClickListener clickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// The tapped row's item is cast to Areas. Its name goes into the result intent
				// before finish returns control to the caller.
				Areas city = (Areas) parent.getItemAtPosition(position);
				String cityname = city.getName();
				intent = new Intent(CityChooseActivity.this, comeClass);
				intent.putExtra("cityname", cityname);
				setResult(RESULT_OK, intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void showCityList() {
		// filledData sets each city's letter in place and returns the same list it was given, so
		// this assignment keeps Constant.cityList on the same object.
		Constant.cityList = filledData(Constant.cityList);
		Collections.sort(Constant.cityList, pinyinComparator);

		// cityAdapter is created only when message 2 is handled, after this method returns, so the
		// side-bar listener relies on that message having run.
		citychoosehandler.sendEmptyMessage(2);
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The touched letter's first character is mapped to the first list position in
				// that section. A result of -1 means no city has that letter, and the list does
				// not move.
				int position = cityAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					ChooseCityListview.setSelection(position);
				}
			}
		});
	}

	/**
	 * Each city's sort letter is the upper-cased first character of its pinyin from
	 * characterParser. Any result outside A–Z becomes "#"; for example, pinyin starting with "b"
	 * gives "B".
	 */
	public List<Areas> filledData(List<Areas> cites) {
		for (int i = 0; i < cites.size(); i++) {
			String name = cites.get(i).getName();
			String pinyin = characterParser.getSelling(name);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				cites.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				cites.get(i).setSortLetters("#");
			}
		}
		return cites;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		}
	}

	/**
	 * As in the helper screen, the layout must be set before init binds views, and init must run
	 * before initData uses HeadTitle and the side bar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		init();
		initData();
	}
}
