package com.bravetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Base of the paged list adapters: a page is appended with AddData, and each row is android's
 * two-line list item, filled by bind. A row's id is its position.
 */
public abstract class ListItemAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected ArrayList<T> mData = new ArrayList<T>();

	public ListItemAdapter(Context context) {
		mContext = context;
	}

	public void AddData(ArrayList<T> data) {
		mData.addAll(data);
	}

	public void clearData() {
		mData.clear();
	}

	public int getCount() {
		return mData.size();
	}

	public T getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		bind(getItem(position), (TextView) convertView.findViewById(android.R.id.text1),
				(TextView) convertView.findViewById(android.R.id.text2));
		return convertView;
	}

	protected abstract void bind(T item, TextView title, TextView subtitle);
}
