/*
 * Shows the cooperation text by setting the text file name and the title that the
 * ServiceContractActivity page displays.
 */
package com.mivevo.ecomm.android.user.activitys.more;

import com.mivevo.ecomm.android.user.R;

/**
 * @Description: 合作页面，与服务条款相同，显示标题和assets中的文字
 */
public class CooperationActivity extends ServiceContractActivity {

	public CooperationActivity() {
		helpFile = "user_cooperation";
		title = R.string.cooperation;
	}
}
