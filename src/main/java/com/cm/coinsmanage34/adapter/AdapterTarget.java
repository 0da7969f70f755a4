/*
 * Binds ModelRecord items to rows inflated from model_record, caching each row's child views in a
 * HolderTarget tag. Each bind fills an icon and a type symbol from a pair of
 * SystemTools.TARGET_TYPE_RES entries chosen by getIconTypeResID, then sets a date and time range
 * and the detail text. For targets that are neither complete nor unfinished, the pair depends on
 * where the current time falls against the record's begin and end on its own day.
 */
package com.cm.coinsmanage34.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseArrayListAdapter;
import com.cm.coinsmanage34.model.ModelRecord;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.SystemTools;
import com.cm.coinsmanage34.tools.Time;

public class AdapterTarget extends BaseArrayListAdapter<ModelRecord>{

	public AdapterTarget(LayoutInflater inflater,Activity activity){
		super(inflater);
		this.mContext=activity;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=convertView;
		HolderTarget holder;
		// Inflation and holder caching happen only when Judge.IsEffectiveCollection rejects
		// convertView. A recycled row reuses its holder, so the icons and texts are overwritten on
		// every bind.
		if(!Judge.IsEffectiveCollection(view)){
			//有效性控制
			view=inflater.inflate(R.layout.model_target, null);
			holder=new HolderTarget();
			holder.Icon=(ImageView) view.findViewById(R.id.target_model_icon_iv);
			holder.Time=(TextView) view.findViewById(R.id.target_model_time_tv);
			holder.Detail=(TextView) view.findViewById(R.id.target_model_detail_tv);
			holder.Type=(ImageView) view.findViewById(R.id.target_model_type_iv);
			view.setTag(holder);
		}else{
			holder=(HolderTarget) view.getTag();
		}
		ModelRecord rm=this.getItem(position);
		if(Judge.IsEffectiveCollection(rm)){
			final int[] ICON_TYPE=getIconTypeResID(rm);
			holder.Icon.setBackgroundResource(ICON_TYPE[0]);
			// The type symbol's layout params are reset to WRAP_CONTENT on every bind, before its
			// background is applied.
			holder.Type.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			holder.Type.setBackgroundResource(ICON_TYPE[1]);
			// Year, month and day are concatenated unchanged, while the hours and minutes go
			// through Time.SerializedTime.
			String time=rm.getYear()+"-"+rm.getMonth()+"-"+rm.getDay()+" "+Time.SerializedTime(rm.getBeginHour())
					+":"+Time.SerializedTime(rm.getBeginMinute())+"~"+Time.SerializedTime(rm.getEndHour())+":"
					+Time.SerializedTime(rm.getEndMinute());
			holder.Time.setText(time);
			holder.Detail.setText(rm.getDetail());
		}
		return view;
	}
	/**
	 * 获取图标资源;
	 * 0:图标,1类型符号;
	 */
	private int[] getIconTypeResID(ModelRecord rm){
		// Each branch selects a consecutive pair from TARGET_TYPE_RES: indices 0/1 for a complete
		// target, 2/3 for an unfinished one, 4/5 before the start, 6/7 during the range, and 8/9
		// after the end. Index 0 of the returned array is the icon and index 1 is the type symbol.
		int iconId=0,typeId=0;
		int[] returnRes=new int[2];
		final int TYPE=rm.getType();
		if(SystemTools.TARGET_TYPE_COMPLETE==TYPE){
			iconId=SystemTools.TARGET_TYPE_RES[0];
			typeId=SystemTools.TARGET_TYPE_RES[1];
		}else if(SystemTools.TARGET_TYPE_NOT_FINISH==TYPE){
			iconId=SystemTools.TARGET_TYPE_RES[2];
			typeId=SystemTools.TARGET_TYPE_RES[3];
		}else{
			String btime=rm.getYear()+"-"+Time.SerializedTime(rm.getMonth())+"-"+Time.SerializedTime(rm.getDay())+" "
					+Time.SerializedTime(rm.getBeginHour())+":"+Time.SerializedTime(rm.getBeginMinute())+":"+"00";
			String etime=rm.getYear()+"-"+Time.SerializedTime(rm.getMonth())+"-"+Time.SerializedTime(rm.getDay())
					+" "+Time.SerializedTime(rm.getEndHour())+":"+Time.SerializedTime(rm.getEndMinute())+":"+"00";
			// This comparison assumes GetCurrentTime and GetStandardTime return the same unit.
			long ctime=Time.GetCurrentTime();
			long mbtime=Time.GetStandardTime(btime);
			long metime=Time.GetStandardTime(etime);
			// The boundaries count as in progress. For a 09:00~10:00 record, a current time of
			// exactly 09:00 is not less than mbtime and is not greater than metime, so it falls
			// through to pair 6/7.
			if(ctime<mbtime){//未开始
				iconId=SystemTools.TARGET_TYPE_RES[4];
				typeId=SystemTools.TARGET_TYPE_RES[5];
			}else if(ctime>metime){//历史的
				iconId=SystemTools.TARGET_TYPE_RES[8];typeId=SystemTools.TARGET_TYPE_RES[9];
			}else{//进行中
				iconId=SystemTools.TARGET_TYPE_RES[6];typeId=SystemTools.TARGET_TYPE_RES[7];
			}
		}
		returnRes[0]=iconId;
		returnRes[1]=typeId;
		return returnRes;
	}

	public static class HolderTarget{
		
		private ImageView Icon;
		private TextView Time;
		private TextView Detail;
		public ImageView Type;
		
	}
	
}
