/*
 * Shows a text document from the app's assets under a title. onCreate sets the layout, wires the
 * back button and fills the text view from the asset named by helpFile. helpFile and title are
 * protected, so a subclass can assign another asset and title before onCreate reads them.
 */
package com.mivevo.ecomm.android.user.activitys.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ServiceContractActivity extends Activity implements
		OnClickListener {

	private ImageView Back;
	private TextView HeadTilte;
	private TextView HelpContent;
	protected String helpFile = "user_servicecontract";
	protected int title = R.string.service_contract;

	/**
	 * Reads the whole asset as UTF-8. If opening or reading fails, an empty string is returned, so
	 * the screen shows blank text instead of crashing.
	 */
	private String getAssetsFile(String fileName) {
		String result = "";
		String line;
		BufferedReader in = null;
		StringBuilder sb = new StringBuilder();
		try {
			in = new BufferedReader(new InputStreamReader(getAssets().open(
					fileName), "UTF-8"));
			while ((line = in.readLine()) != null) {
				// readLine strips line endings, so "\n" is added back, including after the last
				// line.
				sb.append(line + "\n");
			}
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpdeskcontent);
		init();
		initData();
	}

	private void init() {
		HeadTilte = (TextView) findViewById(R.id.title_name);
		Back = (ImageView) findViewById(R.id.title_back);
		Back.setOnClickListener(this);
		HelpContent = (TextView) findViewById(R.id.tv_helpdeskcontent);
	}

	private void initData() {
		HeadTilte.setText(title);
		try {
			// Replaces every literal "/t" in the asset text with a tab character.
			HelpContent.setText(getAssetsFile(helpFile).replaceAll("/t", "\t"));
		} catch (Exception e) {
			e.printStackTrace();
		}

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
