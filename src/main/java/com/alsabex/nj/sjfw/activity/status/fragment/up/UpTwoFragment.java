/*
 * Shows a live status view for the CZBean handed in through addUpTwoListener. A
 * NOTICE_UP_TWO_UPDATE message, sent when the host activity is created or from showFragment,
 * starts an HTTP request with the bean's id. The reply string is passed back through the same
 * handler as UPDATE_UI, parsed from JSON and drawn into the per-entry views from map and the gate
 * labels. isShow gates every request, and it is true only while the fragment is both resumed and
 * user-visible.
 */
package com.alsabex.nj.sjfw.activity.status.fragment.up;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.entity.CZBean;
import com.alsabex.nj.sjfw.entity.DTZCBean;
import com.alsabex.nj.sjfw.entity.DTZCView;
import com.alsabex.nj.sjfw.listener.AddUpTwoListener;
import com.alsabex.nj.sjfw.tools.MyMap;
import com.alsabex.nj.sjfw.tools.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpTwoFragment extends Fragment implements AddUpTwoListener {
    private static final String TAG = "UpTwoFragment";
    View view;

    /**
     * Filled by MyMap in initView and keyed by jzwz values. Every jzwz in a response must be a key
     * here, because UPDATE_UI uses the lookup result without a null check.
     */
    private HashMap<String, DTZCView> map;
    private LinearLayout ll_container;
    private TextView tv_upper_content;
    private TextView tv_down_content;
    private TextView tv_up_time;
    private TextView tv_down_time;
    /**
     * Null until addUpTwoListener runs; until then requestOkhHttp_getDynamicByCondition does
     * nothing.
     */
    private CZBean mCZBean;

    /**
     * 获取实时状态时调用
     *
     * @param item
     */
    @Override
    public void addUpTwoListener(CZBean item) {
        Log.d(TAG, "addUpTwoListener: item=" + item);
        mCZBean = item;
        Log.d(TAG, "addUpTwoListener: mCZBean=" + mCZBean);
    }

    private static final int UPDATE_UI = 2;
    /**
     * Set by onResume and setUserVisibleHint. While false, a notice message is dropped rather than
     * queued, so a later showFragment call is needed to fetch again.
     */
    public boolean isShow = false;

    public static final int NOTICE_UP_TWO_UPDATE = 1;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment. The view updates in UPDATE_UI run on that thread.
     */
    public MyHander myHander = new MyHander();

    /**
     * 我的handler
     */
    public class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOTICE_UP_TWO_UPDATE:
                    Log.d(TAG, "handleMessage:  NOTICE_UP_TWO_UPDATE .........");
                    Log.d(TAG, "handleMessage: isShow=" + isShow);
                    if (isShow) {
                        requestOkhHttp_getDynamicByCondition();
                    }
                    break;
                case UPDATE_UI:
                    // The raw response body that onResponse stored in the message's Bundle.
                    String result = msg.getData().getString("result");
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object != null) {
                            String code = object.getString("code");
                            // Only code "0000" is parsed. Any other code shows the data field as a
                            // toast instead.
                            if ("0000".equals(code)) {
                                String data = object.getString("data");
                                JSONObject obj = new JSONObject(data);
                                Log.d(TAG, "handleMessage: obj=" + obj);
                                String zmzt = obj.getString("zmzt");
                                String zmzt_sy_time = obj.getString("zmzt_sy_time");
                                String zmzt_xy_time = obj.getString("zmzt_xy_time");
                                // cbList is read as a string and parsed again as an array. Each
                                // element must have cmch, jzwz and kzz, or getString throws and
                                // the catch below abandons the whole update before any view is
                                // touched.
                                String cbList = obj.getString("cbList");
                                JSONArray jsonArray = new JSONArray(cbList);
                                ArrayList<DTZCBean> listData = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject objItem = jsonArray.getJSONObject(i);
                                    DTZCBean item = new DTZCBean();
                                    item.setCmch(objItem.getString("cmch"));
                                    item.setJzwz(objItem.getString("jzwz"));
                                    item.setKzz(objItem.getString("kzz"));
                                    listData.add(item);
                                }
                                UPDATE_UI(listData, zmzt_sy_time, zmzt_xy_time, zmzt);
                            } else {
                                // getActivity returns null once the fragment is detached, so the
                                // toast is skipped in that case.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "" + object.getString("data"), Toast.LENGTH_SHORT).show();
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
    }

    /**
     * 更新UI
     *
     * @param listData
     * @param zmzt_sy_time
     * @param zmzt_xy_time
     * @param zmzt
     */
    @SuppressLint("SetTextI18n")
    private void UPDATE_UI(ArrayList<DTZCBean> listData, String zmzt_sy_time, String zmzt_xy_time, String zmzt) {
        Log.d(TAG, "UPDATE_UI: zmzt=" + zmzt);
        // For each entry, kzz "1" or "2" picks the slot background. Any other value leaves
        // whatever background the slot already had, while the text is still replaced with cmch.
        for (int i = 0; i < listData.size(); i++) {
            String cmch = listData.get(i).getCmch();
            String jzwz = listData.get(i).getJzwz();
            String kzz = listData.get(i).getKzz();
            DTZCView dtzcView = map.get(jzwz);
            RelativeLayout relativeLayout = dtzcView.getmRelativeLayout();

            TextView textView = dtzcView.getmTextView();

            if ("1".equals(kzz)) {
                relativeLayout.setBackgroundResource(R.mipmap.up_kong_name);
            } else if ("2".equals(kzz)) {
                relativeLayout.setBackgroundResource(R.mipmap.up_zhong_name);
            }
            textView.setText("" + cmch);
        }
        tv_up_time.setText("" + zmzt_sy_time);
        tv_down_time.setText("" + zmzt_xy_time);
        // zmzt selects the banner and the wording of both labels. For example "10" gives dt_top
        // with the upper label reading close time and the lower reading open time. Any value other
        // than "10", "01" or "00", null included, falls to dt_close with both labels reading close
        // time.
        if ("10".equals(zmzt)) {
            ll_container.setBackgroundResource(R.mipmap.dt_top);
            tv_upper_content.setText("上游闸门关闭时间");
            tv_down_content.setText("下游闸门开启时间");
        } else if ("01".equals(zmzt)) {
            ll_container.setBackgroundResource(R.mipmap.dt_down);
            tv_upper_content.setText("上游闸门开启时间");
            tv_down_content.setText("下游闸门关闭时间");
        } else if ("00".equals(zmzt)) {
            ll_container.setBackgroundResource(R.mipmap.dt_open);
            tv_upper_content.setText("上游闸门开启时间");
            tv_down_content.setText("下游闸门开启时间");
        } else {
            ll_container.setBackgroundResource(R.mipmap.dt_close);
            tv_upper_content.setText("上游闸门关闭时间");
            tv_down_content.setText("下游闸门关闭时间");
        }
    }

    /**
     * 请求动态数据
     */
    private void requestOkhHttp_getDynamicByCondition() {
        if (mCZBean != null) {
            String requestUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getDynamicByCondition.a?";
            OkHttpUtils mOkHttpUtils = new OkHttpUtils();
            // Sends the bean's getCzId with the fixed value "1". Only a successful reply reaches
            // the UI; onFailure just logs.
            mOkHttpUtils.requestOkhHttp_getGzStatusByCbId(requestUrl, mCZBean.getCzId(), "1");
            mOkHttpUtils.setOnHttpResponseListener(getActivity(), new OkHttpUtils.OnHttpResponseListener() {
                @Override
                public void onFailure(IOException e) {
                    Log.d(TAG, "onFailure: e=" + e);
                }

                @Override
                public void onResponse(String result) {
                    Log.d(TAG, "onResponse: result=" + result);
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    // The listener callback is not assumed to be on the UI thread, so the result
                    // is handed to myHander, and the parsing and view work happen there.
                    sendMyMessage(UPDATE_UI, bundle);
                }
            });
        }


    }

    public static UpTwoFragment getInstance() {
        UpTwoFragment fragment = new UpTwoFragment();
        return fragment;
    }

    /**
     * Goes through the handler rather than calling the request directly, so the isShow check is
     * made when the message is handled.
     */
    public void showFragment() {
        sendMyMessage(NOTICE_UP_TWO_UPDATE, null);
    }

    /**
     * 通过Handler发送消息
     */
    private boolean sendMyMessage(int what, Bundle bundle) {
        Message msg = myHander.obtainMessage();
        msg.what = what;
        msg.setData(bundle);
        // Returns whether the message was queued. msg.setData receives null for notice messages,
        // and only UPDATE_UI reads the data.
        return myHander.sendMessage(msg);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_up_two, container, false);
        initView();
        return view;
    }

    private void initView() {
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        tv_upper_content = (TextView) view.findViewById(R.id.tv_upper_content);
        tv_down_content = (TextView) view.findViewById(R.id.tv_down_content);
        tv_up_time = (TextView) view.findViewById(R.id.tv_up_time);
        tv_down_time = (TextView) view.findViewById(R.id.tv_down_time);


        MyMap myMap = new MyMap();
        map = myMap.getMap(view, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Queues the first fetch. It only runs if isShow is already true when the handler
        // processes it.
        sendMyMessage(NOTICE_UP_TWO_UPDATE, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visibility hint that arrives before resume leaves isShow false, because isResumed() is
        // false then. Reading the hint here catches that case.
        isShow = getUserVisibleHint();
        Log.d(TAG, "onResume: isShow=" + isShow);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: isShow=" + isShow);
        Log.d(TAG, "setUserVisibleHint: isResumed()=" + isResumed());
        // Both visibility and the resumed state are required. Hiding or pausing makes later notice
        // messages no-ops.
        if (isVisibleToUser && isResumed()) {//说明Fragment 可见
            isShow = true;
        } else {
            isShow = false;
        }

    }
}
