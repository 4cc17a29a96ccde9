/*
 * Loads and shows a ship's lock plan: it posts the configured ship id, fills header text views
 * from the reply, then requests the ship list for the current gate and direction and binds it to
 * one of two ViewPager pages. Every network and UI step is chained through message codes on one
 * Handler: initial query, header parse, list query, adapter build and then binding. Fields such as
 * currHz, currZc, strYjddsj, strHx and strDqcz carry state from one step to the next. Gate buttons
 * change currHz before querying, and the list callbacks undo that change when the server answers
 * "null" or the request fails. onCreateView must run before onActivityCreated posts the first
 * request, because the handler writes to views found during view setup.
 */
package com.alsabex.nj.sjfw.activity.status.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.net.DefaultThreadPool;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.info.ViewpageAdapter;
import com.alsabex.nj.sjfw.common.DialogUtils;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 闸次计划
 */
public class InfoZCJHFragment extends Fragment {
    /**
     * Root inflated layout; initView and initViewPager search inside it, so it must be assigned
     * before they run.
     */
    private View view;
    /**
     * Page-one adapter, rebuilt from scratch on every successful page-one list load.
     */
    private ZcjhAdaptera mAdapter;
    /**
     * Page-two adapter, rebuilt from array1 each time page two is refreshed.
     */
    private ZcjhAdapterb madapter;
    /**
     * Taken from DQCZ in the header reply and sent back unchanged as DQCZ in every list query.
     */
    private String strDqcz;
    /**
     * 预计到达时间
     */
    private String strYjddsj;
    /**
     * 航向
     */
    private String strHx;
    /**
     * Shared pool obtained in onCreateView; each HTTP request object is handed to it to run.
     */
    private DefaultThreadPool mDefaultThreadPool;
    /**
     * 当前闸号
     */
    private int currHz = 0;
    /**
     * 当前闸次
     */
    private int currZc = 0;
    /**
     * 闸次总数
     */
    private int allZc = 0;
    /**
     * 闸门总数
     */
    private int allHz = 0;
    private String zcOrhz = "1";
    /**
     * Set to "0" when a button has just decremented currHz and "1" when one has incremented it;
     * the next list query takes a copy and resets it to "" so later queries do not reuse it.
     */
    private String flagHz = "";

    /*viewpage切换时、指定取哪个viewpage显示*/
    private int indexPage = 1;

    //控件
    TextView textViewczs;
    TextView textViewnumhz;
    TextView textViewfx;
    TextView textViewyjddtime;
    TextView textViewnumzc;

    Button zcjh_syz;
    Button zcjh_xyz;
    ImageButton zcjh_zuo;
    ImageButton zcjh_you;

    private ListView mlistviewa;
    private ListView mlistviewb;
    ViewPager zmPageVp;

    private ViewpageAdapter viewpageAdapter;

    //viewpage中的2个控件
    View view1;
    View view2;

    private ArrayList<View> views;
    //viewpage中第一个控件中的列表表头
    TextView jzcxTextview;
    TextView cmchTextview;
    TextView djhTextview;
    TextView dwhTextview;
    TextView jfjsTextview;

    /**
     * Last non-null list reply as an array; page two is built from it, so switching to page two
     * shows whatever list was loaded most recently.
     */
    JSONArray array1;

    /**
     * Message codes handled in mHandler; a normal load runs 100011, then 100012, then 100013, then
     * 100014 or 100015 followed by 100016.
     */
    private static final int NETWORK_REQUEST_MRLBQUERY = 100011;/*船舶闸次信息查询*/
    private static final int NETWORK_REQUEST_MRLB = 100012;/*处理船舶闸次信息*/
    private static final int NETWORK_REQUEST_MRLBLSTQUERY = 100013;/*闸次列表数据查询*/
    private static final int NETWORK_REQUEST_HDHLBQUERY = 100015;/*生成第二页列表*/
    private static final int MSG_MRLBSUCCESS = 100014;/*加载默认列表*/
    private static final int MSG_HDHLBSUCCESS = 100016;/*加载第二页列表*/
    private static final int MSG_NO_ZCJH = 100017;/*无更多闸次计划*/

