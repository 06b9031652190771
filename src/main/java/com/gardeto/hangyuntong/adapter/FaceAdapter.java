/*
 * Feeds one page of a face-icon grid: 20 icons plus a delete key in the last cell. Icon resource
 * ids are copied from Utils.getFaceMap into a list in that map's iteration order. Each page shows
 * a 20-item slice of the list selected by its page number.
 */
package com.gardeto.hangyuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gardeto.hangyuntong.R;
import com.gardeto.hangyuntong.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//表情适配器
public class FaceAdapter extends BaseAdapter {

	private int page = 0;
	private List faces;  
	private Map faceMap;
    private LayoutInflater inflater;  
    
    public FaceAdapter(Context context,int page) {
    	inflater = LayoutInflater.from(context);
    	faces = new ArrayList();
    	this.page = page;
    	faceMap = Utils.getFaceMap();
    	populateFaces();
    }
    
    private void populateFaces(){
		Iterator iter = faceMap.entrySet().iterator();
		while (iter.hasNext()) 
		{
		   Map.Entry entry = (Map.Entry) iter.next();
		   Integer resId = (Integer)entry.getValue();
		   faces.add(resId);
		}
    }
    
	@Override
	public int getCount() {
		// Every page has 21 cells: 20 faces plus the delete key at position 20.
		return 21;  
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceAdapter.ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();  
	        convertView = inflater.inflate(R.layout.item_face, null,false);  
	        holder.icon = (ImageView)convertView.findViewById(R.id.item_face_image);
	        convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();  
		}
		
		// Position 20 always shows the delete key, whatever the page, and its background is
		// cleared.
		if(position == 20)//删除键
		{
			holder.icon.setImageResource(R.drawable.delete_face_btn);
			holder.icon.setBackgroundDrawable(null);
		}else{
			// Index into the full list; for example, page 1 at position 5 gives 25. Indexes at or
			// beyond Utils.FACE_COUNT show an empty cell, so a short last page never reads past
			// the list.
			int code = position + page * 20;
			if(code < Utils.FACE_COUNT){
				int resId = (Integer)faces.get(code);
				holder.icon.setImageResource(resId);  
			}else{//防止另一页出现数组越界
				holder.icon.setImageDrawable(null);
			}
		}
		
		return convertView;
	}
	
    public static class ViewHolder {  
        ImageView icon;  
    }

}
