/*
 * Serves a pager from a replaceable list of fragments. SetFragments removes the old fragments from
 * the FragmentManager before swapping the list in, and POSITION_NONE makes the pager rebuild every
 * page afterwards.
 */
package com.cm.coinsmanage34.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.cm.coinsmanage34.tools.Judge;

import java.util.ArrayList;

/**
 * 封装了fragmentpager
 *
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {
	
	private FragmentManager FM;
	private ArrayList<Fragment> fragmentList;
	
	public BaseFragmentAdapter(FragmentManager fm) {
		super(fm);
		this.FM=fm;
	}
	public BaseFragmentAdapter(FragmentManager fm,ArrayList<Fragment> fragmentList){
		super(fm);
		this.FM=fm;
		this.fragmentList=fragmentList;
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
	public void SetFragments(ArrayList<Fragment> fragments){
		// The old fragments are removed from the manager, because otherwise the pager would find
		// and reuse them by tag.
		if(Judge.IsEffectiveCollection(this.fragmentList)){
			FragmentTransaction ft=FM.beginTransaction();
			for(Fragment f:this.fragmentList){
				ft.remove(f);
			}
			ft.commit();
			// The removal runs synchronously so that it is finished before notifyDataSetChanged
			// triggers new getItem calls.
			FM.executePendingTransactions();
		}
		this.fragmentList=fragments;
		this.notifyDataSetChanged();
	}
	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {  
        return POSITION_NONE;  
    }
}
