/*
 * Synchronizes locally stored money records and weekly summaries with the server when the user
 * taps the begin button. startCoinUpload packs the records waiting for sync into JSON batches kept
 * in syncList, and each successful reply in ackHandler triggers the next request, so syncIndex and
 * syncList act as a cursor shared across asynchronous steps. After the coin downloads finish,
 * startWeekUpload reuses the same fields for summaries. Rows returned in each reply replace
 * matching local rows, and each download phase saves the server's data version in DataPreference
 * so the next request starts from it.
 */
package com.cm.coinsmanage34.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseAckModel;
import com.cm.coinsmanage34.base.BaseFragmentActivity;
import com.cm.coinsmanage34.dao.DaoRecord;
import com.cm.coinsmanage34.dao.DaoSummary;
import com.cm.coinsmanage34.data.DataPreference;
import com.cm.coinsmanage34.data.DataUserInfo;
import com.cm.coinsmanage34.http.HttpManage;
import com.cm.coinsmanage34.http.HttpUtil;
import com.cm.coinsmanage34.model.ModelRecord;
import com.cm.coinsmanage34.model.ModelSummary;
import com.cm.coinsmanage34.model.ack.AckModelCoinUpDownload;
import com.cm.coinsmanage34.model.ack.AckModelWeekUpDownload;
import com.cm.coinsmanage34.model.req.ReqModelCoinDownload;
import com.cm.coinsmanage34.model.req.ReqModelCoinUpload;
import com.cm.coinsmanage34.model.req.ReqModelWeekDownload;
import com.cm.coinsmanage34.model.req.ReqModelWeekUpload;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.SystemTools;
import com.cm.coinsmanage34.tools.Tip;
import com.cm.coinsmanage34.widget.DialogLoading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/** 数据同步
 * 
 * */
