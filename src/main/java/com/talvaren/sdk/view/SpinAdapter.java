/*
 * Supplies a String array to a spinner. getView creates a new plain TextView for the selected item
 * on every call. getDropDownView builds a padded row once and reuses it through a ViewHolder tag
 * when a convertView is passed back. getCount treats a null array as empty, while getItem and
 * getItemId return null and 0 for every position.
 */
package com.talvaren.sdk.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvaren.sdk.utils.DrawUtil;

public class SpinAdapter extends BaseAdapter {
	Context mContext;
	String[] data;
	public SpinAdapter(Context c,String[] list){
		mContext = c;
		data = list;
	}
	
	@Override
	public int getCount() {
		return data==null?0:data.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override  
    public View getDropDownView(int position, View convertView, ViewGroup parent) {  
        // position must be within data, and a null array gives a count of 0, so the spinner does
        // not ask for a row.
        String s = data[position];  
        ViewHolder holder = null;  
        // A reused convertView already carries its holder, so only the text is replaced.
        if (convertView == null) {  
        	RelativeLayout spin_dropdown_item = new RelativeLayout(mContext);
        	spin_dropdown_item.setPadding(DrawUtil.dip2px(20), DrawUtil.dip2px(15), DrawUtil.dip2px(20), DrawUtil.dip2px(15));
        	TextView text = new TextView(mContext);
        	text.setTextColor(0xFF444444);
        	text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        	spin_dropdown_item.addView(text);
        	convertView = spin_dropdown_item;
            holder = new ViewHolder();  
            holder.text = text;  
            convertView.setTag(holder);  
  
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }  
        holder.text.setText(s);
		return convertView;
    }  
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {  
		String s = data[position];  
		// There is no reuse here: convertView is ignored and a fresh TextView is built on each
		// call.
		TextView text = new TextView(mContext);
    	text.setTextColor(0xFF444444);
    	text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    	text.setText(s);
		return text;
	}
	class ViewHolder { 
		public TextView text;  
	}
}
