package com.bravetix.cole;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravetix.MyApplication;
import com.bravetix.api.Account;
import com.bravetix.backend.Backend;
import com.bravetix.entity.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a fresh backend replacement, with the app's tasks run to their end on
 * the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendCase {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = new Backend();
		MyApplication.SERVICE_HOST = backend.url();
		MyApplication.WEATHER_HOST = backend.url();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Logs in as the login screen does: the account's answer, remembered. */
	protected static UserInfo logon(String username) throws Exception {
		UserInfo user = new Account().auth(username, "123456");
		user.setPassword("123456");
		MyApplication.getInstance().logon(user, true, true);
		return user;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The intent that next started its screen from. */
	protected static Intent started;

	/** Starts the screen that the activity asked for next, from that intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return start(type, started);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(View view) {
		view.performClick();
		idle();
	}

	/** The first view under root, in layout order, that matches. */
	protected static View find(View root, Predicate<View> match) {
		if (match.test(root))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), match);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The view under root that shows that text. */
	protected static View find(View root, String text) {
		return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
	}

	/** The first text field under root. */
	protected static EditText field(View root) {
		return (EditText) find(root, v -> v instanceof EditText);
	}

	protected static void click(Activity activity, String text) {
		click(find(activity.getWindow().getDecorView(), text));
	}

	/** The last dialog shown that is still open, other than the busy indicator. */
	protected static Dialog dialog() {
		Dialog latest = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && !(dialog instanceof ProgressDialog))
				latest = dialog;
		}
		return latest;
	}

	/** Lays the view out on a 1080x1920 screen, so that its rows have views. */
	private static void layOut(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 1920);
	}

	/** Taps a row of a list as a finger does, on its laid out view. */
	protected static void tapRow(ListView list, int position) {
		layOut(list);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** The rows a pull-to-refresh list shows, without its loading header and footer. */
	protected static int rows(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}

	/** Pulls the list as a finger does: down from its start, or up from its end. */
	protected static void pull(PullToRefreshListView list, boolean fromEnd) {
		View root = list.getRootView();
		layOut(root);
		ListView view = list.getRefreshableView();
		view.setSelection(fromEnd ? view.getCount() - 1 - view.getFooterViewsCount() : 0);
		layOut(root);
		float y = list.getHeight() / 2f;
		long time = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int step = 1; step <= 20; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 100,
					y + (fromEnd ? -40 : 40) * step, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 100,
				y + (fromEnd ? -800 : 800), 0));
		idle();
	}

	/** Pulls up for the next page while the backend can't be reached: that page fails. */
	protected void failedPull(PullToRefreshListView list) {
		MyApplication.SERVICE_HOST = backend.url() + "/gone";
		pull(list, true);
		assertEquals("连接服务器失败", toast());
		MyApplication.SERVICE_HOST = backend.url();
	}

	protected static void tapChild(ExpandableListView list, int group, int child) {
		tapRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
	}
}
