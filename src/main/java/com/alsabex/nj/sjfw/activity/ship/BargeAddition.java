/*
 * Lets the user look up barges by ship name on the server, gather them in a checkable list, and
 * hand the checked ones back to the calling activity. The search button calls bcxxTj, which posts
 * the typed name on the thread pool. Its callback turns each reply into a handler message: 1000,
 * MSG_NO_BC, MSG_EXIST or the error code. handleMyMessage then either adds the record, checked, to
 * the adapter or opens a RegisterDialog. The duplicate check reads bcList, which getView points at
 * the adapter's dataList under a lock on the activity that the adapter's add also takes, and the
 * confirm button returns the checked rows as the "BCArray" result extra before finishing.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.widget.RegisterDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 驳船添加页面
 */
public class BargeAddition extends AppBaseListActivity
{

    /**
     * 列表adapter
     */
    private BargeListAdapter mAdapter;

    /**
     * Handler message code sent when the server replies "-1" to a ship-name lookup; it opens a
     * dialog saying the ship was not found.
     */
    private static final int MSG_NO_BC = 101;

    /**
     * Handler message code sent when the cmch of the looked-up ship already appears in bcList.
     */
    private static final int MSG_EXIST = 100;

    /**
     * Collects the checked barges when the confirm button is pressed and is serialised into the
     * "BCArray" result extra; it is created in initializData.
     */
    private JSONArray bcArray;

    /**
     * Read by the lookup callback for the duplicate check. getView reassigns it to the adapter's
     * dataList, so it stays this empty list until a row has been drawn; it is read and written
     * under the lock on the activity.
     */
    private List<JSONObject> bcList = new ArrayList<JSONObject>();

    @Override
    protected int getLayoutId()
    {
        return R.layout.ship_add_bc;
    }

