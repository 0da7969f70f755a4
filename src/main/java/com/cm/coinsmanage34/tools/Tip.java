/*
 * Prompt texts shown to the user, grouped by screen, plus a Toast helper that shows one of them or
 * any other string. The helper shows nothing when either the context or the text fails the Judge
 * check. isStyleShort chooses between the short and long system toast durations.
 */
package com.cm.coinsmanage34.tools;

import android.content.Context;
import android.widget.Toast;

public class Tip {
    public Tip() {
    }

    /**
     * 显示提示信息;
     *
     * @param context
     * @param content
     */
    public static void Toast(Context context, String content,
                             boolean isStyleShort) {
        if (Judge.IsEffectiveCollection(context)
                && Judge.IsEffectiveCollection(content)) {
            // Nothing is thrown or logged when the checks fail, so an unshown message leaves no
            // trace.
            Toast.makeText(context, content,
                    isStyleShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG)
                    .show();
        }
    }

    // login activity
    public static final String LOGIN_UNEFFECTIVE_NAME = "请输入账号";
    /**
     * Success notices for registering and resetting the password, shown after the login screen's
     * name prompt.
     */
    public static final String REGISTER_SUCCESS = "注册成功";
    public static final String RESET_PASSWORD_SUCCESS = "重置密码成功";

    // register activity
    public static final String REGISTER_UNEFFECTIVE_SMS_CODE = "请输入验证码";
    /**
     * Register screen validation prompts: enter the code, enter a password, password of at least
     * six characters, enter the mobile number.
     */
    public static final String REGISTER_UNEFFECTIVE_PASSWORD = "请输入密码";
    public static final String REGISTER_UNEFFECTIVE_PASSWORD_SIZE = "密码最少6位";
    public static final String REGISTER_UNEFFECTIVE_MOBILE = "请输入手机号";

    // settings
    public static final String SETTING_CLEAN_CACHE_SUCCESS = "已清空缓存";
    /**
     * Settings notices for logout and feedback, plus a prompt when the feedback text is empty.
     */
    public static final String LOGOUT_SUCCESS = "已退出登录";
    public static final String FEEDBACK_SUCCESS = "您的意见已提交，谢谢";
    public static final String FEEDBACK_UNEFFECTIVE_DETAIL = "请输入您的意见反馈";

    // userinfo activity
    public static final String UPDATE_USER_INFO_SUCCESS = "个人信息修改成功";
    /**
     * Prompts on the user info screen for a missing nickname and a failed image fetch.
     */
    public static final String UPDATE_USER_INFO_UNEFFECTIVE_NAME = "请输入您的昵称";
    public static final String USER_AVATAR_GET_ERROR = "获取图片失败，请重试";

    // statistics
    public static final String STATISTICS_EMPTY_RECORD = "您还有未记录的金币哦~补充金币后图表更完美~";

    // syn
    public static final String SYSTEM_NET_BREAK = "网络出了点小问题，请稍后再试";
    /**
     * Sync notices: a network failure message and a completion message.
     */
    public static final String DATA_SYNC_SUCCESS = "数据同步完毕";

    // edit record activity
    public static final String EDIT_RECORD_UNEFFECTIVE_TYPE = "请选择事件类型";
    /**
     * Message for an invalid start and end time pair when editing a record.
     */
    public static final String EDIT_RECORD_UNEFFECTIVE_TIME = "结束时间不能晚于开始时间";

    // delete record dialog
    public static final String DELETE_RECORD_DIALOG_TITLE = "删除";
    /**
     * Title, message and button labels of the delete confirmation dialog, and the notice after
     * deletion.
     */
    public static final String DELETE_RECORD_DIALOG_MESSAGE = "确定删除?";
    public static final String DELETE_RECORD_DIALOG_OK = "确定";
    public static final String DELETE_RECORD_DIALOG_CANCEL = "取消";
    public static final String DELETE_RECORD_SUCCESS = "已删除";

    // tips
    public static final String DATA_SYNC_COIN_UP_LOAD = "金币记录上传完成";
    /**
     * Completion notices for coin records and weekly summaries, one for each upload and download
     * direction.
     */
    public static final String DATA_SYNC_COIN_DOWN_LOAD = "金币记录下载完成";
    public static final String DATA_SYNC_WEEK_UP_LOAD = "周小结上传完成";
    public static final String DATA_SYNC_WEEK_DOWN_LOAD = "周小结下载完成";
}
