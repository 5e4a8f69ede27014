/*
 * Base adapter backed by a public object list; subclasses supply only getItemView, which getView
 * forwards to. None of the list methods call notifyDataSetChanged, so callers must do it.
 */
package com.pririfen.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要是避免一些方法反复编写，统一集中写在一个基类里而已
 * 
 */
public abstract class ListAdapter extends BaseAdapter {

	public List<Object> list = new ArrayList<Object>();

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing; negative positions are not
		// checked here.
		if (position >= this.getCount()) {
			return null;
		} else {
			return list.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Null objects are ignored, here and in addFirst.
	 */
	public void add(Object obj) {
		if (null != obj) {
			list.add(obj);
		}
	}

	public void addFirst(Object obj) {
		if (null != obj) {
			list.add(0, obj);
		}
	}

	public void addCollection(List<?> objList) {
		if (null != objList && objList.size() > 0) {
			list.addAll(objList);
		}
	}

	public boolean remove(Object obj) {
		return list.remove(obj);
	}

	public boolean remove(int position) {
		// Removes by the element's value, so if an equal element occurs earlier, that earlier one
		// is removed instead.
		return list.remove(list.get(position));
	}

	public void removeAll() {
		// Replaces the list rather than clearing it, so a list obtained earlier from getList keeps
		// its items.
		list = new ArrayList<Object>();
	}

	public abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	public List<Object> getList() {
		return this.list;
	}
}
