/*
 * Hosts three child pages in a tabbed pager and passes each one its element of a list handed in
 * from outside. initView builds the pager and tabs, reuses child fragments that the child fragment
 * manager still holds, and registers each page as the listener for its slot. onDownListener only
 * stores the list; the list is passed on in onActivityCreated, which sends element 0, 1 and 2 to
 * the first, second and third page. So the list has to arrive before onActivityCreated runs, or no
 * page gets data from it. Selecting or reselecting a tab switches the pager and calls showFragment
 * on the matching page.
 */
package com.alsabex.nj.sjfw.activity.status.fragment.down;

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
import com.alsabex.nj.sjfw.listener.AddDownListener;
import com.alsabex.nj.sjfw.listener.AddDownOneListener;
import com.alsabex.nj.sjfw.listener.AddDownThreeListener;
import com.alsabex.nj.sjfw.listener.AddDownTwoListener;
import com.alsabex.nj.sjfw.widget.CustomViewPager;

import java.util.ArrayList;

/**
 * DownFragment
 * 在StateFragment 里面集成的添加Fragment
 */
public class DownFragment extends Fragment implements AddDownListener {

    private final String TAG = "DownFragment";

    private TabLayout mTabLayout;
    /**
     * Public so other code can reach the pager directly; its pages are the three fields below in
     * the order one, two, three.
     */
    public CustomViewPager mViewPager;

    /**
     * The three pages are created once per DownFragment, or taken from the child fragment manager
     * when it restored them. These same instances are used as pager pages, as data listeners and
     * as the targets of showFragment in the tab callbacks.
     */
    public DownOneFragment mDownOneFragment = DownOneFragment.getInstance();
    public DownTwoFragment mDownTwoFragment = DownTwoFragment.getInstance();
    public DownThreeFragment mDownThreeFragment = DownThreeFragment.getInstance();

    /**
     * Root view inflated in onCreateView; initView looks up its children from it, so it must be
     * set before initView runs.
     */
    View view;

    /**
     * 向DownOneFragment 发送数据的监听
     */
    private AddDownOneListener mAddDownOneListener;


    /**
     * 向DownTwoFragment 发送数据的监听
     */
    private AddDownTwoListener mAddDownTwoListener;


    /**
     * 向DownThreeFragment 发送数据的监听
     */
    private AddDownThreeListener mAddDownThreeListener;


    public void setAddDownOneListener(AddDownOneListener addDownOneListener) {
        this.mAddDownOneListener = addDownOneListener;
    }

    public void setAddDownTwoListener(AddDownTwoListener addDownTwoListener) {
        this.mAddDownTwoListener = addDownTwoListener;
    }

    public void setAddDownThreeListener(AddDownThreeListener mAddDownThreeListener) {
        this.mAddDownThreeListener = mAddDownThreeListener;
    }

    /**
     * mFragments, mTitles and mImages are read by the same index: position 0, 1 and 2 give a page,
     * its tab title and its tab background.
     */
    private ArrayList<Fragment> mFragments;
    private ArrayList<String> mTitles;
    private ArrayList<Integer> mImages;

    private PagerAdapter pagerAdapter;

    /**
     * 创建 DownFragment 实例
     *
     * @return 新的 DownFragment
     */

