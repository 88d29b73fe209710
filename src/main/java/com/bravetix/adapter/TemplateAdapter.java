/*
 * Shows each template's content, with its name and use counts underneath.
 */
package com.bravetix.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bravetix.entity.TemplateInfo;

public class TemplateAdapter extends ListItemAdapter<TemplateInfo> {

	public TemplateAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bind(TemplateInfo item, TextView title, TextView subtitle) {
		title.setText(item.getContent());
		// A template named "Hi" used 1, 3, 5 and 9 times gives "Hi  今日1 本周3 本月5 共9次".
		subtitle.setText(String.format("%s  今日%d 本周%d 本月%d 共%d次", item.getName(), item.getDayTotal(),
				item.getWeekTotal(), item.getMonthTotal(), item.getTotal()));
	}
}
