/*
 * Shows the station-status screen as two child pages, one per direction, in a pager that only
 * changes page through its tab strip, and refreshes their station data from the server. Each
 * onStart posts a switch-status request. When the reply carries code "0000" and data "1", a second
 * request fetches the station list, turns it into CZBean items and hands the same list to both
 * registered listeners. OkHttp callbacks run off the main thread, so both replies reach mHandler
 * as messages, and all parsing and listener calls happen on that handler's thread. MyTimerTask
 * counts down timeLen and, when it reaches zero, sends a what=1 message to the handler of each of
 * the six nested child pages.
 */
package com.alsabex.nj.sjfw.activity.status.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.status.fragment.down.DownFragment;
import com.alsabex.nj.sjfw.activity.status.fragment.up.UpFragment;
import com.alsabex.nj.sjfw.adapter.FragmentAdapter;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.entity.CZBean;
import com.alsabex.nj.sjfw.listener.AddDownListener;
import com.alsabex.nj.sjfw.listener.AddUpListener;
import com.alsabex.nj.sjfw.widget.CustomViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: fragment --> 车站动态 --> up_down
 */


public class InfoZCDTFragment extends Fragment {

    private View view;
    private TabLayout mTabLayout;
    /**
     * Public so that code holding this fragment can read or switch the current page directly.
     */
    public CustomViewPager mViewPager;

    //消息码
    private static final int UPLOAD_DATA = 1;
    /**
     * Both message codes are handled only by mHandler: MSG_SWITCH_STATUS carries the switch reply
     * and UPLOAD_DATA carries the station-list reply.
     */
    private static final int MSG_SWITCH_STATUS = 16;

    /**
     * Index 0 holds the up page and index 1 the down page, and mTitles and mImages use the same
     * order, so the three lists must stay aligned for getTabView and onTabSelected.
     */
    private ArrayList<Fragment> mFragments;
    private UpFragment mUpFragment;
    private DownFragment mDownFragment;
    private ArrayList<CZBean> mdata;
    private static final String TAG = "InfoZCDTFragment";
    /**
     * These two listeners are set to the child fragments themselves in initView, so UPLOAD_DATA
     * results go straight to the up and down pages; a null listener is skipped.
     */
    private AddUpListener mAddUpListener;
    private AddDownListener mAddDownListener;

    public void setAddUpListener(AddUpListener addUpListener) {
        this.mAddUpListener = addUpListener;
    }

    public void setAddDownListener(AddDownListener addDownListener) {
        this.mAddDownListener = addDownListener;
    }

