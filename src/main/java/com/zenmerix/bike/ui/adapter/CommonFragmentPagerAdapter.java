/*
 * Supplies a ViewPager's pages from a fixed list of framework fragments. instantiateItem and
 * destroyItem only queue attach, add and detach steps in one shared transaction. finishUpdate,
 * which the pager calls after each round of those calls, commits that transaction and runs it at
 * once.
 */
package com.zenmerix.bike.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of (framework) fragments for a support ViewPager. A page that leaves the screen is
 * detached and kept, so each fragment is created once.
 */
public class CommonFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;
    private FragmentTransaction transaction;

    public CommonFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // The tag ties a fragment to the container id and the position. For example, container
        // 2131 and position 1 give "android:switcher:2131:1". A fragment the manager already holds
        // under that tag is reattached instead of taken from the list.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = fragments.get(position);
            transaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detaching removes the page's view but keeps the fragment in the manager, so the tag
        // lookup finds it later.
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            // Running the transaction at once creates the fragment views before the pager calls
            // isViewFromObject, which compares against getView().
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
