/*
 * Holds process-wide state for the app: a static instance set in onCreate, the logged-in user, a
 * private preferences store, a lazily built image cache and a shared bus. onCreate restores a user
 * from the stored username and id. logon and logout write or clear those keys, so the next launch
 * sees the same state. Other code reaches it through getInstance, which returns null until
 * onCreate has run.
 */
package com.bravetix;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;

import com.bravetix.cole.R;
import com.bravetix.entity.UserInfo;
import com.bravetix.util.cwac.CacheBase;
import com.bravetix.util.cwac.WebImageCache;
import com.commonsware.cwac.bus.SimpleBus;

import java.io.File;

/**
 * 
 * Application类
 * 
 */
public class MyApplication extends Application {

	private SharedPreferences mConfig = null;
	public static final int DATA_PAGE_SIZE = 20;

	private static MyApplication mInstance;

	private static final String CONFIG_KEY_USERNAME = "Username";
	private static final String CONFIG_KEY_USERPASSWORD = "Password";
	private static final String CONFIG_KEY_USERID = "UserId";
	/**
	 * 服务器地址
	 */
	public static String SERVICE_HOST = "http://api.example";
	/**
	 * 天气服务器地址
	 */
	public static String WEATHER_HOST = "http://m.weather.com.cn";

	private UserInfo mCurrentUser = null;// 当前登录的用户
	private WebImageCache mCache = null;
	private SimpleBus mBus = new SimpleBus();
	private Drawable mPlaceHolder = null;
	// 超过7天的缓存文件被清除
	private CacheBase.DiskCachePolicy mPolicy = new CacheBase.DiskCachePolicy() {

		@Override
		public boolean eject(File file) {
			long now = System.currentTimeMillis();
			long delta = now - file.lastModified();

			// A file is ejected once its last modification is more than DateUtils.WEEK_IN_MILLIS
			// (604800000 ms) old, so a file touched eight days ago goes and one touched six days
			// ago stays.
			return delta > DateUtils.WEEK_IN_MILLIS;
		}
	};

	public static MyApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		mInstance = this;

		mConfig = getSharedPreferences("config.xml", Context.MODE_PRIVATE);

		// A user is restored only when a non-empty username is stored; the id falls back to 0 and
		// the password to an empty string when their keys are absent.
		if (mConfig.getString(CONFIG_KEY_USERNAME, "").length() > 0) {
			// logon
			mCurrentUser = new UserInfo();
			mCurrentUser.setId(mConfig.getInt(CONFIG_KEY_USERID, 0));
			mCurrentUser.setUsername(mConfig.getString(CONFIG_KEY_USERNAME, ""));
			mCurrentUser.setPassword(mConfig.getString(CONFIG_KEY_USERPASSWORD, ""));
		}

		// 检查data/data/(包)/cache/目录是否存在？
		File cacheDir = new File(getCachePath());
		// mkdir creates only the last directory of the path, so this relies on its parent already
		// existing.
		if (!cacheDir.exists()) {
			cacheDir.mkdir();
		}
	}

	public UserInfo getCurrentUser() {
		return mCurrentUser;
	}

	public int getUserId() {
		// Call only while getCurrentUser is non-null, since the current user is dereferenced
		// directly.
		return mCurrentUser.getId();
	}

	/**
	 * 登陆方法
	 * 
	 * @param userInfo 用户信息
	 * @param remember 是否记住用户，下次启动时恢复
	 * @param autologin 是否自动登陆
	 */
	public void logon(UserInfo userInfo, boolean remember, boolean autologin) {
		if (userInfo == null)
			return;
		// 当前登录用户
		mCurrentUser = userInfo;
		SharedPreferences.Editor editor = mConfig.edit();
		// Either flag keeps the id and username for the next onCreate. With neither flag, the
		// stored keys are removed, so the next launch starts logged out, though the in-memory user
		// is still set for this run.
		if (remember || autologin) {
			editor.putInt(CONFIG_KEY_USERID, userInfo.getId());
			editor.putString(CONFIG_KEY_USERNAME, userInfo.getUsername());
		} else {
			editor.remove(CONFIG_KEY_USERID);
			editor.remove(CONFIG_KEY_USERNAME);
		}
		// 密码不保存(不以明文留在配置文件中)
		editor.remove(CONFIG_KEY_USERPASSWORD);
		editor.commit();

	}

	/**
	 * 登出方法
	 */
	public void logout() {
		SharedPreferences.Editor editor = mConfig.edit();
		editor.remove(CONFIG_KEY_USERID);
		editor.remove(CONFIG_KEY_USERNAME);
		editor.remove(CONFIG_KEY_USERPASSWORD);
		editor.commit();

		mCurrentUser = null;
	}

	/**
	 * 获取缓存路径
	 */
	public String getCachePath() {
		return "/data/data/" + this.getPackageName() + "/cache/";
	}

	public boolean isNetworkEnabled() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// WIFI
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		// 移动数据连接
		NetworkInfo gprsInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State gprs = gprsInfo != null ? gprsInfo.getState() : null;

		// A null NetworkInfo leaves its state null, which counts as not connected, and any state
		// other than CONNECTED, such as CONNECTING, also yields false.
		if (wifi == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTED)
			return true;
		else
			return false;
	}

	/**
	 * Synchronized so that concurrent first calls build only one cache; the placeholder drawable
	 * is loaded here and kept so isPlaceholder can compare by identity.
	 */
	public synchronized WebImageCache getCache() {
		if (mCache == null) {
			mPlaceHolder = getResources().getDrawable(R.drawable.default_picture);
			mCache = new WebImageCache(getCacheDir(), mBus, mPolicy, 101, mPlaceHolder);
		}
		return mCache;
	}

	boolean isPlaceholder(Drawable d) {
		return d == mPlaceHolder;
	}

	SimpleBus getBus() {
		return mBus;
	}
}
