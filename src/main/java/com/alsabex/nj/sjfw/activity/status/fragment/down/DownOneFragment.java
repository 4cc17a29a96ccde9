/*
 * Keeps a gate status panel in step with the server for the CZBean handed in through
 * addDownThreeListener. Every step goes through myHander. A NOTICE_DOWN_THREE_UPDATE message, sent
 * from onActivityCreated or showFragment, starts requestOkhHttp_getDynamicByCondition, but only
 * while isShow is true. The HTTP callback then posts the raw reply back as an UPDATE_UI message,
 * and the handler parses it into DTZCBean items. The UPDATE_UI method paints the berth views held
 * in map and sets the gate labels and background. onCreateView must have run before any reply
 * arrives, because map and the text views are only filled by initView.
 */
package com.alsabex.nj.sjfw.activity.status.fragment.down;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.alsabex.nj.sjfw.listener.AddDownOneListener;
import com.alsabex.nj.sjfw.tools.MyMap;
import com.alsabex.nj.sjfw.tools.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownOneFragment extends Fragment implements AddDownOneListener{
    /**
     * Shares myHander's what-space with UPDATE_UI (2), so the two values must stay different for
     * the switch in handleMessage to tell them apart.
     */
    public static final int NOTICE_DOWN_ONE_UPDATE = 1;

    private static final String TAG = "DownOneFragment";
    private static final int UPDATE_UI=2;

    /**
     * Station entry supplied by addDownOneListener; while it is null,
     * requestOkhHttp_getDynamicByCondition sends nothing.
     */
    private CZBean mCZBean;
    /**
     * Built during field initialisation with the no-argument Handler constructor, so it is bound
     * to the Looper of the thread that creates the fragment, and all parsing and view updates in
     * handleMessage run on that thread.
     */
    public MyHander myHander=new MyHander();
    private TextView tv_upper_content;
    private TextView tv_down_content;
    private TextView tv_up_time;
    private TextView tv_down_time;

    private LinearLayout ll_container;

    //保存对应的map<停靠位置,DTZCView>
    private HashMap<String,DTZCView> map;

    /**
     * Gate for network requests: it becomes true only when the fragment is both resumed and marked
     * visible, and it is read when a NOTICE message is handled rather than when it is sent.
     */
    public boolean isShow=false;
    @Override
    public void addDownOneListener(CZBean item) {
        // Only stores the item and starts no request; the next NOTICE message picks it up.
        Log.d(TAG, "addDownOneListener: item ="+item);
        mCZBean=item;
        Log.d(TAG, "addDownOneListener: mCZBean="+mCZBean);
    }
    /**
     * 方法描述：更新UI
     */
    @SuppressLint("SetTextI18n")
    private void UPDATE_UI(ArrayList<DTZCBean> listData, String zmzt_sy_time, String zmzt_xy_time, String zmzt) {
        // Precondition: every jzwz in listData must be a key of map, otherwise map.get yields null
        // and the call on dtzcView throws. Berths missing from listData keep whatever they showed
        // before.
        Log.d(TAG, "UPDATE_UI: zmzt="+zmzt);
        for (int i=0;i<listData.size();i++){
            String cmch = listData.get(i).getCmch();
            String jzwz = listData.get(i).getJzwz();
            String kzz = listData.get(i).getKzz();
            DTZCView dtzcView = map.get(jzwz);
            RelativeLayout relativeLayout = dtzcView.getmRelativeLayout();
            TextView textView = dtzcView.getmTextView();

            // kzz "1" and "2" pick the two berth backgrounds; any other value leaves the current
            // background untouched, while the text is still replaced.
            if ("1".equals(kzz)){
                relativeLayout.setBackgroundResource(R.mipmap.down_kong_name);
            }else if ("2".equals(kzz)){
                relativeLayout.setBackgroundResource(R.mipmap.down_zhong_name);
            }

            // String concatenation turns a null cmch into the text "null" instead of throwing.
            textView.setText(""+cmch);
        }
        tv_up_time.setText(""+zmzt_sy_time);
        tv_down_time.setText(""+zmzt_xy_time);

        // zmzt is read as two characters, upstream first, where 0 means open and 1 closed. "10"
        // gives upstream closed and downstream open, "01" the reverse, and "00" both open. Every
        // other value, including "11", null or an empty string, falls to the both-closed branch.
        if ("10".equals(zmzt)){
            ll_container.setBackgroundResource(R.mipmap.dt_top);
            tv_upper_content.setText("上游闸门关闭时间");
            tv_down_content.setText("下游闸门开启时间");
        }else if ("01".equals(zmzt)){
            ll_container.setBackgroundResource(R.mipmap.dt_down);
            tv_upper_content.setText("上游闸门开启时间");
            tv_down_content.setText("下游闸门关闭时间");
        }else if ("00".equals(zmzt)){
            ll_container.setBackgroundResource(R.mipmap.dt_open);
            tv_upper_content.setText("上游闸门开启时间");
            tv_down_content.setText("下游闸门开启时间");
        }else {
            ll_container.setBackgroundResource(R.mipmap.dt_close);
            tv_upper_content.setText("上游闸门关闭时间");
            tv_down_content.setText("下游闸门关闭时间");
        }

    }
    /**
     * 方法描述：通过Okhttp_获取运河的动态情况
     */
    private void requestOkhHttp_getDynamicByCondition() {

        // Without a station entry the request is skipped silently and the panel keeps its old
        // content.
        if (mCZBean!=null){
            String requestUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getDynamicByCondition.a?";
            OkHttpUtils mOkHttpUtils = new OkHttpUtils();
            mOkHttpUtils.requestOkhHttp_getGzStatusByCbId(requestUrl, mCZBean.getCzId(),"2");

            // The reply is not applied here. It is wrapped in a Bundle and posted to myHander, so
            // parsing and view changes happen on the handler's thread.
            mOkHttpUtils.setOnHttpResponseListener(getActivity(), new OkHttpUtils.OnHttpResponseListener() {
                @Override
                public void onResponse(String result) {
                    Log.d(TAG, "onResponse: result="+result);
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    sendMyMessage(UPDATE_UI, bundle);
                }

                @Override
                public void onFailure(IOException e) {
                    // Network failures are only logged; no retry is made and the views stay as
                    // they were.
                    Log.d(TAG, "onFailure: e="+e);
                }
            });
        }
    }

    public static DownOneFragment getInstance(){
        DownOneFragment fragment = new DownOneFragment();
        return fragment;
    }

    /**
     * 方法描述：显示这个页面的时候才去走请求
     */
    public void showFragment() {
        // Posts a NOTICE message; the request goes out only if isShow is still true when myHander
        // handles it.
        sendMyMessage(NOTICE_DOWN_ONE_UPDATE,null);
    }

    /**
     *    发送消息给myHander处理
     */
    private boolean sendMyMessage(int what, Bundle bundle){

        // obtainMessage takes a message from the global pool that is already targeted at myHander;
        // a null bundle is accepted for NOTICE messages.
        Message msg=myHander.obtainMessage();
        msg.what = what;
        msg.setData(bundle);

        // Returns false when the message could not be queued, for example when the looper is
        // quitting; the callers here ignore the result.
        return myHander.sendMessage(msg);
    }

    View view;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_down_one, container, false);
        initView();
        return view;
    }

    private void initView() {
        // Relies on view having just been inflated in onCreateView; calling it earlier would
        // dereference a null view.
        ll_container = view.findViewById(R.id.ll_container);
        tv_upper_content = view.findViewById(R.id.tv_upper_content);
        tv_down_content = view.findViewById(R.id.tv_down_content);
        tv_up_time = view.findViewById(R.id.tv_up_time);
        tv_down_time = view.findViewById(R.id.tv_down_time);

        MyMap myMap = new MyMap();
        // map links each berth position string from a reply's jzwz field to the DTZCView that
        // displays it.
        map = myMap.getMap(view, 1);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Queues the first refresh. The handler checks isShow only when it processes the message,
        // so a request is made only if the fragment is resumed and visible by then.
        super.onActivityCreated(savedInstanceState);
        //获取动态运河
        sendMyMessage(NOTICE_DOWN_ONE_UPDATE,null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the gate on every resume, because a setUserVisibleHint(true) that arrived
        // before the fragment was resumed left isShow false.
        isShow = getUserVisibleHint();
        Log.d(TAG, "onResume: isShow="+isShow);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: isShow="+isShow);
        Log.d(TAG, "setUserVisibleHint: isResumed()="+isResumed());
        // Becoming visible only updates isShow and starts no request; a refresh still needs
        // showFragment or another NOTICE message.
        if (isVisibleToUser && isResumed()) {
            isShow = true;
        } else {
            isShow = false;
        }
    }

    public class MyHander extends android.os.Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case NOTICE_DOWN_ONE_UPDATE:
                    Log.d(TAG, "handleMessage:  NOTICE_DOWN_ONE_UPDATE .........");
                    Log.d(TAG, "handleMessage: isShow="+isShow);
                    if (isShow){
                        requestOkhHttp_getDynamicByCondition();
                    }
                    break;
                case UPDATE_UI:
                    // For UPDATE_UI the bundle always carries the reply under "result", put there
                    // by onResponse.
                    String result = msg.getData().getString("result");
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object!=null){
                            String code = object.getString("code");
                            // "0000" marks success; for any other code the server's data field is
                            // shown as a short toast instead.
                            if ("0000".equals(code)){
                                // getString returns the nested data object in text form, which is
                                // then parsed again into obj.
                                String data = object.getString("data");
                                JSONObject obj = new JSONObject(data);
                                Log.d(TAG, "handleMessage: obj="+obj);
                                String zmzt = obj.getString("zmzt");
                                String zmzt_sy_time = obj.getString("zmzt_sy_time");
                                String zmzt_xy_time = obj.getString("zmzt_xy_time");
                                String cbList = obj.getString("cbList");
                                JSONArray jsonArray = new JSONArray(cbList);
                                ArrayList<DTZCBean> listData = new ArrayList<>();
                                // Each element needs cmch, jzwz and kzz. A missing key throws
                                // JSONException before UPDATE_UI is reached, so a malformed reply
                                // changes no views at all. An empty cbList still updates the times
                                // and the gate state.
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject objItem = jsonArray.getJSONObject(i);
                                    DTZCBean item = new DTZCBean();
                                    item.setCmch(objItem.getString("cmch"));
                                    item.setJzwz(objItem.getString("jzwz"));
                                    item.setKzz(objItem.getString("kzz"));
                                    listData.add(item);
                                }
                                UPDATE_UI(listData,zmzt_sy_time,zmzt_xy_time,zmzt);
                            }else {
                                // getActivity is null once the fragment is detached, and the toast
                                // is skipped then.
                                if(getActivity()!=null){
                                    Toast.makeText(getActivity(),""+object.getString("data"),Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed; the panel keeps its previous content.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
