/*
 * Adapts a list of strings to rows inflated from item_select, each showing one TextView. getView
 * inflates only when no recycled view is given, and the ViewHolder constructor stores itself as
 * that view's tag. Every call then reads the holder back from the tag, so the constructor's setTag
 * must stay or the cast below yields null and the next line throws.
 */
package com.pelvelia.pelvelia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvelia.pelvelia.R;

import java.util.ArrayList;

public class TypeAdapter extends BaseAdapter {
    public ArrayList<String> mtypeArray;
    private Context mContext;

    public TypeAdapter(Context mContext, ArrayList<String> typeArray) {
        this.mContext = mContext;
        this.mtypeArray = typeArray;
    }

    @Override
    public int getCount() {
        return mtypeArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mtypeArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when the list is reordered.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_select, null);
            // the holder attaches itself to the view as its tag
            new ViewHolder(convertView);
        }
        ViewHolder item = (ViewHolder) convertView.getTag();
        // getItem returns the string as an Object and toString gives it back; a null entry in the
        // list would throw here.
        item.spinner_type.setText(getItem(position).toString());
        return convertView;
    }

    class ViewHolder {
        TextView spinner_type;

        public ViewHolder(View convertView) {
            spinner_type = convertView.findViewById(R.id.spinner_type);
            convertView.setTag(this);
        }
    }

}
