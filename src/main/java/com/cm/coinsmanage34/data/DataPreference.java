/*
 * Wraps one private SharedPreferences file behind static methods, so every caller shares a single
 * SP and a single Editor. initialize must run before any other method, since until then both
 * fields are null. Reads go straight to SP. Lowercase put, remove and clear only stage changes on
 * the shared Editor, and those changes reach storage when commit runs. Capitalized Put and Remove
 * stage and commit in one call.
 */
package com.cm.coinsmanage34.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class DataPreference
{
	private static SharedPreferences SP;
	private static SharedPreferences.Editor Editor;
	private static final String PREF_NAME = "34coinsmanage";
	
	public static void initialize(Context context)
	{
        // Editor is created once here and reused for every later write, so pending changes from
        // every caller pile up on the same object.
        SP = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor = SP.edit();
    }
	
	public static boolean contains(String key)
	{
		return SP.contains(key);
	}

	public static Map<String, ?> getAll() 
	{
		return SP.getAll();
	}

	public static boolean get(String key, boolean defValue)
	{
		return SP.getBoolean(key, defValue);
	}

	public static float get(String key, float defValue)
	{
		return SP.getFloat(key, defValue);
	}
	
	public static int get(String key, int defValue)
	{
		return SP.getInt(key, defValue);
	}
	
	public static long get(String key, long defValue)
	{
		return SP.getLong(key, defValue);
	}

	public static String get(String key, String defValue)
	{
		return SP.getString(key, defValue);
	}
	
	/**
	 * Returns an empty string rather than null when the key is absent.
	 */
	public static String get(String key)
	{
		return SP.getString(key, "");
	}
	
	public static void put(String key, boolean value)
	{
		Editor.putBoolean(key, value);
	}
	
	public static void put(String key, float value)
	{
		Editor.putFloat(key, value);
	}
	
	public static void put(String key, int value)
	{
		Editor.putInt(key, value);
	}
	
	public static void put(String key, long value)
	{
		Editor.putLong(key, value);
	}
	
	public static void put(String key, String value)
	{
		Editor.putString(key, value);
	}
	
	/**
	 * Because Editor is shared, this commit also writes any changes staged earlier through put,
	 * remove or clear.
	 */
	public static void Put(String key, String value)
	{
		Editor.putString(key, value);
		commit();
	}
	
	public static void Put(String key, int value)
	{
		Editor.putInt(key, value);
		commit();
	}
	
	public static void Put(String key, long value)
	{
		Editor.putLong(key, value);
		commit();
	}
	
	public static void Put(String key, boolean value)
	{
		Editor.putBoolean(key, value);
		commit();
	}
	
	/**
	 * Writes synchronously; the boolean result of commit is dropped, so callers cannot tell
	 * whether the write succeeded.
	 */
	public static void commit()
	{
		Editor.commit();
	}
	
	public static void clear()
	{
		Editor.clear();
	}
	
	public static void remove(String key)
	{
		Editor.remove(key);
	}
	
	public static void Remove(String key)
	{
		Editor.remove(key);
		commit();
	}
	
	public static final String SP_APP_ID = "sp_app_id";
	public static final String SP_USER_INFO = "sp_user_info";
	public static final String SP_RECORD_DATA_VER = "sp_record_data_ver";
	public static final String SP_WEEK_DATA_VER = "sp_week_data_ver";
	public static final String SP_WELCOME = "sp_welcome";
	public static final String SP_USER_MOBILE = "sp_user_mobile";
	public static final String SP_USER_EMAIL = "sp_user_email";
	public static final String SP_USER_QQ = "sp_user_qq";
	public static final String SP_LOGIN_TIME = "sp_login_time";
}
