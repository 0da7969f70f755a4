/*
 * Shows how the time in stored records splits across five record types for a chosen day, week,
 * month or year, as a pie chart with a coin total in its centre, and can ask a server for a share
 * link for that period. A date pick or a period-type pick ends in changeDate, which queries
 * DaoRecord for the period, then refreshGold computes Coin and refreshChart fills numList and
 * redraws the chart. currentDate, dateType, Coin and numList are shared state that later calls
 * read: the share request sends the values from the last refresh. The server reply comes back
 * through ackHandler, which opens DialogShare on success.
 */
package com.cm.coinsmanage34.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseFragment;
import com.cm.coinsmanage34.dao.DaoRecord;
import com.cm.coinsmanage34.data.DataUserInfo;
import com.cm.coinsmanage34.http.HttpManage;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.model.ModelRecord;
import com.cm.coinsmanage34.model.ack.AckModelCreateShare;
import com.cm.coinsmanage34.model.req.ReqModelCreateShare;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.SystemTools;
import com.cm.coinsmanage34.tools.Time;
import com.cm.coinsmanage34.widget.DialogDateSelector;
import com.cm.coinsmanage34.widget.DialogShare;
import com.cm.coinsmanage34.widget.DrumPicker.DateDrumPicker;
import com.cm.coinsmanage34.widget.PopupDateTypeSelector;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FragmentStatistics extends BaseFragment implements
		View.OnClickListener, DialogDateSelector.OnDateSelectedListener,
		PopupDateTypeSelector.OnDateTypeSelectedListener {

	/**
	 * Inflated once and kept across onCreateView calls, so the chart and labels survive the
	 * fragment's view being recreated.
	 */
	private View mView;
	private TextView titleDate = null;
	private ImageView titleArrow = null;
	private TextView titleDateType = null;
	private PieChart Statistics = null;
	private TextView Gold = null;
	private ImageView Share = null;

	/**
	 * Index into SystemTools.DATE_TYPE for the label text, and the selector for both the record
	 * query and the pie chart's total span.
	 */
	private int dateType = 0;
	/**
	 * Month-accurate date of the period on screen; changeDate writes it and the other methods read
	 * year, month and day back from it.
	 */
	private Calendar currentDate = null;
	/**
	 * The five doubled durations as strings, in the order happy, rest, work, havetowork, delay, as
	 * last drawn; they are sent with the share request.
	 */
	private List<String> numList = null;
	/**
	 * Set by refreshGold and read afterwards by showChart for the centre text and by getShareUrl
	 * for the request.
	 */
	private int Coin = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (!Judge.IsEffectiveCollection(mView)) {
			mView = inflater.inflate(R.layout.fragment_statistics, null);
			Init(mView);
		}
		// A reused view may still be attached to the container it was last returned into; removing
		// it avoids the IllegalStateException Android throws when a view with a parent is added
		// again.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (Judge.IsEffectiveCollection(parent)) {
			parent.removeView(mView);
		}
		return mView;
	}

	private void Init(View v) {
		initView(v);
		initData();
	}

	private void initView(View v) {
		titleDate = (TextView) v.findViewById(R.id.title_name_tv);
		titleDate.setOnClickListener(this);
		titleArrow = (ImageView) v.findViewById(R.id.title_name_down_arrow_iv);
		titleArrow.setVisibility(View.VISIBLE);
		titleArrow.setOnClickListener(this);
		titleDateType = (TextView) v.findViewById(R.id.title_date_type_iv);
		titleDateType.setVisibility(View.VISIBLE);
		titleDateType.setOnClickListener(this);
		Share = (ImageView) v.findViewById(R.id.title_share_iv);
		Share.setOnClickListener(this);
		Statistics = (PieChart) v.findViewById(R.id.statistics_vm);
		Gold = (TextView) v.findViewById(R.id.statistics_gold_tv);
		Gold.setVisibility(View.GONE);
	}

	private void initData() {
		// numList and currentDate must exist before changeDateType runs, because that call already
		// triggers changeDate and refreshChart.
		numList = new ArrayList<String>();
		currentDate = Calendar.getInstance();
		// This first call queries with the current time in currentDate; the following changeDate
		// then queries again with the date from Time.GetDate.
		changeDateType(SystemTools.DATE_TYPE_WEEK);
		int[] date = Time.GetDate();
		changeDate(date[0], date[1], date[2]);
	}

	@Override
	public void Refresh() {
		// Re-runs the query for the date already shown, so records changed elsewhere are picked
		// up; the share icon is only offered to a logged-in user.
		changeDate(Time.GetYear(currentDate), Time.GetMonth(currentDate), Time
				.GetDay(currentDate));
		if (DataUserInfo.GetInstance().isLogin()) {
			Share.setVisibility(View.VISIBLE);
		} else {
			Share.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.title_name_tv:
		case R.id.title_name_down_arrow_iv:
			showDateSelector();
			break;
		case R.id.title_date_type_iv:
			showDateTypeSelector(v);
			break;
		case R.id.title_share_iv:
			getShareUrl();
			break;
		}
	}

	@Override
	public void SelectedDate(int year, int month, int day) {
		changeDate(year, month, day);
	}

	@Override
	public void SelectedDateType(PopupDateTypeSelector.DateType dt) {
		// There is no default branch, so any other value leaves the period type unchanged.
		switch (dt) {
		case YEAR:
			changeDateType(SystemTools.DATE_TYPE_YEAR);
			break;
		case MONTH:
			changeDateType(SystemTools.DATE_TYPE_MONTH);
			break;
		case WEEK:
			changeDateType(SystemTools.DATE_TYPE_WEEK);
			break;
		case DAY:
			changeDateType(SystemTools.DATE_TYPE_DAY);
			break;
		}
	}

	private void showDateSelector() {
		// The arrow stays in its selected state while the dialog is open; cancelling the dialog
		// clears it.
		titleArrow.setSelected(true);
		DialogDateSelector dateSelector = new DialogDateSelector(mActivity, this);
		dateSelector.SetDate(Time.GetYear(currentDate), Time
				.GetMonth(currentDate), Time.GetDay(currentDate));
		dateSelector.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				titleArrow.setSelected(false);
			}
		});
		dateSelector.show();
	}

	private void showDateTypeSelector(View pv) {
		PopupDateTypeSelector dts = new PopupDateTypeSelector(mActivity, this);
		dts.Show(pv);
	}

	private void showShareDialog(String url) {
		DialogShare sd = new DialogShare(mActivity, url);
		sd.show();
	}

	private void changeDateType(int type) {
		dateType = type;
		titleDateType.setText(SystemTools.DATE_TYPE[dateType] + "图表");
		// Changing the period type keeps the date and re-queries, so switching from week to month
		// shows the month containing the same day.
		changeDate(Time.GetYear(currentDate), Time.GetMonth(currentDate), Time
				.GetDay(currentDate));
	}

	private void changeDate(int year, int month, int day) {
		// Callers pass a 1-based month while Calendar months are 0-based, hence the minus one; the
		// title shows the month as passed in, so 2024, 3, 5 is shown as "2024-3-5".
		currentDate.set(year, month - 1, day);
		titleDate.setText(year + "-" + month + "-" + day);
		ModelRecord rm = new ModelRecord();
		rm.setYear(Time.GetYear(currentDate));
		rm.setMonth(Time.GetMonth(currentDate));
		rm.setWeekOfYear(Time.GetWeekOfYear(currentDate));
		rm.setDay(Time.GetDay(currentDate));
		rm
				.setForWhat("to_edit_record_for_record");
		List<ModelRecord> list = new ArrayList<ModelRecord>();
		switch (dateType) {
		case SystemTools.DATE_TYPE_DAY:
			// 天
			list.addAll(DaoRecord.getInstance().QueryByDate(rm));
			break;
		case SystemTools.DATE_TYPE_WEEK:
			// 周
			list.addAll(DaoRecord.getInstance().QueryByWeek(rm));
			break;
		case SystemTools.DATE_TYPE_MONTH:
			// 月
			list.addAll(DaoRecord.getInstance().QueryByMonth(rm));
			break;
		case SystemTools.DATE_TYPE_YEAR:
			// 年
			list.addAll(DaoRecord.getInstance().QueryByYear(rm));
			break;
		}
		// refreshGold must run first, since showChart inside refreshChart puts Coin into the
		// chart's centre text.
		refreshGold(list);
		refreshChart(list);
	}

	private void refreshGold(List<ModelRecord> list) {
		Coin = 0;
		StringBuffer sb = new StringBuffer(SystemTools.DATE_TYPE[dateType] + "收获: ");
		if (Judge.IsEffectiveCollection(list)) {
			float work = 0;
			float delay = 0;
			for (ModelRecord tm : list) {
				// type 3 is work, type 5 is delay
				if (SystemTools.RECORD_TYPE_WORK == tm.getType()) {
					work += tm.getTimeValue();
				} else if (SystemTools.RECORD_TYPE_DELAY == tm
						.getType()) {
					delay += tm.getTimeValue();
				}
			}
			// Work earns a coin per four units and delay costs one per two units, truncated toward
			// zero. For example, work 20 and delay 2 give 5 - 1 = 4 coins; work 10 and delay 4
			// give 2.5 - 2 = 0.5, which becomes 0.
			float result = (work / 4.0f - delay
					/ 2.0f);
			// Written as a negated comparison so that a NaN result is also reset to 0, as well as
			// any negative one.
			if (!(result >= 0f)) {
				result = 0f;
			}
			Coin = (int) result;
		}

		// With an empty or rejected list Coin stays 0, so the label still shows a zero total.
		Gold.setText(sb.toString() + Coin + "金币");
	}

	private void refreshChart(List<ModelRecord> list) {

		float happy = 0;
		float rest = 0;
		float work = 0;
		float havetowork = 0;
		float delay = 0;
		for (ModelRecord tm : list) {
			switch (tm.getType()) {
			case SystemTools.RECORD_TYPE_HAPPY:
				// Every duration is doubled here, and the labels and numList show these doubled
				// values.
				happy += tm.getTimeValue() * 2;
				break;
			case SystemTools.RECORD_TYPE_REST:
				rest += tm.getTimeValue() * 2;
				break;
			case SystemTools.RECORD_TYPE_WORK:
				work += tm.getTimeValue() * 2;
				break;
			case SystemTools.RECORD_TYPE_HAVETOWORK:
				havetowork += tm.getTimeValue() * 2;
				break;
			case SystemTools.RECORD_TYPE_DELAY:
				delay += tm.getTimeValue() * 2;
				break;
			}
		}

		float max = 0;

		// Get longest duration for pie chart
		switch (dateType) {
		case SystemTools.DATE_TYPE_DAY:
			max = 24;
			break;
		case SystemTools.DATE_TYPE_WEEK:
			max = 7 * 24;
			break;
		case SystemTools.DATE_TYPE_MONTH:
			max = 30 * 24;
			break;
		case SystemTools.DATE_TYPE_YEAR:
			max = 365 * 24;
			break;
		}

		// Doubling the span keeps it in the same units as the doubled durations. Example for a
		// day: 2 happy and 8 work become 4 and 16, the span is 48, so 28 is added to rest and the
		// five slices again sum to 48.
		max = 2 * max;
		float empty = max - (work + happy + rest + havetowork + delay);
		rest += empty;

		// Rebuilt on every refresh so the share request always sends the figures of the chart now
		// on screen.
		numList.clear();
		numList.add(String.valueOf(happy));
		numList.add(String.valueOf(rest));
		numList.add(String.valueOf(work));
		numList.add(String.valueOf(havetowork));
		numList.add(String.valueOf(delay));

		((TextView) mView.findViewById(R.id.statistics_icon_happy_tv))
				.setText(mActivity.getString(R.string.edit_record_type_happy)
						+ "(" + happy + ")");
		((TextView) mView.findViewById(R.id.statistics_icon_rest_tv))
				.setText(mActivity.getString(R.string.edit_record_type_rest)
						+ "(" + rest + ")");
		((TextView) mView.findViewById(R.id.statistics_icon_work_tv))
				.setText(mActivity.getString(R.string.edit_record_type_work)
						+ "(" + work + ")");
		((TextView) mView.findViewById(R.id.statistics_icon_havetowork_tv))
				.setText(mActivity.getString(R.string.edit_record_type_havetowork)
						+ "(" + havetowork + ")");
		((TextView) mView.findViewById(R.id.statistics_icon_delay_tv))
				.setText(mActivity.getString(R.string.edit_record_type_delay)
						+ "(" + delay + ")");

		// Entry indices 0 to 4 pair by position with the labels from getPieData and with the
		// colour list, so all three must keep the same type order.
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		yValues.add(new Entry(happy, 0));
		yValues.add(new Entry(rest, 1));
		yValues.add(new Entry(work, 2));
		yValues.add(new Entry(havetowork, 3));
		yValues.add(new Entry(delay, 4));

		PieData mPieData = getPieData(yValues);
		showChart(Statistics, mPieData);
	} 

	private PieData getPieData(ArrayList<Entry> yValues) {

		ArrayList<String> xValues = new ArrayList<String>();
		// Labels start at index 1 of SystemTools.RECORD_TYPE and pair by position with the five
		// entries, which are in the order happy, rest, work, havetowork, delay.
		for (int i = 1; i < SystemTools.RECORD_TYPE.length; i++) {
			xValues.add(SystemTools.RECORD_TYPE[i]);
		}
		// y轴的数据集合
		// 饼图Y轴
		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		// 设置每个饼状图之间的距离
		pieDataSet.setSliceSpace(0f);

		// 饼图颜色
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors
				.add(SystemTools
						.GetRecordColor(SystemTools.RECORD_TYPE_HAPPY));
		colors
				.add(SystemTools
						.GetRecordColor(SystemTools.RECORD_TYPE_REST));
		colors
				.add(SystemTools
						.GetRecordColor(SystemTools.RECORD_TYPE_WORK));
		colors
				.add(SystemTools.GetRecordColor(SystemTools.RECORD_TYPE_HAVETOWORK));
		colors
				.add(SystemTools
						.GetRecordColor(SystemTools.RECORD_TYPE_DELAY));

		pieDataSet.setColors(colors);
		// A zero selection shift keeps a tapped slice from moving out of the circle.
		pieDataSet.setSelectionShift(0f);

		PieData pieData = new PieData(xValues, pieDataSet);
		return pieData;
	}

	private void showChart(PieChart pieChart, PieData pieData) {

		pieChart.setHoleColorTransparent(true);
		pieChart.setHoleRadius(80f);
		pieChart.setTransparentCircleRadius(0f);
		// This second hole-radius call overrides the 80 set above, so the hole is drawn at 40.
		pieChart.setHoleRadius(40f);
		pieChart.setDescription("");
		pieChart.setCenterText("金币：\n" + Coin);
		pieChart.setDrawCenterText(true);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setRotationAngle(90);
		pieChart.setRotationEnabled(true);
		// Slices and their values are shown as percentages of the filled total, which is why the
		// unrecorded time is folded into rest.
		pieChart.setUsePercentValues(true);
		pieChart.setData(pieData);
		Legend mLegend = pieChart.getLegend();
		// The legend is switched off, so the position and spacing set after it have no visible
		// effect; the coloured text labels in the layout act as the key.
		mLegend.setEnabled(false);
		mLegend.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);
		pieChart.animateXY(1000, 1000);
	}

	private void getShareUrl() {
		String starttime = "";
		String endtime = "";
		switch (dateType) {
		case SystemTools.DATE_TYPE_DAY:
			// 天
			starttime = Time.GetYear(currentDate) + "-"
					+ Time.SerializedTime(Time.GetMonth(currentDate)) + "-"
					+ Time.SerializedTime(Time.GetDay(currentDate));
			endtime = starttime;
			break;
		case SystemTools.DATE_TYPE_WEEK:
			// 周
			starttime = Time.GetWeekStartDate(currentDate);
			endtime = Time.GetWeekEndDate(currentDate);
			break;
		case SystemTools.DATE_TYPE_MONTH:
			// 月
			starttime = Time.GetYear(currentDate) + "-"
					+ Time.SerializedTime(Time.GetMonth(currentDate)) + "-01";
			// The last day of the month comes from DateDrumPicker.monthDays for the current year
			// and month.
			endtime = Time.GetYear(currentDate) + "-"
					+ Time.SerializedTime(Time.GetMonth(currentDate)) + "-"
					+ DateDrumPicker.monthDays(Time.GetYear(currentDate), Time.GetMonth(currentDate));
			break;
		case SystemTools.DATE_TYPE_YEAR:
			// 年
			starttime = Time.GetYear(currentDate) + "-01-01";
			endtime = Time.GetYear(currentDate) + "-12-31";
			break;
		}

		// The request carries the period bounds, dateType, Coin and numList from the last refresh;
		// the reply is delivered to ackHandler.
		HttpManage
				.Request(new ReqModelCreateShare(DataUserInfo.GetInstance()
						.getAuthTicket(), starttime, endtime, dateType, Coin,
						numList), ackHandler);
	}

	private Handler ackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HttpUtil.API_CREATE_SHARE:
				AckModelCreateShare amcs = (AckModelCreateShare) msg.obj;
				// Only an error code of 0 opens the share dialog; any other code and any other
				// message type are dropped without feedback.
				if (amcs.getErrorCode() == 0) {
					showShareDialog(amcs.getShareUrl());
				}
				break;

			}
		}
	};
}
