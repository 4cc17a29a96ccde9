/*
 * Hosts three child status fragments behind a row of custom tabs on a pager that the code keeps
 * from scrolling by swipe. The parent passes a CZBean list in through onUpListener, and
 * onActivityCreated forwards its first three entries to the children through listeners that
 * initView registers. Because onCreateView runs before onActivityCreated, those listeners are set
 * by then. Selecting or reselecting a tab moves the pager and calls that child's showFragment,
 * which triggers its refresh.
 */
package com.alsabex.nj.sjfw.activity.status.fragment.up;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.adapter.FragmentAdapter;
import com.alsabex.nj.sjfw.entity.CZBean;
import com.alsabex.nj.sjfw.listener.AddUpListener;
import com.alsabex.nj.sjfw.listener.AddUpOneListener;
import com.alsabex.nj.sjfw.listener.AddUpThreeListener;
import com.alsabex.nj.sjfw.listener.AddUpTwoListener;
import com.alsabex.nj.sjfw.widget.CustomViewPager;

import java.util.ArrayList;

public class UpFragment extends Fragment implements AddUpListener {
    private static final String TAG = "UpFragment";
    View view;
    private TabLayout mTabLayout;
    public CustomViewPager mViewPager;
    private ArrayList<Fragment> mFragments;
    private ArrayList<String> mTitles;
    private ArrayList<Integer> mImages;
    private PagerAdapter pagerAdapter;
    /**
     * Created eagerly so that the listeners and showFragment calls have targets before this
     * fragment's view exists, or taken from the child fragment manager when it restored them.
     */
    public UpOneFragment mUpOneFragment = UpOneFragment.getInstance();
    public UpTwoFragment mUpTwoFragment = UpTwoFragment.getInstance();
    public UpThreeFragment mUpThreeFragment = UpThreeFragment.getInstance();
    private AddUpOneListener mAddUpOneListener;
    private AddUpTwoListener mAddUpTwoListener;
    private AddUpThreeListener mAddUpThreeListener;
    /**
     * Only read in onActivityCreated, so a list that arrives after that callback is stored but not
     * forwarded to the children.
     */
    public ArrayList<CZBean> mData;

    public void setAddUpOneListener(AddUpOneListener addUpOneListener) {
        this.mAddUpOneListener = addUpOneListener;
    }

    public void setAddUpTwoListener(AddUpTwoListener addUpTwoListener) {
        this.mAddUpTwoListener = addUpTwoListener;
    }

    public void setAddUpThreeListener(AddUpThreeListener addUpThreeListener) {
        this.mAddUpThreeListener = addUpThreeListener;
    }

