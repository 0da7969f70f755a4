/*
 * Shows a chat-style feedback thread kept by the Umeng FeedbackAgent's default conversation and
 * lets the user add messages to it. An empty thread is seeded with a developer welcome message,
 * then the conversation is synced and shown through ReplyAdapter, which reads the conversation's
 * reply list directly. Sending appends a user reply and syncs again; developer replies arriving
 * from a sync trigger a list refresh through a Handler. Rows use a developer or user layout, and
 * user rows also show send status and the user's portrait.
 */
package com.cm.coinsmanage34.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cm.coinsmanage34.ApplicationCoinsManage;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.base.BaseFragmentActivity;
import com.cm.coinsmanage34.data.DataUserInfo;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.StartIntent;
import com.cm.coinsmanage34.tools.Time;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 自定义编写一个用户反馈的列表  用户即可以发消息
 */
public class ActivityFeedBack extends BaseFragmentActivity implements View.OnClickListener {

	private RelativeLayout 		userInfo ;
	private ListView 				replyList ;//用户和开发者之间对话的列表
	private EditText					inputEdit ;
	private Button 						sendButton ;
	private ReplyAdapter			rAdapter ;//用来显示对话信息
	private Conversation			mConversation ;
	
	/**
	 * Two row layouts, developer and user; getItemViewType must return values below this count.
	 */
	private final int VIEW_TYPE_COUNT = 2 ;
	private final int VIEW_TYPE_USER = 0 ;
	private final int VIEW_TYPE_DEV = 1 ;
	
