/*
 * A ListActivity styled as a single-choice dialog. It receives a title, a JSON list of objects,
 * the id of the preselected item, and the names of the id and label fields through its intent.
 * Each row shows one item's label with a radio button. Tapping a row clears the checks on the
 * visible rows, checks this row and records its position in iSelectedRadio. OK returns the chosen
 * item's JSON as "select_item" with RESULT_OK, while OK with nothing chosen, cancel and back close
 * without a result. The activity registers with ActivityManager, so the finishActivityByName calls
 * can find it.
 */
package com.alsabex.nj.sjfw.widget;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;

import java.util.List;

public class DialogRadioSelect extends ListActivity{

    /**
     * Each element is read as a JSONObject, so every entry in the listData extra must be a JSON
     * object.
     */
    private List<JSONObject> listData;
    private String strTitle;
    private String idName;  //ID字段名
    private String lblName; //名称字段名
    /**
     * Position in listData of the checked item, or -1 when nothing is selected; OK and every row
     * bind read it.
     */
    private int iSelectedRadio; //当前选中项的位置
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets ActivityManager.finishActivityByName close this activity; onDestroy
        // removes it again.
        ActivityManager.addActivity(this);
        this.setContentView(R.layout.dialog_radio_select);
        initPageData();
        setControl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
    }

    private void initPageData() {
        Intent intentT = this.getIntent();
        strTitle = intentT.getStringExtra("title");
        listData = JSON.parseObject(intentT.getStringExtra("listData"), List.class);
        String strTemp = intentT.getStringExtra("select_id");
        idName = intentT.getStringExtra("idName");
        lblName = intentT.getStringExtra("lblName");
        //找选中项的位置
        if(!CommonUtil.isNull(strTemp)){
            // For select_id "B" and items with ids "A", "B", "C", the loop stops at index 1; when
            // no id matches, the value stays -1.
            iSelectedRadio=-1;
            for(int i=0;i<listData.size();i++){
                // getString returns the field as text, so a numeric id such as 5 matches select_id
                // "5".
                if(strTemp.equals(listData.get(i).getString(idName))){
                    iSelectedRadio=i;
                    break;
                }
            }
        }else{
            iSelectedRadio=-1;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setControl() {
        this.getWindow().setBackgroundDrawable(new BitmapDrawable()); //设置背景透明
        /* 设置标题 */
        TextView txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(strTitle);
        txtTitle.getPaint().setFakeBoldText(true);
        /* 确认按钮*/
        ImageButton button = findViewById(R.id.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点确认，返回选择的内容
                Intent intent = new Intent();
                // With nothing chosen, setResult is never called, so the caller receives
                // RESULT_CANCELED.
                if (iSelectedRadio == -1) {
                    ActivityManager.finishActivityByName(DialogRadioSelect.class.getName());
                } else {
                    // The returned extra is the item's JSON text, which the caller parses back.
                    intent.putExtra("select_item", listData.get(iSelectedRadio).toString());
                    setResult(RESULT_OK, intent);
                    ActivityManager.finishActivityByName(DialogRadioSelect.class.getName());
                }
            }
        });
        // The touch listener returns false, so the click listener still fires after the pressed
        // image is swapped in.
        button.setOnTouchListener(new View.OnTouchListener() { //按钮状态图片切换

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.mipmap.radio_dialog_btn_ok_p);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.mipmap.radio_dialog_btn_ok_normal);
                }
                return false;
            }
        });
        //取消按钮
        ImageButton button1 = findViewById(R.id.btn_cancel);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.finishActivityByName(DialogRadioSelect.class.getName());
            }
        });
        button1.setOnTouchListener(new View.OnTouchListener() { //按钮状态图片切换

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.mipmap.radio_dialog_btn_cancel_p);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.mipmap.radio_dialog_btn_cancel_normal);
                }
                return false;
            }
        });
        //绑定数据,refresh list
        ListAdapter adapter = new ListAdapter(this);
        this.setListAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event closes the dialog; key repeats from holding back are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ActivityManager.finishActivityByName(DialogRadioSelect.class.getName());
        }
        return false;
    }

    public class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row for each list item; a null listData would fail here.
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // New rows store their views in a ViewHolder tag; recycled rows reuse it, so the
            // lookups run once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dialog_radio_item, null);
                holder.parent= parent;
                holder.iPos=position;
                holder.lbl_item_mc = (TextView) convertView.findViewById(R.id.lbl_item_mc);
                holder.ra_select = (RadioButton) convertView.findViewById(R.id.ra_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //设为不能点击
            holder.lbl_item_mc.setFocusable(false);
            holder.lbl_item_mc.setClickable(false);
            holder.ra_select.setFocusable(false);
            holder.ra_select.setClickable(false);
            // Position and parent are refreshed on every bind, because a recycled row now shows a
            // different item.
            holder.parent=parent;
            holder.iPos=position;
            holder.lbl_item_mc.setText(listData.get(position).getString(lblName));
            // The check state is set from iSelectedRadio on every bind, so a recycled row never
            // keeps a stale check.
            if (position != iSelectedRadio) {
                holder.ra_select.setChecked(false);
            } else {
                holder.ra_select.setChecked(true);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ViewHolder h = (ViewHolder) v.getTag();
                    // The loop clears only the rows currently attached to the list. It requires
                    // each row to be a ViewGroup whose second child is the RadioButton. Rows
                    // scrolled off screen pick up the correct state from iSelectedRadio when they
                    // are bound again.
                    if(h.parent!=null&&h.parent.getChildCount()>=1){
                        //所有的radio都置为false
                        for(int i=0;i<h.parent.getChildCount();i++){
                            ViewGroup vg = (ViewGroup) h.parent.getChildAt(i);
                            RadioButton r = (RadioButton) vg.getChildAt(1);
                            r.setChecked(false);

                        }
                        h.ra_select.setChecked(true);
                        // Stores the row's position so that OK returns this item.
                        iSelectedRadio = h.iPos;
                    }
                }
            });
            return convertView;

        }
    }

    /**
     * Per-row cache of the label, the radio, the bound position and the list view that the row
     * belongs to.
     */
    public final class ViewHolder {
        public TextView lbl_item_mc;
        public RadioButton ra_select;
        public int iPos;
        public ViewGroup parent;
    }
}
