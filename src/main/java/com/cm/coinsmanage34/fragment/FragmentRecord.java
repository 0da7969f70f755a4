/*
 * Shows one day's records in a list, padded with empty half-hour slots, and lets the user change
 * the day or open the record editor. currentDate holds the shown day. changeDate sets it, updates
 * the title and rebuilds the list from DaoRecord. onResume, Refresh and the date dialog callback
 * all go through changeDate, so the list reloads after edits made elsewhere. Tapping a row or the
 * add icon opens the create-record activity for that day.
 */
package com.cm.coinsmanage34.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.adapter.AdapterRecord;
import com.cm.coinsmanage34.base.BaseFragment;
import com.cm.coinsmanage34.dao.DaoRecord;
import com.cm.coinsmanage34.model.ModelRecord;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.StartIntent;
import com.cm.coinsmanage34.tools.SystemTools;
import com.cm.coinsmanage34.tools.Time;
import com.cm.coinsmanage34.widget.DialogDateSelector;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FragmentRecord extends BaseFragment implements View.OnClickListener, DialogDateSelector.OnDateSelectedListener, AdapterView.OnItemClickListener
{
	private View mView;
	private TextView titleDate;
	private ImageView titleArrow;
	private ListView recordList;
	private AdapterRecord rAdapter;
	private Calendar currentDate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated once and reused; before it is returned it is detached from any
		// earlier parent, since Android will not add a view that already has one.
		if(!Judge.IsEffectiveCollection(mView))
		{
			mView = inflater.inflate(R.layout.fragment_record, null);
			Init(mView);
		}
		ViewGroup parent = (ViewGroup) mView.getParent();
		if(Judge.IsEffectiveCollection(parent))
		{
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		changeDate(Time.GetYear(currentDate), Time.GetMonth(currentDate), Time.GetDay(currentDate));
	}

	private void Init(View v)
	{
		// initView must run first, because initData calls changeDate, which uses titleDate and
		// rAdapter.
		initView(v);
		initData();
	}

	private void initView(View v)
	{
		rAdapter = new AdapterRecord(SystemTools.GetLayoutInflater(), mActivity);
		titleDate = (TextView) v.findViewById(R.id.title_name_tv);
		titleDate.setOnClickListener(this);
		titleArrow = (ImageView) v.findViewById(R.id.title_name_down_arrow_iv);
		titleArrow.setVisibility(View.VISIBLE);
		titleArrow.setOnClickListener(this);
		ImageView add = (ImageView) v.findViewById(R.id.title_add_iv);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(this);
		recordList = (ListView) v.findViewById(R.id.record_list_lv);
		recordList.setOnItemClickListener(this);
		recordList.setAdapter(rAdapter);
	}

	private void initData()
	{
		currentDate = Calendar.getInstance();
		int[] date = Time.GetDate();
		changeDate(date[0], date[1], date[2]);
	}

	@Override
	public void Refresh()
	{
		changeDate(Time.GetYear(currentDate), Time.GetMonth(currentDate), Time.GetDay(currentDate));
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.title_name_tv:
			case R.id.title_name_down_arrow_iv:
				showDateSelector();
				break;
			case R.id.title_add_iv:
				// The add icon passes -1 for hour and minute, unlike a row tap, which passes the
				// row's begin time.
				StartIntent.ToCreateRecordActivity(mActivity, Time.GetYear(currentDate), Time.GetMonth(currentDate), Time.GetDay(currentDate), -1, -1, "to_edit_record_for_record");
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ModelRecord item = (ModelRecord) recordList.getAdapter().getItem(position);
		if(Judge.IsEffectiveCollection(item))
		{
			StartIntent.ToCreateRecordActivity(mActivity, item.getYear(), item.getMonth(), item.getDay(), item.getBeginHour(), item.getBeginMinute(), item.getForWhat());
		}
	}

	@Override
	public void SelectedDate(int year, int month, int day)
	{
		changeDate(year, month, day);
	}

	private void showDateSelector()
	{
		// The arrow stays selected while the dialog is open, and the cancel listener below resets
		// it.
		titleArrow.setSelected(true);
		DialogDateSelector dateSelector = new DialogDateSelector(mActivity, this);
		dateSelector.SetDate(Time.GetYear(currentDate), Time.GetMonth(currentDate), Time.GetDay(currentDate));
		dateSelector.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				titleArrow.setSelected(false);
			}
		});
		dateSelector.show();
	}

	private void changeDate(int year, int month, int day)
	{
		// Calendar months are 0-based, hence month - 1, while the title shows month unconverted:
		// month 3 is stored as Calendar index 2 and shown as 3.
		currentDate.set(year, month - 1, day);
		titleDate.setText(new StringBuilder(String.valueOf(year)).append("-").append(month).append("-").append(day).toString());
		changeList();
	}

	private void changeList()
	{
		ModelRecord rm = new ModelRecord();
		rm.setYear(Time.GetYear(currentDate));
		rm.setMonth(Time.GetMonth(currentDate));
		rm.setDay(Time.GetDay(currentDate));
		rm.setForWhat("to_edit_record_for_record");
		// Filler slots are added to the returned list below, so it must be modifiable.
		List<ModelRecord> list = DaoRecord.getInstance().QueryByDate(rm);
		// fill the day with half-hour slots that don't overlap stored records
		for(int i = 0; i < 48; i++)
		{
			boolean canadd = true;
			ModelRecord m = new ModelRecord();
			m.setYear(Time.GetYear(currentDate));
			m.setMonth(Time.GetMonth(currentDate));
			m.setDay(Time.GetDay(currentDate));
			// Slot i runs from i/2 hours and (i%2)*30 minutes to (i+1)/2 hours and 30-(i%2)*30
			// minutes; for example, i = 3 gives 1:30 to 2:00 and i = 47 gives 23:30 to 24:00.
			m.setBeginHour(i / 2);
			m.setBeginMinute((i % 2) * 30);
			m.setEndHour((i + 1) / 2);
			m.setEndMinute(30 - (i % 2) * 30);
			m.setForWhat("to_edit_record_for_record");
			for(ModelRecord am : list)
			{
				// A slot is dropped when its begin or end value lies strictly inside a stored
				// record or it matches a record exactly; because the tests are strict, a slot that
				// only touches a record's edge is kept.
				if(m.getBeginValue() > am.getBeginValue() && m.getBeginValue() < am.getEndValue() || m.getEndValue() > am.getBeginValue() && m.getEndValue() < am.getEndValue() || (m.getBeginValue() == am.getBeginValue() && m.getEndValue() == am.getEndValue()))
				{
					canadd = false;
					break;
				}
			}
			if(canadd)
			{
				list.add(m);
			}
		}
		// Sorting by begin value places the filler slots among the stored records in time order.
		SortList(list);
		rAdapter.setList(list);
	}

	private void SortList(List<ModelRecord> list)
	{
		Collections.sort(list, new Comparator<ModelRecord>()
		{
			@Override
			 public int compare(ModelRecord rm1, ModelRecord rm2) 
			 {  
		        return Float.compare(rm1.getBeginValue(), rm2.getBeginValue());
			 }  
		});
	}

}
