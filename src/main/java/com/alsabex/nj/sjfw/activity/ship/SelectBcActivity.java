/*
 * Builds and edits an ordered list of JSON rows kept in bcArray and returns it to the screen that
 * opened this one. Rows come from three places: a JSON string in the launching intent, a server
 * lookup by the typed cmch, and the cdbzmx array returned by CybzActivity. The last two skip any
 * cmch already in the list. The activity and its inner adapter share bcArray: each row control
 * replaces it with an edited copy, while the activity's buttons and result handlers rebuild a
 * fresh adapter after every change. Dialogs are started for a result, and onActivityResult applies
 * the exit, clear, merge or remove once they answer.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Context;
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
import android.widget.RelativeLayout;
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
import com.alsabex.nj.sjfw.widget.DltDialog;
import com.alsabex.nj.sjfw.widget.RegisterDialog;
import com.alsabex.nj.sjfw.widget.RemoveBcDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request codes tie each startActivityForResult call to its branch in onActivityResult: 1 confirms
 * leaving with an empty list, 2 clears the list, 3 merges rows returned by CybzActivity, and 4
 * removes the row whose position is held in removeIndex.
 */
public class SelectBcActivity extends AppBaseListActivity {

    /**
     * Activity-level changes replace this with a new adapter instance. The adapter's own click
     * handlers instead swap its dataList and call notifyDataSetChanged, keeping the same instance.
     */
    private BcSelectListAdapter mAdapter;
    /**
     * The working list. Every row put here carries the ten keys cbId, cmch, cbcd, cbkd, cbxs,
     * jfjs, status, sfcz, sfcck and sfbzhcx. The move, remove and toggle code copies only those
     * keys into new objects, so a new key must be added to every copy loop or it is dropped on the
     * next edit. A status of "1" marks a row as checked for the two move buttons.
     */
    private JSONArray bcArray = new JSONArray();
    /**
     * Static, so one value is shared by every instance of this class. The row remove button writes
     * the row position here just before starting request 4, and the request 4 branch drops the row
     * at that position. Nothing resets it afterwards.
     */
    private static int removeIndex = 999;
    /**
     * Posted by the query icon. handleMyMessage reads the search text and starts the lookup when
     * it receives this message.
     */
    private static final int MSG_QUERY_BC = 100;