    public static DownFragment getInstance() {
        DownFragment BottomFragment = new DownFragment();
        return BottomFragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_down, container, false);
        initView();
        return view;
    }

    private void initView() {

        mTabLayout = view.findViewById(R.id.down_tab);
        mViewPager = view.findViewById(R.id.down_paper);

        // Running this before the list is built makes the pager, the listeners and the tab
        // callbacks all use the fragments that the manager holds rather than the new instances
        // from the field initializers.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof DownOneFragment) {
                mDownOneFragment = (DownOneFragment) fragment;
            } else if (fragment instanceof DownTwoFragment) {
                mDownTwoFragment = (DownTwoFragment) fragment;
            } else if (fragment instanceof DownThreeFragment) {
                mDownThreeFragment = (DownThreeFragment) fragment;
            }
        }


        mFragments = new ArrayList<>();
        mFragments.add(mDownOneFragment);
        mFragments.add(mDownTwoFragment);
        mFragments.add(mDownThreeFragment);


        // Each page is registered as its own listener, so onActivityCreated sends data straight to
        // the pages shown in the pager.
        setAddDownOneListener(mDownOneFragment);
        setAddDownTwoListener(mDownTwoFragment);
        setAddDownThreeListener(mDownThreeFragment);


        mTitles = new ArrayList<>();
        mTitles.add(getResources().getString(R.string.lock_name_one));
        mTitles.add(getResources().getString(R.string.lock_name_two));
        mTitles.add(getResources().getString(R.string.lock_name_three));

        mImages = new ArrayList<>();
        mImages.add(R.drawable.selector_up_lock_name_background);
        mImages.add(R.drawable.selector_up_lock_name_background);
        mImages.add(R.drawable.selector_up_lock_name_background);


        pagerAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every page loaded, so switching tabs does not
        // destroy and rebuild the other pages.
        mViewPager.setOffscreenPageLimit(3);
        // The tabs are created from the adapter's three pages, which is why getTabAt(0) to
        // getTabAt(2) below return a tab.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCanScroll(false);


        //设置自定制的tab
        mTabLayout.getTabAt(0).setCustomView(getTabView(0));
        mTabLayout.getTabAt(1).setCustomView(getTabView(1));
        mTabLayout.getTabAt(2).setCustomView(getTabView(2));

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 被选择的时候的回调,代表选中了,这个方法在初始化加载TabLayout界面的时候不会被调用
                Log.d(TAG, "onTabSelected: position=" + tab.getPosition());

                // 把选中了的tab的下标传给ViewPager
                mViewPager.setCurrentItem(tab.getPosition());

                // Called only on a change of tab; selecting the already-selected tab goes to
                // onTabReselected, which repeats the same switch and reload.
                Log.d(TAG, "onTabSelected:  mViewPager.getCurrentItem()=" + mViewPager.getCurrentItem());


                if (tab.getPosition() == 0) {
                    mDownOneFragment.showFragment();
                }
                if (tab.getPosition() == 1) {
                    mDownTwoFragment.showFragment();

                }

                if (tab.getPosition() == 2) {
                    mDownThreeFragment.showFragment();
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabReselected:  position=" + tab.getPosition());
                mViewPager.setCurrentItem(tab.getPosition());


                if (tab.getPosition() == 0) {
                    mDownOneFragment.showFragment();
                }

                if (tab.getPosition() == 1) {
                    mDownTwoFragment.showFragment();
                }

                if (tab.getPosition() == 2) {
                    mDownThreeFragment.showFragment();
                }
            }
        });

    }


    /**
     * 设置自定制的tab
     *
     * @param position
     * @return
     */
    private View getTabView(int position) {

        View view = View.inflate(getActivity(), R.layout.info_zcdt_tab_one_two_three_title, null);
        RelativeLayout rl_status_bg = view.findViewById(R.id.rl_lock_bg);
        TextView mTvTitle = view.findViewById(R.id.tv_lock_name);


        // All three positions use the same selector drawable, so the tabs differ only by title.
        rl_status_bg.setBackgroundResource(mImages.get(position));
        mTvTitle.setText(mTitles.get(position));

        // Copying the tab layout's color state list makes the custom title follow the selected and
        // unselected text colors of the tabs.
        mTvTitle.setTextColor(mTabLayout.getTabTextColors());
        return view;
    }


    /**
     * Only reads and logs the selected tab position; getSelectedTabPosition gives -1 when no tab
     * is selected.
     */
    public void showFragment() {

        //获取当前 tab 选择的是第几个

        int selectedTabPosition = mTabLayout.getSelectedTabPosition();
        Log.d(TAG, "showFragment: ####### DownFragment  #######  selectedTabPosition =" + selectedTabPosition);

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: mAddDownOneListener=" + mAddDownOneListener);
        Log.d(TAG, "onActivityCreated: mAddDownTwoListener=" + mAddDownTwoListener);
        Log.d(TAG, "onActivityCreated: mAddDownThreeListener=" + mAddDownThreeListener);

        // Each page needs its listener set and a list long enough for its index: a list of two
        // items feeds the first two pages and the third gets nothing.
        if (mAddDownOneListener != null && mData != null && mData.size() > 0) {
            mAddDownOneListener.addDownOneListener(mData.get(0));
        }

        if (mAddDownTwoListener != null && mData != null && mData.size() > 1) {
            mAddDownTwoListener.addDownTwoListener(mData.get(1));
        }

        if (mAddDownThreeListener != null && mData != null && mData.size() > 2) {
            mAddDownThreeListener.addDownThreeListener(mData.get(2));
        }
    }


    //分别把集合用三个接口分别分别传递到三个Fragment中，然后三个Fragment 调用接口里面的方法进行UI 更新
    public ArrayList<CZBean> mData;

    @Override
    public void onDownListener(ArrayList<CZBean> list) {
        Log.d(TAG, "onDownListener: list = " + list);
        // Only stores the list; the pages receive it in onActivityCreated, so a call that comes
        // after that point is not passed on by this class.
        mData = list;
    }
}
