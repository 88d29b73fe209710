/*
 * Shows departments as groups of an ExpandableListView and loads each department's people lazily
 * as child rows. Tapping a group row whose item reports no children starts a
 * FetchDepartmentItemListTask with the group position as index. When it succeeds, the returned
 * list is stored in childrenData under that index and the list is refreshed. Checkbox changes are
 * written back to the items and forwarded to an AdapterCheckboxListener, which also drives loading
 * indicators, so setCheckboxListener must be called before any row is toggled or a fetch starts.
 */
package com.bravetix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetix.cole.R;
import com.bravetix.entity.DepartmentItemInfo;
import com.bravetix.entity.TreeItemInfo;
import com.bravetix.task.FetchDepartmentItemListTask;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskAdapter;
import com.bravetix.task.framework.TaskListener;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

import java.util.ArrayList;
import java.util.HashMap;

public class DepartmentTreeAdapter extends BaseExpandableListAdapter {
	public Context context;

	/**
	 * The toggle methods receive the checkbox, its new state and the item changed. showLoading
	 * runs before a fetch, and hideLoading runs after it with the task's getIndex value.
	 */
	public interface AdapterCheckboxListener {
		public void toggleChild(CheckBox checkBox, boolean checked, DepartmentItemInfo info);

		public void toggleGroup(CheckBox checkBox, boolean checked, TreeItemInfo info);

		public void showLoading();

		public void hideLoading(int progressBarId);
	}

	private AdapterCheckboxListener mCheckboxListener = null;

	private ArrayList<TreeItemInfo> data;
	private HashMap<Integer, ArrayList<DepartmentItemInfo>> childrenData;

	private static final String TAG = DepartmentTreeAdapter.class.getSimpleName();

	public DepartmentTreeAdapter(Context ctx, ArrayList<TreeItemInfo> treeitemInfoList) {
		context = ctx;
		// The caller's list itself is kept, so later changes to it appear once the list refreshes.
		data = treeitemInfoList;
		childrenData = new HashMap<Integer, ArrayList<DepartmentItemInfo>>();
	}

	public void setCheckboxListener(AdapterCheckboxListener l) {
		mCheckboxListener = l;
	}

	public int getGroupCount() {
		return data.size();
	}

	public int getChildrenCount(int groupPosition) {
		// Children are keyed by group position, so a group not yet fetched has zero children, and
		// group positions must stay fixed once children are loaded.
		return childrenData.containsKey(groupPosition) ? childrenData.get(groupPosition).size() : 0;
	}

	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childrenData.containsKey(groupPosition) ? childrenData.get(groupPosition).get(
				childPosition) : 0;
	}

	public long getGroupId(int groupPosition) {
		return data.get(groupPosition).getId();
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childrenData.containsKey(groupPosition) ? childrenData.get(groupPosition).get(
				childPosition).getId() : 0;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * 
	 * 
	 * 二级分类
	 * 
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup viewGroup) {
		final TreeItemInfo info = (TreeItemInfo) getGroup(groupPosition);
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_classtree, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.check = (CheckBox) convertView.findViewById(R.id.check);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(info.getTitle());
		// Indent is 25 px per level, so level 2 sits 50 px in; level 0 rows hide the checkbox and
		// use the zero-alpha background 0x00FF00FF.
		convertView.setPadding(info.getLevel() * 25, 0, 0, 0);

		if (info.getLevel() == 0) {
			holder.check.setVisibility(View.GONE);
			convertView.setBackgroundColor(0x00FF00FF);
		} else {
			holder.check.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(Color.WHITE);
		}

		// 小箭头
		if (info.getHasChild()) {
			holder.arrow.setVisibility(View.GONE);
		} else {
			holder.arrow.setVisibility(View.VISIBLE);
		}

		final ViewHolder finalHolder = holder;
		/*
		 * 单击部门名称，拉取 当前部门下的老师列表
		 */
		if (!info.getHasChild()) {
			// The click sends index = groupPosition and department_id = the item id, registers
			// mFetchTeacherListener, and switches the arrow drawable to ico_arrow_d.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					FetchDepartmentItemListTask task = new FetchDepartmentItemListTask(context);

					TaskParams params = new TaskParams();
					params.put("index", groupPosition);
					params.put("department_id", info.getId());

					task.setListener(mFetchTeacherListener);
					task.execute(params);

					finalHolder.arrow.setImageDrawable(context.getResources().getDrawable(
							R.drawable.ico_arrow_d));
				}
			});
		} else {
			// 复用的行不保留上一个部门的点击
			convertView.setOnClickListener(null);
			// setOnClickListener with null still marks a view clickable, so clickability is
			// cleared too, leaving the tap to the list itself.
			convertView.setClickable(false);
		}

		// 复用的行显示本部门的勾选状态
		holder.check.setOnCheckedChangeListener(null);
		// The previous item's listener has just been detached, so this setChecked fires no
		// callback; otherwise restoring state would flip that older item and call toggleGroup for
		// it.
		holder.check.setChecked(info.getChecked());
		// 注册单击checkbox的事件
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				info.setChecked(isChecked);
				// The item's flag is updated before the host is told, so the host reads the new
				// state from info.
				mCheckboxListener.toggleGroup((CheckBox) buttonView, isChecked, info);
			}
		});

		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup viewGroup) {
		if (childrenData.containsKey(groupPosition)) {
			final DepartmentItemInfo info = childrenData.get(groupPosition).get(childPosition);
			ViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.listitem_classtree, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(info.getName());
			// Person rows use a fixed 90 px indent and the ico_person drawable in the arrow slot,
			// whatever their level.
			convertView.setPadding(90, 0, 0, 0);
			holder.arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_person));

			// Same detach-then-set order as group rows, so binding a reused row does not call
			// toggleChild for the item it showed before.
			holder.check.setOnCheckedChangeListener(null);
			holder.check.setChecked(info.getChecked());
			holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					info.setChecked(isChecked);
					mCheckboxListener.toggleChild((CheckBox) buttonView, isChecked, info);
				}
			});

			return convertView;
		} else {
			return null;
		}
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable; people are picked only through their checkboxes.
		return false;
	}

	private TaskListener mFetchTeacherListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			FetchDepartmentItemListTask myTask = (FetchDepartmentItemListTask) task;
			if (result == TaskResult.OK) {
				// Success stores the fetched list at the group position and redraws, replacing any
				// list already loaded for that group. Failure shows the task's error message in a
				// long toast and leaves earlier children in place.
				childrenData.put(myTask.getIndex(), myTask.getData());
				notifyDataSetChanged();
			} else {
				Toast.makeText(context, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
			}
			// hideLoading runs on success and failure alike.
			mCheckboxListener.hideLoading(myTask.getIndex());
		}

		@Override
		public void onPreExecute(GenericTask task) {
			mCheckboxListener.showLoading();
		}
	};

	class ViewHolder {
		CheckBox check;
		ImageView arrow;
		TextView name;
	};
}
