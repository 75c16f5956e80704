/*
 * Opens each information screen under Robolectric and reads back its title bar text and its body
 * text. The three fixed-text screens share one table-driven loop. The about screen is checked on
 * its own because its text ends with a version line rather than starting with a set heading.
 */
package com.mivevo.ecomm.android.user.activitys.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	/**
	 * Runs the screen through full create, start and resume setup, then returns the title text at
	 * index 0 and the body text at index 1.
	 */
	private String[] show(Class<? extends Activity> screen) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		return new String[] {
				((TextView) activity.findViewById(R.id.title_name)).getText().toString(),
				((TextView) activity.findViewById(R.id.tv_helpdeskcontent)).getText().toString() };
	}

	@Test
	public void eachInfoScreenShowsItsTitleAndText() {
		Object[][] screens = {
				{ ServiceContractActivity.class, "服务条款", "菜园子用户服务条款\n\t一、" },
				{ HelpActivity.class, "帮助", "菜园子使用帮助\n\t1. " },
				{ CooperationActivity.class, "商务合作", "商务合作\n\t菜园子欢迎" } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			String[] shown = show((Class<? extends Activity>) s[0]);
			assertEquals(s[1], shown[0]);
			// The body must start with the expected heading and first item. It must also not
			// contain the two literal characters slash and t.
			assertTrue(shown[1], shown[1].startsWith((String) s[2]) && !shown[1].contains("/t"));
		}
		String[] about = show(AboutActivity.class);
		assertEquals("关于我们", about[0]);
		assertTrue(about[1], about[1].endsWith("当前版本：1.0"));
	}
}
