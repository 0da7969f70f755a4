/*
 * Shows the summary entries for the week that contains a chosen date, and lets the user edit their
 * titles and details, add entries and mark entries deleted. A date change runs through changeDate
 * into setData. setData queries DaoSummary by year and week of year, seeds one blank entry per
 * SUMMARY_TYPE title if the week is empty, rebuilds the rows, then schedules setLine 50 ms later.
 * Edits write straight into the ModelSummary objects in summaryList and set Changed. saveSummarys
 * runs before every date switch, on Refresh and on onDestroy, and rewrites the whole week. It must
 * run before currentDate moves, because it uses currentDate to pick the week it deletes.
 */
package com.cm.coinsmanage34.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseFragment;
import com.cm.coinsmanage34.dao.DaoSummary;
import com.cm.coinsmanage34.model.ModelSummary;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.SystemTools;
import com.cm.coinsmanage34.tools.Time;
import com.cm.coinsmanage34.tools.Tip;
import com.cm.coinsmanage34.widget.DialogDateSelector;

import java.util.Calendar;
import java.util.List;

/*
 * 周总结
 */
public class FragmentWeekSummary extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, DialogDateSelector.OnDateSelectedListener {

	/**
	 * Inflated only when the check on it fails and reused afterwards, so rows and edits survive
	 * the fragment's view being recreated.
	 */
	private View mView;
	private Calendar currentDate;

	private TextView titleDate;
	private ImageView titleArrow;
	private LinearLayout summaryLL;

	/**
	 * Holds every entry of the shown week, including ones flagged deleted, so saveSummarys also
	 * writes those flagged entries.
	 */
	private List<ModelSummary> summaryList;

	/**
	 * Set by text edits, additions and deletions, and cleared only inside saveSummarys; while
	 * false, saving does nothing.
	 */
	private boolean Changed;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (!Judge.IsEffectiveCollection(mView)) {
			mView = inflater.inflate(R.layout.activity_week_summary, null);
			Init(mView);
		}
		// An Android view can have only one parent, so a reused view is detached from its previous
		// container before it is returned.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (Judge.IsEffectiveCollection(parent)) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		saveSummarys();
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

		ImageView add = (ImageView) v.findViewById(R.id.title_add_iv);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(this);