    /**
     * The view ids looked up throughout this class, outside the adapter rows, are found in this
     * layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.select_bc;
    }

    /**
     * Only attaches click handlers and reads no list data, so each handler acts on whatever
     * bcArray holds at the moment it is clicked.
     */
    @Override
    protected void setupView() {
        ImageView query_bc = (ImageView) findViewById(R.id.query_bc);
        query_bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only posts a message. Reading the text field and starting the request
                // both happen in handleMyMessage.
                sendMessage(MSG_QUERY_BC, null);
            }
        });

        Button select_common_group = (Button) findViewById(R.id.select_common_group);
        select_common_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 3: the returned intent's result extra is merged into the list in
                // onActivityResult, skipping cmch values already present.
                Intent intent = new Intent(SelectBcActivity.this, CybzActivity.class);
                startActivityForResult(intent, 3);
            }
        });

        Button select_ok_btn = (Button) findViewById(R.id.select_ok_btn);
        select_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list does not end the screen here. A confirmation dialog opens with
                // flag "1" under request 1, and only its answer finishes the screen, with result
                // code 9.
                if (bcArray.size() == 0) {
                    Intent intent = new Intent(SelectBcActivity.this, DltDialog.class);
                    intent.putExtra("content", "确定作为单轮头登记吗?");
                    intent.putExtra("flag", "1");
                    startActivityForResult(intent, 1);
                } else {
                    // With rows present, the whole list goes back as a JSON string with isFleet
                    // "2" and result code -1, the value of Activity.RESULT_OK. Checked and
                    // unchecked rows are both sent, with status and the three flags as they stand.
                    Intent intent = new Intent();
                    intent.putExtra("bcArray", bcArray.toString());
                    intent.putExtra("isFleet", "2");
                    setResult(-1, intent);
                    // The finish goes through ActivityManager.finishActivityByName with this
                    // class's name, not through finish() as the other exit paths do.
                    ActivityManager.finishActivityByName(SelectBcActivity.class.getName());
                }
            }
        });

        ImageView bc_del = (ImageView) findViewById(R.id.bc_del);
        bc_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing does not happen on this click. The dialog is started under request 2,
                // and the list is emptied only when that dialog returns an intent.
                Intent intent = new Intent(SelectBcActivity.this, DltDialog.class);
                intent.putExtra("content", "确定清空所有驳船吗?");
                intent.putExtra("flag", "2");
                startActivityForResult(intent, 2);
            }
        });

        ImageView bc_sy_btn = (ImageView) findViewById(R.id.bc_sy_btn);
        bc_sy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves each checked row one place up, past the unchecked row before it.
                // noSelectLst holds at most one pending unchecked index. Checked rows are emitted
                // at once, and an unchecked row is emitted only when the next unchecked row
                // replaces it or the loop ends. Example: statuses [A0, B1, C0] run as hold A, emit
                // B, emit A and hold C, flush C, giving [B, A, C]. [A0, B1, C1] gives [B, C, A]. A
                // checked row already at the top stays there.
                List<Integer> noSelectLst = new ArrayList<Integer>();
                JSONArray newBcArr = new JSONArray();

                for (int i = 0; i < bcArray.size(); i++) {
                    JSONObject newBcObj = new JSONObject();
                    // Any status other than "1" counts as unchecked and is written back as "0"
                    // when the row is emitted. Each row must carry a status key, and every row
                    // built in this class does.
                    if (JSON.parseObject(bcArray.get(i).toString()).getString("status").equals("1")) {
                        newBcObj.put("status", "1");
                        newBcObj.put("cbId", JSON.parseObject(bcArray.get(i).toString()).getString("cbId"));
                        newBcObj.put("cmch", JSON.parseObject(bcArray.get(i).toString()).getString("cmch"));
                        newBcObj.put("cbcd", JSON.parseObject(bcArray.get(i).toString()).getString("cbcd"));
                        newBcObj.put("cbkd", JSON.parseObject(bcArray.get(i).toString()).getString("cbkd"));
                        newBcObj.put("cbxs", JSON.parseObject(bcArray.get(i).toString()).getString("cbxs"));
                        newBcObj.put("jfjs", JSON.parseObject(bcArray.get(i).toString()).getString("jfjs"));
                        newBcObj.put("sfcz", JSON.parseObject(bcArray.get(i).toString()).getString("sfcz"));
                        newBcObj.put("sfcck", JSON.parseObject(bcArray.get(i).toString()).getString("sfcck"));
                        newBcObj.put("sfbzhcx", JSON.parseObject(bcArray.get(i).toString()).getString("sfbzhcx"));
                        newBcArr.add(newBcObj);
                    } else {
                        // First unchecked row seen: it is held without being emitted, so the
                        // checked rows that follow can pass it.
                        if (noSelectLst.size() == 0) {
                            noSelectLst.add(i);
                        } else {
                            // A second unchecked row arrives. The held row is emitted now, in
                            // front of the current one, which becomes the new held row.
                            newBcObj.put("status", "0");
                            newBcObj.put("cbId", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("cbId"));
                            newBcObj.put("cmch", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("cmch"));
                            newBcObj.put("cbcd", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("cbcd"));
                            newBcObj.put("cbkd", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("cbkd"));
                            newBcObj.put("cbxs", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("cbxs"));
                            newBcObj.put("jfjs", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("jfjs"));
                            newBcObj.put("sfcz", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("sfcz"));
                            newBcObj.put("sfcck", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("sfcck"));
                            newBcObj.put("sfbzhcx", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("sfbzhcx"));
                            newBcArr.add(newBcObj);

                            noSelectLst = new ArrayList<Integer>();
                            noSelectLst.add(i);
                        }
                    }
                }

                // Flushes the last held unchecked row. Without this step the list would lose a row
                // whenever it ends with an unchecked row.
                if (noSelectLst.size() > 0) {
                    JSONObject newBcObj = new JSONObject();
                    newBcObj.put("status", "0");
                    newBcObj.put("cbId", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("cbId"));
                    newBcObj.put("cmch", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("cmch"));
                    newBcObj.put("cbcd", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("cbcd"));
                    newBcObj.put("cbkd", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("cbkd"));
                    newBcObj.put("cbxs", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("cbxs"));
                    newBcObj.put("jfjs", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("jfjs"));
                    newBcObj.put("sfcz", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("sfcz"));
                    newBcObj.put("sfcck", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("sfcck"));
                    newBcObj.put("sfbzhcx", JSON.parseObject(bcArray.get(noSelectLst.get(0)).toString()).getString("sfbzhcx"));
                    newBcArr.add(newBcObj);
                }

                // bcArray is replaced rather than edited in place. A new adapter is set so that
                // the list shows the new order. The count label is left alone because the number
                // of rows is unchanged.
                bcArray = newBcArr;
                mAdapter = new BcSelectListAdapter(SelectBcActivity.this);
                mAdapter.setDataList(bcArray);
                setListAdapter(mAdapter);
            }
        });

        ImageView bc_xy_btn = (ImageView) findViewById(R.id.bc_xy_btn);
        bc_xy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves each run of checked rows one place down, past the unchecked row after it.
                // Here noSelectLst collects every checked index seen since the last unchecked row.
                // Each unchecked row is emitted first and the collected checked rows follow it.
                // Example: [A1, B1, C0, D0] gives [C, A, B, D]. A checked run already at the
                // bottom stays in place through the flush below.
                List<Integer> noSelectLst = new ArrayList<Integer>();
                JSONArray newBcArr = new JSONArray();

                for (int i = 0; i < bcArray.size(); i++) {
                    JSONObject newBcObj = new JSONObject();
                    if (JSON.parseObject(bcArray.get(i).toString()).getString("status").equals("1")) {
                        noSelectLst.add(i);
                    } else {
                        newBcObj.put("status", "0");
                        newBcObj.put("cbId", JSON.parseObject(bcArray.get(i).toString()).getString("cbId"));
                        newBcObj.put("cmch", JSON.parseObject(bcArray.get(i).toString()).getString("cmch"));
                        newBcObj.put("cbcd", JSON.parseObject(bcArray.get(i).toString()).getString("cbcd"));
                        newBcObj.put("cbkd", JSON.parseObject(bcArray.get(i).toString()).getString("cbkd"));
                        newBcObj.put("cbxs", JSON.parseObject(bcArray.get(i).toString()).getString("cbxs"));
                        newBcObj.put("jfjs", JSON.parseObject(bcArray.get(i).toString()).getString("jfjs"));
                        newBcObj.put("sfcz", JSON.parseObject(bcArray.get(i).toString()).getString("sfcz"));
                        newBcObj.put("sfcck", JSON.parseObject(bcArray.get(i).toString()).getString("sfcck"));
                        newBcObj.put("sfbzhcx", JSON.parseObject(bcArray.get(i).toString()).getString("sfbzhcx"));
                        newBcArr.add(newBcObj);

                        // The collected checked rows are placed right after the unchecked row that
                        // passed them, in their original relative order, and the collection then
                        // starts over.
                        if (noSelectLst.size() > 0) {
                            for (int j = 0; j < noSelectLst.size(); j++) {
                                JSONObject objectSelect = new JSONObject();
                                objectSelect.put("status", "1");
                                objectSelect.put("cbId", JSON.parseObject(bcArray.get(noSelectLst.get(j)).toString()).getString("cbId"));
                                objectSelect.put("cmch", JSON.parseObject(bcArray.get(noSelectLst.get(j)).toString()).getString("cmch"));
                                objectSelect.put("cbcd", JSON.parseObject(bcArray.get(noSelectLst.get(j)).toString()).getString("cbcd"));
                                objectSelect.put("cbkd", JSON.parseObject(bcArray.get(noSelectLst.get(j)).toString()).getString("cbkd"));
                                objectSelect.put("cbxs", JSON.parseObject(bcArray.get(noSelectLst.get(j)).toString()).getString("cbxs"));
                                objectSelect.put("jfjs", JSON.parseObject(bcArray.get(noSelectLst.get(j)).toString()).getString("jfjs"));
                                objectSelect.put("sfcz", JSON.parseObject(bcArray.get(noSelectLst.get(j)).toString()).getString("sfcz"));
                                objectSelect.put("sfcck", JSON.parseObject(bcArray.get(noSelectLst.get(j)).toString()).getString("sfcck"));
                                objectSelect.put("sfbzhcx", JSON.parseObject(bcArray.get(noSelectLst.get(j)).toString()).getString("sfbzhcx"));

                                newBcArr.add(objectSelect);
                            }
                            noSelectLst = new ArrayList<Integer>();
                        }
                    }
                }

                // Checked rows with no unchecked row after them are appended in their existing
                // order, so no row is lost at the end of the list.
                if (noSelectLst.size() > 0) {
                    for (int k = 0; k < noSelectLst.size(); k++) {
                        JSONObject newBcObj = new JSONObject();
                        newBcObj.put("status", "1");
                        newBcObj.put("cbId", JSON.parseObject(bcArray.get(noSelectLst.get(k)).toString()).getString("cbId"));
                        newBcObj.put("cmch", JSON.parseObject(bcArray.get(noSelectLst.get(k)).toString()).getString("cmch"));
                        newBcObj.put("cbcd", JSON.parseObject(bcArray.get(noSelectLst.get(k)).toString()).getString("cbcd"));
                        newBcObj.put("cbkd", JSON.parseObject(bcArray.get(noSelectLst.get(k)).toString()).getString("cbkd"));
                        newBcObj.put("cbxs", JSON.parseObject(bcArray.get(noSelectLst.get(k)).toString()).getString("cbxs"));
                        newBcObj.put("jfjs", JSON.parseObject(bcArray.get(noSelectLst.get(k)).toString()).getString("jfjs"));
                        newBcObj.put("sfcz", JSON.parseObject(bcArray.get(noSelectLst.get(k)).toString()).getString("sfcz"));
                        newBcObj.put("sfcck", JSON.parseObject(bcArray.get(noSelectLst.get(k)).toString()).getString("sfcck"));
                        newBcObj.put("sfbzhcx", JSON.parseObject(bcArray.get(noSelectLst.get(k)).toString()).getString("sfbzhcx"));
                        newBcArr.add(newBcObj);
                    }
                }

                bcArray = newBcArr;
                mAdapter = new BcSelectListAdapter(SelectBcActivity.this);
                mAdapter.setDataList(bcArray);
                setListAdapter(mAdapter);
            }
        });
    }

    /**
     * Seeds the list from the launching intent's bcArray extra, only when CommonUtil.isNull(bcStr)
     * is false. Each incoming row starts unchecked, while sfcz, sfcck and sfbzhcx keep their
     * incoming values. Without the extra the list starts empty and the summary panels keep the
     * visibility set in the layout.
     */
    @Override
    protected void initializData() {
        String bcStr = getIntent().getStringExtra("bcArray");

        if (!CommonUtil.isNull(bcStr)) {
            RelativeLayout select_bc_hz = (RelativeLayout) findViewById(R.id.select_bc_hz);
            select_bc_hz.setVisibility(View.VISIBLE);

            RelativeLayout select_bc_info_layout = (RelativeLayout) findViewById(R.id.select_bc_info_layout);
            select_bc_info_layout.setVisibility(View.VISIBLE);

            JSONArray resultArr = JSON.parseArray(bcStr);
            for (int i = 0; i < resultArr.size(); i++) {
                JSONObject object = new JSONObject();
                // get keeps each value's parsed JSON type. The copy loops elsewhere use getString,
                // so these values become strings after the first edit.
                object.put("cbId", JSON.parseObject(resultArr.get(i).toString()).get("cbId"));
                object.put("cmch", JSON.parseObject(resultArr.get(i).toString()).get("cmch"));
                object.put("cbcd", JSON.parseObject(resultArr.get(i).toString()).get("cbcd"));
                object.put("cbkd", JSON.parseObject(resultArr.get(i).toString()).get("cbkd"));
                object.put("cbxs", JSON.parseObject(resultArr.get(i).toString()).get("cbxs"));
                object.put("jfjs", JSON.parseObject(resultArr.get(i).toString()).get("jfjs"));
                // Incoming checks are never carried over: status is forced to "0" for every seeded
                // row.
                object.put("status", "0");
                object.put("sfcz", JSON.parseObject(resultArr.get(i).toString()).get("sfcz"));
                object.put("sfcck", JSON.parseObject(resultArr.get(i).toString()).get("sfcck"));
                object.put("sfbzhcx", JSON.parseObject(resultArr.get(i).toString()).get("sfbzhcx"));
                bcArray.add(object);
            }

            mAdapter = new BcSelectListAdapter(SelectBcActivity.this);
            mAdapter.setDataList(bcArray);
            setListAdapter(mAdapter);

            TextView yxz_bc_num = (TextView) findViewById(R.id.yxz_bc_num);
            // The count label wraps the row number in fixed text. With three seeded rows it shows
            // 3.
            yxz_bc_num.setText("共" + bcArray.size() + "条驳船");
        }
    }

    /**
     * Branches on requestCode and on whether data came back. resultCode is never read, so a result
     * that arrives without an intent changes nothing in any branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Reached only from the OK button on an empty list. The dialog's isFleet value is
                // passed on under result code 9, and the screen finishes without returning any
                // rows.
                if (data != null) {
                    Intent intent = new Intent();
                    intent.putExtra("isFleet", data.getStringExtra("isFleet"));
                    setResult(9, intent);
                    finish();
                }
                break;
            case 2:
                if (data != null) {
                    // Clearing swaps in a new empty array and a new adapter, then hides both
                    // summary panels.
                    bcArray = new JSONArray();
                    mAdapter = new BcSelectListAdapter(this);
                    mAdapter.setDataList(bcArray);
                    setListAdapter(mAdapter);

                    RelativeLayout select_bc_hz = (RelativeLayout) findViewById(R.id.select_bc_hz);
                    select_bc_hz.setVisibility(View.GONE);
                    RelativeLayout select_bc_info_layout = (RelativeLayout) findViewById(R.id.select_bc_info_layout);
                    select_bc_info_layout.setVisibility(View.GONE);
                    show("驳船清空成功!", 0);
                }
                break;
            case 3:
                if (data != null) {
                    // isExistBc first records whether the list had rows before the merge. When the
                    // list is empty, every returned row is added without any comparison of cmch
                    // values.
                    boolean isExistBc = true;

                    if (bcArray.size() == 0) {
                        isExistBc = false;
                    }

                    // The result extra is a JSON object whose cdbzmx field holds the rows. Their
                    // cbzc, zdck and zdxs values are stored under cbcd, cbkd and cbxs. New rows
                    // start with status and all three flags at "0". A null cdbzmx adds nothing,
                    // but the adapter is still rebuilt below.
                    JSONArray cdbzmxArr = JSON.parseArray(JSON.parseObject(data.getStringExtra("result")).getString("cdbzmx"));
                    if (cdbzmxArr != null) {
                        if (!isExistBc) {
                            for (int i = 0; i < cdbzmxArr.size(); i++) {
                                JSONObject cdbzmxObj = JSON.parseObject(cdbzmxArr.get(i).toString());
                                JSONObject object = new JSONObject();
                                object.put("cbId", cdbzmxObj.get("cbId"));
                                object.put("cmch", cdbzmxObj.get("cmch"));
                                object.put("cbcd", cdbzmxObj.get("cbzc"));
                                object.put("cbkd", cdbzmxObj.get("zdck"));
                                object.put("cbxs", cdbzmxObj.get("zdxs"));
                                object.put("jfjs", cdbzmxObj.get("jfjs"));
                                object.put("status", "0");
                                object.put("sfcz", "0");
                                object.put("sfcck", "0");
                                object.put("sfbzhcx", "0");
                                bcArray.add(object);
                            }
                        } else {
                            // With rows already present, each returned row is kept only when no
                            // stored row has the same cmch. Rows added earlier in this loop take
                            // part in the check, because they are appended to bcArray before the
                            // next comparison. Example: list [X] and returned [X, Y, Y] add
                            // exactly one Y.
                            for (int i = 0; i < cdbzmxArr.size(); i++) {
                                JSONObject cdbzmxObj = JSON.parseObject(cdbzmxArr.get(i).toString());
                                String bcCmch = cdbzmxObj.getString("cmch");
                                isExistBc = false;

                                for (int j = 0; j < bcArray.size(); j++) {
                                    if (JSON.parseObject(bcArray.get(j).toString()).getString("cmch").equals(bcCmch)) {
                                        isExistBc = true;
                                    }
                                }

                                if (!isExistBc) {
                                    JSONObject object = new JSONObject();
                                    object.put("cbId", cdbzmxObj.get("cbId"));
                                    object.put("cmch", cdbzmxObj.get("cmch"));
                                    object.put("cbcd", cdbzmxObj.get("cbzc"));
                                    object.put("cbkd", cdbzmxObj.get("zdck"));
                                    object.put("jfjs", cdbzmxObj.get("jfjs"));
                                    object.put("cbxs", cdbzmxObj.get("zdxs"));
                                    object.put("status", "0");
                                    object.put("sfcz", "0");
                                    object.put("sfcck", "0");
                                    object.put("sfbzhcx", "0");
                                    bcArray.add(object);
                                }
                            }
                        }
                    }

                    mAdapter = new BcSelectListAdapter(SelectBcActivity.this);
                    mAdapter.setDataList(bcArray);
                    setListAdapter(mAdapter);

                    // The panels and count are refreshed only when the merge left rows. If the
                    // list is still empty, the panels stay as they were.
                    if (bcArray.size() > 0) {
                        RelativeLayout select_bc_hz = (RelativeLayout) findViewById(R.id.select_bc_hz);
                        select_bc_hz.setVisibility(View.VISIBLE);

                        RelativeLayout select_bc_info_layout = (RelativeLayout) findViewById(R.id.select_bc_info_layout);
                        select_bc_info_layout.setVisibility(View.VISIBLE);

                        TextView yxz_bc_num = (TextView) findViewById(R.id.yxz_bc_num);
                        yxz_bc_num.setText("共" + bcArray.size() + "条驳船");
                    }
                }
                break;
            case 4:
                if (data != null) {
                    // Only a flag of "yes" removes the row. Any other answer leaves the list
                    // unchanged.
                    if (data.getStringExtra("flag").equals("yes")) {
                        JSONArray array = new JSONArray();

                        // Copies every row except the one at removeIndex, keeping order, status
                        // and flags. Example: rows [A, B, C] with removeIndex 1 give [A, C].
                        for (int j = 0; j < bcArray.size(); j++) {
                            if (removeIndex != j) {
                                JSONObject object = new JSONObject();
                                object.put("cbId", JSON.parseObject(bcArray.get(j).toString()).getString("cbId"));
                                object.put("cmch", JSON.parseObject(bcArray.get(j).toString()).getString("cmch"));
                                object.put("cbxs", JSON.parseObject(bcArray.get(j).toString()).getString("cbxs"));
                                object.put("cbcd", JSON.parseObject(bcArray.get(j).toString()).getString("cbcd"));
                                object.put("cbkd", JSON.parseObject(bcArray.get(j).toString()).getString("cbkd"));
                                object.put("status", JSON.parseObject(bcArray.get(j).toString()).getString("status"));
                                object.put("jfjs", JSON.parseObject(bcArray.get(j).toString()).getString("jfjs"));
                                object.put("sfcz", JSON.parseObject(bcArray.get(j).toString()).getString("sfcz"));
                                object.put("sfcck", JSON.parseObject(bcArray.get(j).toString()).getString("sfcck"));
                                object.put("sfbzhcx", JSON.parseObject(bcArray.get(j).toString()).getString("sfbzhcx"));
                                array.add(object);
                            }
                        }

                        bcArray = array;

                        // Removing the last row hides both panels. Otherwise the panels stay shown
                        // and the count is refreshed.
                        if (bcArray.size() == 0) {
                            RelativeLayout select_bc_hz = (RelativeLayout) findViewById(R.id.select_bc_hz);
                            select_bc_hz.setVisibility(View.GONE);

                            RelativeLayout select_bc_info_layout = (RelativeLayout) findViewById(R.id.select_bc_info_layout);
                            select_bc_info_layout.setVisibility(View.GONE);
                        } else {
                            RelativeLayout select_bc_hz = (RelativeLayout) findViewById(R.id.select_bc_hz);
                            select_bc_hz.setVisibility(View.VISIBLE);
                            TextView yxz_bc_num = (TextView) findViewById(R.id.yxz_bc_num);
                            yxz_bc_num.setText("共" + bcArray.size() + "条驳船");

                            RelativeLayout select_bc_info_layout = (RelativeLayout) findViewById(R.id.select_bc_info_layout);
                            select_bc_info_layout.setVisibility(View.VISIBLE);
                        }

                        // A new adapter is set in both cases so that the removed row disappears
                        // from the list.
                        mAdapter = new BcSelectListAdapter(SelectBcActivity.this);
                        mAdapter.setDataList(bcArray);
                        setListAdapter(mAdapter);
                    }
                }
                break;
            default:
                break;
        }

        // The base class receives every result after the branches above run, including request
        // codes this screen does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ============消息处理区============
    private static final int MSG_NO_BC = 102;
    /**
     * Never posted directly. handleMyMessage produces it by rewriting a SHOW_ADD_BC message whose
     * cmch is already in the list.
     */
    private static final int MSG_ADD_YES = 103;
    /**
     * Posted from the network callback, with the server answer stored under the bundle's result
     * key.
     */
    private static final int SHOW_ADD_BC = 101;

    /**
     * A chain of independent if checks, not else-if, so a message rewritten by one step is seen by
     * the later steps. The rewrite to MSG_ADD_YES therefore has to stay ahead of the SHOW_ADD_BC
     * block. Every message that gets past the early return, handled here or not, then goes to
     * super.handleMyMessage.
     */
    @Override
    protected void handleMyMessage(Message msg) {
        if (msg.what == MSG_QUERY_BC) {
            EditText editText = (EditText) findViewById(R.id.please_bcmc_edt);
            final String bcCmch = editText.getText().toString().trim();

            // When CommonUtil.isNull accepts the trimmed text, a prompt dialog opens and the
            // method returns early. In that case no request is sent and super.handleMyMessage is
            // skipped for this message.
            if (CommonUtil.isNull(bcCmch)) {
                Intent intent = new Intent(this, RegisterDialog.class);
                intent.putExtra("content", "请输入驳船船名船号");
                startActivity(intent);
                return;
            } else {
                String url = "/cbController!getBcxxByCmch.a";
                Map<String, String> map = new HashMap<String, String>();
                map.put("cmch", bcCmch);
                // The callback never touches views or the list. It only posts SHOW_ADD_BC or
                // MSG_NO_BC, and the list is checked and changed in this method when those
                // messages arrive.
                GetServerPostByHttpService post = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                    @Override
                    public void onSuccess(Object object) throws JSONException {
                        String result = (String) object;
                        // The literal answer "-1" means no match. Any other text is treated as one
                        // JSON object holding the row fields.
                        if ("-1".equals(result)) {
                            SelectBcActivity.this.sendMessage(MSG_NO_BC, null);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", result);
                            SelectBcActivity.this.sendMessage(SHOW_ADD_BC, bundle);
                        }
                    }

                    @Override
                    public void onFail(int errorType) {
                        Log.e("error getBcxxByCmch", String.valueOf(errorType));
                        // The failure code itself is posted as the message's what value. Unless it
                        // equals one of the constants above, it matches no branch here and only
                        // reaches super.handleMyMessage.
                        SelectBcActivity.this.sendMessage(errorType, null);
                    }
                });

                // The request runs on mDefaultThreadPool, so this method returns before any answer
                // arrives. The answer comes back later as a separate message.
                mDefaultThreadPool.execute(post);
            }
        }

        // An answer whose ship is already in the list is turned into MSG_ADD_YES here, on the UI
        // thread, so it is never added twice.
        if (msg.what == SHOW_ADD_BC && isBcAdded(msg.getData().getString("result"))) {
            msg.what = MSG_ADD_YES;
        }

        if (msg.what == SHOW_ADD_BC) {
            RelativeLayout select_bc_hz = (RelativeLayout) findViewById(R.id.select_bc_hz);
            select_bc_hz.setVisibility(View.VISIBLE);

            RelativeLayout select_bc_info_layout = (RelativeLayout) findViewById(R.id.select_bc_info_layout);
            select_bc_info_layout.setVisibility(View.VISIBLE);

            // The new row takes cbId, cmch, cbcd, cbkd, cbxs and jfjs from the answer with their
            // JSON types, and starts unchecked with every flag at "0".
            String result = msg.getData().getString("result");
            JSONObject resultObj = JSON.parseObject(result);

            JSONObject object = new JSONObject();
            object.put("cbId", resultObj.get("cbId"));
            object.put("cmch", resultObj.get("cmch"));
            object.put("cbcd", resultObj.get("cbcd"));
            object.put("cbkd", resultObj.get("cbkd"));
            object.put("cbxs", resultObj.get("cbxs"));
            object.put("jfjs", resultObj.get("jfjs"));
            object.put("status", "0");
            object.put("sfcz", "0");
            object.put("sfcck", "0");
            object.put("sfbzhcx", "0");
            // Appended in place. The current adapter may hold this same array, but a new adapter
            // is set anyway so the list redraws with the new row.
            bcArray.add(object);

            mAdapter = new BcSelectListAdapter(SelectBcActivity.this);
            mAdapter.setDataList(bcArray);
            setListAdapter(mAdapter);

            TextView yxz_bc_num = (TextView) findViewById(R.id.yxz_bc_num);
            yxz_bc_num.setText("共" + bcArray.size() + "条驳船");
        }

        if (msg.what == MSG_NO_BC) {
            Intent intent = new Intent(this, RegisterDialog.class);
            intent.putExtra("content", "未找到该船");
            startActivity(intent);
        }

        if (msg.what == MSG_ADD_YES) {
            Intent intent = new Intent(this, RegisterDialog.class);
            intent.putExtra("content", "该船舶已添加!");
            startActivity(intent);
        }
        super.handleMyMessage(msg);
    }

    // Duplicates are judged by the cmch in the server's answer, not by the typed text.
    private boolean isBcAdded(String result) {
        // A linear scan that parses each stored row again. The first matching cmch returns true,
        // and an empty list returns false. equals is called on the stored value, so a null cmch in
        // the answer matches no row.
        String bcCmch = JSON.parseObject(result).getString("cmch");
        for (int i = 0; i < bcArray.size(); i++) {
            if (JSON.parseObject(bcArray.get(i).toString()).getString("cmch").equals(bcCmch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws one row per element of dataList and owns the controls on each row. setDataList keeps
     * the caller's array without copying it, so dataList and bcArray are the same object until a
     * row is clicked. Each row click builds a new array and assigns it to both fields, keeping
     * them in step without a new adapter.
     */
    class BcSelectListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private JSONArray dataList = null;

        public BcSelectListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            dataList = new JSONArray();
        }

        /**
         * Appends to dataList, which may be the same array object as bcArray.
         */
        public void add(JSONObject obj) {
            dataList.add(obj);
        }

        public void setDataList(JSONArray dataList) {
            this.dataList = dataList;
        }

        /**
         * Holds a row's child views in that row's tag, so a recycled row skips the findViewById
         * calls.
         */
        public final class ViewHolder {
            ImageView select_bc_check;

            TextView bc_cmch;
            ImageButton bc_yc_btn;
            ImageView bc_bzhcx;
            ImageView bc_czjb_cjb;
            TextView bc_czjb_cjb_txt;
            ImageView bc_czjb_czzx;
            TextView bc_czjb_czzx_txt;
            ImageView bc_czjb_bcz;
            TextView bc_czjb_bcz_txt;
            ImageView bc_czjb_bcck;
            TextView bc_czjb_bcck_txt;
            ImageView bc_czjb_cck;
            TextView bc_czjb_cck_txt;
            TextView bc_xs_show;
            TextView bc_cbcd_show;
            TextView bc_cbkd_show;
            TextView bc_jfjs_show;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the offered view through its tag, then fills the texts and highlights from row i.
         * Click listeners are set on every call, not only when a view is inflated, so a recycled
         * row's controls always act on the position it currently shows.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;

            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.selected_bc_item, null);

                holder.select_bc_check = (ImageView) view.findViewById(R.id.select_bc_check);
                holder.bc_cmch = (TextView) view.findViewById(R.id.bc_cmch);
                holder.bc_yc_btn = (ImageButton) view.findViewById(R.id.bc_yc_btn);
                holder.bc_bzhcx = (ImageView) view.findViewById(R.id.bc_bzhcx);
                holder.bc_czjb_cjb = (ImageView) view.findViewById(R.id.bc_czjb_cjb);
                holder.bc_czjb_cjb_txt = (TextView) view.findViewById(R.id.bc_czjb_cjb_txt);
                holder.bc_czjb_czzx = (ImageView) view.findViewById(R.id.bc_czjb_czzx);
                holder.bc_czjb_czzx_txt = (TextView) view.findViewById(R.id.bc_czjb_czzx_txt);
                holder.bc_czjb_bcz = (ImageView) view.findViewById(R.id.bc_czjb_bcz);
                holder.bc_czjb_bcz_txt = (TextView) view.findViewById(R.id.bc_czjb_bcz_txt);
                holder.bc_czjb_bcck = (ImageView) view.findViewById(R.id.bc_czjb_bcck);
                holder.bc_czjb_bcck_txt = (TextView) view.findViewById(R.id.bc_czjb_bcck_txt);
                holder.bc_czjb_cck = (ImageView) view.findViewById(R.id.bc_czjb_cck);
                holder.bc_czjb_cck_txt = (TextView) view.findViewById(R.id.bc_czjb_cck_txt);

                holder.bc_xs_show = (TextView) view.findViewById(R.id.bc_xs_show);
                holder.bc_cbcd_show = (TextView) view.findViewById(R.id.bc_cbcd_show);
                holder.bc_cbkd_show = (TextView) view.findViewById(R.id.bc_cbkd_show);
                holder.bc_jfjs_show = (TextView) view.findViewById(R.id.bc_jfjs_show);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (dataList.size() > 0) {
                // The cmch and the four figures are shown as stored, read through getString.
                holder.bc_cmch.setText(JSON.parseObject(dataList.get(i).toString()).getString("cmch"));

                holder.bc_cbcd_show.setText(JSON.parseObject(dataList.get(i).toString()).getString("cbcd"));
                holder.bc_cbkd_show.setText(JSON.parseObject(dataList.get(i).toString()).getString("cbkd"));
                holder.bc_jfjs_show.setText(JSON.parseObject(dataList.get(i).toString()).getString("jfjs"));
                holder.bc_xs_show.setText(JSON.parseObject(dataList.get(i).toString()).getString("cbxs"));

                // sfcz selects one of three highlighted choices. "0" lights bc_czjb_bcz, "1"
                // lights bc_czjb_czzx, and any other value, such as the "2" written by the cjb
                // handler, lights bc_czjb_cjb. The other two choices get the no background and the
                // wbk text color.
                if (JSON.parseObject(dataList.get(i).toString()).getString("sfcz").equals("0")) {
                    holder.bc_czjb_bcz.setBackgroundResource(R.mipmap.bc_background_yes1);
                    holder.bc_czjb_bcz_txt.setTextColor(getResources().getColor(R.color.black));

                    holder.bc_czjb_czzx.setBackgroundResource(R.mipmap.bc_background_no);
                    holder.bc_czjb_czzx_txt.setTextColor(getResources().getColor(R.color.wbk));

                    holder.bc_czjb_cjb.setBackgroundResource(R.mipmap.bc_background_no);
                    holder.bc_czjb_cjb_txt.setTextColor(getResources().getColor(R.color.wbk));
                } else if (JSON.parseObject(dataList.get(i).toString()).getString("sfcz").equals("1")) {
                    holder.bc_czjb_bcz.setBackgroundResource(R.mipmap.bc_background_no);
                    holder.bc_czjb_bcz_txt.setTextColor(getResources().getColor(R.color.wbk));

                    holder.bc_czjb_czzx.setBackgroundResource(R.mipmap.bc_background_yes1);
                    holder.bc_czjb_czzx_txt.setTextColor(getResources().getColor(R.color.black));

                    holder.bc_czjb_cjb.setBackgroundResource(R.mipmap.bc_background_no);
                    holder.bc_czjb_cjb_txt.setTextColor(getResources().getColor(R.color.wbk));
                } else {
                    holder.bc_czjb_bcz.setBackgroundResource(R.mipmap.bc_background_no);
                    holder.bc_czjb_bcz_txt.setTextColor(getResources().getColor(R.color.wbk));

                    holder.bc_czjb_czzx.setBackgroundResource(R.mipmap.bc_background_no);
                    holder.bc_czjb_czzx_txt.setTextColor(getResources().getColor(R.color.wbk));

                    holder.bc_czjb_cjb.setBackgroundResource(R.mipmap.bc_background_yes1);
                    holder.bc_czjb_cjb_txt.setTextColor(getResources().getColor(R.color.black));
                }

                // sfcck is a two-way choice: "0" lights bc_czjb_bcck, and any other value lights
                // bc_czjb_cck.
                if (JSON.parseObject(dataList.get(i).toString()).getString("sfcck").equals("0")) {
                    holder.bc_czjb_bcck.setBackgroundResource(R.mipmap.bc_background_yes1);
                    holder.bc_czjb_bcck_txt.setTextColor(getResources().getColor(R.color.black));

                    holder.bc_czjb_cck.setBackgroundResource(R.mipmap.bc_background_no);
                    holder.bc_czjb_cck_txt.setTextColor(getResources().getColor(R.color.wbk));
                } else {
                    holder.bc_czjb_bcck.setBackgroundResource(R.mipmap.bc_background_no);
                    holder.bc_czjb_bcck_txt.setTextColor(getResources().getColor(R.color.wbk));

                    holder.bc_czjb_cck.setBackgroundResource(R.mipmap.bc_background_yes1);
                    holder.bc_czjb_cck_txt.setTextColor(getResources().getColor(R.color.black));
                }

                // An sfbzhcx of "0" shows the not-selected icon and any other value the selected
                // one. status picks the check icon the same way just below.
                if (JSON.parseObject(dataList.get(i).toString()).getString("sfbzhcx").equals("0")) {
                    holder.bc_bzhcx.setBackgroundResource(R.mipmap.bc_bzhcx_select_no);
                } else {
                    holder.bc_bzhcx.setBackgroundResource(R.mipmap.bc_bzhcx_select_yes);
                }

                if (JSON.parseObject(dataList.get(i).toString()).getString("status").equals("0")) {
                    holder.select_bc_check.setBackgroundResource(R.mipmap.cybz_no);
                } else {
                    holder.select_bc_check.setBackgroundResource(R.mipmap.cybz_yes);
                }
            }

            // Toggles the status of row i: "0" becomes "1" and any other value becomes "0". The
            // rest of the list is copied unchanged. The copy goes into both bcArray and dataList,
            // so the activity's move and OK buttons see the new check without a new adapter.
            holder.select_bc_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONArray array = new JSONArray();

                    for (int j = 0; j < dataList.size(); j++) {
                        JSONObject object = new JSONObject();
                        object.put("cbId", JSON.parseObject(dataList.get(j).toString()).getString("cbId"));
                        object.put("cmch", JSON.parseObject(dataList.get(j).toString()).getString("cmch"));
                        object.put("cbcd", JSON.parseObject(dataList.get(j).toString()).getString("cbcd"));
                        object.put("cbxs", JSON.parseObject(dataList.get(j).toString()).getString("cbxs"));
                        object.put("cbkd", JSON.parseObject(dataList.get(j).toString()).getString("cbkd"));
                        object.put("jfjs", JSON.parseObject(dataList.get(j).toString()).getString("jfjs"));
                        object.put("sfcz", JSON.parseObject(dataList.get(j).toString()).getString("sfcz"));
                        object.put("status", JSON.parseObject(dataList.get(j).toString()).getString("status"));
                        object.put("sfcck", JSON.parseObject(dataList.get(j).toString()).getString("sfcck"));
                        object.put("sfbzhcx", JSON.parseObject(dataList.get(j).toString()).getString("sfbzhcx"));

                        if (i == j) {
                            if (JSON.parseObject(dataList.get(j).toString()).getString("status").equals("0")) {
                                object.put("status", "1");
                            } else {
                                object.put("status", "0");
                            }
                        } else {
                            object.put("status", JSON.parseObject(dataList.get(j).toString()).getString("status"));
                        }

                        array.add(object);
                    }

                    bcArray = array;
                    dataList = array;
                    notifyDataSetChanged();
                }
            });

            // Tapping the cmch text toggles status exactly as the check icon does, so either
            // control checks or unchecks the row.
            holder.bc_cmch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONArray array = new JSONArray();

                    for (int j = 0; j < dataList.size(); j++) {
                        JSONObject object = new JSONObject();
                        object.put("cbId", JSON.parseObject(dataList.get(j).toString()).getString("cbId"));
                        object.put("cmch", JSON.parseObject(dataList.get(j).toString()).getString("cmch"));
                        object.put("cbcd", JSON.parseObject(dataList.get(j).toString()).getString("cbcd"));
                        object.put("cbxs", JSON.parseObject(dataList.get(j).toString()).getString("cbxs"));
                        object.put("cbkd", JSON.parseObject(dataList.get(j).toString()).getString("cbkd"));
                        object.put("jfjs", JSON.parseObject(dataList.get(j).toString()).getString("jfjs"));
                        object.put("sfcz", JSON.parseObject(dataList.get(j).toString()).getString("sfcz"));
                        object.put("status", JSON.parseObject(dataList.get(j).toString()).getString("status"));
                        object.put("sfcck", JSON.parseObject(dataList.get(j).toString()).getString("sfcck"));
                        object.put("sfbzhcx", JSON.parseObject(dataList.get(j).toString()).getString("sfbzhcx"));

                        if (i == j) {
                            if (JSON.parseObject(dataList.get(j).toString()).getString("status").equals("0")) {
                                object.put("status", "1");
                            } else {
                                object.put("status", "0");
                            }
                        } else {
                            object.put("status", JSON.parseObject(dataList.get(j).toString()).getString("status"));
                        }

                        array.add(object);
                    }

                    bcArray = array;
                    dataList = array;
                    notifyDataSetChanged();
                }
            });

            // The three sfcz choices are set, not toggled. This handler writes "2", the czzx
            // handler writes "1" and the bcz handler writes "0", matching the three branches that
            // draw them.
            holder.bc_czjb_cjb_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONArray array = new JSONArray();
                    for (int j = 0; j < dataList.size(); j++) {
                        JSONObject object = new JSONObject();
                        object.put("cbId", JSON.parseObject(dataList.get(j).toString()).getString("cbId"));
                        object.put("cmch", JSON.parseObject(dataList.get(j).toString()).getString("cmch"));
                        object.put("cbcd", JSON.parseObject(dataList.get(j).toString()).getString("cbcd"));
                        object.put("cbxs", JSON.parseObject(dataList.get(j).toString()).getString("cbxs"));
                        object.put("cbkd", JSON.parseObject(dataList.get(j).toString()).getString("cbkd"));
                        object.put("status", JSON.parseObject(dataList.get(j).toString()).getString("status"));
                        object.put("jfjs", JSON.parseObject(dataList.get(j).toString()).getString("jfjs"));
                        object.put("sfcck", JSON.parseObject(dataList.get(j).toString()).getString("sfcck"));
                        object.put("sfbzhcx", JSON.parseObject(dataList.get(j).toString()).getString("sfbzhcx"));

                        if (i == j) {
                            object.put("sfcz", "2");
                        } else {
                            object.put("sfcz", JSON.parseObject(dataList.get(j).toString()).getString("sfcz"));
                        }

                        array.add(object);
                    }

                    bcArray = array;
                    dataList = array;

                    notifyDataSetChanged();
                }
            });

            // Sets sfcz to "1" for row i only. A second tap leaves the choice selected.
            holder.bc_czjb_czzx_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONArray array = new JSONArray();
                    for (int j = 0; j < dataList.size(); j++) {
                        JSONObject object = new JSONObject();
                        object.put("cbId", JSON.parseObject(dataList.get(j).toString()).getString("cbId"));
                        object.put("cmch", JSON.parseObject(dataList.get(j).toString()).getString("cmch"));
                        object.put("cbcd", JSON.parseObject(dataList.get(j).toString()).getString("cbcd"));
                        object.put("cbxs", JSON.parseObject(dataList.get(j).toString()).getString("cbxs"));
                        object.put("cbkd", JSON.parseObject(dataList.get(j).toString()).getString("cbkd"));
                        object.put("status", JSON.parseObject(dataList.get(j).toString()).getString("status"));
                        object.put("jfjs", JSON.parseObject(dataList.get(j).toString()).getString("jfjs"));
                        object.put("sfcck", JSON.parseObject(dataList.get(j).toString()).getString("sfcck"));
                        object.put("sfbzhcx", JSON.parseObject(dataList.get(j).toString()).getString("sfbzhcx"));

                        if (i == j) {
                            object.put("sfcz", "1");
                        } else {
                            object.put("sfcz", JSON.parseObject(dataList.get(j).toString()).getString("sfcz"));
                        }

                        array.add(object);
                    }

                    bcArray = array;
                    dataList = array;

                    notifyDataSetChanged();
                }
            });

            // Sets sfcz to "0", the same value every row added from a lookup or from CybzActivity
            // starts with.
            holder.bc_czjb_bcz_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONArray array = new JSONArray();

                    for (int j = 0; j < dataList.size(); j++) {
                        JSONObject object = new JSONObject();
                        object.put("cbId", JSON.parseObject(dataList.get(j).toString()).getString("cbId"));
                        object.put("cmch", JSON.parseObject(dataList.get(j).toString()).getString("cmch"));
                        object.put("cbcd", JSON.parseObject(dataList.get(j).toString()).getString("cbcd"));
                        object.put("cbxs", JSON.parseObject(dataList.get(j).toString()).getString("cbxs"));
                        object.put("cbkd", JSON.parseObject(dataList.get(j).toString()).getString("cbkd"));
                        object.put("status", JSON.parseObject(dataList.get(j).toString()).getString("status"));
                        object.put("jfjs", JSON.parseObject(dataList.get(j).toString()).getString("jfjs"));
                        object.put("sfcck", JSON.parseObject(dataList.get(j).toString()).getString("sfcck"));
                        object.put("sfbzhcx", JSON.parseObject(dataList.get(j).toString()).getString("sfbzhcx"));

                        if (i == j) {
                            object.put("sfcz", "0");
                        } else {
                            object.put("sfcz", JSON.parseObject(dataList.get(j).toString()).getString("sfcz"));
                        }

                        array.add(object);
                    }

                    bcArray = array;
                    dataList = array;

                    notifyDataSetChanged();
                }
            });

            // The sfcck pair works like the sfcz choices. This handler writes "0" and the cck
            // handler below writes "1". Both rebuild the whole list to change one field.
            holder.bc_czjb_bcck_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONArray array = new JSONArray();

                    for (int j = 0; j < dataList.size(); j++) {
                        JSONObject object = new JSONObject();
                        object.put("cbId", JSON.parseObject(dataList.get(j).toString()).getString("cbId"));
                        object.put("cmch", JSON.parseObject(dataList.get(j).toString()).getString("cmch"));
                        object.put("cbcd", JSON.parseObject(dataList.get(j).toString()).getString("cbcd"));
                        object.put("cbxs", JSON.parseObject(dataList.get(j).toString()).getString("cbxs"));
                        object.put("cbkd", JSON.parseObject(dataList.get(j).toString()).getString("cbkd"));
                        object.put("jfjs", JSON.parseObject(dataList.get(j).toString()).getString("jfjs"));
                        object.put("status", JSON.parseObject(dataList.get(j).toString()).getString("status"));
                        object.put("sfcz", JSON.parseObject(dataList.get(j).toString()).getString("sfcz"));
                        object.put("sfbzhcx", JSON.parseObject(dataList.get(j).toString()).getString("sfbzhcx"));

                        if (i == j) {
                            object.put("sfcck", "0");
                        } else {
                            object.put("sfcck", JSON.parseObject(dataList.get(j).toString()).getString("sfcck"));
                        }

                        array.add(object);
                    }

                    bcArray = array;
                    dataList = array;

                    notifyDataSetChanged();
                }
            });

            holder.bc_czjb_cck_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONArray array = new JSONArray();

                    for (int j = 0; j < dataList.size(); j++) {
                        JSONObject object = new JSONObject();
                        object.put("cbId", JSON.parseObject(dataList.get(j).toString()).getString("cbId"));
                        object.put("cmch", JSON.parseObject(dataList.get(j).toString()).getString("cmch"));
                        object.put("cbcd", JSON.parseObject(dataList.get(j).toString()).getString("cbcd"));
                        object.put("cbxs", JSON.parseObject(dataList.get(j).toString()).getString("cbxs"));
                        object.put("cbkd", JSON.parseObject(dataList.get(j).toString()).getString("cbkd"));
                        object.put("status", JSON.parseObject(dataList.get(j).toString()).getString("status"));
                        object.put("jfjs", JSON.parseObject(dataList.get(j).toString()).getString("jfjs"));
                        object.put("sfcz", JSON.parseObject(dataList.get(j).toString()).getString("sfcz"));
                        object.put("sfbzhcx", JSON.parseObject(dataList.get(j).toString()).getString("sfbzhcx"));

                        if (i == j) {
                            object.put("sfcck", "1");
                        } else {
                            object.put("sfcck", JSON.parseObject(dataList.get(j).toString()).getString("sfcck"));
                        }

                        array.add(object);
                    }

                    bcArray = array;
                    dataList = array;

                    notifyDataSetChanged();
                }
            });

            // Unlike the sfcz and sfcck choices, sfbzhcx flips on each tap: "0" becomes "1" and
            // any other value becomes "0".
            holder.bc_bzhcx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONArray array = new JSONArray();

                    for (int j = 0; j < dataList.size(); j++) {
                        JSONObject object = new JSONObject();
                        object.put("cbId", JSON.parseObject(dataList.get(j).toString()).getString("cbId"));
                        object.put("cmch", JSON.parseObject(dataList.get(j).toString()).getString("cmch"));
                        object.put("cbxs", JSON.parseObject(dataList.get(j).toString()).getString("cbxs"));
                        object.put("cbcd", JSON.parseObject(dataList.get(j).toString()).getString("cbcd"));
                        object.put("cbkd", JSON.parseObject(dataList.get(j).toString()).getString("cbkd"));
                        object.put("jfjs", JSON.parseObject(dataList.get(j).toString()).getString("jfjs"));
                        object.put("status", JSON.parseObject(dataList.get(j).toString()).getString("status"));
                        object.put("sfcz", JSON.parseObject(dataList.get(j).toString()).getString("sfcz"));
                        object.put("sfcck", JSON.parseObject(dataList.get(j).toString()).getString("sfcck"));

                        if (i == j) {
                            if (JSON.parseObject(dataList.get(i).toString()).getString("sfbzhcx").equals("0")) {
                                object.put("sfbzhcx", "1");
                            } else {
                                object.put("sfbzhcx", "0");
                            }
                        } else {
                            object.put("sfbzhcx", JSON.parseObject(dataList.get(j).toString()).getString("sfbzhcx"));
                        }

                        array.add(object);
                    }

                    bcArray = array;
                    dataList = array;
                    notifyDataSetChanged();
                }
            });

            // Removal waits for RemoveBcDialog. The row position is stored in removeIndex, and the
            // request 4 branch removes that position once the dialog answers with a flag of "yes".
            holder.bc_yc_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeIndex = i;
                    Intent intent = new Intent(SelectBcActivity.this, RemoveBcDialog.class);
                    intent.putExtra("content", "确定要从本次申报的船队中移除该驳船吗?");
                    startActivityForResult(intent, 4);
                }
            });

            return view;
        }
    }
}
