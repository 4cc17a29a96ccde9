/*
 * Displays the live gate state for one station. On a trigger message the handler asks the server
 * about the current CZBean, and the response returns through the same handler as an UPDATE_UI
 * message. That message is turned into DTZCBean items, and UPDATE_UI colours and labels each gate
 * view looked up by jzwz, then sets the container background and captions from zmzt. Requests go
 * out only once addUpThreeListener has stored a bean and isShow is true; isShow follows onResume
 * and setUserVisibleHint. The views and gate map come from onCreateView, which UPDATE_UI needs to
 * have run.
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
import com.alsabex.nj.sjfw.listener.AddUpThreeListener;
import com.alsabex.nj.sjfw.tools.MyMap;
import com.alsabex.nj.sjfw.tools.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpThreeFragment extends Fragment implements AddUpThreeListener {

    private static final String TAG = "UpThreeFragment";
    public static final int NOTICE_UP_THREE_UPDATE = 1;

    /**
     * What-code for a reply message holding the raw response under "result"; it must stay distinct
     * from 1 for the switch below.
     */
    private static final int UPDATE_UI = 2;

    View view;
    private LinearLayout ll_container;
    private TextView tv_upper_content;
    private TextView tv_down_content;
    private TextView tv_up_time;
    private TextView tv_down_time;

    /**
     * Assigned only in addUpThreeListener; the request method does nothing while it is null.
     */
    private CZBean mCZBean;
    /**
     * Bound by the default constructor to the creating thread's Looper, so all messages run on
     * that thread.
     */
    public MyHander myHander = new MyHander();
    /**
     * True only while the fragment is resumed and visible; the request is skipped otherwise.
     */
    public boolean isShow = false;

    //根据闸门位置存闸门
    private HashMap<String, DTZCView> map;


    /**
     * Stores the bean without requesting; the next trigger uses it.
     */
    @Override
    public void addUpThreeListener(CZBean item) {
        Log.d(TAG, "addUpThreeListener: item=" + item);
        mCZBean = item;
        Log.d(TAG, "addUpThreeListener: mCZBean=" + mCZBean);
    }

    public class MyHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOTICE_UP_THREE_UPDATE:
                    {
                        Log.d(TAG, "handleMessage: " + " NOTICE_UP_THREE_UPDATE .........");
                        Log.d(TAG, "handleMessage: isShow=" + isShow);
                        // A hidden fragment discards the trigger instead of queueing it for later.
                        if (isShow) {
                            requestOkhHttp_getDynamicByCondition();
                        }
                        break;
                    }

                case UPDATE_UI:
                    String result = msg.getData().getString("result");
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object != null) {
                            String code = object.getString("code");
                            // Parsing happens only for code "0000"; any other code shows the
                            // "data" field as a toast, and only while getActivity() is non-null.
                            if ("0000".equals(code)) {
                                // data and cbList are taken as strings and parsed again; getString
                                // also returns the text of nested JSON.
                                String data = object.getString("data");
                                JSONObject obj = new JSONObject(data);
                                Log.d(TAG, "handleMessage: obj=" + obj);
                                String zmzt = obj.getString("zmzt");
                                String zmzt_sy_time = obj.getString("zmzt_sy_time");
                                String zmzt_xy_time = obj.getString("zmzt_xy_time");
                                String cbList = obj.getString("cbList");
                                JSONArray jsonArray = new JSONArray(cbList);
                                ArrayList<DTZCBean> listData = new ArrayList<DTZCBean>();
                                // Each entry yields one DTZCBean; a missing cmch, jzwz or kzz
                                // throws and cancels the whole update.
                                for(int i=0; i < jsonArray.length(); i++) {
                                    JSONObject objItem = jsonArray.getJSONObject(i);
                                    DTZCBean item = new DTZCBean();
                                    item.setCmch(objItem.getString("cmch"));
                                    item.setJzwz(objItem.getString("jzwz"));
                                    item.setKzz(objItem.getString("kzz"));
                                    listData.add(item);
                                }

                                UPDATE_UI(listData,zmzt_sy_time, zmzt_xy_time, zmzt);
                            }else {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "" + object.getString("data"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A bad reply leaves the screen as it was; the exception is only printed.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void UPDATE_UI(ArrayList<DTZCBean> listData,
                           String zmzt_sy_time, String zmzt_xy_time, String zmzt) {
        Log.d(TAG, "UPDATE_UI: zmzt=" + zmzt);
        for(int i = 0; i < listData.size(); i++) {
            String cmch = listData.get(i).getCmch();
            String jzwz = listData.get(i).getJzwz();
            String kzz = listData.get(i).getKzz();
            // The map is built in initView, so the view must exist and jzwz must be one of its
            // keys.
            DTZCView dtzcView = map.get(jzwz);
            RelativeLayout relativeLayout = dtzcView.getmRelativeLayout();
            TextView textView = dtzcView.getmTextView();
            // Only kzz "1" or "2" changes the background; other values keep the old one while the
            // text still changes.
            if ("1".equals(kzz)) {
                relativeLayout.setBackgroundResource(R.mipmap.up_kong_name);
            }else if ("2".equals(kzz)) {
                relativeLayout.setBackgroundResource(R.mipmap.up_zhong_name);
            }
            textView.setText(""+cmch);
        }
        // "" + value shows the text "null" for a null time.
        tv_up_time.setText("" + zmzt_sy_time);
        tv_down_time.setText("" + zmzt_xy_time);
        // zmzt "10" gives upstream closing and downstream opening captions, "01" the opposite,
        // "00" both opening; any other value or null gives both closing.
        if ("10".equals(zmzt)) {
            ll_container.setBackgroundResource(R.mipmap.dt_top);//顶托
            tv_upper_content.setText("上游闸门关闭时间");
            tv_down_content.setText("下游闸门开启时间");
        }else if ("01".equals(zmzt)) {
            ll_container.setBackgroundResource(R.mipmap.dt_down);//后踢
            tv_upper_content.setText("上游闸门开启时间");
            tv_down_content.setText("下游闸门关闭时间");
        }else if ("00".equals(zmzt)) {
            ll_container.setBackgroundResource(R.mipmap.dt_open);//两闸门开启
            tv_upper_content.setText("上游闸门开启时间");
            tv_down_content.setText("下游闸门开启时间");
        }else {
            ll_container.setBackgroundResource(R.mipmap.dt_close);//两闸门关闭
            tv_upper_content.setText("上游闸门关闭时间");
            tv_down_content.setText("下游闸门关闭时间");
        }
    }

    private void requestOkhHttp_getDynamicByCondition() {
        // Triggers that arrive before a bean is set are lost.
        if (mCZBean != null) {
            String requestUrl = SjfwConstant.OKHTTP_URL
                    +"/cxtjr/cz!getDynamicByCondition.a?";
            OkHttpUtils mOkHttpUtils = new OkHttpUtils();
            // Passes getCzId() and the constant "1" to the getDynamicByCondition endpoint.
            mOkHttpUtils.requestOkhHttp_getGzStatusByCbId(requestUrl, mCZBean.getCzId(), "1");
            // The response is posted back as UPDATE_UI so that the UI work happens on the
            // handler's thread; an IOException is only logged.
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



    /**
     * Creates the fragment without arguments; the bean comes later through addUpThreeListener.
     */
    public static UpThreeFragment getInstance() {
        UpThreeFragment fragment = new UpThreeFragment();
        return fragment;
    }

    /**
     * Refresh entry point for the host, still gated by isShow.
     */
    public void showFragment() {
        sendMyMessage(NOTICE_UP_THREE_UPDATE, null);
    }

    /**
     * The bundle is null for trigger messages; returns whether the message was queued.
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
        view = inflater.inflate(R.layout.fragment_up_three, container, false);
        initView();
        return view;
    }

    private void initView() {
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        tv_upper_content = (TextView) view.findViewById(R.id.tv_upper_content);
        tv_down_content = (TextView) view.findViewById(R.id.tv_down_content);
        tv_up_time = (TextView) view.findViewById(R.id.tv_up_time);
        tv_down_time = (TextView) view.findViewById(R.id.tv_down_time);

        //根据闸门位置存闸门
        MyMap myMap = new MyMap();
        // Creates the gate map keyed by position for UPDATE_UI; the 0 argument is passed through
        // as is.
        map = myMap.getMap(view, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First trigger; it has effect only if isShow is already true when the handler runs it.
        sendMyMessage(NOTICE_UP_THREE_UPDATE, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores isShow after resume, since a visibility hint delivered before resume leaves it
        // false.
        isShow = getUserVisibleHint();
        Log.d(TAG, "onResume: isShow=" + isShow);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: isShow=" + isShow);
        Log.d(TAG, "setUserVisibleHint: isResumed()=" + isResumed());
        // Requires both visible and resumed; this only updates the flag and sends no trigger.
        if (isVisibleToUser && isResumed()){
            //visible
            isShow = true;
        }else {
            //gone
            isShow = false;
        }
    }
}
