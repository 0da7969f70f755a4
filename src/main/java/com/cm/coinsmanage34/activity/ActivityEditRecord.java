/*
 * Lets the user create or edit one timed entry on a given day, either a record or a target
 * depending on the "to_edit_record" extra. On start the date, begin time and mode come from the
 * intent, and hasRecoveryRecord looks up an existing entry starting at that time to prefill the
 * form; otherwise default times are shown and the type dialog opens at once. The time and type
 * dialogs call back into SelectedTime and SelectedType, which update the fields that createRecord
 * later reads. Saving loads every entry of that day, deletes them from the database, trims, splits
 * or marks the ones the new entry overlaps, and reinserts them all together with the new entry.
 */
package com.cm.coinsmanage34.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseFragmentActivity;
import com.cm.coinsmanage34.dao.DaoRecord;
import com.cm.coinsmanage34.model.ModelRecord;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.SystemTools;
import com.cm.coinsmanage34.tools.Time;
import com.cm.coinsmanage34.tools.Tip;
import com.cm.coinsmanage34.widget.DialogRecordTypeSelector;
import com.cm.coinsmanage34.widget.DialogTimeSelector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivityEditRecord extends BaseFragmentActivity implements View.OnClickListener , DialogRecordTypeSelector.OnSelectedTypeListener,DialogTimeSelector.OnTimeSelectedListener {

	
	private TextView 	beginTime;			//开始时间
	private TextView 	endTime;			//结束时间
	private TextView 	createButton;		//创建按钮
	private TextView 	recordTypeTv;		//事件类型（文字）
	private ImageView	recordTypeIv;		//事件类型  （图片）
	private EditText	recordDetail;		//事件的细节
	private Calendar 	currentDate;		//Record归属的日期
	
	private String forWhat ;				//是Record 还是 Target
	private int 		beginHour;			//事件开始时间（时）
	private int			beginMinute;		//事件开始时间（分）
	private int 		endHour;			//事件结束时间（时）
	private int			endMinute;			//事件结束时间（分）
	/**
	 * Values for selectorType, telling SelectedTime whether the open time dialog edits the begin
	 * or the end time.
	 */
	private final int	SELECTOR_TYPE_BEGIN			=	0 ;	// 时间选择控件类型（时间选择控件可以选择 多种）
	private final int	SELECTOR_TYPE_END				= 1 ;
	
	private int				selectorType;	
	
	private int			recordType;				//记录类型（学习，娱乐等）
	private ModelRecord	recoveryRecord;			//打开编辑的原记录（新建时为空）
	/**
	 * Begin time shown for a new entry when the intent carries no begin hour, i.e. 07:00.
	 */
	private final int	DEFAULT_BEGIN_HOUR		= 7 ;
	private final int	DEFAULT_BEGIN_MINUTE	= 0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_record) ;
		Init() ;
	}
	
	private void Init(){
		currentDate = Calendar.getInstance() ;
		int date[] = Time.GetDate();
		// The month extra is shifted down by one to match Calendar's zero-based months, and the
		// default from Time.GetDate goes through the same shift.
		currentDate.set(getIntent().getIntExtra("year", date[0]), getIntent().getIntExtra("month", date[1]) -1, getIntent().getIntExtra("day", date[2]));
		// -1 marks an absent extra; hasRecoveryRecord then finds no entry and falls back to the
		// default times.
		beginHour = getIntent().getIntExtra("beginhour", -1) ;
		beginMinute = getIntent().getIntExtra("beginminute", -1) ;
		forWhat = getIntent().getStringExtra("to_edit_record");
		
		// -1 means no type chosen yet, which createRecord refuses to save.
		recordType = -1 ;
		
		// Views must exist before hasRecoveryRecord, because it writes the found entry into the
		// text views and edit box.
		initView() ;
		if (hasRecoveryRecord()) {
			if (isForRecord()) {
				setTitleName(R.string.edit_record_edit_title);
			}
			else {
				setTitleName(R.string.target_edit_title);
			}
		}
		else {
			// A new entry has no type, so the type dialog opens straight away.
			showRecordTypeSelector() ;
			if (isForRecord()) {
				setTitleName(R.string.edit_record_new_title);
			}
			else {
				setTitleName(R.string.target_new_title);
			}
		}
	}
	
	private void initView(){
		
		beginTime = (TextView) findViewById(R.id.create_record_begin_time_tv);
		RelativeLayout beginTimeRl = (RelativeLayout) findViewById(R.id.create_record_begin_time_rl);
		beginTimeRl.setOnClickListener(this);
		
		endTime = (TextView) findViewById(R.id.create_record_end_time_tv);
		RelativeLayout endTimeRl = (RelativeLayout) findViewById(R.id.create_record_end_time_rl);
		endTimeRl.setOnClickListener(this);
		
		recordTypeTv = (TextView) findViewById(R.id.create_record_type_tv);
		recordTypeIv = (ImageView) findViewById(R.id.create_record_type_icon_iv);
		RelativeLayout recordTypeRl = (RelativeLayout) findViewById(R.id.create_record_type_rl);
		recordTypeRl.setOnClickListener(this);
		
		recordDetail = (EditText) findViewById(R.id.create_record_detail_et);
		
		createButton = (TextView) findViewById(R.id.create_record_commit_tv);
		createButton.setOnClickListener(this);
		
		ImageView back = (ImageView) findViewById(R.id.title_back_iv);
		back.setVisibility(View.VISIBLE) ;
		back.setOnClickListener(this) ;
	}
	
	private void setTitleName(int resId){
		TextView name = (TextView) findViewById(R.id.title_name_tv);
		name.setText(getString(resId)) ;
	}
	
	/**
	 * 如果时从数据库中  通过时间过去到的 则 变量全部填充好了
	 */
	private boolean hasRecoveryRecord(){
		boolean have = false ;
		ModelRecord mm = new ModelRecord() ;
		mm.setYear(Time.GetYear(currentDate)) ;
		mm.setMonth(Time.GetMonth(currentDate)) ;
		mm.setDay(Time.GetDay(currentDate)) ;
		mm.setBeginHour(beginHour) ;
		mm.setBeginMinute(beginMinute) ;
		mm.setForWhat(isForRecord() ? "to_edit_record_for_record" : "to_edit_record_for_target");
		// Looks up entries matching this date, begin time and mode; only the first match is used.
		List<ModelRecord> rr = DaoRecord.getInstance().QueryByBeginTime(mm) ;
		if (Judge.IsEffectiveCollection(rr)) {
			ModelRecord rm = rr.get(0);
			recoveryRecord = rm ;
			changeTime(true, rm.getBeginHour(), rm.getBeginMinute());// 刷新时间显示
			changeTime(false, rm.getEndHour(), rm.getEndMinute());
			recordType = rm.getType() ;
			recordDetail.setText(rm.getDetail());
			if (isForRecord()) {
				// recordType indexes the record name and icon tables, so a stored type outside
				// their range would throw here.
				recordTypeTv.setText(SystemTools.RECORD_TYPE[recordType]);
				recordTypeIv.setVisibility(View.VISIBLE);
				recordTypeIv.setBackgroundResource(SystemTools.RECORD_TYPE_ICON[recordType]);
			}
			else {
				recordTypeTv.setText(SystemTools.TARGET_TYPE[recordType]);
				recordTypeIv.setVisibility(View.VISIBLE);
				recordTypeIv.setBackgroundResource(SystemTools.TARGET_TYPE_ICON[recordType]);
			}
			// Only a found entry sets this, so edit mode depends on the begin time passed in the
			// intent.
			have = true ;//这个结果是通过 beginhour  beginminute 推出来的
			
		}
		else {
			// Example: no begin extra gives 07:00; the minute also falls back to the default only
			// when the hour was -1.
			changeTime(true, -1 == beginHour ? DEFAULT_BEGIN_HOUR : beginHour, -1 == beginHour ? DEFAULT_BEGIN_MINUTE : beginMinute);
			// Reads the begin fields just set above, so 07:00 gives an end of 07:30 and 09:30
			// gives 10:00.
			changeTime(false, beginMinute == 30 ? beginHour + 1 : beginHour, beginMinute == 30 ? 0 : 30);//结束时间在开始时间往后0.5小时
		}
		return have ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_record_begin_time_rl:
			// The time dialog's callback does not say which field it edits, so the choice is
			// remembered here for SelectedTime.
			selectorType = SELECTOR_TYPE_BEGIN ;
			showTimeSelector(beginHour, beginMinute) ;//开始时间
			break;
		case R.id.create_record_end_time_rl:
			selectorType = SELECTOR_TYPE_END ;//结束时间
			showTimeSelector(endHour, endMinute) ;
			break;
		case R.id.create_record_type_rl:
			showRecordTypeSelector() ;
			break;
		case R.id.create_record_commit_tv:
			createRecord() ;//创建Record
			break;
		case R.id.title_back_iv:
			finish() ;
			break;
		default:
			break;
		}
	}

	@Override
	public void SelectedTime(int hour, int minute) {
		changeTime(selectorType == SELECTOR_TYPE_BEGIN, hour, minute) ;
	}

	@Override
	public void SelectedType(String forwhat, int type) {
		// The record or target mode comes from this activity's forWhat, not from the callback's
		// forwhat argument.
		recordType = type ;
		if (isForRecord()) {
			recordTypeTv.setText(SystemTools.RECORD_TYPE[type]);
			recordTypeIv.setVisibility(View.VISIBLE);
			recordTypeIv.setBackgroundResource(SystemTools.RECORD_TYPE_ICON[recordType]);
		}
		else {
			recordTypeTv.setText(SystemTools.TARGET_TYPE[type]);
			recordTypeIv.setVisibility(View.VISIBLE);
			recordTypeIv.setBackgroundResource(SystemTools.TARGET_TYPE_ICON[recordType]);
		}
	}
	
	private void showTimeSelector(int hour ,int minute){
		DialogTimeSelector timeSelector = new DialogTimeSelector(this, this);
		timeSelector.SetTime(hour, minute);
		timeSelector.show();
	}
	private void showRecordTypeSelector(){
		DialogRecordTypeSelector rts = new DialogRecordTypeSelector(this,forWhat,this);
		rts.show() ;
	}
	
	private void createRecord(){
		
		// The end must be strictly after the begin on the same day; equal times such as 09:00 to
		// 09:00 are rejected.
		if (endHour < beginHour || (endHour == beginHour && endMinute <= beginMinute)) {
			Tip.Toast(this, Tip.EDIT_RECORD_UNEFFECTIVE_TIME, true) ;
			return ;
		}
		else if (-1 == recordType) {
			Tip.Toast(this, Tip.EDIT_RECORD_UNEFFECTIVE_TYPE, true) ;
			return ;
		}
		
		ModelRecord mm = new ModelRecord() ;
		
		// Coin id 0 marks an entry that has no server copy yet.
		mm.setCoinId(0) ;//后续经过整理之后 再加入数据库
		mm.setUpdateType(mm.UPDATE_TYPE_SYNC_UPDATE);
		mm.setUpdateTime(Time.GetCurrentTimeString());
		mm.setYear(Time.GetYear(currentDate)) ;
		mm.setMonth(Time.GetMonth(currentDate)) ;
		mm.setWeekOfYear(Time.GetWeekOfYear(currentDate)) ;
		mm.setDay(Time.GetDay(currentDate)) ;
		mm.setBeginHour(beginHour) ;
		mm.setBeginMinute(beginMinute) ;
		mm.setEndHour(endHour) ;
		mm.setEndMinute(endMinute) ;
		mm.setType(recordType) ;
		mm.setDetail(recordDetail.getText().toString()) ;

		mm.setForWhat(isForRecord() ? "to_edit_record_for_record" : "to_edit_record_for_target");
		
		List<ModelRecord> newlist = new ArrayList<ModelRecord>() ;
		newlist.add(mm) ;
		
		// Every entry of the day is read and then removed, so the adjusted list written back below
		// replaces the day's whole contents.
		List<ModelRecord> list = DaoRecord.getInstance().QueryByDate(mm) ;//查询设置时间所在日期的
		DaoRecord.getInstance().DeleteByDate(mm);
		
		if (Judge.IsEffectiveCollection(list)){
			for (ModelRecord m : list) {
				
				//重叠检测
				if (Judge.IsEffectiveCollection(recoveryRecord) && recoveryRecord.getBeginValue() == m.getBeginValue()) {
					// The entry opened for editing gives way to the edited one, whatever its new times.
					if (m.getCoinId() != 0) {
						// An entry with a non-zero coin id is kept but flagged for deletion on
						// sync, so the delete can reach the server copy.
						m.setUpdateType(m.UPDATE_TYPE_SYNC_DEL);
						m.setUpdateTime(Time.GetCurrentTimeString());
					}
					else {
						// A local-only entry is marked with coin id -1 instead of a sync delete.
						m.setCoinId(-1);
					}
				}
				else if (mm.getBeginValue() == m.getBeginValue()) {
					
					// Same begin time: if the new entry's time value is smaller, the old one
					// survives but now starts where the new one ends; otherwise it is removed as
					// below.
					if (mm.getTimeValue() < m.getTimeValue()) {
						m.setUpdateType(m.UPDATE_TYPE_SYNC_UPDATE);
						m.setUpdateTime(Time.GetCurrentTimeString());
						m.setBeginHour(mm.getEndHour());
						m.setBeginMinute(mm.getEndMinute());
					}
					else if (m.getCoinId() != 0) {
						//已经再服务器 更新的时候
						m.setUpdateType(m.UPDATE_TYPE_SYNC_DEL);
						m.setUpdateTime(Time.GetCurrentTimeString());
					}
					else {
						m.setCoinId(-1);
					}
				}
				else if(mm.getBeginValue() < m.getBeginValue()){
					//重叠
					//开始时间在这之间
					//结束时间 :在上面的 :被删除
					//结束时间：在上面的 : 调整开始时间
					
					if (mm.getEndValue() >= m.getEndValue()) {
						// The old entry lies wholly inside the new one, e.g. new 08:00 to 11:00
						// over old 09:00 to 10:00, so it is removed.
						if (m.getCoinId() != 0) {
							//已经再服务器 更新的时候
							m.setUpdateType(m.UPDATE_TYPE_SYNC_DEL);
							m.setUpdateTime(Time.GetCurrentTimeString());
						}
						else {
							m.setCoinId(-1);
						}
					}
					else if (mm.getEndValue() < m.getEndValue() && mm.getEndValue() > m.getBeginValue()) {
						// The new entry covers only the head of the old one, e.g. new 08:00 to
						// 09:30 over old 09:00 to 10:00, which becomes 09:30 to 10:00.
						m.setUpdateType(m.UPDATE_TYPE_SYNC_UPDATE);
						m.setUpdateTime(Time.GetCurrentTimeString()) ;
						m.setBeginHour(mm.getEndHour()) ;
						m.setBeginMinute(mm.getEndMinute()) ;
					}
				}
				else if(mm.getBeginValue() < m.getEndValue()){
					//有重叠
					//修改后面一行的内容
					
					if (mm.getEndValue() < m.getEndValue()) {
						//新建
						ModelRecord tm = new ModelRecord() ;
						
						// The new entry begins inside the old one and ends before it; this piece
						// keeps the old tail. Example: old 08:00 to 10:00, new 09:00 to 09:30,
						// piece 09:30 to 10:00.
						tm.setCoinId(0) ;
						tm.setUpdateType(tm.UPDATE_TYPE_SYNC_UPDATE);
						tm.setUpdateTime(Time.GetCurrentTimeString());
						
						tm.setYear(m.getYear()) ;
						tm.setMonth(m.getMonth()) ;
						tm.setWeekOfYear(m.getWeekOfYear()) ;
						tm.setDay(m.getDay()) ;
						tm.setBeginHour(mm.getEndHour()) ;
						tm.setBeginMinute(mm.getEndMinute()) ;
						tm.setEndHour(m.getEndHour()) ;
						tm.setEndMinute(m.getEndMinute()) ;
						tm.setType(m.getType()) ;
						tm.setDetail(m.getDetail()) ;
						tm.setForWhat(m.getForWhat()) ;
						
						newlist.add(tm) ;
					}

					// In every case of this branch the old entry is cut to end where the new one
					// begins, e.g. 08:00 to 09:00 above.
					m.setUpdateType(m.UPDATE_TYPE_SYNC_UPDATE);
					m.setUpdateTime(Time.GetCurrentTimeString()) ;
					m.setEndHour(mm.getBeginHour()) ;
					m.setEndMinute(mm.getBeginMinute()) ;
				}
			}
			
		}
		// Adjusted old entries, the new entry and any split tails are written back in one call.
		list.addAll(newlist) ;
		DaoRecord.getInstance().InsertListByDate(list) ;//上面是查询，检测结束之后 再插入数据库
		finish() ;
	}
	
	/**
	 * Keeps the stored hour and minute and the visible text in step; every time change goes
	 * through here.
	 */
	private void changeTime(boolean isBegin,int hour , int minute){
		if (isBegin) {
			beginHour = hour ;
			beginMinute = minute ;
			beginTime.setText(getTime(true)) ;
		}
		else{
			endHour = hour ;
			endMinute = minute ;
			endTime.setText(getTime(false)) ;
		}
	}
	private String getTime(boolean isBegin){
		String time ;
		if (isBegin) {
			// Each part goes through Time.SerializedTime before being joined as hour:minute.
			time = Time.SerializedTime(beginHour) +":" + Time.SerializedTime(beginMinute) ;
		}
		else{
			time = Time.SerializedTime(endHour) +":" + Time.SerializedTime(endMinute) ;
		}
		return time ;
	}
	
	private boolean isForRecord(){
		boolean is = false ;
		// Only this exact value selects record mode; any other value, null included, means target
		// mode.
		if (Judge.IsEffectiveCollection(forWhat) && "to_edit_record_for_record".equals(forWhat)) {
			is = true ;
		}
		return is ;
	}
}
