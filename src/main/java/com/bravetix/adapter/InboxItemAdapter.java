/*
 * Shows each inbox message as its content, with the sender and time underneath.
 */
package com.bravetix.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bravetix.entity.InboxItemInfo;

public class InboxItemAdapter extends ListItemAdapter<InboxItemInfo> {

	public InboxItemAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bind(InboxItemInfo item, TextView title, TextView subtitle) {
		title.setText(item.getContent());
		// The sender and time are separated by two spaces.
		subtitle.setText(item.getFrom() + "  " + item.getTime());
	}
}