		summaryLL = (LinearLayout) v.findViewById(R.id.week_summary_list_ll);
	}

	private void initData() {
		Changed = false;
		currentDate = Calendar.getInstance();
		int date[] = Time.GetDate();
		changeDate(date[0], date[1], date[2]);
	}

	@Override
	public void Refresh() {
		// Saves under the current week, then reloads that same date from the DAO.
		saveSummarys();
		changeDate(Time.GetYear(currentDate), Time.GetMonth(currentDate), Time.GetDay(currentDate));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_name_tv:
		case R.id.title_name_down_arrow_iv:
			showDateSelector();
			break;
		case R.id.title_add_iv:
			addSummary();
			break;
		}

	}

	@Override
	public boolean onLongClick(final View v) {
		// The tag is the holder built in refreshList. Deleting hides the row and flags its model,
		// but leaves the model in summaryList.
		final ModelSummary sm = ((HolderSummary) v.getTag()).ModelS;
		if (Judge.IsEffectiveCollection(sm)) {
			new AlertDialog.Builder(mActivity)
					.setTitle(Tip.DELETE_RECORD_DIALOG_TITLE)
					.setMessage(Tip.DELETE_RECORD_DIALOG_MESSAGE)
					.setPositiveButton(Tip.DELETE_RECORD_DIALOG_OK, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							Changed = true;
							v.setVisibility(View.GONE);
							// update type 0 marks the entry as deleted
							sm.setUpdateType(sm.UPDATE_TYPE_SYNC_DEL);
							Tip.Toast(mActivity, Tip.DELETE_RECORD_SUCCESS, true);
						}
					}).setNegativeButton(Tip.DELETE_RECORD_DIALOG_CANCEL, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
						}
					}).show();
		}
		// Returning true consumes the long click, so no normal click follows it.
		return true;
	}

	@Override
	public void SelectedDate(int year, int month, int day) {
		// Saving first matters: changeDate overwrites currentDate, and saveSummarys uses
		// currentDate to choose which week to replace.
		saveSummarys();
		changeDate(year, month, day);
	}

	private void showDateSelector() {
		// The arrow stays highlighted while the selector is open; cancelling the dialog clears it.
		titleArrow.setSelected(true);
		DialogDateSelector dateSelector = new DialogDateSelector(mActivity, this);
		dateSelector.SetDate(Time.GetYear(currentDate), Time.GetMonth(currentDate), Time.GetDay(currentDate));
		dateSelector.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				titleArrow.setSelected(false);
			}
		});
		dateSelector.show();
	}

	private void changeDate(int year, int month, int day) {
		// Months come in 1-based, since the title prints them unchanged, while Calendar months are
		// 0-based. A month of 3 is stored as index 2.
		currentDate.set(year, month - 1, day);
		titleDate.setText(new StringBuilder(String.valueOf(year)).append("-").append(month).append("-").append(day).toString());
		changeList();
	}

	private void changeList() {
		setData();
	}

	private void setData() {
		ModelSummary sm = new ModelSummary();
		sm.setYear(Time.GetYear(currentDate));
		sm.setWeekOfYear(Time.GetWeekOfYear(currentDate));
		// The lookup uses only year and week of year, so any day in the same week loads the same
		// entries.
		summaryList = DaoSummary.getInstance().QueryByWeek(sm);
		// The seeded entries reach storage only if an edit, add or delete later sets Changed.
		if (!Judge.IsEffectiveCollection(summaryList)) {
			for (int i = 0; i < SystemTools.SUMMARY_TYPE.length; i++) {
				ModelSummary m = new ModelSummary();
				m.setSummaryId(0);
				// update type 1 marks the entry as new
				m.setUpdateType(m.UPDATE_TYPE_SYNC_UPDATE);
				m.setUpdateTime(Time.GetCurrentTimeString());
				m.setYear(Time.GetYear(currentDate));
				m.setMonth(Time.GetMonth(currentDate));
				m.setWeekOfYear(Time.GetWeekOfYear(currentDate));
				m.setDay(Time.GetDay(currentDate));
				m.setTitle(SystemTools.SUMMARY_TYPE[i]);
				m.setDetail("");
				summaryList.add(m);
			}
		}
		refreshList();
		startSetLineHandle();
	}

	private void refreshList() {
		// Rows are rebuilt from scratch each time, so holders and text watchers from earlier rows
		// are discarded with their views.
		summaryLL.removeAllViews();
		for (ModelSummary sm : summaryList) {
			// Entries flagged deleted get no row but stay in summaryList.
			if (sm.getUpdateType() != sm.UPDATE_TYPE_SYNC_DEL) {
				View v = SystemTools.GetLayoutInflater().inflate(R.layout.model_summary, null);
				HolderSummary holder = new HolderSummary();
				holder.ModelS = sm;
				holder.Line = v.findViewById(R.id.week_summary_vline_v);
				holder.Icon = (ImageView) v.findViewById(R.id.week_summary_icon_iv);
				holder.Title = (TextView) v.findViewById(R.id.week_summary_title_tv);
				holder.CustomTitle = (EditText) v.findViewById(R.id.week_summary_custom_title_et);
				holder.Detail = (EditText) v.findViewById(R.id.week_summary_detail_et);
				v.setTag(holder);
				initModelView(v);
				summaryLL.addView(v);
				sm.GetJO();
			}
		}
	}

	private void initModelView(final View v) {
		v.setOnLongClickListener(this);
		final HolderSummary holder = (HolderSummary) v.getTag();
		String title = holder.ModelS.getTitle();
		int iconId = getIconTypeResID(title);
		holder.Icon.setBackgroundResource(iconId);
		// A title that matches no predefined type is shown in the editable field. Predefined
		// titles appear in the read-only TextView.
		if (R.drawable.week_summary_icon_custom == iconId) {
			holder.CustomTitle.setText(title);
			holder.CustomTitle.setVisibility(View.VISIBLE);
			holder.Title.setVisibility(View.INVISIBLE);
		} else {
			holder.Title.setText(title);
			holder.Title.setVisibility(View.VISIBLE);
			holder.CustomTitle.setVisibility(View.INVISIBLE);
		}

		holder.CustomTitle.clearFocus();
		holder.CustomTitle.requestFocus();
		holder.CustomTitle.setFocusable(true);
		holder.CustomTitle.setFocusableInTouchMode(true);
		// The watcher is added after setText above, so filling the field does not mark the week
		// changed. Only later typing updates the model title and update time.
		holder.CustomTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				Changed = true;
				holder.ModelS.setTitle(arg0.toString());
				holder.ModelS.setUpdateTime(Time.GetCurrentTimeString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		// The detail text is set before its watcher is attached, for the same reason as the title.
		holder.Detail.setText(holder.ModelS.getDetail());
		holder.Detail.clearFocus();
		holder.Detail.requestFocus();
		holder.Detail.setFocusable(true);
		holder.Detail.setFocusableInTouchMode(true);
		holder.Detail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				Changed = true;
				holder.ModelS.setDetail(arg0.toString());
				holder.ModelS.setUpdateTime(Time.GetCurrentTimeString());
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	private int getIconTypeResID(String title) {
		// Index 4 is the fallback for any title not found in SUMMARY_TYPE, including the empty
		// title that addSummary gives new entries.
		int id = SystemTools.SUMMARY_TYPE_ICON[4];
		for (int i = 0; i < SystemTools.SUMMARY_TYPE.length; i++) {
			if (SystemTools.SUMMARY_TYPE[i].equals(title)) {
				id = SystemTools.SUMMARY_TYPE_ICON[i];
				break;
			}
		}
		return id;
	}

	private void addSummary() {
		Changed = true;
		ModelSummary sm = new ModelSummary();
		sm.setSummaryId(0);
		sm.setUpdateType(sm.UPDATE_TYPE_SYNC_UPDATE);
		sm.setUpdateTime(Time.GetCurrentTimeString());
		sm.setYear(Time.GetYear(currentDate));
		sm.setMonth(Time.GetMonth(currentDate));
		sm.setWeekOfYear(Time.GetWeekOfYear(currentDate));
		sm.setDay(Time.GetDay(currentDate));
		sm.setTitle("");
		sm.setDetail("");
		// The new entry goes at the end of the list, and all rows are redrawn so it gets its own
		// row and listeners.
		summaryList.add(sm);
		refreshList();
		startSetLineHandle();
	}

	private void saveSummarys() {
		if (Changed) {
			// Cleared before the DAO calls, so a failing write leaves the flag false.
			Changed = false;
			ModelSummary sm = new ModelSummary();
			sm.setYear(Time.GetYear(currentDate));
			sm.setWeekOfYear(Time.GetWeekOfYear(currentDate));
			// The stored week is replaced wholesale: every entry for this year and week is
			// deleted, then the full list is inserted again, flagged deletions included.
			DaoSummary.getInstance().DeleteByWeek(sm);
			DaoSummary.getInstance().InsertListByWeek(summaryList);
		}
	}

	/**
	 * Delay in milliseconds before row heights are read.
	 */
	private final int REFRESH_VIEW_TIME = 50;

	private void startSetLineHandle() {
		// Posted rather than run at once, because freshly added rows report height 0 until they
		// have been laid out.
		setLineHandle.postDelayed(setLineRunnable, REFRESH_VIEW_TIME);
	}

	/**
	 * Overrides nothing useful; it serves only to post setLineRunnable.
	 */
	private Handler setLineHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	private Runnable setLineRunnable = new Runnable() {

		@Override
		public void run() {
			setLine();
		}

	};

	/**
	 * Each row's line becomes 1 px wide and as tall as its row, aligned to the parent's left edge.
	 * Its left margin is twice the converted dimension, so a value of 10 gives a margin of 20.
	 */
	private void setLine() {
		if (summaryLL.getChildCount() > 0) {
			for (int i = 0; i < summaryLL.getChildCount(); i++) {
				View v = summaryLL.getChildAt(i);
				HolderSummary holder = (HolderSummary) v.getTag();
				// Rows are checked before use because the cast of getTag could yield a value that
				// fails the check.
				if (Judge.IsEffectiveCollection(holder)) {
					int entryW = 1;
					int entryH = v.getHeight();
					int leftmargin = SystemTools.GetDpForPx(mActivity, R.dimen.week_summary_vline_left_margin);
					RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(entryW, entryH);
					rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					rl.setMargins(leftmargin << 1, 0, 0, 0);
					holder.Line.setLayoutParams(rl);
				}
			}
		}
	}

	/**
	 * Row holder stored as each row view's tag, linking the view to its model. onLongClick,
	 * initModelView and setLine read it back.
	 */
	public static class HolderSummary {
		public ModelSummary ModelS;

		public View Line;
		public ImageView Icon;
		public TextView Title;
		public EditText CustomTitle;
		public EditText Detail;
	}

}
