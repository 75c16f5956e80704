/*
 * Shows a detail page for either a helper menu entry or an advertisement, chosen by the "type"
 * extra of the launching intent. onCreate sets the layout, init binds the header, back button and
 * row container, and initData reads the extras, sets the titles and calls getHelperItemList.
 * getHelperItemList inflates one row per item, each with an optional picture and a text, into the
 * container. The back button finishes the activity, and initData also clears the shared
 * EcommHomePage.homeOnresume flag.
 */
package com.mivevo.ecomm.android.user.activitys.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.data.bean.Advertisement;
import com.mivevo.ecomm.android.user.data.bean.AdvertisementItem;
import com.mivevo.ecomm.android.user.data.bean.Helper;
import com.mivevo.ecomm.android.user.data.bean.HelperItem;
import com.mivevo.ecomm.android.user.tools.ImageShowUtil;

import java.util.List;

public class HelperMenuDetailActivity extends Activity implements OnClickListener {
	private TextView HeadTitle;
	private ImageView Back;
	private TextView MenuName;
	private LinearLayout HelperMenuDetailIntroLL;
	private Helper hrMenu;
	private Advertisement ad;
	private String type = "helper";
	private String menuTitle = "";
	private String adTitle = "";

	private void init() {
		HeadTitle = (TextView) findViewById(R.id.headtitle_tv);
		Back = (ImageView) findViewById(R.id.back_iv);
		Back.setOnClickListener(this);
		MenuName = (TextView) findViewById(R.id.helper_menu_name_tv);
		HelperMenuDetailIntroLL = (LinearLayout) findViewById(R.id.helper_menu_detail_intro_ll);
	}

	public Handler helpermenudetailhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

	/**
	 * An exception while reading extras or building rows, such as an absent serializable extra, is
	 * caught and printed. The screen then keeps whatever was set before it. homeOnresume is still
	 * cleared because that line sits outside the try.
	 */
	private void initData() {
		try {
			// This overwrites the "helper" default. If the extra is absent, type becomes null,
			// neither branch matches, the titles keep their layout text and getHelperItemList adds
			// no rows.
			type = getIntent().getStringExtra("type");
			if ("helper".equals(type)) {
				menuTitle = getIntent().getStringExtra("menutitle");
				HeadTitle.setText(menuTitle);
				hrMenu = (Helper) getIntent().getSerializableExtra("menu");
				MenuName.setText(hrMenu.getTitle());
			} else if ("advertisement".equals(type)) {
				adTitle = getIntent().getStringExtra("adtitle");
				HeadTitle.setText("菜园子");
				ad = (Advertisement) getIntent().getSerializableExtra("ad");
				MenuName.setText(ad.getTitle());
			}
			getHelperItemList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		EcommHomePage.homeOnresume = false;
	}

	/**
	 * Both branches build the same row layout from different item types. The container is cleared
	 * only when there is at least one item, so an empty list leaves the container's existing
	 * children in place.
	 */
	private void getHelperItemList() {
		if ("helper".equals(type)) {
			List<HelperItem> helperItem = hrMenu.getHelperItem();
			if (helperItem.size() > 0) {
				HelperMenuDetailIntroLL.removeAllViews();
				for (int i = 0; i < helperItem.size(); i++) {
					View view = LayoutInflater.from(this).inflate(R.layout.activity_helpermenudetail_item, null);
					ImageView picIv = (ImageView) view.findViewById(R.id.helper_menu_detailitem_pic_iv);

					String picPath = helperItem.get(i).getPicPath();
					// A null or empty path hides the image so the row takes no room for it.
					// Otherwise ImageShowUtil loads the picture into picIv.
					if (TextUtils.isEmpty(picPath)) {
						picIv.setVisibility(View.GONE);
					} else {
						picIv.setVisibility(View.VISIBLE);
						// 初始化图片显示工具类
						ImageShowUtil showpicutil = new ImageShowUtil(this, picPath, picIv);
						showpicutil.initPicImg();
					}

					TextView contentTv = (TextView) view.findViewById(R.id.helper_menu_detailitem_content_tv);
					// Content stores tab and newline as the literal two-character sequences "/t"
					// and "/n". For example, "a/nb" displays on two lines. The replaceAll pattern
					// "/t" has no regex metacharacters, so it acts as a plain replacement.
					contentTv.setText(helperItem.get(i).getContent().replaceAll("/t", "\t").replace("/n", "\n"));
					HelperMenuDetailIntroLL.addView(view);
				}
			}
		} else if ("advertisement".equals(type)) {
			List<AdvertisementItem> advertisements = ad.getAdvertisements();
			if (advertisements.size() > 0) {
				HelperMenuDetailIntroLL.removeAllViews();
				for (int i = 0; i < advertisements.size(); i++) {
					View view = LayoutInflater.from(this).inflate(R.layout.activity_helpermenudetail_item, null);
					ImageView picIv = (ImageView) view.findViewById(R.id.helper_menu_detailitem_pic_iv);

					String picPath = advertisements.get(i).getPicPath();
					if (TextUtils.isEmpty(picPath)) {
						picIv.setVisibility(View.GONE);
					} else {
						picIv.setVisibility(View.VISIBLE);
						// 初始化图片显示工具类
						ImageShowUtil showpicutil = new ImageShowUtil(this, picPath, picIv);
						showpicutil.initPicImg();
					}

					TextView contentTv = (TextView) view.findViewById(R.id.helper_menu_detailitem_content_tv);
					contentTv.setText(advertisements.get(i).getContent().replaceAll("/t", "\t").replace("/n", "\n"));
					HelperMenuDetailIntroLL.addView(view);
				}
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		}
	}

	/**
	 * setContentView must come before init so findViewById finds the views. init must run before
	 * initData, which writes to HeadTitle and MenuName.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpermenudetail);
		init();
		initData();
	}
}
