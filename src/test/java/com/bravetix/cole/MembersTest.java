/*
 * Robolectric tests of member management against BackendCase's backend: who may open the member
 * tree, how a guardian is added, and how DepartmentTreeAdapter fills and recycles its rows. Each
 * test logs on first, because the tree screen reads the current user's type and may finish at once
 * with a toast. The add test follows the screens in order: member list, add screen, submit, then a
 * restart cycle of the list so that it reloads from the backend's data.
 */
package com.bravetix.cole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravetix.adapter.DepartmentTreeAdapter;
import com.bravetix.api.Basic;
import com.bravetix.entity.DepartmentItemInfo;
import com.bravetix.entity.TreeItemInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MembersTest extends BackendCase {

	/**
	 * The "type" extra picks which members the tree manages. From the assertions, 3 opens the
	 * teacher screen, and the activity finishes itself right away when the user may not manage
	 * that type.
	 */
	private static ClassTreeActivity tree(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassTreeActivity.class);
		return start(ClassTreeActivity.class, intent.putExtra("type", type));
	}

	@Test
	public void userTypeDecidesWhoManagesWhichMembers() throws Exception {
		// This account is refused even type 1; the toast says it is neither a school admin nor a
		// class teacher.
		logon("zhaoli");
		assertTrue(tree(1).isFinishing());
		assertEquals("您的帐号非学校管理员或班主任，没有权限使用该功能！", toast());

		// This account may open type 2 but not type 3, which the toast reserves for school admins.
		logon("qianwei");
		assertTrue(tree(3).isFinishing());
		assertEquals("您的帐号非学校管理员，没有权限使用该功能！", toast());
		assertFalse(tree(2).isFinishing());

		logon("sunhong");
		ClassTreeActivity tree = tree(3);
		assertEquals("教师资料管理", ((TextView) tree.findViewById(R.id.lab_title)).getText().toString());
		ExpandableListView classes = (ExpandableListView) tree.findViewById(R.id.listview);
		assertEquals(3, classes.getExpandableListAdapter().getGroupCount());	// two grades and a class with a group
		classes.expandGroup(0);
		// Expanding group 0 and tapping its first child opens that class's member list, titled
		// with the class name followed by 教师.
		tapChild(classes, 0, 0);
		ClassItemActivity members = next(tree, ClassItemActivity.class);
		assertEquals("初一(1)班教师", ((TextView) members.findViewById(R.id.lab_title)).getText().toString());
		assertEquals(2, ((ListView) members.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void guardianIsAddedAndEachMissingFieldGivesItsMessage() throws Exception {
		logon("qianwei");
		// Type 2 for class 11 opens the guardian list that the add screen returns to; the backend
		// holds three members there at the start.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassItemActivity.class)
				.putExtra("type", 2).putExtra("class_id", 11).putExtra("class_name", "初一(1)班");
		ActivityController<ClassItemActivity> list = Robolectric.buildActivity(ClassItemActivity.class, intent).setup();
		// Lets the list's load finish before its rows are counted.
		idle();
		ListView members = (ListView) list.get().findViewById(R.id.listview);
		assertEquals(3, members.getAdapter().getCount());

		click(list.get(), "添加");
		AddClassItemActivity add = next(list.get(), AddClassItemActivity.class);
		// Each submit stops at the first missing field, name before gender, and shows only that
		// field's message.
		click(add, "提交");
		assertEquals("请输入姓名！", toast());
		((EditText) add.findViewById(R.id.name)).setText("李建华");
		click(add, "提交");
		assertEquals("请选择性别！", toast());
		click(add, "女");
		((EditText) add.findViewById(R.id.mobile)).setText("13600000009");
		((EditText) add.findViewById(R.id.student_name)).setText("李小红");
		((Spinner) add.findViewById(R.id.relation)).setSelection(1);
		// Relation index 1 is what ends up as 母亲 in the stored member, as asserted below.
		idle();
		click(add, "提交");
		assertEquals("添加成功！", toast());
		assertTrue(add.isFinishing());

		JSONArray all = backend.data.getJSONArray("members");
		// The new member is appended last to the backend's members array; gender 2 is the 女
		// choice.
		JSONObject added = all.getJSONObject(all.length() - 1);
		assertEquals(2, added.getInt("gender"));
		assertEquals("母亲", added.getString("stu_relation"));
		// The same ListView reports 4 after the activity goes through pause, stop and restart, so
		// that cycle is what reloads the list.
		list.pause().stop().restart().start().resume();
		idle();
		assertEquals(4, members.getAdapter().getCount());
	}

	@Test
	public void departmentRowsShowTheirOwnTeachersAndChecksWhenReused() throws Exception {
		logon("sunhong");
		// The adapter is built straight from the department tree that the backend returns for this
		// user, with no activity around it.
		DepartmentTreeAdapter adapter = new DepartmentTreeAdapter(RuntimeEnvironment.getApplication(),
				new Basic().fetchDepartmentTree());
		// A listener is set before any view is built; its callbacks stay empty because the test
		// checks only the adapter's own state.
		adapter.setCheckboxListener(new DepartmentTreeAdapter.AdapterCheckboxListener() {
			public void toggleChild(CheckBox checkBox, boolean checked, DepartmentItemInfo info) {
			}

			public void toggleGroup(CheckBox checkBox, boolean checked, TreeItemInfo info) {
			}

			public void showLoading() {
			}

			public void hideLoading(int progressBarId) {
			}
		});
		View row = adapter.getGroupView(1, false, null, null);	// 初一(1)班, a class without groups
		// Clicking a class row without groups loads its children, which here are two teachers read
		// back through getChild.
		click(row);
		assertEquals(2, adapter.getChildrenCount(1));
		assertEquals("赵丽", ((DepartmentItemInfo) adapter.getChild(1, 0)).getName());
		((CheckBox) row.findViewById(R.id.check)).setChecked(true);
		// Child 1 is bound into the view that child 0 left checked and comes out unchecked, so
		// checks follow the item, not the recycled view.
		View child = adapter.getChildView(1, 0, false, null, null);
		((CheckBox) child.findViewById(R.id.check)).setChecked(true);
		assertFalse(((CheckBox) adapter.getChildView(1, 1, true, child, null).findViewById(R.id.check)).isChecked());

		// Rebinding the same row to a class that has a group removes the click listener and does
		// not carry the earlier check over; rebinding back to position 1 shows its check again.
		row = adapter.getGroupView(5, false, row, null);	// 初二(2)班, which has a group
		assertFalse(row.hasOnClickListeners());
		assertFalse(((CheckBox) row.findViewById(R.id.check)).isChecked());
		assertTrue(((CheckBox) adapter.getGroupView(1, false, row, null).findViewById(R.id.check)).isChecked());
	}
}
