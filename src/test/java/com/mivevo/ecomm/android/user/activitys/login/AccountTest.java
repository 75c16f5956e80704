/*
 * Each test starts ShopServer before it runs and stops it afterwards. The helpers build
 * EcommHomePage and open its more tab, click a view and build the activity named by the intent it
 * starts, and fill EditTexts from pairs of id and text before pressing a button. toast() waits for
 * a given toast text. The tests check toasts, whether screens are finishing and what the screens
 * wrote to the "userinfo" preferences, and they confirm the results with direct DataHandle calls.
 */
package com.mivevo.ecomm.android.user.activitys.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.mivevo.ecomm.android.user.AppRun;
import com.mivevo.ecomm.android.user.R;
import com.mivevo.ecomm.android.user.activitys.EcommHomePage;
import com.mivevo.ecomm.android.user.activitys.more.ModifyPasswordActivity;
import com.mivevo.ecomm.android.user.activitys.more.SettingActivity;
import com.mivevo.ecomm.android.user.data.bean.User;
import com.mivevo.ecomm.android.user.manager.DataHandle;
import com.mivevo.ecomm.android.user.shop.ShopServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, find and modify a password, each from the app's start against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private ShopServer shop;
	private EcommHomePage home;

	@Before
	public void setUp() throws Exception {
		shop = ShopServer.start();
	}

	@After
	public void tearDown() {
		shop.stop();
	}

	private static SharedPreferences userinfo() {
		// Mode 0 is Context.MODE_PRIVATE; the tests read the login values that the screens write
		// to this file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0);
	}

	/** Starts the app's home page and opens its "more" tab. */
	private Activity moreTab() {
		home = Robolectric.buildActivity(EcommHomePage.class).setup().get();
		home.findViewById(R.id.ecomm_homepage_more_rl).performClick();
		// The more tab's page is added only after the click is handled, so the test waits for the
		// login entry to exist.
		AppRun.waitUntil(() -> home.findViewById(R.id.more_login_rl) != null);
		return home;
	}

	/** Clicks a shown view and opens the screen it starts. */
	private static <A extends Activity> A open(Activity from, int view, Class<A> cls) {
		// Asserting isShown first keeps a hidden view from passing just because performClick runs.
		assertTrue(from.findViewById(view).isShown());
		from.findViewById(view).performClick();
		// getNextStartedActivity takes the intent off the queue, so each open call matches one
		// start.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static void click(Activity a, int button, String... fields) {
		// fields alternate between an id as a string and the text for it. An odd count throws
		// ArrayIndexOutOfBoundsException when it reads fields[i + 1].
		for (int i = 0; i < fields.length; i += 2)
			((EditText) a.findViewById(Integer.parseInt(fields[i]))).setText(fields[i + 1]);
		a.findViewById(button).performClick();
	}

	/**
	 * Turns an R.id int into a string so that it fits the String varargs of click.
	 */
	private static String id(int id) {
		return String.valueOf(id);
	}

	private static void toast(String text) {
		// Replies arrive on other threads, so the toast is polled rather than read once.
		AppRun.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerFromLogin() {
		LoginActivity<?> login = open(moreTab(), R.id.more_login_rl, LoginActivity.class);
		RegisterActivity reg = open(login, R.id.Register, RegisterActivity.class);
		click(reg, R.id.RegisterOk, id(R.id.Email), "ann@example", id(R.id.Password), "pw1", id(R.id.Phone), "13800000001");
		// The toast is read without waiting, so the malformed email is turned down before any
		// request is sent.
		assertEquals("邮箱格式不正确！\n请重新输入！", ShadowToast.getTextOfLatestToast());
		// Only the email is retyped; the password and phone stay from the first attempt.
		click(reg, R.id.RegisterOk, id(R.id.Email), "ann@example.com");
		toast("注册成功，请登录");
		assertTrue(reg.isFinishing());
		RegisterActivity again = open(login, R.id.Register, RegisterActivity.class);
		click(again, R.id.RegisterOk, id(R.id.Email), "ann@example.com", id(R.id.Password), "pw2", id(R.id.Phone), "13800000002");
		toast("邮箱已存在");
		// The first password still logs in, so the duplicate registration changed nothing.
		assertEquals("1000", DataHandle.userLogin("ann@example.com", "pw1").getReCode());
	}

	@Test
	public void logInStoresTheUserAndLogsInAgainAtTheNextStart() {
		User ann = (User) DataHandle.userRegister("ann@example.com", "pw1", "13800000001").getReData();
		// The address is added before login so that the login flow can fetch it as the default
		// address.
		DataHandle.addUserAddress(ann.getId(), ann.getToken(), "13800000001", "人民路1号", "安", "杭州", 120.1, 30.2);
		LoginActivity<?> login = open(moreTab(), R.id.more_login_rl, LoginActivity.class);
		click(login, R.id.Login, id(R.id.Email), "ann@example.com", id(R.id.Password), "wrong");
		toast("账号和密码不匹配");
		// Only the password is retyped; the email field keeps its value.
		click(login, R.id.Login, id(R.id.Password), "pw1");
		toast("登录成功");
		assertTrue(login.isFinishing());
		SharedPreferences sp = userinfo();
		// The default address is written after the login reply is handled, so the test waits for
		// it before reading the other keys.
		AppRun.waitUntil(() -> "人民路1号".equals(sp.getString("defaultaddress2", null)));
		assertEquals(ann.getToken(), sp.getString("token", null));
		assertEquals(ann.getId(), sp.getString("userid", null));
		assertEquals("安", sp.getString("defaultname", null));
		assertEquals("120.1", sp.getString("defaultlng2", null));

		// With the token removed, a newly built home page has to write the same token back, and
		// the wait below checks that it does.
		sp.edit().remove("token").commit();
		Robolectric.buildActivity(EcommHomePage.class).setup();
		AppRun.waitUntil(() -> ann.getToken().equals(sp.getString("token", null)));
	}

	@Test
	public void findPassword() {
		DataHandle.userRegister("ann@example.com", "pw1", "13800000001");
		LoginActivity<?> login = open(moreTab(), R.id.more_login_rl, LoginActivity.class);
		FindPasswordActivity find = open(login, R.id.FindPassword, FindPasswordActivity.class);
		click(find, R.id.FindOk, id(R.id.Email), "bob@example.com");
		toast("邮箱不存在");
		click(find, R.id.FindOk, id(R.id.Email), "ann@example.com");
		// Waits for a dialog that holds the prompt view, since the most recent dialog may be a
		// different one until the reply is handled.
		AppRun.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.entitycard_prompt) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals(find.getString(R.string.find_password_prompt), ((TextView) done.findViewById(R.id.entitycard_prompt)).getText().toString());
		done.findViewById(R.id.entitycard_ok).performClick();
		// Pressing OK on the prompt finishes the screen.
		assertTrue(find.isFinishing());
	}

	@Test
	public void modifyPasswordFromSettings() {
		User ann = (User) DataHandle.userRegister("ann@example.com", "pw1", "13800000001").getReData();
		Activity more = moreTab();
		// The stored email, password, token and id make the settings screens act for this user.
		EcommHomePage.WriteUserInfo("ann@example.com", "pw1", ann.getToken(), ann.getId(), null, null, null, null, null, null, null, null, null);
		SettingActivity setting = open(more, R.id.more_setting_rl, SettingActivity.class);
		ModifyPasswordActivity modify = open(setting, R.id.settinglayout_modifypwd, ModifyPasswordActivity.class);
		click(modify, R.id.bt_modify_save, id(R.id.et_OldPassword), "wrong", id(R.id.et_NewPassword), "pw2");
		toast("旧密码错误");
		click(modify, R.id.bt_modify_save, id(R.id.et_OldPassword), "pw1");
		toast("密码修改成功！");
		assertTrue(modify.isFinishing());
		// After the change, the new password is kept under UserLoginPwd.
		assertEquals("pw2", userinfo().getString("UserLoginPwd", null));
		LoginActivity<?> login = open(more, R.id.more_login_rl, LoginActivity.class);
		// Login is pressed without typing anything and still succeeds, so the screen's fields must
		// already hold the stored email and the new password.
		login.findViewById(R.id.Login).performClick();
		toast("登录成功");
	}
}
