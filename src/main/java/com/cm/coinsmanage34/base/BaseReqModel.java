package com.cm.coinsmanage34.base;

import java.io.File;
import java.util.Map;

/**
 * 封装了请求参数
 *
 */
public abstract class BaseReqModel {

	/**
	 * 获取请求Model类型
	 * @return int
	 */
	public abstract int GetType();
	/**
	 * 是否为GET请求
	 * @return boolean
	 */
	public abstract boolean IsGet();
	/**
	 * 获取Map根据请求Model的类属性
	 * @return map
	 */
	public abstract Map GetMap();
	/**
	 * 是否为文件
	 * @return boolean
	 */
	public boolean IsFile() {
		return false;
	}
	public String GetFileKey(){
		return "";
	}
	public File GetFile(){
		return null;
	}
}
