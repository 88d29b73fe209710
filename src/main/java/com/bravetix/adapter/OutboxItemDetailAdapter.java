/*
 * Shows each recipient of one sent message, with that recipient's status and time underneath.
 */
package com.bravetix.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bravetix.entity.OutboxItemInfo;

public class OutboxItemDetailAdapter extends ListItemAdapter<OutboxItemInfo> {

	public OutboxItemDetailAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bind(OutboxItemInfo item, TextView title, TextView subtitle) {
		title.setText(item.getTo());
		subtitle.setText(item.getStatus() + "  " + item.getTime());
	}
}
