/*
 * Backs a contact list with avatar, name and section header per row, plus prefix search and
 * fast-scroll indexing. userList is the list the adapter displays; copyApiContactsList is a
 * snapshot of the full set that the filter searches. notifyDataSetChanged refreshes that snapshot
 * from userList, except while the filter itself is publishing results. getSections rebuilds the
 * two maps read by getPositionForSection and getSectionForPosition, so it must run before either
 * lookup. Section breaks assume items sharing a header sit next to each other.
 */
package com.draravio.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.easemob.util.EMLog;
import com.pririfen.common.ImageOption;
import com.pririfen.util.AppUtil;
import com.solvelio.ybzx.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.draravio.common.FastUtil;
import com.draravio.entity.ApiContacts;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ArrayAdapter<ApiContacts> implements SectionIndexer  {

	private static final String TAG = "ContactAdapter";
	/**
	 * Distinct headers in display order, rebuilt on every getSections call.
	 */
	List<String> list;
	List<ApiContacts> userList;
	/**
	 * Starts as a copy of objects, so narrowing userList by a search does not lose the contacts it
	 * hides.
	 */
	List<ApiContacts> copyApiContactsList;
	private LayoutInflater layoutInflater;
	private int res;
	private MyFilter myFilter;
	/**
	 * True only during the filter's own notifyDataSetChanged, so the narrowed userList is not
	 * copied over the full snapshot.
	 */
	private boolean notifyByFilter;
	/**
	 * positionOfSection maps a section index to its first item; sectionOfPosition maps an item
	 * position to its section.
	 */
	private SparseIntArray positionOfSection;
	private SparseIntArray sectionOfPosition;
	
	public ContactAdapter(Context context, int resource,List<ApiContacts> objects) {
		super(context, resource, objects);
		res = resource;
		userList = objects;
		copyApiContactsList = new ArrayList<ApiContacts>();
		copyApiContactsList.addAll(objects);
		layoutInflater = LayoutInflater.from(context);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(res, null);
			holder.head = (ImageView) convertView.findViewById(R.id.good_friend_list_header);
			holder.name = (TextView) convertView.findViewById(R.id.good_friend_list_name);
			holder.tvHeader = (TextView) convertView.findViewById(R.id.good_friend_section);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ApiContacts user = getItem(position);
		String tx = user.getTxurl();
		if(tx != null && !"".equals(tx)){
			String txUrl = FastUtil.getInstance().getImgUrl(tx);
			ImageLoader.getInstance().displayImage(txUrl, holder.head, ImageOption.circleOption);
		}
		holder.name.setText(user.getLxr());
		String header = user.getHeader();
		// A header shows on row 0 and on any row whose header differs from the row above; e.g.
		// headers A, A, B show on rows 0 and 2. Past row 0, a null header never shows.
		if (position == 0 || header != null && !header.equals(getItem(position - 1).getHeader())) {
			if (AppUtil.isEmpty(header)) {
				holder.tvHeader.setVisibility(View.GONE);
			}else {
				holder.tvHeader.setVisibility(View.VISIBLE);
				holder.tvHeader.setText(header);
			}
		} else {
			holder.tvHeader.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	@Override
	public ApiContacts getItem(int position) {
		return super.getItem(position);
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public int getPositionForSection(int section) {
		return positionOfSection.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionOfPosition.get(position);
	}

	@Override
	public Object[] getSections() {
		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();
		int count = getCount();
		list = new ArrayList<String>();
		// Section 0 is seeded at position 0 so lookups return 0 before any header is recorded; an
		// empty list yields an empty array.
		positionOfSection.put(0, 0);
		sectionOfPosition.put(0, 0);
		for (int i = 0; i < count; i++) {
			String letter = getItem(i).getHeader();
			// section is the index of the last header seen; a new header bumps it and records i as
			// its first position. Example: A, A, B gives [A, B], positionOfSection {0:0, 1:2},
			// sectionOfPosition {0:0, 1:0, 2:1}.
			int section = list.size() - 1;
			if (list.size() == 0 || !list.get(section).equals(letter)) {
				list.add(letter);
				section++;
				positionOfSection.put(section, i);
			}
			sectionOfPosition.put(i, section);
		}
		return list.toArray(new String[list.size()]);
	}

	
	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			// Created once and given the snapshot list object itself, so later in-place refreshes
			// of that list are searched too.
			myFilter = new MyFilter(copyApiContactsList);
		}
		return myFilter;
	}

	private class MyFilter extends Filter {
		List<ApiContacts> mOriginalList = null;

		public MyFilter(List<ApiContacts> myList) {
			this.mOriginalList = myList;
		}
		
		@Override
		protected synchronized FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			
			if (mOriginalList == null) {
				mOriginalList =  new ArrayList<ApiContacts>();
			}
			
			EMLog.d(TAG, "contacts original size: " + mOriginalList.size());
			EMLog.d(TAG, "contacts copy size: " + copyApiContactsList.size());
			
			// A null or empty prefix restores the whole snapshot.
			if (prefix == null || prefix.length() == 0) {
				results.values = copyApiContactsList;
				results.count = copyApiContactsList.size();
			} else {
				String prefixString = prefix.toString();
				final int count = mOriginalList.size();
				final ArrayList<ApiContacts> newValues = new ArrayList<ApiContacts>();

				for (int i = 0; i < count; i++) {
					final ApiContacts user = mOriginalList.get(i);
					final String username = user.getLxr();

					// A contact matches when its name or any space-separated word in it starts
					// with the prefix, case-sensitively: "ab" matches "abc" and "x abc" but not
					// "Abc".
					if (username.startsWith(prefixString)) {
						newValues.add(user);
					} else {
						final String[] words = username.split(" ");
						final int wordCount = words.length;

						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(user);
								break;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			
			EMLog.d(TAG, "contacts filter results size: " + results.count);
			return results;
		}
		
		@Override
		protected synchronized void publishResults(CharSequence constraint,FilterResults results) {
			// userList is the list handed to the superclass, so replacing its contents changes
			// what getCount and getItem return.
			userList.clear();
			userList.addAll((List<ApiContacts>) results.values);
			EMLog.d(TAG, "publish contacts filter results size: " + results.count);
			// With no matches the data set is invalidated instead of reported as changed.
			if (results.count > 0) {
				notifyByFilter = true;
				notifyDataSetChanged();
				notifyByFilter = false;
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Any outside change to userList followed by this call becomes the new search snapshot.
		if(!notifyByFilter){
			copyApiContactsList.clear();
			copyApiContactsList.addAll(userList);
		}
	}
	
	private static class ViewHolder {
		ImageView head;
		TextView name;
		TextView tvHeader;
	}
}
