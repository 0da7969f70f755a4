/*
 * Wraps a ContentValues that is stamped at construction with the current time in milliseconds, as
 * a string under updateTime. Each put stores a value only when Judge.IsEffectiveCollection accepts
 * it, and get() returns the wrapped instance itself.
 */
package com.cm.coinsmanage34.model;

import android.content.ContentValues;

import com.cm.coinsmanage34.tools.Judge;

public class CV {
	
	private final String UPDATETIME="updateTime";
	private ContentValues cv;
	
	public CV(){
		cv=new ContentValues();
		cv.put(UPDATETIME, (System.currentTimeMillis())+"");
	}

	public ContentValues get() {
		return cv;
	}

	public void put(String key, String value) {
		if(Judge.IsEffectiveCollection(value)){
			cv.put(key, value);
		}
	}

	public void put(String key, Integer value) {
		if(Judge.IsEffectiveCollection(value)){
			cv.put(key, value);
		}
	}

	public void put(String key, Long value) {
		if(Judge.IsEffectiveCollection(value)){
			cv.put(key, value);
		}
	}
}
