/*
 * Holds the signed-in user's id, name, portrait and auth ticket in one shared instance, loaded at
 * construction from the SP_USER_INFO preference. SetUserInfo parses a string through
 * AckModelUserInfo, sets isLogin and stores the string again on success. Save writes the current
 * fields back as JSON instead. A stored login older than LOGIN_INVALID_TIME days, measured from
 * SP_LOGIN_TIME, counts as logged out.
 */
package com.cm.coinsmanage34.data;

import com.cm.coinsmanage34.ApplicationCoinsManage;
import com.cm.coinsmanage34.model.ack.AckModelUserInfo;
import com.cm.coinsmanage34.tools.Judge;
import com.cm.coinsmanage34.tools.Time;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUserInfo 
{
	// login validity in days
	private final long LOGIN_INVALID_TIME = 25;

	private static DataUserInfo userInfo;
	
	/**
	 * Creates the instance on first use or whenever Judge.IsEffectiveCollection rejects the
	 * current one; each creation reloads from preferences.
	 */
	public static DataUserInfo GetInstance()
	{
		if(!Judge.IsEffectiveCollection(userInfo))
		{
			userInfo = new DataUserInfo();
		}
		return userInfo;
	}
	
	public DataUserInfo()
	{
		initData();
	}
	
	private void initData()
	{
		String userInfo = DataPreference.get(DataPreference.SP_USER_INFO, "");
		SetUserInfo(userInfo);
	}
	
	private boolean isLogin;
	public boolean isLogin()
	{
		return isLogin;
	}
	public void setLogin(boolean isLogin)
	{
		this.isLogin = isLogin;
	}

	private int userId;
	public int getUserId()
	{
		return userId;
	}
	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	private String Name;
	public String getName()
	{
		return Name;
	}
	public void setName(String name)
	{
		Name = name;
	}

	private String Portrait;
	public String getPortrait()
	{
		return Portrait;
	}
	/**
	 * Clears both image loader caches on every call, so each successful SetUserInfo also drops
	 * cached images.
	 */
	public void setPortrait(String portrait)
	{
		Portrait = portrait;
		ApplicationCoinsManage.GetInstance().GetImageLoader().clearDiscCache();
		ApplicationCoinsManage.GetInstance().GetImageLoader().clearMemoryCache();
	}

	private String authTicket;
	public String getAuthTicket()
	{
		return authTicket;
	}
	public void setAuthTicket(String authTicket)
	{
		this.authTicket = authTicket;
	}
	
	public void Logout()
	{
		isLogin = false;
		DataPreference.Remove(DataPreference.SP_USER_INFO);
		DataPreference.Remove(DataPreference.SP_RECORD_DATA_VER);
		DataPreference.Remove(DataPreference.SP_WEEK_DATA_VER);
		ApplicationCoinsManage.GetInstance().GetImageLoader().clearDiscCache();
	}
	
	public void SetUserInfo(String userInfo)
	{
		long currenttime = Time.GetCurrentTime();
		long logintime = DataPreference.get(DataPreference.SP_LOGIN_TIME, 0L);
		// The field is long, so the product stays long: 25 × 24 × 60 × 60 × 1000 = 2,160,000,000
		// ms, which is beyond int range.
		long target = LOGIN_INVALID_TIME * 24 * 60 * 60 * 1000;
		// A zero login time means none was stored, so the expiry check is skipped and the string
		// is parsed.
		if(0L != logintime && currenttime - logintime > target)
		{
			isLogin = false;
			DataPreference.Remove(DataPreference.SP_USER_INFO);
		}
		else
		{
			AckModelUserInfo amui = new AckModelUserInfo();
			isLogin = amui.SetUserInfo(userInfo);
			if(isLogin)
			{
				setUserId(amui.getUserId());
				setName(amui.getName());
				setPortrait(amui.getPortrait());
				setAuthTicket(amui.getAuthTicket());
				DataPreference.Put(DataPreference.SP_USER_INFO, userInfo);
			}
			else
			{
				userId = -1;
				Name = "";
				Portrait = "";
				authTicket = "";
			}
		}
	}
	
	/**
	 * Uses AckModelUserInfo's key names so SetUserInfo can parse the result; if a put throws, the
	 * partly filled object is still committed.
	 */
	public void Save()
	{
		AckModelUserInfo amui = new AckModelUserInfo();
		JSONObject jo = new JSONObject();
		try
		{
			jo.put(amui.USER_ID, userId);
			jo.put(amui.NAME, Name);
			jo.put(amui.PORTRAIT, Portrait);
			jo.put(amui.AUTHTICKET, authTicket);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		DataPreference.Put(DataPreference.SP_USER_INFO, jo.toString());
	}
}
