/*
 * Shows the help text by setting the text file name and the title that the ServiceContractActivity
 * page displays.
 */
package com.mivevo.ecomm.android.user.activitys.more;

import com.mivevo.ecomm.android.user.R;

/**
 * @Description: 帮助页面，与服务条款相同，显示标题和assets中的文字
 */
public class HelpActivity extends ServiceContractActivity {

	public HelpActivity() {
		helpFile = "user_help";
		title = R.string.help;
	}
}
