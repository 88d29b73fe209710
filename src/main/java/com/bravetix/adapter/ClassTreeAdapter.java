/*
 * Feeds an ExpandableListView with a two-level tree of TreeItemInfo items. Group rows come from a
 * list by position, and each group's children come from a map keyed by that group item's id, not
 * by its position. Callers replace the whole data with setData and setChildrenData, or single
 * entries with setGroupData and setChildData; none of these call notifyDataSetChanged. Both row
 * kinds inflate the same layout and keep their widgets in a ViewHolder tag for reuse.
 */
package com.bravetix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravetix.cole.R;
import com.bravetix.entity.TreeItemInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassTreeAdapter extends BaseExpandableListAdapter {
	private ArrayList<TreeItemInfo> data;
	private HashMap<Integer, ArrayList<TreeItemInfo>> childrenData;
	public Context context;

	private static final String TAG = ClassTreeAdapter.class.getSimpleName();

	public ClassTreeAdapter(Context ctx) {
		context = ctx;
		data = new ArrayList<TreeItemInfo>();
		childrenData = new HashMap<Integer, ArrayList<TreeItemInfo>>();
	}

	public void setData(ArrayList<TreeItemInfo> d) {
		data = d;
	}

	public void setChildrenData(HashMap<Integer, ArrayList<TreeItemInfo>> d) {
		childrenData = d;
	}

	public void setGroupData(int groupPosition, TreeItemInfo d) {
		data.set(groupPosition, d);
	}

	/**
	 * The group's id must already have a child list in childrenData, and childPosition must lie
	 * inside it; the entry is replaced, not inserted.
	 */
	public void setChildData(int groupPosition, int childPosition, TreeItemInfo d) {
		int key = data.get(groupPosition).getId();
		childrenData.get(key).set(childPosition, d);
	}

	public int getGroupCount() {
		return data.size();
	}

	public int getChildrenCount(int groupPosition) {
		int key = data.get(groupPosition).getId();
		// A group whose id has no entry in the map reports zero children, so expanding it shows
		// nothing.
		return childrenData.containsKey(key) ? childrenData.get(key).size() : 0;
	}

	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		int key = data.get(groupPosition).getId();
		return childrenData.containsKey(key) ? childrenData.get(key).get(childPosition) : 0;
	}

	public long getGroupId(int groupPosition) {
		return data.get(groupPosition).getId();
	}

	/**
	 * The child id falls back to 0 when the group has no child list.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		int key = data.get(groupPosition).getId();
		return childrenData.containsKey(key) ? childrenData.get(key).get(childPosition).getId() : 0;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup viewGroup) {
		final TreeItemInfo info = (TreeItemInfo) getGroup(groupPosition);
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_classtree, null);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.check.setText(info.getTitle());
		// Indent grows by 25 px per level beyond the first: level 3 gives (3 - 1) * 25 = 50, while
		// levels 0 and 1 both start flush at 0.
		if (info.getLevel() > 1) {
			convertView.setPadding((info.getLevel() - 1) * 25, 5, 5, 5);
		} else {
			convertView.setPadding(0, 5, 5, 5);
		}
		// Level 0 rows act as headings: only the name text shows, and the background 0x00FF00FF
		// has zero alpha, so it draws as fully transparent. Deeper rows show the checkbox carrying
		// the title, on white.
		if (info.getLevel() == 0) {
			holder.check.setVisibility(View.GONE);
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(info.getTitle());
			convertView.setBackgroundColor(0x00FF00FF);
		} else {
			holder.check.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.GONE);
			convertView.setBackgroundColor(Color.WHITE);
		}

		// 小箭头
		if (info.getHasChild()) {
			// The arrow is hidden for items that report children and shown for those that do not.
			holder.arrow.setVisibility(View.GONE);
		} else {
			holder.arrow.setVisibility(View.VISIBLE);
		}

		// Checked state is set on every bind so a reused row does not keep the previous item's
		// tick.
		holder.check.setChecked(info.getChecked());

		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup viewGroup) {
		int firstKey = data.get(groupPosition).getId();
		// Child rows bind only the checkbox and arrow, so holder.name stays null in holders
		// created here. Null is returned when the group has no child list.
		if (childrenData.containsKey(firstKey)) {
			TreeItemInfo info = childrenData.get(firstKey).get(childPosition);
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.listitem_classtree, null);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.check.setChecked(info.getChecked());
			holder.check.setText(info.getTitle());
			// Uses the same formula as group rows but without their special case, so level 1 gets
			// 0 and level 0 gets -25.
			convertView.setPadding((info.getLevel() - 1) * 25, 5, 5, 5);
			return convertView;
		} else {
			return null;
		}

	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder {
		CheckBox check;
		ImageView arrow;
		TextView name;
	};
}
