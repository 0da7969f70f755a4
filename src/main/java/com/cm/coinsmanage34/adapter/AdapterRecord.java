/*
 * Binds ModelRecord items to rows inflated from model_record for a list view, reusing each row's
 * cached child views through a HolderRecord tag. For each position it sets the row height from the
 * record's time value, writes a begin~end time string and the detail text, then picks background
 * and text colours from the record type.
 */
package com.cm.coinsmanage34.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseArrayListAdapter;
import com.cm.coinsmanage34.model.ModelRecord;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.SystemTools;
import com.cm.coinsmanage34.tools.Time;

public class AdapterRecord extends BaseArrayListAdapter<ModelRecord>{

	public AdapterRecord(LayoutInflater inflater,Activity activity){
		super(inflater);
		this.mContext=activity;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		HolderRecord holder;
		// A new row is inflated and its views are cached in a HolderRecord tag only when
		// Judge.IsEffectiveCollection rejects convertView. Otherwise the recycled row's holder is
		// reused, so every property set below must be set again on each bind.
		if(!Judge.IsEffectiveCollection(view)){
			//有效性控制
			view=inflater.inflate(R.layout.model_record, null);
			holder=new HolderRecord();
			holder.entryBack=(RelativeLayout) view.findViewById(R.id.record_model_rl);
			holder.Time=(TextView) view.findViewById(R.id.record_model_time_tv);
			holder.Detail=(TextView) view.findViewById(R.id.record_model_detail_tv);
			view.setTag(holder);
		}else{
			holder=(HolderRecord) view.getTag();
		}
		ModelRecord rm=this.getItem(position);
		if(Judge.IsEffectiveCollection(rm)){
			final int ENTRY_H=SystemTools.GetDpForPx(mContext, R.dimen.record_model_h);
			// 时长超过0.5时条目高度加倍
			if(0.5<rm.getTimeValue()){
				holder.entryBack.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ENTRY_H*2));
			}else{
				holder.entryBack.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ENTRY_H));
			}
			String time=Time.SerializedTime(rm.getBeginHour())+":"+Time.SerializedTime(rm.getBeginMinute())+"~"
					+Time.SerializedTime(rm.getEndHour())+":"+Time.SerializedTime(rm.getEndMinute());
			holder.Time.setText(time);
			holder.Detail.setText(rm.getDetail());
			int backcolor,timecolor,detailcolor;
			// The five listed types share one path: the background comes from
			// SystemTools.GetRecordColor and both texts are white. Any other type gets a white
			// background with gray2 time text and gray3 detail text.
			switch(rm.getType()){
				case SystemTools.RECORD_TYPE_HAPPY:
				case SystemTools.RECORD_TYPE_REST:
				case SystemTools.RECORD_TYPE_WORK:
				case SystemTools.RECORD_TYPE_HAVETOWORK:
				case SystemTools.RECORD_TYPE_DELAY:
					backcolor=SystemTools.GetRecordColor(rm.getType());
					timecolor=Color.parseColor(mContext.getString(R.color.white));
					detailcolor=Color.parseColor(mContext.getString(R.color.white));
					break;
				default:
					backcolor=Color.parseColor(mContext.getString(R.color.white));
					timecolor=Color.parseColor(mContext.getString(R.color.gray2));
					detailcolor=Color.parseColor(mContext.getString(R.color.gray3));
					break;
			}
			holder.entryBack.setBackgroundColor(backcolor);
			holder.Time.setTextColor(timecolor);
			holder.Detail.setTextColor(detailcolor);
		}
		return view;
	}

	/**
	 * Caches the row's background layout and its two text views, so recycled rows skip
	 * findViewById.
	 */
	public static class HolderRecord{
		
		private RelativeLayout entryBack;
		private TextView Time;
		private TextView Detail;
		
	}
	
}
