/*
 * A full-width share sheet pinned to the bottom, with four platform rows and a cancel row, built
 * on the Umeng social SDK. Init wires the rows, then registers WeChat friend, WeChat moments and
 * QQ handlers with the SDK. A platform click goes through Share, which builds the matching content
 * with fixed text, a title, the app icon and the URL given at construction, and posts it. The
 * dialog registers itself as the SnsPostListener, so onComplete shows a toast when the post
 * returns code 200. Among the rows, only cancel closes the dialog; sharing leaves it open.
 */
package com.cm.coinsmanage34.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.coinsmanage34.ApplicationCoinsManage;
import com.cm.coinsmanage34.R;
import com.cm.coinsmanage34.tools.SystemTools;
import com.cm.coinsmanage34.tools.Tip;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 分享对话框
 * @see 本分享借助友盟社交平台实现分享功能
 */
public class DialogShare extends Dialog implements View.OnClickListener, SocializeListeners.SnsPostListener{
	
	/**
	 * Internal codes: onClick maps row ids to them, and Share maps them to a SHARE_MEDIA platform
	 * and content class.
	 */
	private final int SHARE_WX = 0;			// 分享到微信好友
	private final int SHARE_WXC = 1;        // 分享到微信朋友圈
	private final int SHARE_WB = 2;			// 分享到新浪微博
	private final int SHARE_QQ = 3;			// 分享到QQ
	
	/**
	 * Used by the SDK handlers, the share image and the toast; it is cast to Activity for the QQ
	 * handler, so the dialog must be built with an Activity context or initUmeng throws
	 * ClassCastException.
	 */
	private Context mContext;                     // 当前上下文环境对象
	private String shareUrl;				// 分享的连接地址
	
	private UMSocialService umengShareControl;		//友盟分享接口
	
	public DialogShare(Context context, String url) {
		super(context, R.style.dialog_down_to_up_style);
		View DialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
		setContentView(DialogContent);
		mContext = context;
		shareUrl = url;
		Init();
	}
	
	/**
	 * 初始化信息
	 */
	private void Init()
	{
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ApplicationCoinsManage.GetDisplayParams().widthPixels;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		initView();
		initUmeng();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		LinearLayout WXLL = (LinearLayout)findViewById(R.id.share_wx_ll);
		WXLL.setOnClickListener(this);
		LinearLayout WXCLL = (LinearLayout)findViewById(R.id.share_wxc_ll);
		WXCLL.setOnClickListener(this);
		LinearLayout WBLL = (LinearLayout)findViewById(R.id.share_wb_ll);
		WBLL.setOnClickListener(this);
		LinearLayout QQLL = (LinearLayout)findViewById(R.id.share_qq_ll);
		QQLL.setOnClickListener(this);
		TextView Cancel = (TextView)findViewById(R.id.share_cancel_tv);
		Cancel.setOnClickListener(this);
	}
	
	/**
	 * 初始化友盟分享接口
	 */
	private void initUmeng()
	{
		// The service is obtained once here; Share later sets content on it and posts through it.
		umengShareControl = UMServiceFactory.getUMSocialService("com.umeng.share");
		
		// 支持微信好友分享
		UMWXHandler wxHandler = new UMWXHandler(mContext, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
	    wxHandler.addToSocialSDK();
	    
	    // 支持微信朋友圈分享
	    UMWXHandler wxCircleHandler = new UMWXHandler(mContext, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
	    // setToCircle(true) makes this second WeChat handler serve the moments platform,
	    // separately from the friend handler above.
	    wxCircleHandler.setToCircle(true);
	    wxCircleHandler.addToSocialSDK();
	    
	    // 支持QQ分享
	    UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity)mContext, SystemTools.THIRD_PARTY_QQ_APP_ID, SystemTools.THIRD_PARTY_QQ_APP_KEY);
	    qqSsoHandler.addToSocialSDK();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.share_wx_ll:				// 分享到微信
			{
				Share(SHARE_WX);
				break;
			}
			case R.id.share_wxc_ll:				// 分享到微信朋友圈
			{
				Share(SHARE_WXC);
				break;
			}
			case R.id.share_wb_ll:				// 分享到微博
			{
				Share(SHARE_WB);
				break;
			}
			case R.id.share_qq_ll:				// 分享到QQ
			{
				Share(SHARE_QQ);
				break;
			}
			case R.id.share_cancel_tv:			// 取消
			{
				cancel();
				break;
			}
		}
	}
	
	/**
	 * 分享到指定平台
	 * @param type 分享类型
	 * @see SHARE_WX 微信好友
	 * @see SHARE_WXC 微信朋友圈
	 * @see SHARE_WB 新浪微博
	 * @see SHARE_QQ QQ
	 */
	private void Share(int type)
	{
		// Both stay null until the switch picks a platform; onClick only ever passes one of the
		// four SHARE_ constants.
		SHARE_MEDIA platform = null;
		BaseShareContent bsc = null;
		switch(type)
		{
			case SHARE_WX:
			{
				platform = SHARE_MEDIA.WEIXIN;
				bsc = new WeiXinShareContent();
				break;
			}
			case SHARE_WXC:
			{
				platform = SHARE_MEDIA.WEIXIN_CIRCLE;
				bsc = new CircleShareContent();
				break;
			}
			case SHARE_WB:
			{
				platform = SHARE_MEDIA.SINA;
				bsc = new SinaShareContent();
				break;
			}
			case SHARE_QQ:
			{
				platform = SHARE_MEDIA.QQ;
				bsc = new QQShareContent();
				break;
			}
		}
		
		// 设置分享内容
		bsc.setShareContent("\u5feb\u6765\u67e5\u770b\u6211\u7684\u6218\u7ee9\u5427~\u4e0b\u8f7d 34\u91d1\u5e01\u65f6\u95f4\u7ba1\u7406 APP\uff0c\u4e00\u8d77\u6765\u8bb0\u5f55\u5427~");			// 设置文本内容
		bsc.setTitle("34\u91d1\u5e01\u65f6\u95f4\u7ba1\u7406");			// 设置显示标题
		bsc.setShareImage(new UMImage(mContext, R.drawable.icon)); 	// 设置显示图片
		bsc.setTargetUrl(shareUrl);				// 设置目标连接地址
		// All four content classes share the BaseShareContent setters, so text, title, image and
		// target URL are set once whatever the platform; setShareMedia must come before postShare
		// so the post carries this content.
		umengShareControl.setShareMedia(bsc);
		
		// Passing this routes the result back to onStart and onComplete below.
		umengShareControl.postShare(mContext, platform, this);
	}

	/**
	 * Required by SnsPostListener; nothing happens when posting starts.
	 */
	@Override
	public void onStart() {	}
	
	/**
	 * 分享操作后的回调函数
	 * @param platform 分享操作的平台
	 * @param eCode 返回分享操作的状态
	 */
	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode,
			SocializeEntity entity) {
		// 判断 eCode == 200 表示分享成功
        if (eCode == 200) {
            // Any other eCode produces no message.
            Tip.Toast(mContext, "分享成功", true);
        }
	}

}
