/*
 * Shows the about page: a title, a back arrow that closes the page, and text built from the
 * about_content string with the current version name filled in.
 */
package com.mivevo.ecomm.android.user.activitys.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.application.EcommApplication;

public class AboutActivity extends Activity implements OnClickListener {

	private ImageView Back;
	private TextView HeadTilte;
	private TextView AboutContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the help-desk content layout, so the view ids below are that layout's ids.
		setContentView(R.layout.activity_helpdeskcontent);
		init();
		initData();
	}

	private void init() {
		HeadTilte = (TextView) findViewById(R.id.title_name);
		Back = (ImageView) findViewById(R.id.title_back);
		Back.setOnClickListener(this);
		AboutContent = (TextView) findViewById(R.id.tv_helpdeskcontent);
	}

	private void initData() {
		HeadTilte.setText(R.string.about);
		// about_content is a format string, and the version name becomes its argument.
		AboutContent.setText(getString(R.string.about_content,
				EcommApplication.getCurrentVersionName()));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
