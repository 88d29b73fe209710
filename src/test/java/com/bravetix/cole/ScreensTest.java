/*
 * Checks that every activity opens from an intent carrying its extras, stays open, and sets one
 * content view. A second test checks that the dictation parser joins recognized words into one
 * sentence.
 */
package com.bravetix.cole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.bravetix.util.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends BackendCase {

	/**
	 * Extras come as name-value pairs. Integer values go in as int extras and every other value is
	 * cast to String, so an odd count or a value of another type throws.
	 */
	private void opens(Class<? extends Activity> type, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer)
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			else
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
		}
		Activity activity = start(type, intent);
		assertFalse(type.getSimpleName(), activity.isFinishing());
		// One child under android.R.id.content shows that the screen set its layout.
		assertEquals(type.getSimpleName(), 1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void everyScreenOpensFromItsIntent() throws Exception {
		logon("sunhong");
		opens(LoginActivity.class);
		opens(MainActivity.class);
		opens(ResetPasswordActivity.class);
		opens(ComposeActivity.class, "target", 1);
		opens(ReplyActivity.class, "target", 2);
		opens(MsgActivity.class);
		opens(OutboxItemDetailActivity.class, "id", 1, "content", "内容");
		opens(PickClassItemActivity.class, "target", 2);
		opens(PickTemplateActivity.class);
		opens(ClassTreeActivity.class, "type", 3);
		opens(ClassItemActivity.class, "type", 2, "class_id", 11, "class_name", "初一(1)班");
		opens(AddClassItemActivity.class, "type", 2, "class_id", 11, "class_name", "初一(1)班");
	}

	@Test
	public void dictationResultJoinsItsWords() {
		// Only the first candidate in each ws entry's cw array is kept: 明天 and 放假 join, and 放价 is
		// dropped.
		assertEquals("明天放假", JsonParser.parseIatResult(
				"{\"ws\":[{\"cw\":[{\"w\":\"明天\",\"sc\":0}]},{\"cw\":[{\"w\":\"放假\",\"sc\":0},{\"w\":\"放价\"}]}]}"));
	}
}