    @Override
    protected void setupView()
    {
        getListView().setDivider(null);
        ImageButton mImageButton = (ImageButton) this
                .findViewById(R.id.ship_btn_bochuan_tianjia);
        mImageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bcxxTj();
            }
        });

        final Button barge_btn_add = (Button) findViewById(R.id.barge_btn_add);
        barge_btn_add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String cdIds = "";
                // Walks the adapter list directly; only rows whose "checked" flag is true are
                // appended, so rows toggled off are left out.
                for (int i = 0; i < mAdapter.dataList.size(); i++)
                {
                    JSONObject barge = mAdapter.dataList.get(i);
                    if (barge.getBooleanValue("checked"))
                    {
                        bcArray.add(barge);
                        cdIds += barge.getString("cbId") + ",";
                    }
                }
                // With nothing checked, setResult is never called, so the caller receives the
                // default cancelled result when the activity finishes.
                if (bcArray.size() > 0)
                {
                    Intent intent = new Intent();
                    intent.putExtra("BCArray", bcArray.toString());
                    setResult(RESULT_OK, intent);

                }
                // The activity is closed through the framework's ActivityManager by class name
                // rather than by calling finish() here.
                ActivityManager.finishActivityByName(BargeAddition.class
                        .getName());
            }
        });

    }

    @Override
    protected void initializData()
    {
        // The click listeners attached in setupView dereference both mAdapter and bcArray, which
        // are created here.
        mAdapter = new BargeListAdapter();
        bcArray = new JSONArray();
        setListAdapter(mAdapter);

    }

    @Override
    protected void handleMyMessage(Message msg)
    {
        // Code 1000 carries the raw server JSON under "BOCHUANADD" and is posted by the lookup
        // callback only after the ship was not found in bcList.
        if (msg.what == 1000)
        {
            Bundle data = msg.getData();
            String bcxx = data.getString("BOCHUANADD");
            if (!"-1".equals(bcxx))
            {
                JSONObject bochuanxx = JSON.parseObject(bcxx);
                // New barges start checked, so a barge that is added and left alone is included
                // when the confirm button is pressed.
                bochuanxx.put("checked", true);
                mAdapter.add(bochuanxx);
                mAdapter.notifyDataSetChanged();

            }
            else
            {
                show(R.string.barge_msg_not_found, 0);
            }
        }
        // Codes other than the three handled here, such as error types forwarded from onFail, only
        // reach the base handler below.
        if (msg.what == MSG_NO_BC)
        {
            Intent intent = new Intent(this, RegisterDialog.class);
            intent.putExtra("content", "未找到该船");
            this.startActivity(intent);
        }
        if (msg.what == MSG_EXIST)
        {
            Intent intent = new Intent(this, RegisterDialog.class);
            intent.putExtra("content", "该船舶已添加");
            this.startActivity(intent);
        }
        // Every message, including the ones handled above, is also passed on to the base activity
        // handler.
        super.handleMyMessage(msg);
    }

    /**
     * 驳船添加
     */
    private void bcxxTj()
    {
        String bcxx = ((EditText) findViewById(R.id.ship_txt_bochuan_xx))
                .getText().toString().trim();
        // An empty or whitespace-only entry, since the text was trimmed above, stops here with a
        // toast and sends no request.
        if (CommonUtil.isNull(bcxx))
        {
            show(R.string.barge_add_null_input, 0);
            return;
        }
        else
        {
            // The trimmed name is posted as "cmch". The reply is read as a string: "-1" means no
            // match, and anything else is parsed as a JSON object with a "cmch" field.
            String url = "/cbController!getBcxxByCmch.a";
            Map<String, String> params = new HashMap<String, String>();
            params.put("cmch", bcxx);
            ResultCallback callback = new ResultCallback()
            {

                @Override
                public void onSuccess(Object t) throws JSONException
                {
                    String boo_exist = "";
                    String bcxx = (String) t;
                    // The callback does no UI work itself; each outcome is posted as a message for
                    // handleMyMessage.
                    if ("-1".equals(bcxx))
                    {
                        sendMessage(MSG_NO_BC, null);
                    }
                    else
                    {
                        // Duplicates are judged by the cmch the server returns, not by the text
                        // the user typed.
                        String cmch = JSONObject.parseObject(bcxx)
                                .getString("cmch").toString();
                        List<JSONObject> snapshot;
                        // The list is copied under the same lock that getView and add use, so the
                        // loop below works on a stable copy even if the adapter replaces or grows
                        // its list meanwhile.
                        synchronized (BargeAddition.this)
                        {
                            snapshot = new ArrayList<JSONObject>(bcList);
                        }
                        // Example: the list holds ships with cmch "A" and "B". A reply for "B"
                        // matches at i = 1 and sends MSG_EXIST, while a reply for "C" scans both
                        // entries and sends 1000.
                        if (snapshot.size() > 0)
                        {
                            for (int i = 0; i < snapshot.size(); i++)
                            {
                                String cmch_temp = JSONObject.parseObject(
                                        snapshot.get(i).toString()).getString(
                                        "cmch");
                                if (cmch_temp.equals(cmch))
                                {
                                    boo_exist = "yes";
                                    break;
                                }
                                else
                                {
                                    boo_exist = "";
                                }
                            }
                            if ((boo_exist.equals("yes")))
                            {
                                sendMessage(MSG_EXIST, null);
                            }
                            else
                            {
                                Bundle bundle = new Bundle();
                                bundle.putString("BOCHUANADD", bcxx);
                                sendMessage(1000, bundle);
                            }
                        }
                        else
                        {
                            // An empty snapshot leaves nothing to compare, so the record goes
                            // straight to the list.
                            Bundle bundle = new Bundle();
                            bundle.putString("BOCHUANADD", bcxx);
                            sendMessage(1000, bundle);
                        }

                    }
                }

                @Override
                public void onFail(int errorType)
                {
                    Log.e("error getBcxxByCmch", String.valueOf(errorType));
                    // The error type is reused as the message code, so it travels through
                    // handleMyMessage to the base handler like any other message.
                    sendMessage(errorType, null);
                }
            };
            GetServerPostByHttpService constract = new GetServerPostByHttpService(
                    url, params, null, callback);
            // The request runs on mDefaultThreadPool, so the network call stays off the UI thread.
            mDefaultThreadPool.execute(constract);

        }
    }

    private class BargeListAdapter extends BaseAdapter
    {
        /**
         * Backing rows for the list. The checkbox handler replaces this list wholesale rather than
         * mutating it, so bcList follows only after getView reassigns it.
         */
        private List<JSONObject> dataList = new ArrayList<JSONObject>();

        private LayoutInflater inflater;

        /**
         * Row views are cached by position and the convertView passed in is ignored, so one
         * inflated view is kept per position for the adapter's lifetime.
         */
        private Map<Integer, View> viewMap;

        public BargeListAdapter()
        {
            viewMap = new HashMap<Integer, View>();
            inflater = getLayoutInflater();
        }

        public void add(JSONObject object)
        {
            synchronized (BargeAddition.this)
            {
                // contains relies on JSONObject equality, meaning the same keys and values, so a
                // record differing in any field is added again.
                if (!dataList.contains(object))
                    dataList.add(object);
            }
        }

        @Override
        public int getCount()
        {
            return dataList.size();
        }

        @Override
        public Object getItem(int i)
        {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup)
        {

            View rowView = viewMap.get(i);
            final ViewHolder holder;
            if (null == rowView)
            {
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.barge_list_item, null);
                holder.mCheckBox = (ImageView) rowView
                        .findViewById(R.id.barge_list_chkbox);
                holder.cmch = (TextView) rowView
                        .findViewById(R.id.barge_list_item_cmch);
                holder.cbcd = (TextView) rowView
                        .findViewById(R.id.barge_item_info_cbcd);
                holder.cbkd = (TextView) rowView
                        .findViewById(R.id.barge_item_info_cbkd);
                holder.cbxs = (TextView) rowView
                        .findViewById(R.id.barge_item_info_cbxs);
                holder.zzdw = (TextView) rowView
                        .findViewById(R.id.barge_item_info_zzdw);
                holder.jfjs = (TextView) rowView
                        .findViewById(R.id.barge_item_info_jfjs);
                rowView.setTag(holder);
                viewMap.put(i, rowView);
            }
            else
            {
                holder = (ViewHolder) rowView.getTag();
            }
            JSONObject barge = dataList.get(i);
            holder.cmch.setText(barge.getString("cmch"));
            holder.cbcd.setText(barge.getString("cbcd"));
            holder.cbkd.setText(barge.getString("cbkd"));
            holder.cbxs.setText(barge.getString("cbxs"));
            holder.zzdw.setText(barge.getString("zzdw"));
            holder.jfjs.setText(barge.getString("jfjs"));

            // The icon tracks the checked flag: cybz_yes when true and cybz_no otherwise.
            if (barge.getBoolean("checked"))
            {
                holder.mCheckBox.setBackgroundResource(R.mipmap.cybz_yes);
            }
            else
            {
                holder.mCheckBox.setBackgroundResource(R.mipmap.cybz_no);
            }
            // The listener is reattached on every bind and captures position i, so a click toggles
            // whichever row currently sits at that position.
            holder.mCheckBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // rebuild the list, toggling the checked state of the clicked row
                    final List<JSONObject> array = new ArrayList<JSONObject>();
                    // New objects are built instead of flipping the flag in place, and only the
                    // eight keys below are copied, so any other server fields are dropped after
                    // the first toggle. For example, clicking row 1 of three keeps rows 0 and 2 as
                    // they were and inverts row 1.
                    for (int j = 0; j < dataList.size(); j++)
                    {
                        JSONObject object = new JSONObject();
                        if (i == j)
                        {
                            if (JSON.parseObject(dataList.get(j).toString())
                                    .getBoolean("checked"))
                            {
                                object.put("checked", false);
                            }
                            else
                            {
                                object.put("checked", true);
                            }

                        }
                        else
                        {
                            object.put(
                                    "checked",
                                    JSON.parseObject(dataList.get(j).toString())
                                            .getBoolean("checked"));
                        }
                        object.put(
                                "cbId",
                                JSON.parseObject(dataList.get(j).toString())
                                        .getString("cbId"));
                        object.put(
                                "cbcd",
                                JSON.parseObject(dataList.get(j).toString())
                                        .getString("cbcd"));
                        object.put(
                                "cbkd",
                                JSON.parseObject(dataList.get(j).toString())
                                        .getString("cbkd"));
                        object.put(
                                "cbxs",
                                JSON.parseObject(dataList.get(j).toString())
                                        .getString("cbxs"));
                        object.put(
                                "cmch",
                                JSON.parseObject(dataList.get(j).toString())
                                        .getString("cmch"));
                        object.put(
                                "jfjs",
                                JSON.parseObject(dataList.get(j).toString())
                                        .getString("jfjs"));
                        object.put(
                                "zd",
                                JSON.parseObject(dataList.get(j).toString())
                                        .getString("zd"));
                        object.put(
                                "zzdw",
                                JSON.parseObject(dataList.get(j).toString())
                                        .getString("zzdw"));
                        array.add(object);
                    }
                    // Swapping in the new list and notifying redraws every row; getView then
                    // points bcList at this new list.
                    dataList = array;
                    notifyDataSetChanged();
                }

            });
            // This shares the adapter's list with the lookup callback. It is refreshed on each
            // bind, so a list replaced by a toggle is seen by the duplicate check after the next
            // redraw.
            synchronized (BargeAddition.this)
            {
                bcList = dataList;
            }
            return rowView;
        }

        /**
         * Holds a row's child views; it is stored as the row tag so a cached row can be rebound
         * without calling findViewById again.
         */
        private class ViewHolder
        {
            ImageView mCheckBox;

            TextView cmch;

            TextView cbcd;

            TextView cbkd;

            TextView cbxs;

            TextView zzdw;

            TextView jfjs;
        }
    }
}
