/*
 * Supplies the shared list-backed plumbing for list adapters: count, item lookup, position-as-id,
 * and list replacement, removal and clearing. Each change that alters the data calls
 * notifyDataSetChanged, and subclasses only implement getView.
 */
package com.cm.coinsmanage34.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cm.coinsmanage34.tools.Judge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基础适配器
 * 主要覆写getView方法
 */
public abstract class BaseArrayListAdapter<T> extends BaseAdapter{
	protected Activity mContext;
	protected LayoutInflater inflater;
	protected List <T> mList;
	protected String Id;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		this.Id = id;
	}
	public BaseArrayListAdapter(Activity context){
		mContext=context;
		inflater=mContext.getLayoutInflater();
	}
	public BaseArrayListAdapter(){}
	/**
	 * This constructor leaves mContext null, so subclasses assign it themselves, as the record and
	 * target adapters do.
	 */
	public BaseArrayListAdapter(LayoutInflater _inflater){
		inflater=_inflater;
	}
	public BaseArrayListAdapter(List<T> list,LayoutInflater _inflater){
		mList=list;
		inflater=_inflater;
	}
	@Override
	public int getCount() {
		int count=0;
		if(Judge.IsEffectiveCollection(mList)){
			count=mList.size();
		}
		return count;
	}
	@Override
	public T getItem(int position) {
		// Returns null when no list has been set. A position outside the list is not checked here
		// and is handed straight to List.get.
		return mList==null?null:mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent) ;
	//设置MList;
	public void setList(List<T> list){
		mList=list;
		notifyDataSetChanged();
	}
	//移除一个Item
	public void removeListItem(T object){
		if(Judge.IsEffectiveCollection(mList)){
			boolean result=mList.remove(object);
			// Observers are notified only when the object was actually found and removed.
			if(result)notifyDataSetChanged();
		}
	}
	//清空MList;
	public void clear(){
		if(Judge.IsEffectiveCollection(mList)){
			mList.clear();
			notifyDataSetChanged();
		}
	}
	//获取MList;
	public List<T> getList(){
		return mList;
	}
	public void setList(T[] list){
		// The array is copied into an ArrayList because Arrays.asList is fixed-size, and
		// removeListItem or clear on it would throw UnsupportedOperationException.
		mList=new ArrayList<T>(Arrays.asList(list));
		setList(mList);
	}
	public void setmContext(Activity mContext) {
		this.mContext = mContext;
	}

}
