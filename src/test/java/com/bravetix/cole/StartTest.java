/*
 * Tests of the start and home screens against BackendCase's backend: login and the remembered
 * user, offline login, weather, the update check and download, feedback, logout and password
 * reset. MyApplication holds the current user and keeps it in config.xml, and restart runs its
 * onCreate again to show what survives a restart. Several tests change the backend's data in place
 * so that the server answers differently.
 */
package com.bravetix.cole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravetix.MyApplication;
import com.bravetix.api.Account;
import com.bravetix.backend.Backend;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class StartTest extends BackendCase {

	/**
	 * Starts the activity of the manifest's launch intent, which must be LoginActivity for the
	 * cast to hold.
	 */
	private static LoginActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(LoginActivity.class, launcher);
	}

	/** The app starts anew, as after a restart: MyApplication restores the remembered user. */
	private static void restart() {
		((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
	}

	/**
	 * Fills both fields and presses login; callers check afterwards whether the screen finished.
	 */
	private static LoginActivity login(String username, String password) {
		LoginActivity login = launch();
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		click(login, "登录");
		return login;
	}

	private static MainActivity home() {
		return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	@Test
	public void launcherOpensAndFillsInTheRememberedUser() throws Exception {
		LoginActivity login = launch();
		assertFalse(login.isFinishing());
		// With no stored user, the username field starts empty.
		assertEquals("", ((EditText) login.findViewById(R.id.username)).getText().toString());

		logon("qianwei");
		restart();
		// After the restart, user id 2 comes back from storage without a new logon.
		assertEquals(2, MyApplication.getInstance().getUserId());
		login = launch();
		assertEquals("qianwei", ((EditText) login.findViewById(R.id.username)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
		// The password is filled in neither the screen nor any stored preference value.
		assertFalse(login.getSharedPreferences("config.xml", 0).getAll().containsValue("123456"));

		// A logon with both flags false leaves config.xml empty, so nothing is remembered.
		MyApplication.getInstance().logon(new Account().auth("zhaoli", "123456"), false, false);
		assertTrue(login.getSharedPreferences("config.xml", 0).getAll().isEmpty());	// nothing for the next start
	}

	@Test
	public void loginReachesHomeWithTheProfile() {
		LoginActivity login = login("qianwei", "123456");
		assertTrue(login.isFinishing());
		assertEquals(2, MyApplication.getInstance().getUserId());
		MainActivity home = next(login, MainActivity.class);
		// The profile shows the name, a newline, then the school followed by its classes,
		// separated by spaces.
		assertEquals("钱伟\n郑州市实验中学：初一(1)班 初一(2)班",
				((TextView) home.findViewById(R.id.profile)).getText().toString());
	}

	@Test
	public void loginFailuresShowTheTaskMessage() {
		// A wrong password keeps the login screen open; a blank username counts as empty, and the
		// username is checked before the password.
		assertFalse(login("qianwei", "654321").isFinishing());
		assertEquals("账号认证失败", toast());
		login(" ", "123456");
		assertEquals("用户名不能为空.", toast());
		login("qianwei", "");
		assertEquals("密码不能为空.", toast());
	}

	@Test
	public void rememberedUserLogsInOfflineWithoutTheNetwork() throws Exception {
		// The user is restored and the backend stopped, and both Wi-Fi and mobile are marked
		// disconnected. Login still reaches home with user id 2, so it works without the server.
		logon("qianwei");
		restart();
		backend.stop();
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(net).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
		LoginActivity login = launch();
		((EditText) login.findViewById(R.id.password)).setText("123456");
		click(login, "登录");
		next(login, MainActivity.class);
		assertEquals("qianwei", MyApplication.getInstance().getCurrentUser().getUsername());
		assertEquals(2, MyApplication.getInstance().getUserId());
	}

	@Test
	public void weatherOfTheChosenCity() throws Exception {
		logon("qianwei");
		MainActivity home = home();
		TextView weather = (TextView) home.findViewById(R.id.weather);
		// The weather shows city and sky, a newline, then wind and the high-to-low range.
		assertEquals("郑州,晴\n北风3-4级,8℃~-2℃", weather.getText().toString());
		Spinner city = (Spinner) home.findViewById(R.id.city);
		city.setSelection(1);	// 漯河市: the replacement has no weather for it
		idle();
		// The server error text takes the weather field's place.
		assertEquals("服务器端异常", weather.getText().toString());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		logon("qianwei");
		MainActivity home = home();
		AlertDialog offer = (AlertDialog) dialog();	// the quiet check at start
		assertEquals("修正了已知问题，提升了稳定性。", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// With the server's last version at 1.0.0, the manual check reports that the app is up to
		// date.
		backend.data.getJSONObject("version").put("last_version", "1.0.0");
		click(home, "检查更新");
		assertEquals("您使用的已经是最新版本！", toast());

		// 1.0.10 is offered over 1.0.9, so the comparison is number by number; compared as
		// strings, 1.0.10 would sort before 1.0.9.
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "1.0.9";
		backend.data.getJSONObject("version").put("last_version", "1.0.10");
		click(home, "检查更新");
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The install intent must point at a file whose bytes equal the backend's update.apk,
		// after which home finishes.
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] update = Files.readAllBytes(new File(Backend.DIR, "update.apk").toPath());
		assertArrayEquals(update, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertTrue(home.isFinishing());
		ProgressDialog progress = null;	// the download's, shown last
		// Keeps the last ProgressDialog shown.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			progress = dialog instanceof ProgressDialog ? (ProgressDialog) dialog : progress;
		}
		// The maximum and the final progress both equal the file's byte length.
		assertEquals(update.length, progress.getMax());
		assertEquals(update.length, progress.getProgress());
	}

	@Test
	public void updateSentWithoutALengthIsSavedWhole() throws Exception {
		// With chunked set, the backend sends the update without a length, and the saved file must
		// still match it byte for byte.
		backend.chunked = true;
		logon("qianwei");
		MainActivity home = home();
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent install = shadowOf(home).getNextStartedActivity();
		assertArrayEquals(Files.readAllBytes(new File(Backend.DIR, "update.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void feedbackReachesTheServerAndLogoutForgetsTheUser() throws Exception {
		logon("qianwei");
		MainActivity home = home();
		click(home, "意见反馈");
		AlertDialog feedback = (AlertDialog) dialog();
		field(feedback.getWindow().getDecorView()).setText("希望增加群发回执");
		feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("反馈已提交，谢谢！", toast());
		JSONObject sent = backend.data.getJSONArray("feedback").getJSONObject(0);
		// The feedback carries the logged-on user's id, 2, along with the typed text.
		assertEquals(2, sent.getInt("user_id"));
		assertEquals("希望增加群发回执", sent.getString("content"));

		click(home, "退出登录");
		// Logout clears the current user both now and after a restart, then opens login.
		assertNull(MyApplication.getInstance().getCurrentUser());
		restart();
		assertNull(MyApplication.getInstance().getCurrentUser());
		next(home, LoginActivity.class);
	}

	@Test
	public void passwordIsResetWithTheCheckCode() throws Exception {
		LoginActivity login = launch();
		click(login, "忘记密码");
		ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
		click(reset, "获取验证码");
		// The username is checked before any code is requested.
		assertEquals("用户名不能为空.", toast());
		((EditText) reset.findViewById(R.id.username)).setText("qianwei");
		click(reset, "获取验证码");
		// The code button is disabled once a code has been requested.
		assertFalse(reset.findViewById(R.id.button).isEnabled());
		// The backend keeps the issued code under the username.
		String code = backend.data.getJSONObject("vcodes").getString("qianwei");

		((EditText) reset.findViewById(R.id.checkcode)).setText(code + "9");
		click(reset, "重置密码");
		assertEquals("验证码错误", toast());
		((EditText) reset.findViewById(R.id.checkcode)).setText(code);
		click(reset, "重置密码");
		assertTrue(reset.isFinishing());

		// Index 1 of the accounts array is this user; the new password there replaces 123456,
		// which no longer logs in.
		String password = backend.data.getJSONArray("accounts").getJSONObject(1).getString("password");
		assertFalse(login("qianwei", "123456").isFinishing());
		assertTrue(login("qianwei", password).isFinishing());
	}
}
