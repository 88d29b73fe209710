/*
 * Backs an expandable list of template categories: groups come from mData and each group's
 * subcategories from mChildrenData under the group's position. Both views use nameView to show a
 * category's name. Setters replace whole collections, and a group with no map entry shows no
 * children.
 */
package com.bravetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bravetix.entity.TemplateCategoryInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Template categories; the subcategories are keyed by their category's position.
 */
public class TemplateCategoryAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private ArrayList<TemplateCategoryInfo> mData = new ArrayList<TemplateCategoryInfo>();
	/**
	 * The key is the group's index in mData, not the category id, so the map must be rebuilt
	 * whenever mData is reordered or replaced.
	 */
	private HashMap<Integer, ArrayList<TemplateCategoryInfo>> mChildrenData = new HashMap<Integer, ArrayList<TemplateCategoryInfo>>();

	public TemplateCategoryAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Neither setter calls notifyDataSetChanged, so a list already shown redraws only when that is
	 * called.
	 */
	public void setData(ArrayList<TemplateCategoryInfo> data) {
		mData = data;
	}

	public void setChildrenData(HashMap<Integer, ArrayList<TemplateCategoryInfo>> data) {
		mChildrenData = data;
	}

	public int getGroupCount() {
		return mData.size();
	}

	public int getChildrenCount(int groupPosition) {
		// A group without an entry counts zero children, so the list never asks getChild for it.
		return mChildrenData.containsKey(groupPosition) ? mChildrenData.get(groupPosition).size() : 0;
	}

	public TemplateCategoryInfo getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	public TemplateCategoryInfo getChild(int groupPosition, int childPosition) {
		// The list calls this only for positions below getChildrenCount, so the group's entry
		// exists here.
		return mChildrenData.get(groupPosition).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		// Ids come from the categories themselves, widened from int to long.
		return getGroup(groupPosition).getId();
	}

	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).getId();
	}

	public boolean hasStableIds() {
		// Returning false tells the list not to rely on these ids across data changes.
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return nameView(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return nameView(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition), convertView, parent);
	}

	/**
	 * Both layouts used here are Android's own and carry android.R.id.text1, so a reused view
	 * always has that TextView.
	 */
	private View nameView(int layout, TemplateCategoryInfo info, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getName());
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
