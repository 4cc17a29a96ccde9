/*
 * Shows status for the CZBean handed in through addDownTwoListener by fetching it from the server
 * and drawing it onto the inflated layout. A refresh starts as a NOTICE_DOWN_TWO_UPDATE message,
 * sent from onActivityCreated or showFragment. MyHander acts on it only while isShow is true and a
 * bean has been set. The HTTP response comes back as an UPDATE_UI message carrying the raw body,
 * and the handler parses it and calls the UPDATE_UI method. isShow is kept by onResume and
 * setUserVisibleHint, and initView must have built the views and map before any response is drawn.
 */
package com.alsabex.nj.sjfw.activity.status.fragment.down;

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
import com.alsabex.nj.sjfw.listener.AddDownTwoListener;
import com.alsabex.nj.sjfw.tools.MyMap;
import com.alsabex.nj.sjfw.tools.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownTwoFragment extends Fragment implements AddDownTwoListener {
    private static final String TAG = "DownTwoFragment";
    View view;

    /**
     * Message codes for MyHander; only NOTICE_DOWN_TWO_UPDATE is public, so it is the only code
     * outside classes can name.
     */
    private static final int UPDATE_UI = 2;
    public static final int NOTICE_DOWN_TWO_UPDATE = 1;

    private CZBean mCZBean;
    private TextView tv_upper_content;
    private TextView tv_down_content;
    private TextView tv_up_time;
    private TextView tv_down_time;
    /**
     * Built in initView from MyMap.getMap(view, 1); UPDATE_UI looks up each list item by its jzwz
     * value, so the keys must match the jzwz values the server returns.
     */
    private HashMap<String, DTZCView> map;
    private LinearLayout ll_container;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * both message kinds, including HTTP results, are handled there, where the views are touched.
     */
    public MyHander myHander = new MyHander();
    /**
     * True only when the fragment is both resumed and marked visible to the user; it gates whether
     * a refresh message actually triggers a request.
     */
    public boolean isShow = false;

    public class MyHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOTICE_DOWN_TWO_UPDATE:
                    Log.d(TAG, "handleMessage:  NOTICE_DOWN_TWO_UPDATE .........");
                    Log.d(TAG, "handleMessage: isShow=" + isShow);
                    // A refresh is dropped, not queued, while the fragment is hidden, so a later
                    // showFragment call is needed to load data.
                    if (isShow) {
                        requestOkhHttp_getDynamicByCondition();
                    }
                    break;
                case UPDATE_UI:
                    // The bundle is the one built in onResponse, holding the raw response body
                    // under "result".
                    Bundle data = msg.getData();
                    String result = data.getString("result");
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object != null) {
                            String code = object.getString("code");
                            // Only code "0000" counts as success; for any other code the "data"
                            // field is shown to the user as a toast message.
                            if ("0000".equals(code)) {
                                // "data" and later "cbList" are read as strings and parsed again,
                                // so the server may send them either as nested JSON or as JSON
                                // text.
                                String data1 = object.getString("data");
                                JSONObject obj = new JSONObject(data1);
                                Log.d(TAG, "handleMessage: obj=" + obj);
                                String zmzt = obj.getString("zmzt");
                                String zmzt_sy_time = obj.getString("zmzt_sy_time");
                                String zmzt_xy_time = obj.getString("zmzt_xy_time");
                                String cbList = obj.getString("cbList");
                                JSONArray jsonArray = new JSONArray(cbList);
                                ArrayList<DTZCBean> listData = new ArrayList<DTZCBean>();
                                // Every entry must have cmch, jzwz and kzz; a missing key throws
                                // JSONException before UPDATE_UI is called, so nothing on screen
                                // changes for that response.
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
                                // getActivity is null once the fragment is detached, and the toast
                                // needs a context, so the message is then dropped.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "" + object.getString("data"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    /**
     * Paints each list item into the view found by its jzwz: kzz "1" and "2" pick two backgrounds
     * and any other value leaves the current one, and the text becomes cmch. It then sets both
     * time fields and picks the container background and labels from zmzt. For example, zmzt "10"
     * gives dt_top, a closed wording on the upper label and an open wording on the lower one.
     */
    @SuppressLint("SetTextI18n")
    private void UPDATE_UI(ArrayList<DTZCBean> listData, String zmzt_sy_time, String zmzt_xy_time, String zmzt) {
        Log.d(TAG, "UPDATE_UI: zmzt=" + zmzt);
        for (int i = 0; i < listData.size(); i++) {
            String cmch = listData.get(i).getCmch();
            String jzwz = listData.get(i).getJzwz();
            String kzz = listData.get(i).getKzz();
            DTZCView dtzcView = map.get(jzwz);
            RelativeLayout relativeLayout = dtzcView.getmRelativeLayout();
            TextView textView = dtzcView.getmTextView();
            if ("1".equals(kzz)) {
                relativeLayout.setBackgroundResource(R.mipmap.down_kong_name);
            } else if ("2".equals(kzz)) {
                relativeLayout.setBackgroundResource(R.mipmap.down_zhong_name);
            }
            textView.setText("" + cmch);

        }
        tv_up_time.setText("" + zmzt_sy_time);
        tv_down_time.setText("" + zmzt_xy_time);
        // Three gate-state codes have their own case; any other value, including an empty string,
        // falls to dt_close with both labels in the closed wording.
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

    @Override
    public void addDownTwoListener(CZBean item) {
        Log.d(TAG, "addDownTwoListener: item =" + item);
        mCZBean = item;
        Log.d(TAG, "addDownTwoListener: mCZBean=" + mCZBean);
    }


    /**
     * Does nothing until addDownTwoListener has supplied a bean. The result is not parsed on the
     * callback thread; it is posted to MyHander instead, so parsing and view updates happen on the
     * handler's thread whichever thread OkHttpUtils calls back on.
     */
    private void requestOkhHttp_getDynamicByCondition() {
        if (mCZBean != null) {
            String requestUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getDynamicByCondition.a?";
            OkHttpUtils mOkHttpUtils = new OkHttpUtils();
            mOkHttpUtils.requestOkhHttp_getGzStatusByCbId(requestUrl, mCZBean.getCzId(), "2");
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
                    sendMyMessage(UPDATE_UI, bundle);
                }
            });
        }
    }

    public static DownTwoFragment getInstance() {
        DownTwoFragment downTwoFragment = new DownTwoFragment();
        return downTwoFragment;
    }

    /**
     * Posts a refresh and leaves the isShow check to the handler, so calling it while hidden has
     * no effect.
     */
    public void showFragment() {
        sendMyMessage(NOTICE_DOWN_TWO_UPDATE, null);
    }

    /**
     * A null bundle is passed straight to setData for refresh messages; the result is whether the
     * message was queued.
     */
    private boolean sendMyMessage(int what, Bundle bundle) {
        Message msg = myHander.obtainMessage();
        msg.what = what;
        msg.setData(bundle);
        return myHander.sendMessage(msg);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_down_two, container, false);
        initView();
        return view;
    }

    /**
     * Must run before any UPDATE_UI message is handled, since the handler writes into these fields
     * and the map without null checks.
     */
    private void initView() {
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        tv_upper_content = (TextView) view.findViewById(R.id.tv_upper_content);
        tv_down_content = (TextView) view.findViewById(R.id.tv_down_content);
        tv_up_time = (TextView) view.findViewById(R.id.tv_up_time);
        tv_down_time = (TextView) view.findViewById(R.id.tv_down_time);
        MyMap myMap = new MyMap();
        map = myMap.getMap(view, 1);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Queues the first refresh once the hosting activity exists; it loads only if isShow is
        // already true when the message is handled.
        sendMyMessage(NOTICE_DOWN_TWO_UPDATE, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches the case where the visible hint was set before the fragment was resumed, when
        // setUserVisibleHint could only store false.
        isShow = getUserVisibleHint();
        Log.d(TAG, "onResume: isShow=" + isShow);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: isShow=" + isShow);
        Log.d(TAG, "setUserVisibleHint: isResumed()=" + isResumed());
        if (isVisibleToUser && isResumed()) {
            isShow = true;
        } else {
            isShow = false;
        }
    }
}
