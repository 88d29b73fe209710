/*
 * Shows each sent message as its content, with the recipients and a time underneath.
 */
package com.bravetix.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bravetix.entity.OutboxItemInfo;

public class OutboxItemAdapter extends ListItemAdapter<OutboxItemInfo> {

	public OutboxItemAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bind(OutboxItemInfo item, TextView title, TextView subtitle) {
		title.setText(item.getContent());
		// A non-empty schedule time is shown behind the "定时" prefix in place of the send time; an
		// empty one falls back to getTime.
		String time = item.getScheduleTime().length() > 0 ? "定时 " + item.getScheduleTime() : item.getTime();
		subtitle.setText("发送给：" + item.getTo() + "  " + time);
	}
}
