/*
 * Lets the user pick a point on a map for an address. The map opens centred on the current
 * location, or on the fallback point, at zoom 16. The confirm button returns the map centre as
 * "lat" and "lng", together with the address it was given, as an OK result. Each Activity
 * lifecycle call is forwarded to the MapView, which needs those calls.
 */
package com.mivevo.ecomm.android.user.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.data.Constant;

/**
 * @Description: 地图选点，地图以当前定位（没有定位时以成都）为中心，确定后把地图中心的经纬度
 *               （"lat"、"lng"）和传入的地址（"address"）返回给添加地址界面
 */
public class EcommMapActivity extends Activity implements OnClickListener {

	private ImageView Back;
	private TextView HeadTitle;
	private TextView MapHint;
	private Button Confirm;
	private MapView mapView;
	private AMap aMap;
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecomm_map);
		mapView = (MapView) findViewById(R.id.map_view);
		// The MapView must receive onCreate with the saved state before getMap is used in init.
		mapView.onCreate(savedInstanceState);
		init();
		initData();
	}

	private void init() {
		HeadTitle = (TextView) findViewById(R.id.common_bar_title);
		Back = (ImageView) findViewById(R.id.common_bar_back);
		Back.setOnClickListener(this);
		MapHint = (TextView) findViewById(R.id.map_hint);
		Confirm = (Button) findViewById(R.id.map_confirm);
		Confirm.setOnClickListener(this);
		aMap = mapView.getMap();
	}

	private void initData() {
		HeadTitle.setText(R.string.map_title);
		address = getIntent().getStringExtra("address");
		// The address from the caller is filled into the map_hint format string.
		MapHint.setText(String.format(getResources().getString(R.string.map_hint), address));
		// 有定位时以当前位置为中心，否则以成都为中心
		LatLng center = Constant.location.CHENGDU;
		// A zero in either stored coordinate counts as no location fix.
		if (Constant.location.weidu != 0 && Constant.location.jingdu != 0) {
			center = new LatLng(Constant.location.weidu, Constant.location.jingdu);
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 16));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_bar_back:
			finish();
			break;
		case R.id.map_confirm:
			// The camera target is the point under the centre of the map, which is what the user
			// has dragged into place.
			LatLng target = aMap.getCameraPosition().target;
			Intent intent = new Intent();
			intent.putExtra("lat", target.latitude);
			intent.putExtra("lng", target.longitude);
			intent.putExtra("address", address);
			// Back finishes without setResult, so the caller then receives RESULT_CANCELED and no
			// coordinates.
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed before the Activity's own onDestroy runs.
		mapView.onDestroy();
		super.onDestroy();
	}
}