public class ActivityDataSynchronization extends BaseFragmentActivity
		implements View.OnClickListener {

	/**
	 * Batch size for uploads: records are packed 20 to a JSON array, one array per request.
	 */
	private final int UPLOAD_NUMBER_ONCE = 20; // 每次20条
	/**
	 * Page size sent with each download request and compared against the reply's total to decide
	 * whether to ask again.
	 */
	private final int DOWNLOAD_NUMBER_ONCE = 100; // 每次100条
	private DialogLoading loadDialog;
	private int syncIndex;
	private List<String> syncList;

	/**
	 * Sync runs as a chain in which each reply sends the next request: coin uploads, then coin
	 * download pages, then week uploads, then week download pages. A reply with a non-zero error
	 * code ends the chain at that step and closes the loading dialog.
	 */
	private Handler ackHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every reply object is cast to BaseAckModel, so each request posted to this handler
			// must deliver one.
			if (((BaseAckModel) msg.obj).getErrorCode() != 0) {
				showLoading(false);
			}
			switch (msg.what) {
			/** 金钱记录上传 */
			case HttpUtil.API_COIN_UPLOAD:
				AckModelCoinUpDownload amcudl = (AckModelCoinUpDownload) msg.obj;
				if (amcudl.getErrorCode() == 0) {
					refreshLocalRecord(amcudl.getrList());
					syncCoinUpload();
				}
				break;
			/** 金钱记录下载 */
			case HttpUtil.API_COIN_DOWNLOAD:
				AckModelCoinUpDownload amcudl1 = (AckModelCoinUpDownload) msg.obj;
				if (amcudl1.getErrorCode() == 0) {
					refreshLocalRecord(amcudl1.getrList());
					// The version is saved before deciding whether to continue, so the follow-up
					// request reads the new value from DataPreference.
					DataPreference.Put(DataPreference.SP_RECORD_DATA_VER,
							amcudl1.getDataVer());
					// For example a total of 250 is more than 100, so another page is requested;
					// once a reply's total is 100 or less the coin phase ends and the week phase
					// starts.
					if (DOWNLOAD_NUMBER_ONCE < amcudl1.getTotal()) {
						syncCoinDownLoad();
					} else {
						Tip.Toast(mSelf, Tip.DATA_SYNC_COIN_DOWN_LOAD, true);
						// 周小结开始
						startWeekUpload();
					}
				}
				break;
			/** 周小结上传 */
			case HttpUtil.API_WEEK_UPLOAD:
				AckModelWeekUpDownload amwudl = (AckModelWeekUpDownload) msg.obj;
				if (amwudl.getErrorCode() == 0) {
					refreshLocalWeek(amwudl.getrList());
					syncWeekUpload();
				}
				break;
			/** 周小结下载 */
			case HttpUtil.API_WEEK_DOWNLOAD:
				AckModelWeekUpDownload amwudl1 = (AckModelWeekUpDownload) msg.obj;
				if (amwudl1.getErrorCode() == 0) {
					refreshLocalWeek(amwudl1.getrList());
					DataPreference.Put(DataPreference.SP_WEEK_DATA_VER,
							amwudl1.getDataVer());
					if (DOWNLOAD_NUMBER_ONCE < amwudl1.getTotal()) {
						syncWeekDownLoad();
					} else {
						// The whole chain has ended well: the loading dialog is closed.
						Tip.Toast(mSelf, Tip.DATA_SYNC_SUCCESS, true);
						showLoading(false);
					}
				}
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_synchronization);
		Init();
	}

	/**
	 * 初始化
	 */
	private void Init() {
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		TextView title = (TextView) findViewById(R.id.title_name_tv);
		title.setText(this.getString(R.string.data_synchronization_title));
		ImageView titleback = (ImageView) findViewById(R.id.title_back_iv);
		titleback.setVisibility(View.VISIBLE);
		titleback.setOnClickListener(this);

		TextView begin = (TextView) findViewById(R.id.data_synchronization_begin_tv);
		begin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:
			finish();
			break;
		case R.id.data_synchronization_begin_tv:
			startCoinUpload();
			break;
		default:
			break;
		}
	}

	// 金钱记录开始
	private void startCoinUpload() {
		showLoading(true);
		// Resetting syncIndex and reusing syncList means a second tap starts over from the first
		// batch instead of continuing an old cursor.
		syncIndex = 0;

		if (Judge.IsEffectiveCollection(syncList)) {
			syncList.clear();
		} else {
			syncList = new ArrayList<String>();
		}

		ModelRecord rm = new ModelRecord();
		rm.setForWhat("to_edit_record_for_record");
		List<ModelRecord> list = new ArrayList<ModelRecord>();
		list.addAll(DaoRecord.getInstance().QueryAllSyncRecord(rm));

		if (Judge.IsEffectiveCollection(list)) {
			// Worked example: 45 pending records give batches of 20, 20 and 5, so syncList holds
			// three JSON strings and three upload requests follow.
			while (list.size() != 0) {
				int max;
				JSONArray ja = new JSONArray();
				if (UPLOAD_NUMBER_ONCE < list.size()) {
					// max is an inclusive last index, so 19 takes exactly 20 items and list.size()
					// - 1 takes all that remain.
					max = UPLOAD_NUMBER_ONCE - 1;
				} else {
					max = list.size() - 1;
				}

				for (int i = 0; i <= max; i++) {
					// Reading and removing index 0 each time drains the list front to back, which
					// keeps batches in query order and ends the while loop.
					ja.put(list.get(0).GetJO());
					list.remove(0);
				}
				syncList.add(ja.toString());
			}
			syncCoinUpload();
		} else {
			// With nothing to upload the chain skips straight to downloading.
			syncCoinDownLoad();
		}
	}

	private void syncCoinUpload() {
		// Sends one batch and advances; the next batch is sent only when API_COIN_UPLOAD gets a successful
		// reply.
		if (syncIndex < syncList.size()) {
			HttpManage.Request(
					new ReqModelCoinUpload(DataUserInfo.GetInstance()
							.getAuthTicket(), SystemTools.GetAppID(),
							syncList.get(syncIndex)), ackHandler);
			syncIndex++;
		} else {
			// 金钱记录上传结束，进行下载
			Tip.Toast(this, Tip.DATA_SYNC_COIN_UP_LOAD, true);
			syncCoinDownLoad();
		}
	}

	private void syncCoinDownLoad() {
		// With no stored version the request sends 0L.
		HttpManage.Request(new ReqModelCoinDownload(DataUserInfo.GetInstance()
				.getAuthTicket(), SystemTools.GetAppID(), DataPreference.get(
				DataPreference.SP_RECORD_DATA_VER, 0L), DOWNLOAD_NUMBER_ONCE),
				ackHandler);
	}

	// 金钱记录结束

	// 周小结开始
	private void startWeekUpload() {
		// Runs only after the coin download phase has finished, so overwriting syncIndex and
		// syncList cannot disturb coin uploads.
		syncIndex = 0;

		if (Judge.IsEffectiveCollection(syncList)) {
			syncList.clear();
		} else {
			syncList = new ArrayList<String>();
		}

		ModelSummary sm = new ModelSummary();
		List<ModelSummary> list = new ArrayList<ModelSummary>();
		list.addAll(DaoSummary.getInstance().QueryAllSyncRecord(sm));

		if (Judge.IsEffectiveCollection(list)) {
			while (list.size() != 0) {
				int max;
				JSONArray ja = new JSONArray();
				if (UPLOAD_NUMBER_ONCE < list.size()) {
					max = UPLOAD_NUMBER_ONCE - 1;
				} else {
					max = list.size() - 1;
				}

				for (int i = 0; i <= max; i++) {
					ja.put(list.get(0).GetJO());
					list.remove(0);
				}
				syncList.add(ja.toString());
			}
			syncWeekUpload();
		} else {
			syncWeekDownLoad();
		}
	}

	private void syncWeekUpload() {
		// Same batch cursor as syncCoinUpload, advanced only by a successful API_WEEK_UPLOAD
		// reply.
		if (syncIndex < syncList.size()) {
			HttpManage.Request(
					new ReqModelWeekUpload(DataUserInfo.GetInstance()
							.getAuthTicket(), SystemTools.GetAppID(),
							syncList.get(syncIndex)), this.ackHandler);
			syncIndex++;
		} else {
			// 周小结上传结束,进行下载
			Tip.Toast(this, Tip.DATA_SYNC_WEEK_UP_LOAD, true);
			syncWeekDownLoad();
		}
	}

	private void syncWeekDownLoad() {
		HttpManage.Request(new ReqModelWeekDownload(DataUserInfo.GetInstance()
				.getAuthTicket(), SystemTools.GetAppID(), DataPreference.get(
				DataPreference.SP_WEEK_DATA_VER, 0L), DOWNLOAD_NUMBER_ONCE),
				ackHandler);
	}

	/**
	 * For each record returned by the server, local rows with the same begin time are deleted
	 * first; the record is then inserted, marked UPDATE_TYPE_LOC, only when its update type is
	 * UPDATE_TYPE_SYNC_UPDATE, so records of any other type end up removed locally. An empty list
	 * changes nothing.
	 */
	private void refreshLocalRecord(List<ModelRecord> list) {
		for (ModelRecord m : list) {
			List<ModelRecord> localList = DaoRecord.getInstance()
					.QueryByAllBeginTime(m);
			if (Judge.IsEffectiveCollection(localList)) {
				DaoRecord.getInstance().DeleteByBeginTime(m);
			}
			if (m.UPDATE_TYPE_SYNC_UPDATE == m.getUpdateType()) {
				m.setUpdateType(m.UPDATE_TYPE_LOC);
				DaoRecord.getInstance().InsertItem(m);
			}
		}
	}
	
	/**
	 * Same as refreshLocalRecord, but rows match on week, title and detail.
	 */
	private void refreshLocalWeek(List<ModelSummary> list) {
		for (ModelSummary m : list) {
			List<ModelSummary> localList = DaoSummary.getInstance()
					.QueryByWeekAndTitleAndDetail(m);
			if (Judge.IsEffectiveCollection(localList)) {
				DaoSummary.getInstance().DeleteByWeekAndTitleAndDetail(m);
			}
			if (m.UPDATE_TYPE_SYNC_UPDATE == m.getUpdateType()) {
				m.setUpdateType(m.UPDATE_TYPE_LOC);
				DaoSummary.getInstance().InsertItem(m);
			}
		}
	}

	/**
	 * 显示进度条
	 * 
	 * @param open
	 */
	private void showLoading(boolean open) {
		// When Judge.IsEffectiveCollection accepts the current dialog it is shown or dismissed;
		// otherwise a new dialog is made only for opening, so closing before one exists does
		// nothing.
		if (Judge.IsEffectiveCollection(loadDialog)) {
			if (open) {
				loadDialog.show();
			} else {
				loadDialog.dismiss();
			}
		} else {
			if (open) {
				loadDialog = new DialogLoading(this);
				loadDialog.show();
			}
		}
	}

}
