package com.cm.coinsmanage34.model.ack;

/**
 * 修改个人信息返回: userId, name, portrait (与登录返回相同, 无authTicket)
 */
public class AckModelUserInfoUpdate extends AckModelUserInfo {
}
