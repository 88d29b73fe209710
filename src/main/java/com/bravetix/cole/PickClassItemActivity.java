/*
 * Lets the user pick message recipients, either whole classes from a class tree or single members
 * of one class, and returns the picks as encoded strings to the calling activity. onCreate reads
 * the target kind, wires the views, loads the class tree in the background and shows a dialog
 * whose choice sets mIsPickItem, which decides what tree clicks do. Each pick becomes a chip in a
 * horizontal strip, made by addItem and tagged so removeItem can find it. Class picks are kept in
 * two parallel lists, member picks in a map keyed by class id. itemPicked turns both into result
 * extras and finishes.
 */
package com.bravetix.cole;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravetix.MyApplication;
import com.bravetix.adapter.ClassItemAdapter;
import com.bravetix.adapter.ClassTreeAdapter;
import com.bravetix.entity.ClassItemInfo;
import com.bravetix.entity.TreeItemInfo;
import com.bravetix.task.FetchClassItemListTask;
import com.bravetix.task.FetchClassTreeTask;
import com.bravetix.task.framework.GenericTask;
import com.bravetix.task.framework.TaskAdapter;
import com.bravetix.task.framework.TaskListener;
import com.bravetix.task.framework.TaskParams;
import com.bravetix.task.framework.TaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PickClassItemActivity extends BaseActivity {
	private ExpandableListView mListViewClass;
	private ListView mListViewClassItem;
	private HorizontalScrollView scrollView;
	private LinearLayout mSelectedLayout;
	private TextView mClassItemTitleView, mTitleView;
	private ClassTreeAdapter mClassAdapter;
	private ClassItemAdapter mClassItemAdapter;
	private int mScreenWidth = 0;
	/**
	 * Target kind from the "target" extra: 1, 2 or 3 choose the label in mTargetText, and the
	 * value is also sent as the member fetch "type".
	 */
	private int mTarget = 0;
	private String mTargetText; 
	/**
	 * False means tree clicks check whole classes. True means a class click loads its member list.
	 * The mode dialog sets it.
	 */
	private boolean mIsPickItem = false;
	/**
	 * mClassText and mClassData are parallel by index, so an id's index in mClassData is also the
	 * index of its title in mClassText.
	 */
	ArrayList<String> mClassText = new ArrayList<String>();
	ArrayList<Integer> mClassData = new ArrayList<Integer>();
	/**
	 * Picked members grouped by their class id. A class key stays only while its list is
	 * non-empty.
	 */
	HashMap<Integer, ArrayList<ClassItemInfo>> mItems = new HashMap<Integer, ArrayList<ClassItemInfo>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_classitem);
		mLoading.init();
		// 获取传递数据
		Bundle bundle = getIntent().getExtras();
		// Without extras there is no target, so the activity closes and none of the setup below
		// runs.
		if (bundle == null) {
			finish();
		} else {
			// 替换对象为家长/教师/学生
			mTarget = bundle.getInt("target");
			switch (mTarget) {
			case 1:
				mTargetText = "学生";
				break;
			case 2:
				mTargetText = "家长";
				break;
			case 3:
				mTargetText = "教师";
				break;
			default:
				break;
			}

			// 初始化控件
			mClassAdapter = new ClassTreeAdapter(this);
			mClassItemAdapter = new ClassItemAdapter(this);
			mListViewClass = (ExpandableListView) findViewById(R.id.listView_class);
			mListViewClassItem = (ListView) findViewById(R.id.listView_classitem);
			scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
			mSelectedLayout = (LinearLayout) findViewById(R.id.selected_layout);
			mTitleView = (TextView) findViewById(R.id.title);
			mClassItemTitleView = (TextView) findViewById(R.id.label_title);

			// 设置班级树控件宽度为屏幕宽度
			DisplayMetrics dMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
			mScreenWidth = dMetrics.widthPixels;
			// The tree starts at full screen width. Member mode later narrows it so the member
			// list fits beside it.
			mListViewClass.getLayoutParams().width = mScreenWidth;
			mListViewClass.setAdapter(mClassAdapter);
			mListViewClass.setGroupIndicator(null);

			// 班级树控件根节点点击事件，选取成员时恢复班级树为屏幕宽度，否则勾选该节点
			mListViewClass.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
					TreeItemInfo info = (TreeItemInfo) mClassAdapter.getGroup(groupPosition);
					// Groups of level 0 ignore clicks here. Returning false below still lets the
					// list expand or collapse the group as usual.
					if (info.getLevel() != 0) {
						if (mIsPickItem) {
							// In member mode a group click brings the tree back to full width,
							// which hides the member list again.
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mScreenWidth,
									LinearLayout.LayoutParams.FILL_PARENT);
							mListViewClass.setLayoutParams(lp);
						} else {
							CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
							// The row checkbox is toggled by hand, and its new state is copied
							// into the adapter data so it survives when rows are redrawn.
							checkBox.toggle();
							info.setChecked(checkBox.isChecked());
							mClassAdapter.setGroupData(groupPosition, info);
							if (checkBox.isChecked()) {
								addItem(1, info.getId(), info.getTitle(), R.drawable.box_orange,
										checkBox, 0);
								mClassText.add(info.getTitle());
								mClassData.add(info.getId());
							} else {
								removeItem(1, info.getId());
								// The title goes by the class's index, as two classes may share one.
								if (mClassData.contains(info.getId()))
									mClassText.remove(mClassData.indexOf(info.getId()));
								mClassData.remove(Integer.valueOf(info.getId()));
							}
						}
					}
					return false;
				}
			});

			// 班级树控件子节点点击事件，选取成员时显示该班级的成员列表，否则勾选该班级
			mListViewClass.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
					TreeItemInfo info = (TreeItemInfo) mClassAdapter.getChild(groupPosition, childPosition);
					if (mIsPickItem) {
						// Narrows the tree to 40% of the screen, so on a 1080-pixel screen it
						// becomes 432 pixels wide and the member list takes the rest.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (mScreenWidth * 0.4),
								LinearLayout.LayoutParams.FILL_PARENT);
						mListViewClass.setLayoutParams(lp);
						// The old class's members are cleared before the fetch, so they are not
						// shown under the new title while the task runs.
						mClassItemAdapter.clearData();
						mClassItemAdapter.notifyDataSetChanged();
						FetchClassItemListTask task = new FetchClassItemListTask(PickClassItemActivity.this);
						TaskParams params = new TaskParams();
						// The group position, class id and target kind go to
						// FetchClassItemListTask. Its result arrives in mFetchClassItemListener.
						params.put("index", groupPosition);
						params.put("class_id", info.getId());
						params.put("type", mTarget);
						task.setListener(mFetchClassItemListener);
						task.execute(params);
						mTitleView.setText("选取" + mTargetText + "收件人");
						mClassItemTitleView.setText(info.getTitle() + mTargetText + "：");
					} else {
						CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
						checkBox.toggle();
						info.setChecked(checkBox.isChecked());
						mClassAdapter.setChildData(groupPosition, childPosition, info);
						if (checkBox.isChecked()) {
							addItem(1, info.getId(), info.getTitle(), R.drawable.box_orange,
									checkBox, 0);
							mClassText.add(info.getTitle());
							mClassData.add(info.getId());
						} else {
							removeItem(1, info.getId());
							if (mClassData.contains(info.getId()))
								mClassText.remove(mClassData.indexOf(info.getId()));
							mClassData.remove(Integer.valueOf(info.getId()));
						}
					}
					return false;
				}
			});

			// 选取班级成员
			mListViewClassItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					ClassItemInfo info = mClassItemAdapter.getItem(position);
					CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
					checkBox.toggle();
					if (checkBox.isChecked()) {
						addItem(2, info.getId(), info.getName(), R.drawable.box_blue,
								checkBox, info.getClassId());
						ArrayList<ClassItemInfo> items;
						// Creates the class's list on its first member. put is then harmless for a
						// list that already exists.
						if (mItems.containsKey(info.getClassId())) {
							items = mItems.get(info.getClassId());
						} else {
							items = new ArrayList<ClassItemInfo>();
						}
						items.add(info);
						mItems.put(info.getClassId(), items);
					} else {
						removeItem(2, info.getId());
						if (mItems.containsKey(info.getClassId())) {
							// Removes this entry from its class's list and drops the class key
							// once the list is empty, so itemPicked never writes a class with no
							// members.
							mItems.get(info.getClassId()).remove(info);
							if (mItems.get(info.getClassId()).size() == 0) {
								mItems.remove(info.getClassId());
							}
						}
					}
				}
			});
			mListViewClassItem.setAdapter(mClassItemAdapter);

			// 读取班级树
			FetchClassTreeTask task = new FetchClassTreeTask(this);
			task.setListener(mFetchClassTreeListener);
			// The tree loads in the background while the mode dialog is shown at once, so the user
			// may choose a mode before any classes appear.
			task.execute();
			
			// 选取全体还是部分弹出框
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null)
					.setItems(new String[] { "发送给全部" + mTargetText, "发送给部分" + mTargetText },
							dialogListener)
					.setNegativeButton(null, null);
			// Item 0 picks everyone of the target kind and item 1 picks only some. The chosen
			// index is passed to dialogListener.
			builder.show();
		}
	}
	
	// 选取全体还是部分弹出框监听器
	DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				mIsPickItem = false;
				break;
			case 1:
				mIsPickItem = true;
				break;
			// Any index other than 0 or 1 falls back to whole-class mode.
			default:
				mIsPickItem = false;
				break;
		}
			
		}
	};

	// 读取班级树异步回调监听器
	private TaskListener mFetchClassTreeListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			FetchClassTreeTask myTask = (FetchClassTreeTask) task;
			if (result == TaskResult.OK) {
				mClassAdapter.setData(myTask.getData());
				mClassAdapter.setChildrenData(myTask.getChildrenData());
				mClassAdapter.notifyDataSetChanged();
				// Every group is expanded after loading unless the current user's type is 5.
				if (MyApplication.getInstance().getCurrentUser().getType() != 5) {
					for (int i = 0; i < mClassAdapter.getGroupCount(); i++) {
						mListViewClass.expandGroup(i);
					}
				}
			} else {
				Toast.makeText(PickClassItemActivity.this, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
			}
			// The loading indicator stops on both success and error.
			mLoading.done();
		}

		@Override
		public void onPreExecute(GenericTask task) {
			mLoading.start("正在读取数据...");
		}
	};

	// 读取班级成员异步回调监听器
	private TaskListener mFetchClassItemListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			FetchClassItemListTask myTask = (FetchClassItemListTask) task;
			if (result == TaskResult.OK) {
				// Replaces the member list with the fetched members of the class last clicked.
				mClassItemAdapter.setData(myTask.getData());
				mClassItemAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(PickClassItemActivity.this, myTask.getErrorMessage(), Toast.LENGTH_LONG).show();
			}
			mLoading.done();
		}

		@Override
		public void onPreExecute(GenericTask task) {
			mLoading.start("正在读取数据...");
		}
	};

	// 增加已选项
	private void addItem(int type, final int id, final String title, int color, final CheckBox checkbox, final int ext) {
		// A chip shows the title on the given colour drawable. Class chips use orange and member
		// chips blue.
		TextView view = new TextView(this);
		view.setBackgroundDrawable(getResources().getDrawable(color));
		view.setText(title);
		view.setTextColor(Color.WHITE);
		// removeItem finds chips by this tag, the type and the id, so a class chip and a member chip
		// with the same id stay apart.
		view.setTag(type + "$" + id);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 5, 0);
		view.setLayoutParams(lp);
		// Clicking a chip removes it, clears the checkbox it came from and drops the pick from
		// state. ext is the member's class id (0 for class chips) and is used to find its list in
		// mItems.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSelectedLayout.removeView(view);
				checkbox.setChecked(false);
				if(type == 1) {
					// As in the tree listeners, the title is removed at the id's index before the
					// id itself, so the two lists stay aligned.
					if (mClassData.contains(id))
						mClassText.remove(mClassData.indexOf(id));
					mClassData.remove(Integer.valueOf(id));
				} else {
					ArrayList<ClassItemInfo> items = mItems.get(ext);
					// The loop breaks right after remove, so the list is not iterated again after
					// it has changed.
					for(ClassItemInfo item : items) {
						if(item.getId() == id) {
							items.remove(item);
							break;
						}
					}
					// An emptied class is dropped, as an unchecked row does.
					if (items.size() == 0) {
						mItems.remove(ext);
					}
				}
			}
		});
		// New chips go in at index 0, so the newest is leftmost. The strip is then scrolled to its
		// right end.
		mSelectedLayout.addView(view, 0);
		scrollView.fullScroll(View.FOCUS_RIGHT);
	}

	// 删除已选项
	private void removeItem(int type, int id) {
		// Walks the strip backwards, so removing child i does not move the children still to be
		// visited. Every chip whose tag matches is removed.
		for (int i = mSelectedLayout.getChildCount() - 1; i >= 0; i--) {
			Object tag = mSelectedLayout.getChildAt(i).getTag();
			if ((type + "$" + id).equals(tag)) {
				mSelectedLayout.removeViewAt(i);
			}
		}
	}

	// 点击完成
	public void itemPicked(View view) {
		// At least one class or member must be picked. Otherwise a toast is shown and the activity
		// stays open.
		if(mItems.keySet().size() == 0 && mClassData.size() == 0) {
			Toast.makeText(this, "请至少选择一个收件对象", Toast.LENGTH_LONG).show();
		}else {
			StringBuilder itemText = new StringBuilder();
			StringBuilder itemData = new StringBuilder();
			Iterator<Map.Entry<Integer, ArrayList<ClassItemInfo>>> iter = mItems.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, ArrayList<ClassItemInfo>> entry = iter.next();
				// For each class, item_data gets "classId$mobile,mobile|" and item_text gets the
				// names followed by a comma. For example, class 7 with members A (m1) and B (m2)
				// gives "7$m1,m2|" and "A,B,".
				itemData.append(entry.getKey()).append("$");
				ArrayList<ClassItemInfo> items = entry.getValue();
				for(int i=0; i<items.size(); i++) {
					ClassItemInfo item = items.get(i);
					itemText.append(item.getName());
					itemData.append(item.getMobileNumber());
					if(i<items.size()-1) {
						itemText.append(",");
						itemData.append(",");
					}
				}
				itemText.append(",");
				itemData.append("|");
			}
			
			StringBuffer classText = new StringBuffer();
			StringBuffer classData = new StringBuffer();
			// Class titles and ids are joined with commas in matching order, so titles X, Y with
			// ids 3, 4 give "X,Y" and "3,4".
			for(int i=0; i<mClassText.size(); i++) {
				classText.append(mClassText.get(i));
				classData.append(mClassData.get(i));
				if(i<mClassText.size()-1) {
					classText.append(",");
					classData.append(",");
				}
			}
			
			Intent intent = new Intent();
			intent.putExtra("item_text", itemText.toString());
			intent.putExtra("item_data", itemData.toString());
			intent.putExtra("class_text", classText.toString());
			intent.putExtra("class_data", classData.toString());
			// All four extras are always set. The ones with no picks are empty strings.
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