    /**
     * Each branch tests msg.what separately and posts the next step as a new message, so view
     * updates run on the Looper of the thread that created the fragment and not inside the request
     * callbacks.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Posts only the ship id; the reply text is forwarded unchanged in a Bundle under
            // "RESULT" so it can be parsed in the next step.
            if (msg.what == NETWORK_REQUEST_MRLBQUERY) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("cbId", SjfwConstant.CBID);
                String url = "/ddController!getCbzcxxBy.a";
                GetServerPostByHttpService request = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                    @Override
                    public void onSuccess(Object obj) throws JSONException {
                        String result = (String) obj;
                        Bundle bundle = new Bundle();
                        bundle.putString("RESULT", result);
                        sendMyMessage(NETWORK_REQUEST_MRLB, bundle);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        DialogUtils.dismissProgressDialog();
                    }
                });
                mDefaultThreadPool.execute(request);
            }
            // A null parse result stops the chain here, leaving the header and list as they were.
            if (msg.what == NETWORK_REQUEST_MRLB) {
                String result = msg.getData().getString("RESULT");
                JSONObject json = JSON.parseObject(result);

                if (json != null) {

                    strDqcz = json.getString("DQCZ");
                    textViewczs.setText(strDqcz);

                    int hzint;
                    String strHz;
                    // A gate text containing the first numeral gives 1, one containing the second
                    // gives 2, and anything else, including an unexpected value, gives 3; for
                    // example "二号闸" sets currHz to 2 and shows "2号闸".
                    if (json.getString("NUMHZ").contains("一")) {
                        strHz = "1";
                        hzint = 1;
                    } else if(json.getString("NUMHZ").contains("二")) {
                        strHz = "2";
                        hzint = 2;
                    }else {
                        strHz = "3";
                        hzint = 3;
                    }
                    currHz=hzint;
                    textViewnumhz.setText(strHz + "号闸");

                    // HZNUM, ZCNUM and NUMZC must be numeric strings, or parseInt throws
                    // NumberFormatException; allHz becomes the upper bound for the next-gate
                    // buttons.
                    allHz = Integer.parseInt(json.getString("HZNUM"));
                    allZc = Integer.parseInt(json.getString("ZCNUM"));
                    String strZc = json.getString("NUMZC");
                    textViewnumzc.setText(strZc + "闸次");
                    currZc = Integer.parseInt(strZc);

                    strHx = json.getString("HX");
                    // Only the exact string "1" picks the first direction label; any other value,
                    // null included, shows the second.
                    if ("1".equals(strHx)) {
                        textViewfx.setText("上行");
                    } else {
                        textViewfx.setText("下行");
                    }

                    strYjddsj = json.getString("YJDDSJ");
                    textViewyjddtime.setText(strYjddsj);

                    // Mode "0" makes the list query send empty NUMZC and YJDDSJ.
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "");
                    bundle.putString("zcOrhz", "0");

                    sendMyMessage(NETWORK_REQUEST_MRLBLSTQUERY, bundle);
                }
            }

            /*查询闸次列表*/
            if (msg.what == NETWORK_REQUEST_MRLBLSTQUERY) {
                // The dialog shown here is dismissed by MSG_MRLBSUCCESS, MSG_HDHLBSUCCESS,
                // MSG_NO_ZCJH or the request's onFail.
                DialogUtils.showProgressDialog(getActivity(), null, "数据加载中...");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("DQCZ", strDqcz);
                // Turns currHz back into the server's gate text; any value other than 1 or 2 is
                // sent as the third gate.
                if (currHz == 1) {

                    jsonObject.put("NUMHZ", "一号闸");
                } else {
                    if (currHz == 2) {
                        jsonObject.put("NUMHZ", "二号闸");
                    } else {
                        jsonObject.put("NUMHZ", "三号闸");
                    }
                }

                jsonObject.put("HX", strHx);

                // "0" comes from the header step and the gate buttons, "1" from selecting page 0;
                // with "1" the current lock number and expected time are sent as well.
                String zcOrhz = msg.getData().getString("zcOrhz");

                if (zcOrhz.equals("0")) {
                    jsonObject.put("NUMZC", "");
                    jsonObject.put("YJDDSJ", "");
                } else {
                    jsonObject.put("NUMZC", currZc);
                    jsonObject.put("YJDDSJ", strYjddsj);

                }

                // Both values are copied into finals because the callback runs later, after flagHz
                // has already been reset below.
                final String flag = msg.getData().getString("flag");
                final String hzFlag = flagHz;
                flagHz = "";

                jsonObject.put("FLAG", flag);

                Map<String, String> map = new HashMap<String, String>();
                map.put("mapInfo", jsonObject.toString());
                String url = "/ddController!getZclistBy.a";
                GetServerPostByHttpService request = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                    @Override
                    public void onSuccess(Object obj) throws JSONException {
                        String result = (String) obj;

                        if ("null".equals(result)) {
                            // 没有数据时撤回本次的闸次或闸门变动
                            if (flag.equals("0")) {
                                currZc += 1;
                            } else if (flag.equals("1")) {
                                currZc -= 1;
                            }
                            else {
                                // Example: with currHz 2 and allHz 3, the next-gate button sets
                                // currHz to 3 and flagHz to "1"; if the reply is "null", hzFlag
                                // "1" takes currHz back to 2 before the notice is shown.
                                if(hzFlag.equals("0"))
                                    currHz+=1;
                                else if(hzFlag.equals("1"))
                                    currHz-=1;
                            }
                            sendMyMessage(MSG_NO_ZCJH, null);
                        } else {
                            // The same text is parsed twice, once into the list for page one and
                            // once into array1 for page two.
                            List<JSONObject> list = JSON.parseObject(result, List.class);

                            array1 = JSON.parseArray(result);
                            // The first row's YJDDSJ and ZCYBH replace the header's expected time
                            // and currZc, so the labels follow the list that was actually
                            // returned; ZCYBH must be numeric.
                            strYjddsj = JSON.parseObject(array1.get(0).toString()).getString("YJDDSJ");
                            currZc = Integer.parseInt(JSON.parseObject(array1.get(0).toString()).getString("ZCYBH"));
                            // Page one gets its adapter built here; for page two the data only
                            // goes into array1 and the adapter is built in the next step.
                            if (indexPage == 1) {
                                mAdapter = new ZcjhAdaptera();
                                mAdapter.setDataList(list);
                                sendMyMessage(MSG_MRLBSUCCESS, null);
                            } else {
                                sendMyMessage(NETWORK_REQUEST_HDHLBQUERY, null);
                            }

                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // Applies the same undo rules as the "null" reply, but dismisses the
                        // dialog without showing the notice.
                        DialogUtils.dismissProgressDialog();
                        // 请求失败时撤回本次的闸次或闸门变动
                        if (flag.equals("0")) {
                            currZc += 1;
                        } else if (flag.equals("1")) {
                            currZc -= 1;
                        }
                        else {
                            if(hzFlag.equals("0"))
                                currHz+=1;
                            else if(hzFlag.equals("1"))
                                currHz-=1;
                        }
                    }
                });
                mDefaultThreadPool.execute(request);
            }

            if (msg.what == NETWORK_REQUEST_HDHLBQUERY) {
                // array1 is turned back into text and parsed as a List, giving the adapter a list
                // built from the last reply.
                String result = JSON.toJSONString(array1);
                List<JSONObject> list = JSON.parseObject(result, List.class);
                // A null list is replaced with an empty one, so the adapter count is zero rather
                // than failing.
                if (list == null) {
                    list = new ArrayList<JSONObject>();
                }
                madapter = new ZcjhAdapterb();
                madapter.setDataList(list);
                sendMyMessage(MSG_HDHLBSUCCESS, null);
            }
            // The gate label here uses the digits of currHz, for example "3号闸", not the server's
            // gate text.
            if (msg.what == MSG_HDHLBSUCCESS) {
                textViewnumhz.setText(currHz + "号闸");
                textViewyjddtime.setText(strYjddsj);
                textViewnumzc.setText(currZc + "闸次");
                DialogUtils.dismissProgressDialog();
                mlistviewb.setAdapter(madapter);
                madapter.notifyDataSetChanged();
            }
            if (msg.what == MSG_MRLBSUCCESS) {
                textViewnumhz.setText(currHz + "号闸");
                textViewyjddtime.setText(strYjddsj);
                textViewnumzc.setText(currZc + "闸次");
                DialogUtils.dismissProgressDialog();
                mlistviewa.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
            // Shown for both boundary clicks on the gate buttons and empty list replies.
            if (msg.what == MSG_NO_ZCJH) {
                DialogUtils.dismissProgressDialog();
                DialogUtils.show(getActivity(), "暂无更多闸次计划!");
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout, pool, widgets and pager are set up here in this order; the first request is
        // posted later, from onActivityCreated.
        view = inflater.inflate(R.layout.info_zcjh, container, false);
        mDefaultThreadPool = DefaultThreadPool.getInstance();
        initView();
        initViewPager();
        return view;
    }

    private void initView() {
        //各种控件的申明
        textViewczs = (TextView) view.findViewById(R.id.zcjh_czs);
        textViewnumhz = (TextView) view.findViewById(R.id.zcjh_numhz);
        textViewfx = (TextView) view.findViewById(R.id.zcjh_fx);
        textViewnumzc = (TextView) view.findViewById(R.id.zcjh_numzc);
        textViewyjddtime = (TextView) view.findViewById(R.id.zcjh_time_txt);
        zcjh_zuo = (ImageButton) view.findViewById(R.id.zcjh_zuo);
        zcjh_you = (ImageButton) view.findViewById(R.id.zcjh_you);
        zcjh_syz = (Button) view.findViewById(R.id.zcjh_syz);
        zcjh_xyz = (Button) view.findViewById(R.id.zcjh_xyz);


        //点击切换到上一闸门
        zcjh_zuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Gate 1 is treated as the lower bound; below it only the notice is shown and
                // nothing is requested.
                if (currHz == 1)
                    sendMyMessage(MSG_NO_ZCJH, null);
                else {
                    flagHz = "0";
                    currHz -= 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "");
                    bundle.putString("zcOrhz", "0");
                    sendMyMessage(NETWORK_REQUEST_MRLBLSTQUERY, bundle);
                }

            }
        });
        //点击切换到下一闸门
        zcjh_you.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // currHz equal to allHz is the upper bound; a value of allHz from an unparsed
                // header is 0, which never matches here.
                if (currHz == allHz)
                    sendMyMessage(MSG_NO_ZCJH, null);
                else {
                    flagHz = "1";
                    currHz += 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "");
                    bundle.putString("zcOrhz", "0");
                    sendMyMessage(NETWORK_REQUEST_MRLBLSTQUERY, bundle);
                }
            }
        });

        zcjh_syz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //点击切换到下一闸门
        zcjh_xyz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the right arrow: bounded by allHz and tagged "1" so a failed or
                // empty reply can undo the increment.
                if (currHz == allHz)
                    sendMyMessage(MSG_NO_ZCJH, null); /*弹出提示不存在闸次计划*/
                else {
                    flagHz = "1";
                    currHz += 1;
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "");
                    bundle.putString("zcOrhz", "0");
                    sendMyMessage(NETWORK_REQUEST_MRLBLSTQUERY, bundle);
                }
            }
        });
    }

    private void initViewPager() {

        //屏幕宽度
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Screen width in pixels, used below to size the five header cells of page one.
        int width = display.getWidth();

        zmPageVp = (ViewPager) view.findViewById(R.id.id_zpage_vp);
        view1 = LayoutInflater.from(getActivity()).inflate(R.layout.info_zcjhvp_aa, null);
        mlistviewa = (ListView) view1.findViewById(R.id.zcjh_titlelista);

        jzcxTextview = (TextView) view1.findViewById(R.id.zcjh_txt_jzcx);
        ViewGroup.LayoutParams jzcx_Params = jzcxTextview.getLayoutParams();
        // The five widths are one sixth plus 2, two sixths minus 3, one sixth, one sixth and one
        // sixth plus 3; at width 1080 that is 182, 357, 180, 180 and 183 pixels.
        jzcx_Params.width = width / 6 + 2;
        jzcxTextview.setLayoutParams(jzcx_Params);
        cmchTextview = (TextView) view1.findViewById(R.id.zcjh_txt_cmch);
        ViewGroup.LayoutParams cmch_Params = cmchTextview.getLayoutParams();
        cmch_Params.width = width * 2 / 6 - 3;
        cmchTextview.setLayoutParams(cmch_Params);
        djhTextview = (TextView) view1.findViewById(R.id.zcjh_txt_djh);
        ViewGroup.LayoutParams djh_Params = djhTextview.getLayoutParams();
        djh_Params.width = width / 6;
        djhTextview.setLayoutParams(djh_Params);
        dwhTextview = (TextView) view1.findViewById(R.id.zcjh_txt_dwh);
        ViewGroup.LayoutParams dwh_Params = dwhTextview.getLayoutParams();
        dwh_Params.width = width / 6;
        dwhTextview.setLayoutParams(dwh_Params);
        jfjsTextview = (TextView) view1.findViewById(R.id.zcjh_txt_jfjs);
        ViewGroup.LayoutParams jfjs_Params = jfjsTextview.getLayoutParams();
        jfjs_Params.width = width / 6 + 3;
        jfjsTextview.setLayoutParams(jfjs_Params);

        // Page two has no header cells sized in code; only its list is looked up.
        view2 = LayoutInflater.from(getActivity()).inflate(R.layout.info_zcjhvp_bb, null);

        mlistviewb = (ListView) view2.findViewById(R.id.zcjh_titlelistb);
        // Selecting a page reloads its data instead of keeping what was shown before.
        zmPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Mode "1" makes the query send the current lock number and expected time, so page
                // one reloads for the current position.
                if (position == 0) {
                    indexPage = 1;
                    Log.d("pager", "onPageSelected: 111111111111");
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "");
                    bundle.putString("zcOrhz", "1");
                    sendMyMessage(NETWORK_REQUEST_MRLBLSTQUERY, bundle);
                } else if (position == 1) {
                    // No request is made here; page two is filled from array1 as it stands.
                    indexPage = 2;
                    Log.d("pager", "onPageSelected: 22222222222");
                    sendMyMessage(NETWORK_REQUEST_HDHLBQUERY, null);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // 将要分页显示的View装入数组中
        views = new ArrayList<View>();
        // Insertion order sets the page positions: view1 at position 0 and view2 at position 1,
        // matching the checks in onPageSelected.
        views.add(view1);
        views.add(view2);
        viewpageAdapter = new ViewpageAdapter();
        viewpageAdapter.setViews(views);
        zmPageVp.setAdapter(viewpageAdapter);
        // Page 0 is selected at start, matching the initial indexPage of 1.
        zmPageVp.setCurrentItem(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posting from here ensures initView and initViewPager have already found every view that
        // the handler later writes to.
        sendMyMessage(NETWORK_REQUEST_MRLBQUERY, null);
    }

    /**
     * The bundle may be null; the boolean from sendMessage is returned but callers ignore it.
     */
    private boolean sendMyMessage(int what, Bundle bundle) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.setData(bundle);
        return mHandler.sendMessage(msg);
    }

    /**
     * 外部调用刷新接口
     */
    public void showFragment() {
        // Restarts the full chain from the ship query, so header and list are both reloaded.
        Log.d("pager", "showFragment: 000000000000");
        sendMyMessage(NETWORK_REQUEST_MRLBQUERY, null);
    }

    /**
     * 闸次计划列表适配器
     */
    private class ZcjhAdaptera extends BaseAdapter {

        /**
         * The inflater is fetched when the adapter is created, which happens only inside the
         * handler after the fragment has views.
         */
        private LayoutInflater inflater = getLayoutInflater();
        private List<JSONObject> dataList = new ArrayList<>();

        @Override
        public int getCount() {
            return dataList.size();
        }

        /**
         * Only swaps the reference; the handler follows it with setAdapter and
         * notifyDataSetChanged.
         */
        public void setDataList(List<JSONObject> dataList) {
            this.dataList = dataList;
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Rows are recycled; the holder keeps the looked-up cells in the view's tag so
            // findViewById runs only when a row is first inflated.
            if (convertView == null) {

                holder = new ViewHolder(); // 创建一个holder对象
                convertView = inflater.inflate(R.layout.info_zcjh_itemdjh, null);
                holder.textviewjzcx = (TextView) convertView.findViewById(R.id.zcjh_djhjzcx);
                holder.textviewcmch = (TextView) convertView.findViewById(R.id.zcjh_djhcmch);
                holder.textviewdjh = (TextView) convertView.findViewById(R.id.zcjh_djh);
                holder.textviewdwh = (TextView) convertView.findViewById(R.id.zcjh_djhdwh);
                holder.textviewjfjs = (TextView) convertView.findViewById(R.id.zcjh_djhjfjs);
                holder.view11 = convertView.findViewById(R.id.view11);
                convertView.setTag(holder); // 绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag(); // 获取ViewHolder对象
            }
            // Odd positions get one background and even positions the other; view11 is shown only
            // on the last row, for example position 4 of 5 rows.
            if (position % 2 != 0) {
                convertView.setBackgroundResource(R.mipmap.y);
                if (position == dataList.size() - 1) {
                    holder.view11.setVisibility(View.VISIBLE);
                } else {
                    holder.view11.setVisibility(View.GONE);
                }
            } else {
                convertView.setBackgroundResource(R.mipmap.b);
                if (position == dataList.size() - 1) {
                    holder.view11.setVisibility(View.VISIBLE);
                } else {
                    holder.view11.setVisibility(View.GONE);
                }
            }
            // The whole list is serialized and parsed again for every row, then only the entry at
            // this position is read.
            final JSONArray arraya = JSON.parseArray(dataList.toString());

            JSONObject message = JSON.parseObject(arraya.get(position).toString());
            // The first column is a 1-based row number, not a server field.
            String strJzcx = String.valueOf(position + 1);
            holder.textviewjzcx.setText(strJzcx);

            holder.textviewcmch.setText(message.getString("CMCH"));
            holder.textviewdjh.setText(message.getString("DJH"));
            holder.textviewdwh.setText(message.getString("DWH"));
            holder.textviewjfjs.setText(message.getString("JFJS"));
            return convertView;
        }

        /**
         * Holds the five text cells and view11 of one page-one row.
         */
        public final class ViewHolder { // 控件对象

            TextView textviewcmch;
            TextView textviewjzcx;
            TextView textviewdjh;
            TextView textviewdwh;
            TextView textviewjfjs;
            View view11;
        }

    }

    /*
    * 第二页列表适配器
    * */
    private class ZcjhAdapterb extends BaseAdapter {

        /**
         * Same recycling, striping and last-row rule as the page-one adapter, applied to the
         * page-two row layout.
         */
        private LayoutInflater inflater = getLayoutInflater();
        private List<JSONObject> dataListb = new ArrayList<>();

        @Override
        public int getCount() {
            return dataListb.size();
        }

        public void setDataList(List<JSONObject> dataList) {
            this.dataListb = dataList;
        }

        @Override
        public Object getItem(int position) {
            return dataListb.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            final ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder(); // 创建一个holder对象
                convertView = inflater.inflate(R.layout.info_zcjh_itemcblx, null);
                holder.tvjzcx = (TextView) convertView.findViewById(R.id.zcjh_cblxjzcx);
                holder.tvcmch = (TextView) convertView.findViewById(R.id.zcjh_cblxcmch);
                holder.tvcblx = (TextView) convertView.findViewById(R.id.zcjh_cblx);
                holder.tvhz = (TextView) convertView.findViewById(R.id.zcjh_cblxhz);
                holder.tvtf = (TextView) convertView.findViewById(R.id.zcjh_cblxtf);
                holder.view11 = convertView.findViewById(R.id.view11);
                convertView.setTag(holder); // 绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag(); // 获取ViewHolder对象
            }
            if (position % 2 != 0) {
                convertView.setBackgroundResource(R.mipmap.y);
                if (position == dataListb.size() - 1) {
                    holder.view11.setVisibility(View.VISIBLE);
                } else {
                    holder.view11.setVisibility(View.GONE);
                }
            } else {
                convertView.setBackgroundResource(R.mipmap.b);
                if (position == dataListb.size() - 1) {
                    holder.view11.setVisibility(View.VISIBLE);
                } else {
                    holder.view11.setVisibility(View.GONE);
                }
            }


            // As on page one, the list is re-parsed for each row before the entry at this position
            // is read.
            final JSONArray arraya = JSON.parseArray(dataListb.toString());

            JSONObject message = JSON.parseObject(arraya.get(position).toString());
            String strJzcx = String.valueOf(position + 1);
            holder.tvjzcx.setText(strJzcx);
            holder.tvcmch.setText(message.getString("CMCH"));
            // The ship-type column is filled from the CBSIZE field.
            holder.tvcblx.setText(message.getString("CBSIZE"));
            holder.tvhz.setText(message.getString("HZ"));
            String tf = message.getString("TF");
            // Only the exact string "1" shows the check mark; any other value, null included,
            // leaves the cell empty.
            if ("1".equals(tf)) {
                holder.tvtf.setText("√");
            } else {
                holder.tvtf.setText("");
            }

            return convertView;
        }

        /**
         * Holds the five text cells and view11 of one page-two row.
         */
        public final class ViewHolder { // 控件对象

            TextView tvjzcx;
            TextView tvcmch;
            TextView tvcblx;
            TextView tvhz;
            TextView tvtf;

            View view11;
        }

    }
}
