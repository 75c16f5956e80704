/*
 * Exercises the helper tab, the more tab and the screens they open, each test starting from a home
 * page built in start() with a ShopServer running. tab() switches the bottom tab and waits for a
 * view of it, next() checks which screen was started and returns its controller so a test can
 * drive its lifecycle, and dialogShowing() waits until the latest dialog shows a given text. Some
 * checks reach into private state by reflection: the list's scroll listener, the helper fragment,
 * the JPush notification builders and the server's stored messages. The download address changed
 * in the update test is put back before its last case.
 */
package com.mivevo.ecomm.android.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.mivevo.ecomm.android.user.AppRun;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.helper.HelperMenuDetailActivity;
import com.mivevo.ecomm.android.user.activitys.login.LoginActivity;
import com.mivevo.ecomm.android.user.activitys.more.AboutActivity;
import com.mivevo.ecomm.android.user.activitys.more.CooperationActivity;
import com.mivevo.ecomm.android.user.activitys.more.HelpActivity;
import com.mivevo.ecomm.android.user.activitys.more.MsgBoardActivity;
import com.mivevo.ecomm.android.user.activitys.more.ServiceContractActivity;
import com.mivevo.ecomm.android.user.activitys.more.SettingActivity;
import com.mivevo.ecomm.android.user.data.Constant;
import com.mivevo.ecomm.android.user.shop.ShopServer;
import com.mivevo.ecomm.android.user.widgets.MySlipSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** The helper tab, the more tab, settings and the message board, each reached from the home page. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class MoreHelperTest {

	private ShopServer shop;
	/**
	 * Replaced in the helper test by a second page, so the helpers always act on the latest one.
	 */
	private EcommHomePage home;

	@Before
	public void start() throws Exception {
		shop = ShopServer.start();
		home = Robolectric.buildActivity(EcommHomePage.class).setup().get();
	}

	@After
	public void stop() {
		shop.stop();
	}

	private View tab(int id, int shows) {
		home.findViewById(id).performClick();
		// Waits because the tab's views appear only after its content is attached; the decor view
		// is returned so callers can look up any view in the window.
		AppRun.waitUntil(() -> home.findViewById(shows) != null);
		return home.getWindow().getDecorView();
	}

	/** The screen the activity started, set up from the intent it sent. */
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Returns the controller rather than the activity so a test can pause, stop and destroy
		// the screen itself.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private static Dialog dialogShowing(String text) {
		// Only the most recent dialog is checked, so the text in an older dialog does not count.
		AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
		return ShadowDialog.getLatestDialog();
	}

	/** The menu page's list: the only page with rows until another tab is chosen. */
	private static ListView menuList(ViewPager pager) {
		// Each pager page is searched for its a_listview; the first with an adapter is returned,
		// or null while none has been filled.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.a_listview);
			if (list.getAdapter() != null)
				return list;
		}
		return null;
	}

	@Test
	public void helperTabListsRecipesByCategoryAndKeywordAndOpensOne() throws Exception {
		tab(R.id.ecomm_homepage_order_rl, R.id.a_helper_viewpager);
		ViewPager pager = (ViewPager) home.findViewById(R.id.a_helper_viewpager);
		Spinner categories = (Spinner) home.findViewById(R.id.fragment_helper_search_classify_spinner);
		// Three entries in the category spinner with a named category at position 1; the wait also
		// needs the menu list to have rows.
		AppRun.waitUntil(() -> categories.getCount() == 3 && menuList(pager) != null);
		assertEquals("川菜", categories.getItemAtPosition(1));
		// Robolectric's Spinner.setSelection also tells the listener at once, so the spinner's first selection
		// comes twice and reloads the list once more: let that load end, then search with no keyword
		AppRun.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		home.findViewById(R.id.search_ok_btn).performClick();
		ListView menus = menuList(pager);
		// No keyword and the first category give 8 recipes; the loading dialog closing marks the
		// end of that request.
		AppRun.waitUntil(() -> menus.getCount() == 8 && !ShadowDialog.getLatestDialog().isShowing());
		// scrolled to the last row, the list tells its listener that scrolling stopped, as after a fling
		menus.setSelection(7);
		AppRun.waitUntil(() -> menus.getLastVisiblePosition() == 7);
		// AbsListView keeps its scroll listener in a private field; reading it by reflection lets
		// the test send the idle state a real fling would, after which one more row arrives, 9 in
		// all.
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((AbsListView.OnScrollListener) listener.get(menus)).onScrollStateChanged(menus, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.waitUntil(() -> menus.getCount() == 9);

		categories.setSelection(1, false); // as a pick from the list lands: one report after layout
		// Choosing the category at position 1 narrows the list to 5 recipes, led by one of that
		// category.
		AppRun.waitUntil(() -> menus.getCount() == 5);
		assertTrue(AppRun.texts(menus).startsWith("回锅肉\n川菜\n"));
		// another page's load leaves the chosen category to the recipes' next search
		pager.setCurrentItem(1, false);
		AppRun.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		pager.setCurrentItem(0, false);
		home.findViewById(R.id.search_ok_btn).performClick();
		AppRun.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Still 5 after a search with the pager back on its first page, so the category chosen
		// before the page switch stayed in force.
		assertEquals(5, menus.getCount());
		((EditText) home.findViewById(R.id.search_content_et)).setText("豆腐");
		home.findViewById(R.id.search_ok_btn).performClick();
		// Keyword and category together leave a single recipe.
		AppRun.waitUntil(() -> menus.getCount() == 1);

		menus.getChildAt(0).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		Activity recipe = Robolectric.buildActivity(HelperMenuDetailActivity.class, detail).setup().get();
		// The detail screen shows only its heading, the recipe name and the tab-indented steps.
		assertEquals("菜谱\n麻婆豆腐\n\t豆腐切块，淡盐水焯一下。\n", AppRun.texts(recipe.getWindow().getDecorView()));

		// a home page started again in the same process (as after logging in) shows the categories it already has
		home = Robolectric.buildActivity(EcommHomePage.class).setup().get();
		tab(R.id.ecomm_homepage_order_rl, R.id.a_helper_viewpager);
		Spinner again = (Spinner) home.findViewById(R.id.fragment_helper_search_classify_spinner);
		AppRun.waitUntil(() -> again.getCount() == 3);

		// and so does the tab's view made again, as when its fragment is detached and attached
		Fragment helper = ReflectionHelpers.getField(home, "helperFragment");
		home.getSupportFragmentManager().beginTransaction().detach(helper).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		home.getSupportFragmentManager().beginTransaction().attach(helper).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		Spinner remade = (Spinner) home.findViewById(R.id.fragment_helper_search_classify_spinner);
		// A different Spinner object proves the view was made anew rather than reused before its
		// count is checked.
		assertTrue(remade != again);
		AppRun.waitUntil(() -> remade.getCount() == 3);
	}

	@Test
	public void moreTabUpdateDownloadsThePackageAndOpensTheInstallerOrSaysNoNewVersion() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the SD card the package goes to
		tab(R.id.ecomm_homepage_more_rl, R.id.more_checkupdate_rl);
		home.findViewById(R.id.more_checkupdate_rl).performClick();
		// The version check shows the update dialog; its OK starts the download.
		Dialog update = dialogShowing("有新版本，是否更新？");
		update.findViewById(R.id.dialog_checkupdate_ok).performClick();
		dialogShowing("下载完成，是否安装？");
		// The package is written under SDPATH in EcommUser/apk and must be 16384 bytes long.
		File apk = new File(EcommHomePage.SDPATH + "EcommUser/apk/EcommUser.apk");
		assertEquals(16384, apk.length());
		// The same dialog's OK, clicked once the download is done, starts the installer with a
		// view intent on the file.
		update.findViewById(R.id.dialog_checkupdate_ok).performClick();
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// a retry that cannot reach the package ends in an error, not in an offer to install
		home.findViewById(R.id.more_checkupdate_rl).performClick();
		String base = Constant.path.apkdownloadUrl;
		// Nothing can be reached on port 1 of the loopback address, so the download fails; the
		// original address is restored right after the error shows.
		Constant.path.apkdownloadUrl = "http://127.0.0.1:1";
		dialogShowing("有新版本，是否更新？").findViewById(R.id.dialog_checkupdate_ok).performClick();
		dialogShowing("更新错误");
		Constant.path.apkdownloadUrl = base;

		Context app = RuntimeEnvironment.getApplication();
		// Raising the installed versionCode to 2 in the shadow package manager makes the check
		// find nothing newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		home.findViewById(R.id.more_checkupdate_rl).performClick();
		dialogShowing("暂无新版本");
	}

	@Test
	public void moreTabEntriesOpenTheirScreensGradeOpensTheMarketAndLogoutClearsTheLogin() {
		tab(R.id.ecomm_homepage_more_rl, R.id.more_checkupdate_rl);
		// Each pair is a more-tab row and the screen its click must start; next() checks them one
		// by one in this order.
		Object[][] entries = { { R.id.more_login_rl, LoginActivity.class }, { R.id.more_setting_rl, SettingActivity.class },
				{ R.id.more_help_rl, HelpActivity.class }, { R.id.more_service_contract_rl, ServiceContractActivity.class },
				{ R.id.more_msgboard_rl, MsgBoardActivity.class }, { R.id.more_cooperation_rl, CooperationActivity.class },
				{ R.id.more_about_rl, AboutActivity.class } };
		for (Object[] e : entries) {
			home.findViewById((Integer) e[0]).performClick();
			next(home, ((Class<?>) e[1]).asSubclass(Activity.class));
		}
		home.findViewById(R.id.more_grade_rl).performClick();
		// Grading opens a market: URI naming the app's own package.
		assertEquals("market://details?id=com.mivevo.ecomm.android.user", shadowOf(home).getNextStartedActivity().getDataString());

		home.findViewById(R.id.more_logout_rl).performClick();
		// Without a login, logout only shows a toast and starts the login screen.
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		AppRun.logIn("more@mail.example");
		home.findViewById(R.id.more_logout_rl).performClick();
		dialogShowing("确定退出当前账号吗？").findViewById(R.id.dialog_logout_ok).performClick();
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		// Logging out drops the token and password but keeps the email.
		SharedPreferences userinfo = home.getSharedPreferences("userinfo", 0);
		assertNull(userinfo.getString("token", null));
		assertNull(userinfo.getString("UserLoginPwd", null));
		assertEquals("more@mail.example", userinfo.getString("UserLoginEmail", null));
	}

	@Test
	public void settingsSoundSwitchIsSavedAndSetsThePushStyleAndClearCacheEmptiesTheCache() throws Exception {
		// JPushInterface holds its notification builders in a static map keyed by builder id;
		// reading it by reflection shows the style set for id 1.
		Field builders = JPushInterface.class.getDeclaredField("builders");
		builders.setAccessible(true);
		// on a fresh install the home page's push style and the settings' switch both have sound on
		BasicPushNotificationBuilder fresh = ((Map<Integer, BasicPushNotificationBuilder>) builders.get(null)).get(1);
		// Sound and vibration are both in the defaults of a fresh install's style.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, fresh.notificationDefaults);
		tab(R.id.ecomm_homepage_more_rl, R.id.more_setting_rl).findViewById(R.id.more_setting_rl).performClick();
		ActivityController<SettingActivity> controller = next(home, SettingActivity.class);
		assertTrue(((MySlipSwitch) controller.get().findViewById(R.id.settinglayout_soundsb_ms)).getSwitchState());
		// Turns the sound switch off; the preference is checked only after pause, stop and
		// destroy, the path of a user leaving the screen.
		controller.get().findViewById(R.id.settinglayout_soundsb).performClick();
		controller.pause().stop().destroy();
		assertFalse(home.getSharedPreferences("usersysteminfo", 0).getBoolean("systemsound", true));
		// A new settings screen reads the saved off state, so one click turns sound back on and
		// resets the push style to sound and vibrate.
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.settinglayout_soundsb).performClick();
		BasicPushNotificationBuilder style = ((Map<Integer, BasicPushNotificationBuilder>) builders.get(null)).get(1);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, style.notificationDefaults);

		File cached = new File(EcommHomePage.SDPATH + "EcommUser", "adcachefile");
		// An empty file is made in the EcommUser folder for the clear-cache action to remove.
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		settings.findViewById(R.id.settinglayout_clearcache).performClick();
		dialogShowing("确定清除缓存吗？").findViewById(R.id.logout_ok_btn).performClick();
		assertFalse(cached.exists());
		// The toast text doubles as the failure message, so a wrong text shows what was said.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("共清除缓存"));
	}

	@Test
	public void msgBoardRefusesEmptyTextAsksForLoginAndSendsTheText() throws Exception {
		tab(R.id.ecomm_homepage_more_rl, R.id.more_msgboard_rl).findViewById(R.id.more_msgboard_rl).performClick();
		Activity board = next(home, MsgBoardActivity.class).get();
		EditText text = (EditText) board.findViewById(R.id.et_MsgContent);
		// Whitespace alone counts as empty: a toast, and no login screen started.
		text.setText("  ");
		board.findViewById(R.id.bt_msg_submit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(board).getNextStartedActivity());
		text.setText("希望多些水产店");
		// Text given but no login: the board starts LoginActivity instead of posting.
		board.findViewById(R.id.bt_msg_submit).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());

		AppRun.logIn("more@mail.example");
		// After AppRun.logIn the same screen posts, and finishes once the answer comes back.
		board.findViewById(R.id.bt_msg_submit).performClick();
		AppRun.waitUntil(board::isFinishing);
		assertEquals("留言提交成功", ShadowToast.getTextOfLatestToast());
		// ShopServer keeps posted messages in a private list; the first entry's comments field
		// must be the text typed.
		Field f = ShopServer.class.getDeclaredField("board");
		f.setAccessible(true);
		assertEquals("希望多些水产店", ((List<com.google.gson.JsonObject>) f.get(shop)).get(0).get("comments").getAsString());

		// opened for advice, the screen sends it the same way and says so
		Activity advice = Robolectric.buildActivity(MsgBoardActivity.class, new Intent().putExtra("type", "advice")).setup().get();
		((EditText) advice.findViewById(R.id.et_MsgContent)).setText("配送再快些");
		// Still logged in from above, so the advice goes straight out and the screen finishes with
		// its own toast.
		advice.findViewById(R.id.bt_msg_submit).performClick();
		AppRun.waitUntil(advice::isFinishing);
		assertEquals("意见提交成功", ShadowToast.getTextOfLatestToast());
	}
}