    public static UpFragment getInstance() {
        UpFragment upFragment = new UpFragment();
        return upFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_up, container, false);
        initView();
        return view;
    }

    private void initView() {
        mTabLayout = (TabLayout) view.findViewById(R.id.up_tab);
        mViewPager = (CustomViewPager) view.findViewById(R.id.up_paper);
        // Children the child fragment manager restored replace the eager instances by type, so the
        // listeners and showFragment calls reach the fragments the adapter actually shows.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof UpOneFragment) {
                mUpOneFragment = (UpOneFragment) fragment;
            } else if (fragment instanceof UpTwoFragment) {
                mUpTwoFragment = (UpTwoFragment) fragment;
            } else if (fragment instanceof UpThreeFragment) {
                mUpThreeFragment = (UpThreeFragment) fragment;
            }
        }
        mFragments = new ArrayList<>();
        mFragments.add(mUpOneFragment);
        mFragments.add(mUpTwoFragment);
        mFragments.add(mUpThreeFragment);
        // Done here so the targets exist when onActivityCreated, which runs after onCreateView,
        // forwards the beans.
        setAddUpOneListener(mUpOneFragment);
        setAddUpTwoListener(mUpTwoFragment);
        setAddUpThreeListener(mUpThreeFragment);
        mTitles = new ArrayList<>();
        mTitles.add(getResources().getString(R.string.lock_name_one));
        mTitles.add(getResources().getString(R.string.lock_name_two));
        mTitles.add(getResources().getString(R.string.lock_name_three));

        mImages = new ArrayList<>();
        // All three tabs use the same selector, so they differ only by title.
        mImages.add(R.drawable.selector_up_lock_name_background);
        mImages.add(R.drawable.selector_up_lock_name_background);
        mImages.add(R.drawable.selector_up_lock_name_background);

        pagerAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every child alive off screen, so their views and
        // handlers outlive tab switches.
        mViewPager.setOffscreenPageLimit(3);
        // setupWithViewPager builds the tabs from the adapter's three titles, so getTabAt(0..2)
        // below exist and must be customised after this call.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCanScroll(false);
        mViewPager.setCurrentItem(0);

        mTabLayout.getTabAt(0).setCustomView(getTabView(0));
        mTabLayout.getTabAt(1).setCustomView(getTabView(1));
        mTabLayout.getTabAt(2).setCustomView(getTabView(2));

        // Selection switches the page and refreshes that child; reselection does the same, so
        // tapping the current tab reloads its data.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabSelected: position=" + tab.getPosition());
                mViewPager.setCurrentItem(tab.getPosition());
                Log.d(TAG, "onTabSelected:  mViewPager.getCurrentItem()=" + mViewPager.getCurrentItem());
                if (tab.getPosition() == 0) {
                    mUpOneFragment.showFragment();
                }
                if (tab.getPosition() == 1) {
                    mUpTwoFragment.showFragment();
                }
                if (tab.getPosition() == 2) {
                    mUpThreeFragment.showFragment();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabReselected: position=" + tab.getPosition());
                mViewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    mUpOneFragment.showFragment();
                }
                if (tab.getPosition() == 1) {
                    mUpTwoFragment.showFragment();
                }
                if (tab.getPosition() == 2) {
                    mUpThreeFragment.showFragment();
                }
            }
        });
    }

    /**
     * Uses the TabLayout's own text color state list, so the custom title still changes color with
     * the tab's selected state.
     */
    private View getTabView(int position) {
        View view = View.inflate(getActivity(), R.layout.info_zcdt_tab_one_two_three_title, null);
        RelativeLayout rl_lock_bg = (RelativeLayout) view.findViewById(R.id.rl_lock_bg);
        TextView tv_lock_name = (TextView) view.findViewById(R.id.tv_lock_name);

        rl_lock_bg.setBackgroundResource(mImages.get(position));
        tv_lock_name.setText(mTitles.get(position));
        tv_lock_name.setTextColor(mTabLayout.getTabTextColors());
        return view;
    }

    /**
     * Only reads and logs the selected tab; unlike the children's showFragment, it starts no
     * refresh.
     */
    public void showFragment() {
        int selectedTabPosition = mTabLayout.getSelectedTabPosition();
        Log.d(TAG, "showFragment:  ####### UpFragment  #######   selectedTabPosition=" + selectedTabPosition);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: mAddUpOneListener=" + mAddUpOneListener);
        Log.d(TAG, "onActivityCreated: mAddUpTwoListener=" + mAddUpTwoListener);
        Log.d(TAG, "onActivityCreated: mAddUpThreeListener=" + mAddUpThreeListener);
        if (mAddUpOneListener != null && mData != null && mData.size() > 0) {
            mAddUpOneListener.addUpOneListener(mData.get(0));
        }
        if (mAddUpTwoListener != null && mData != null && mData.size() > 1) {
            mAddUpTwoListener.addUpTwoListener(mData.get(1));
        }
        if (mAddUpThreeListener != null && mData != null && mData.size() > 2) {
            mAddUpThreeListener.addUpThreeListener(mData.get(2));
        }
    }

    @Override
    public void onUpListener(ArrayList<CZBean> list) {
        Log.d(TAG, "onUpListener: list = " + list);
        mData = list;
    }
}
