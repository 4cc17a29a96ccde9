/*
 * Shows the live gate state for one station. A trigger message makes the handler request data for
 * the current CZBean, and the reply comes back through the same handler as an UPDATE_UI message.
 * That message is parsed into DTZCBean items, and UPDATE_UI paints each gate view found by its
 * jzwz key, then picks the container background and the label texts from zmzt. A request is sent
 * only when mCZBean has been set through addUpOneListener and isShow is true; onResume and
 * setUserVisibleHint keep isShow current. UPDATE_UI relies on the views and gate map built in
 * onCreateView.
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
import com.alsabex.nj.sjfw.listener.AddUpOneListener;
import com.alsabex.nj.sjfw.tools.MyMap;
import com.alsabex.nj.sjfw.tools.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpOneFragment extends Fragment implements AddUpOneListener{
    private final String TAG = "UpOneFragment";
    public static final int NOTICE_UP_ONE_UPDATE = 1;
    /**
     * What-code for a message whose Bundle carries the raw response under "result"; it differs
     * from 1 so the two handler cases stay apart.
     */
    private static final int UPDATE_UI = 2;

    View view;
    private LinearLayout ll_container;
    private TextView tv_upper_content;
    private TextView tv_down_content;
    private TextView tv_up_time;
    private TextView tv_down_time;

    /**
     * Set only by addUpOneListener; while it is null the request method sends nothing.
     */
    private CZBean mCZBean;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment, so every message below is handled on that thread.
     */
    public MyHander myHander = new MyHander();
    /**
     * True only while the fragment is both resumed and visible; the handler checks it before
     * sending a request.
     */
    public boolean isShow = false;

    //根据闸门位置存闸门
    private HashMap<String, DTZCView> map;

    /**
     * Only stores the bean and does not start a request, so the next trigger message picks it up.
     */
    @Override
    public void addUpOneListener(CZBean item) {
        Log.d(TAG, "addUpOneListener: item=" + item);
        mCZBean = item;
        Log.d(TAG, "addUpOneListener: mCZBean=" + mCZBean);
    }

    public class MyHander extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NOTICE_UP_ONE_UPDATE:
                    {
                        Log.d(TAG, "handleMessage: " + " NOTICE_UP_ONE_UPDATE .........");
                        Log.d(TAG, "handleMessage: isShow=" + isShow);
                        // When hidden, the trigger is dropped rather than deferred; a later
                        // showFragment call has to send it again.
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
                            // Only code "0000" leads to parsing; any other code shows the "data"
                            // text as a toast, and only while an activity is attached, because
                            // getActivity() is null otherwise.
                            if ("0000".equals(code)) {
                                // data and cbList are read as strings and parsed again; getString
                                // returns the text of a nested value too, so this works either
                                // way.
                                String data = object.getString("data");
                                JSONObject obj = new JSONObject(data);
                                Log.d(TAG, "handleMessage: obj=" + obj);
                                String zmzt = obj.getString("zmzt");
                                String zmzt_sy_time = obj.getString("zmzt_sy_time");
                                String zmzt_xy_time = obj.getString("zmzt_xy_time");
                                String cbList = obj.getString("cbList");
                                JSONArray jsonArray = new JSONArray(cbList);
                                ArrayList<DTZCBean> listData = new ArrayList<DTZCBean>();
                                // Each entry becomes one DTZCBean; an entry without cmch, jzwz or
                                // kzz throws and abandons the whole update, since the catch is
                                // outside the loop.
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
                        // A malformed reply leaves the previous display unchanged; the error is
                        // only printed.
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
            // The map comes from initView, so this needs onCreateView to have run and jzwz to be
            // one of the map's keys.
            DTZCView dtzcView = map.get(jzwz);
            RelativeLayout relativeLayout = dtzcView.getmRelativeLayout();
            TextView textView = dtzcView.getmTextView();
            // kzz "1" and "2" choose the two backgrounds; any other value keeps the gate's
            // previous background, although its text is still replaced.
            if ("1".equals(kzz)) {
                relativeLayout.setBackgroundResource(R.mipmap.up_kong_name);
            }else if ("2".equals(kzz)) {
                relativeLayout.setBackgroundResource(R.mipmap.up_zhong_name);
            }
            textView.setText(""+cmch);
        }
        // Concatenating with "" turns a null time into the text "null".
        tv_up_time.setText("" + zmzt_sy_time);
        tv_down_time.setText("" + zmzt_xy_time);
        // Exact string match: "10" labels upstream as closing and downstream as opening, "01" the
        // reverse, "00" both opening; anything else, null included, gets the both-closed layout.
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

    //上游1个闸门
    private void requestOkhHttp_getDynamicByCondition() {
        // A trigger that arrives before addUpOneListener has run sends nothing.
        if (mCZBean != null) {
            String requestUrl = SjfwConstant.OKHTTP_URL
                    +"/cxtjr/cz!getDynamicByCondition.a?";
            Log.d(TAG, "requestOkhHttp_getDynamicByCondition: requestUrl=" + requestUrl);
            OkHttpUtils mOkHttpUtils = new OkHttpUtils();
            // Sends the bean's getCzId() and the fixed argument "1" to the getDynamicByCondition
            // endpoint.
            mOkHttpUtils.requestOkhHttp_getGzStatusByCbId(requestUrl, mCZBean.getCzId(), "1");
            // The reply is wrapped in a Bundle and posted as UPDATE_UI, so parsing and view
            // changes run on the handler's thread whichever thread delivers it; failures are only
            // logged.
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
     * Has no arguments; the bean still has to be supplied through addUpOneListener.
     */
    public static UpOneFragment getInstance() {
        UpOneFragment fragment = new UpOneFragment();
        return fragment;
    }

    /**
     * Lets the host ask for a refresh; it passes the same isShow check as the other triggers.
     */
    public void showFragment() {
        sendMyMessage(NOTICE_UP_ONE_UPDATE, null);
    }

    /**
     * Takes a pooled Message; the bundle is null for triggers. Returns whether the message was
     * queued.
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
        view = inflater.inflate(R.layout.fragment_up_one, container, false);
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
        // Fills the position-keyed gate map over this layout; the 0 argument is passed through
        // unchanged.
        map = myMap.getMap(view, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sends the first trigger, which only produces a request if isShow is already true when
        // the handler runs it.
        sendMyMessage(NOTICE_UP_ONE_UPDATE, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores isShow on resume, because setUserVisibleHint sets it to false when it is called
        // before the fragment is resumed.
        isShow = getUserVisibleHint();
        Log.d(TAG, "onResume: isShow=" + isShow);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: isShow=" + isShow);
        Log.d(TAG, "setUserVisibleHint: isResumed()=" + isResumed());
        // The flag needs both visibility and the resumed state; becoming visible does not send a
        // trigger by itself.
        if (isVisibleToUser && isResumed()){
            //visible
            isShow = true;
        }else {
            //gone
            isShow = false;
        }
    }
}