	private final String			FEEDBACK_WELCOME_INFO	=	"将您的宝贵意见发给我们吧~";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		Init() ;
	}

	private void Init(){
		initView() ;
		initData() ;
	}
	
	private void initView(){

		TextView name = (TextView) findViewById(R.id.title_name_tv);
		name.setText(getString(R.string.feedback_title)) ;
		
		ImageView back = (ImageView) findViewById(R.id.title_back_iv);
		back.setVisibility(View.VISIBLE) ;
		back.setOnClickListener(this) ;
		
		userInfo = (RelativeLayout) findViewById(R.id.feedback_user_info_rl);
		userInfo.setOnClickListener(this) ;
		
		replyList = (ListView) findViewById(R.id.feedback_reply_lv);
		
		inputEdit = (EditText) findViewById(R.id.feedback_send_content_et);
		
		sendButton = (Button) findViewById(R.id.feedback_send_b);
		sendButton.setOnClickListener(this) ;
	}
	
	private void initData(){
		//数据初始化
		mConversation = new FeedbackAgent(this).getDefaultConversation();//拿到这个对象
		if (mConversation.getReplyList().size() == 0) {
			//用户反馈记录列表中一个反馈记录都没有
			//初始化一个  来自与开发者的默认信息
			mConversation.addReply(new Reply(FEEDBACK_WELCOME_INFO, "sent", "dev_reply",
					Time.GetCurrentTime() - 60000L));
		}
		rAdapter = new ReplyAdapter() ;
		replyList.setAdapter(rAdapter);
		
		Sync() ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_user_info_rl:
			StartIntent.ToFeedBackUserInfo(this) ;
			break;
		case R.id.feedback_send_b:
			sendFeedBack() ;
			break;
		case R.id.title_back_iv:
			finish() ;
			break ;
		default:
			break;
		}
	}
	
	/**
	 * Created with the activity, so its handleMessage runs on the thread that built the activity
	 * and list refreshes happen there.
	 */
	private Handler replyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			rAdapter.notifyDataSetChanged() ;//通知listview 数据有变化了
		}
	};
	
	//发送反馈信息
	private void sendFeedBack(){
		String content = inputEdit.getText().toString();
		// The box is emptied before the check, so even rejected input is cleared.
		inputEdit.getEditableText().clear();
		// Nothing is sent unless the text passes Judge.IsEffectiveCollection.
		if (Judge.IsEffectiveCollection(content)) {
			mConversation.addUserReply(content);
			//用 ui handler 通知主界面
			replyHandler.sendMessage(new Message()) ;
			Sync() ;
			// Scrolls to the last row, where the new reply now sits.
			replyList.smoothScrollToPosition(replyList.getCount() - 1);
		}
	}
	
	private void Sync(){
		mConversation.sync(new SyncListener() {
			@Override	
			public void onSendUserReply(List<Reply> arg0) {
			}
			
			@Override
			public void onReceiveDevReply(List<Reply> arg0) {//开发者回复是 会让用户知道
				// Refresh goes through the handler rather than calling the adapter from inside the
				// sync callback.
				replyHandler.sendMessage(new Message()) ;
			}
		});
		// Shows the current reply list at once, without waiting for the sync result.
		rAdapter.notifyDataSetChanged() ;//更新数据
	}
	
	
	private class ReplyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The adapter keeps no copy; every call reads the conversation's live reply list.
			return mConversation.getReplyList().size() ;
		}

		@Override
		public Object getItem(int position) {
			return mConversation.getReplyList().get(position) ;
		}

		@Override
		public long getItemId(int position) {
			return position ;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT  ;
		}

		//返回视图类型
		@Override
		public int getItemViewType(int position) {
			// Must agree with the layout chosen in getView, so a recycled row is only reused for a
			// reply of the same kind.
			return "dev_reply".equals(mConversation.getReplyList().get(position).type) ? VIEW_TYPE_DEV : VIEW_TYPE_USER ;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			replyHolder holder;
			Reply reply = mConversation.getReplyList().get(position) ;//得到 列表中的内容 
			
			// A recycled row already holds its views in the tag, so inflating only happens for a
			// new row.
			if (!Judge.IsEffectiveCollection(convertView)) {
				
				if ("dev_reply".equals(reply.type)) {
					convertView = LayoutInflater.from(mSelf).inflate(R.layout.model_feedback_dev, null);
				}
				else {
					convertView = LayoutInflater.from(mSelf).inflate(R.layout.model_feedback_user, null);
				}
				
				holder = new replyHolder();
				holder.userPortrait = (ImageView) convertView.findViewById(R.id.feedback_reply_model_icon_iv);
				holder.replyContent = (TextView) convertView.findViewById(R.id.feedback_reply_model_content_tv);
				holder.replyProgressBar = (ProgressBar) convertView.findViewById(R.id.feedback_reply_model_progressbar_pb);
				holder.replyStateFailed = (ImageView) convertView.findViewById(R.id.feedback_reply_model_state_failed_iv);
				holder.replyDate = (TextView) convertView.findViewById(R.id.feedback_reply_model_date_tv);
				
				convertView.setTag(holder);
			}
			else {
				holder = (replyHolder) convertView.getTag();
			}
			holder.replyContent.setText(reply.content);
			
			// Send status and portrait are set only on user rows.
			if (!"dev_reply".equals(reply.type)) {
				
				if ("not_sent".equals(reply.status)) {
					holder.replyStateFailed.setVisibility(View.VISIBLE);
				} else {
					holder.replyStateFailed.setVisibility(View.GONE);
				}

				if ("sending".equals(reply.status)) {
					holder.replyProgressBar.setVisibility(View.VISIBLE);
				} else {
					holder.replyProgressBar.setVisibility(View.GONE);
				}
				
				ApplicationCoinsManage.GetInstance().GetImageLoader().displayImage(DataUserInfo.GetInstance().getPortrait(), holder.userPortrait);
			}

			// A time is shown only when the next reply came more than 100000 ms later; e.g.
			// replies at 0 and 150000 show the first one's time, and the last row never shows one.
			if (position + 1 < mConversation.getReplyList().size()
					&& 100000L < mConversation.getReplyList().get(position+1).created_at - reply.created_at) {
				Date replyTime = new Date(reply.created_at);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				holder.replyDate.setText(sdf.format(replyTime));
				holder.replyDate.setVisibility(View.VISIBLE);
			}
			else {
				// 复用的视图不保留上一条的时间
				holder.replyDate.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		/**
		 * Caches a row's child views in its tag so getView does not search for them again.
		 */
		private class replyHolder {
			ImageView userPortrait;
			TextView replyContent;
			TextView replyDate;
			ProgressBar replyProgressBar;
			ImageView replyStateFailed;
		}
	}
}