    private Timer mTimer = null;
    private MyTimerTask mTask = null;
    /**
     * Countdown in timer ticks, read and written only by MyTimerTask; when it reaches 0, the child
     * pages are told to update.
     */
    private int timeLen = 30;
    //标签图片
    private ArrayList<Integer> mImages;
    //图片 ---  标题
    private ArrayList<String> mTitles;
    private PagerAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain zcdt_tab and zcdt_paper, because initView looks both up and
        // casts them without a null check.
        view = inflater.inflate(R.layout.info_zcdt, container, false);
        initView();
        return view;
    }

    private void initView() {
        mTabLayout = (TabLayout) view.findViewById(R.id.zcdt_tab);
        mViewPager = (CustomViewPager) view.findViewById(R.id.zcdt_paper);
        //fragments
        mFragments = new ArrayList<>();
        //上行Fragment
        mUpFragment = UpFragment.getInstance();
        // Registering the child as the listener must happen before any UPLOAD_DATA reply arrives;
        // otherwise the parsed list for that direction is dropped.
        setAddUpListener(mUpFragment);
        mFragments.add(mUpFragment);
        //下行Fragment
        mDownFragment = DownFragment.getInstance();
        setAddDownListener(mDownFragment);
        mFragments.add(mDownFragment);

        //page标题
        mTitles = new ArrayList<>();
        mTitles.add(getResources().getString(R.string.status_up));
        mTitles.add(getResources().getString(R.string.status_down));

        //图片
        mImages = new ArrayList<>();
        mImages.add(R.drawable.selector_status_up);
        mImages.add(R.drawable.selector_status_down);
        // The child fragment manager is used so both pages belong to this fragment's lifecycle and
        // not to the activity's.
        pagerAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(pagerAdapter);

        // With only two pages, a limit of 2 keeps both alive, so switching tabs never destroys a
        // page's view or its nested handlers.
        mViewPager.setOffscreenPageLimit(2);
        // setupWithViewPager rebuilds the tabs from the adapter's titles, so the custom views
        // below must be set after this call, or they would be replaced.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        //设置是否可滑动切换
        mViewPager.setCanScroll(false);

        //TabLayout每个item的图片和标题
        mTabLayout.getTabAt(0).setCustomView(getTabView(0));
        // getTabAt(0) and getTabAt(1) assume the adapter created exactly two tabs; a missing tab
        // would throw a NullPointerException here.
        mTabLayout.getTabAt(1).setCustomView(getTabView(1));

        //上下两个fragment的显示
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d(TAG, "onTabSelected: position=" + tab.getPosition());
                mViewPager.setCurrentItem(tab.getPosition());
                // The selected position picks which child is asked to show itself: 0 is the up
                // page and 1 is the down page, and other positions do nothing.
                if (tab.getPosition() == 0) {
                    mUpFragment.showFragment();
                    Log.d(TAG, "onTabSelected: ######1111111#######     mUpFragment.showFragment() ");
                }
                if (tab.getPosition() == 1) {
                    mDownFragment.showFragment();
                    Log.d(TAG, "onTabSelected: ####22222222######     mDownFragment.showFragment() ");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


    }

    @Override
    public void onStart() {
        // The refresh chain starts on every onStart, so returning to this screen checks the switch
        // again and may fetch the station list again.
        super.onStart();

        Log.d(TAG, "onStart: mAddUpListener=" + mAddUpListener);
        Log.d(TAG, "onStart: mAddDownListener=" + mAddDownListener);
        //先获取开关量状态,为1时再更新数据
        request_OkHttp_getSwitchStatus();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * The position indexes both mImages and mTitles, so only 0 and 1 are valid here.
     */
    private View getTabView(int position) {
        View v = View.inflate(getActivity(), R.layout.info_zcdt_tab_up_down_title, null);
        TextView tab_status_content = (TextView) v.findViewById(R.id.tv_status_content);
        ImageView img_status_src = (ImageView) v.findViewById(R.id.img_status_src);
        img_status_src.setImageResource(mImages.get(position));
        tab_status_content.setText(mTitles.get(position));
        // The tab strip's colour state list is reused so the custom title changes colour with the
        // selected state, as a default tab title does.
        tab_status_content.setTextColor(mTabLayout.getTabTextColors());
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }




    public void showFragment() {

        Log.d("pager", "showFragment: 88888888888");

    }

    /**
     * 发送消息给相应的fragment --->  更新数据信息
     */
    public void sendMessageForUpdateUI() {
        // Every nested child and its myHander must already exist, because each of the six chained
        // dereferences below throws if a page has not yet built its inner fragments. Each child
        // receives its own new Message, since one Message object cannot be queued to two handlers.
        Log.d(TAG, "sendMessageForUpdateUI: @@@@  mUpFragment.mUpOneFragment.myHander=" + mUpFragment.mUpOneFragment.myHander);
        Message mUpOneItem = new Message();
        mUpOneItem.what = 1;
        mUpFragment.mUpOneFragment.myHander.sendMessage(mUpOneItem);
        Log.d(TAG, "sendMessage: 通知UpOneFragment更新数据中...");

        Log.d(TAG, "sendMessageForUpdateUI: @@@ mUpFragment.mUpTwoFragment.myHander=" + mUpFragment.mUpTwoFragment.myHander);
        Message mUpTwoItem = new Message();
        mUpTwoItem.what = 1;
        mUpFragment.mUpTwoFragment.myHander.sendMessage(mUpTwoItem);
        Log.d(TAG, "sendMessage: 通知UpTwoFragment更新数据中...");

        Log.d(TAG, "sendMessageForUpdateUI: mUpFragment.mUpThreeFragment.myHander=" + mUpFragment.mUpThreeFragment.myHander);
        Message mUpThreeItem = new Message();
        mUpThreeItem.what = 1;
        mUpFragment.mUpThreeFragment.myHander.sendMessage(mUpThreeItem);
        Log.d(TAG, "sendMessage: 通知UpThreeFragment更新数据中...");


        Log.d(TAG, "sendMessageForUpdateUI: mDownFragment.mDownOneFragment.myHander=" + mDownFragment.mDownOneFragment.myHander);
        Message mDownOneItem = new Message();
        mDownOneItem.what = 1;
        mDownFragment.mDownOneFragment.myHander.sendMessage(mDownOneItem);
        Log.d(TAG, "sendMessage: 通知DownOneFragment更新数据中...");

        Log.d(TAG, "sendMessageForUpdateUI: mDownFragment.mDownTwoFragment.myHander=" + mDownFragment.mDownTwoFragment.myHander);
        Message mDownTwoItem = new Message();
        mDownTwoItem.what = 1;
        mDownFragment.mDownTwoFragment.myHander.sendMessage(mDownTwoItem);
        Log.d(TAG, "sendMessage: 通知DownTwoFragment更新数据中...");

        Log.d(TAG, "sendMessageForUpdateUI: mDownFragment.mDownThreeFragment.myHander=" + mDownFragment.mDownThreeFragment.myHander);
        Message mDownThreeItem = new Message();
        mDownThreeItem.what = 1;
        mDownFragment.mDownThreeFragment.myHander.sendMessage(mDownThreeItem);
        Log.d(TAG, "sendMessage: 通知DownThreeFragment更新数据中...");

    }

    /**
     * Step one of the refresh: the server's switch flag decides whether getZcxxByCzsId runs at
     * all. A failed request is only logged, so no station fetch follows until the next onStart.
     */
    private void request_OkHttp_getSwitchStatus() {
        String getSwitchStatusUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getSwitchStatus.a";
        Log.d(TAG, "request_Okhttp_getSwitchStatus: getSwitchStatusUrl=" + getSwitchStatusUrl);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("", "");
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(getSwitchStatusUrl).post(requestBody).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        //enqueue是异步请求, execute是同步请求


        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.d(TAG, "onFailure: e=" + e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                //获得服务器信息
                String result = response.body().string();
                Log.d(TAG, "onResponse: result = " + result);
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                // onResponse runs on an OkHttp worker thread, so the body string travels in a
                // Bundle to mHandler instead of touching views or listeners here. Because
                // body().string() reads the whole body, it can be read only once.
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_SWITCH_STATUS;
                msg.setData(bundle);
                mHandler.sendMessage(msg);

            }
        });

    }

    /**
     * Step two of the refresh, called only from the MSG_SWITCH_STATUS branch; its reply returns as
     * UPLOAD_DATA and follows the same thread hand-off as the switch request.
     */
    private void getZcxxByCzsId() {
        String requestUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getZcxxByCzsId.a";
        Log.d(TAG, "getZcxxByCzsId: requestUrl= " + requestUrl);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("", "");
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(requestUrl).post(requestBody).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        //enqueue是异步请求, execute是同步请求


        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.d(TAG, "onFailure: e=" + e);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                //获得服务器信息
                String result = response.body().string();
                Log.d(TAG, "onResponse: result = " + result);
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                Message msg = mHandler.obtainMessage();
                msg.what = UPLOAD_DATA;
                msg.setData(bundle);
                mHandler.sendMessage(msg);

            }
        });

    }

    //更新数据信息
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Created with the default Handler constructor, so messages run on the Looper of the
        // thread that built this fragment, where the listeners are called.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_DATA:
                    //更新数据信息,方法1(@callBack + @interface(AddUpListener + AddDownListener)

                    String result = msg.getData().getString("result");
                    Log.d(TAG, "handleMessage: result =" + result);
                    //construct JSONObject.根据数据的返回格式

                    try {
                        JSONObject object = new JSONObject(result);
                        if (object != null) {
                            String code = object.getString("code");
                            // Only code "0000" is processed; any other code leaves both pages
                            // untouched without logging.
                            if ("0000".equals(code)) {
                                String data = object.getString("data");
                                JSONArray jsonArray = new JSONArray(data);
                                ArrayList<CZBean> list = new ArrayList<CZBean>();
                                // Each array element must have both "czbh" and "czId"; if either
                                // is missing, getString throws, the catch below drops the whole
                                // list, and neither listener is called.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    CZBean item = new CZBean();
                                    item.setCzbh(obj.getString("czbh"));
                                    item.setCzId(obj.getString("czId"));
                                    list.add(item);
                                }
                                // Both directions receive the same list instance, so a listener
                                // that changes it also changes what the other one sees.
                                if (mAddUpListener != null)
                                    mAddUpListener.onUpListener(list);
                                if (mAddDownListener != null)
                                    mAddDownListener.onDownListener(list);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_SWITCH_STATUS:
                    String res = msg.getData().getString("result");
                    try {
                        JSONObject object = new JSONObject(res);
                        if (object != null) {
                            String code = object.getString("code");
                            if ("0000".equals(code)) {
                                String data = object.getString("data");
                                //获取1后,进行数据刷新
                                if ("1".equals(data)) {
                                    // Only the exact string "1" triggers the station fetch; for
                                    // example, data "0" or a numeric value that is not a string
                                    // "1" stops the chain here.
                                    getZcxxByCzsId();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The countdown runs on the Timer's own thread, and sendMessageForUpdateUI only queues
     * messages to the child handlers, so no view is touched from this thread.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            Log.d(TAG, "run: timeLen= " + timeLen);
            // Starting from 30, the first 30 runs take timeLen down to 0 and the 31st run sends
            // the update. The reset to 30 is followed by the decrement to 29, so each later update
            // comes every 30th run.
            if (timeLen == 0) {
                //更新数据信息
                sendMessageForUpdateUI();
                timeLen = 30;
            }
            timeLen--;

        }
    }
}
