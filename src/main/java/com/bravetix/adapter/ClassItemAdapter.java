/*
 * Fills each reused class-tree row with one member, hiding the row's name and arrow and putting
 * the member's text on the row's CheckBox. Ticks are stored in mChecked by member id, so they
 * survive row reuse and a new list from setData.
 */
package com.bravetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bravetix.cole.R;
import com.bravetix.entity.ClassItemInfo;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Members of a class. Each row's CheckBox "check" is toggled by the screen; which members are
 * ticked is kept by id, so a row shows its own tick when rows are reused or a class is reloaded.
 */
public class ClassItemAdapter extends ListItemAdapter<ClassItemInfo> {

	/**
	 * Ids of the ticked members, filled only by the CheckBox listeners below.
	 */
	private HashSet<Integer> mChecked = new HashSet<Integer>();

	public ClassItemAdapter(Context context) {
		super(context);
	}

	/**
	 * Replaces the list without clearing mChecked, so a reloaded class keeps the ticks of ids it
	 * still holds.
	 */
	public void setData(ArrayList<ClassItemInfo> data) {
		mData = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ClassItemInfo info = getItem(position);
		if (convertView == null) {
			// Name and arrow are hidden once, when the row is inflated, and a reused row keeps
			// them hidden.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_classtree, parent, false);
			convertView.findViewById(R.id.name).setVisibility(View.GONE);
			convertView.findViewById(R.id.arrow).setVisibility(View.GONE);
		}
		CheckBox check = (CheckBox) convertView.findViewById(R.id.check);
		// Detaching the old listener first matters: on a reused row it still refers to the
		// previous member, and setChecked would otherwise add or remove that member's id.
		check.setOnCheckedChangeListener(null);
		check.setChecked(mChecked.contains(info.getId()));
		// A CheckBox is a TextView, so bind writes the member's text onto the box itself; subtitle
		// is null and bind never reads it.
		bind(info, check, null);
		// The new listener captures this row's member, so later taps change only that member's id.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mChecked.add(info.getId());
				} else {
					mChecked.remove(info.getId());
				}
			}
		});
		return convertView;
	}

	@Override
	protected void bind(ClassItemInfo item, TextView title, TextView subtitle) {
		String text = item.getName() + "  " + item.getMobileNumber();
		if (item.getLinkName() != null && item.getLinkName().length() > 0) {
			// The bracketed linked name and relation are appended only when a link name is
			// non-empty, giving for example "Li  139...（Wang mother）".
			text += "（" + item.getLinkName() + item.getLinkRelation() + "）";
		}
		title.setText(text);
	}
}
