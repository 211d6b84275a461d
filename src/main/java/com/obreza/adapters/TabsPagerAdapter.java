/*
 * Supplies a ViewPager with its tab fragments: position 0 builds a login fragment and position 1 a
 * contact fragment, with the tab count set by the caller.
 */
package com.obreza.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obreza.fragments.ContactUsFragment;
import com.obreza.fragments.LoginFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    int pageCount;

    public TabsPagerAdapter(FragmentManager fm, int pageCount){

        super(fm);
        this.pageCount=pageCount;
    }
    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built on each call; FragmentPagerAdapter calls getItem only when it
        // holds no fragment for that position yet.
        Fragment fragment=null;
        switch(position)
        {
            case 0:
                fragment=new LoginFragment();
                break;
            case 1:
                fragment=new ContactUsFragment();
                break;
        }
        return fragment;
    }
}
