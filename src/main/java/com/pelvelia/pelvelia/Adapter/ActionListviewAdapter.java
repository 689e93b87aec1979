/*
 * Feeds a ListView from an ArrayList of UserAction records, turning each record into a two-line
 * row: a numbered header with its type and score, and an EditText line with company and content.
 * getCount, getItem and getView all read the same list, so callers that change it must refresh the
 * list view to see the change. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.pelvelia.pelvelia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvelia.pelvelia.DateBean.UserAction;
import com.pelvelia.pelvelia.R;

import java.util.ArrayList;

public class ActionListviewAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater = null;
	/**
	 * Public, and the same list object the caller passed in, so the caller and the adapter share
	 * one list.
	 */
	public ArrayList<UserAction> mUserAction;
	private int selectIndex = -1;

	public ActionListviewAdapter(Context mContext,ArrayList<UserAction> mUserAction) {
		this.mUserAction = mUserAction;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mUserAction.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserAction.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its holder in its tag, so inflating and findViewById run
		// only for new rows.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.action_listview, null);
			holder = new ViewHolder();
			holder.tv1 = convertView.findViewById(R.id.action_lv_1);
			holder.tv2 = convertView.findViewById(R.id.action_lv_2);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Position is zero-based, so the shown record number is position+1; for position 0 with
		// type A and xyf 5 the header reads "第1条记录：A     5分".
		holder.tv1.setText("第"+(position+1)+"条记录："+ mUserAction.get(position).getBEHAVIORTYPE()+"     "+mUserAction.get(position).getXyf()+"分");
		holder.tv2.setText(mUserAction.get(position).getCOMPANY()+"发布："+mUserAction.get(position).getDETAILCONTENT());
		// An EditText that can take focus would take touches and focus from the row, so focus is
		// turned off to keep it display-only.
		holder.tv2.setFocusable(false);
		holder.tv2.setFocusableInTouchMode(false);
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv1;
		private EditText tv2;
	}

}
