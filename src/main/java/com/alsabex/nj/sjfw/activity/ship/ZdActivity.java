/*
 * Lets the user pick a destination entry from a grid and one of two direction options, then
 * returns the choice to the caller as a result intent. The grid starts from the local "YJQQD"
 * dictionary, with the incoming qqdId marked by status "1". The search icon posts the typed text
 * to the server, builds a new adapter from the reply and attaches it through a MSG_SUCCESS
 * message. Tapping a cell rebuilds the list into qdLst with only that cell marked. The confirm
 * button reads qdLst, or the incoming id when no cell was tapped, and builds ejjhqdMc from
 * ejzdSelect, hx and the neighbouring CZS entry.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.widget.RegisterDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择终点页面
 */
public class ZdActivity extends AppBaseActivity {

	private SjfwDatabase database;
	private GridViewAdapter mAdapter;
	private GridView gridview;
	/**
	 * Records built from the dictionary, each with the keys qqdName, qqdId and status, which the
	 * adapter reads.
	 */
	private List<JSONObject> qdList;
	/**
	 * Stays null until the first cell tap, so the confirm button uses it to tell a tapped choice
	 * from the incoming one.
	 */
	private List<JSONObject> qdLst;

	/**
	 * Message codes that handleMyMessage acts on.
	 */
	private static final int MSG_SELECT_QQD = 100;
	private static final int MSG_QD_NULL = 101;
	private static final int MSG_SUCCESS = 102;

	/**
	 * Start as the incoming selection and are overwritten on confirm when a tapped cell exists.
	 */
	private String qqdName = "";
	private String qqdId = "";
	/**
	 * Looked up by name in the CZS dictionary so that its neighbours can be found by index.
	 */
	private String zdCzs;
	private String hx;//  1-上游  其他-下游
	/**
	 * The two image listeners switch it only when the value changes, so tapping the already
	 * selected option does nothing.
	 */
	private String ejzdSelect = "0";//  0-当前 zdCzs  1-相邻的 CZS
	private String ejjhqdMc = "";

	@Override
	protected int getLayoutId() {
		return R.layout.zd;
	}

	@Override
	protected void setupView() {
		qqdId = getIntent().getStringExtra("qqdId");
		qqdName = getIntent().getStringExtra("qqdName");
		ejjhqdMc = getIntent().getStringExtra("ejjhqdMc");
		database = SjfwDatabase.getDatabase(this);
		gridview = (GridView) findViewById(R.id.grid_zd_menu);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		List<TXtzd> xtzdList = database.getXtzdSByKey("YJQQD");
		qdList = new ArrayList<>();
		for(int i=0;i<xtzdList.size();i++){
			JSONObject object = new JSONObject();
			object.put("qqdName", xtzdList.get(i).getXtzdMc());
			object.put("qqdId", xtzdList.get(i).getXtzdId());
			// Only a record whose id equals the incoming qqdId gets status "1". For example, if
			// qqdId matches the second entry, the statuses read 0,1,0,….
			if(xtzdList.get(i).getXtzdId().equals(qqdId)){
				object.put("status", "1");
			}else{
				object.put("status", "0");
			}
			qdList.add(object);
		}
		mAdapter = new GridViewAdapter(this, qdList);
		gridview.setAdapter(mAdapter);

		zdCzs = getIntent().getStringExtra("zdCzs");
		hx = getIntent().getStringExtra("hx");
		TextView ejzd_czs_txt1 = (TextView)findViewById(R.id.ejzd_czs_txt1);
		String txtCzs;
		// The first option's label is zdCzs plus the direction. For example, zdCzs "X" with hx "1"
		// gives "X上游". txtCzs is reused below to choose the initial option.
		if(hx.equals("1")){
			txtCzs = zdCzs+"上游";
			ejzd_czs_txt1.setText(txtCzs);
		}else{
			txtCzs = zdCzs+"下游";
			ejzd_czs_txt1.setText(txtCzs);
		}
		final ImageView ejzd_czs_img1 = (ImageView)findViewById(R.id.ejzd_czs_img1);
		final ImageView ejzd_czs_img2 = (ImageView)findViewById(R.id.ejzd_czs_img2);
		ejzd_czs_img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ejzdSelect.equals("1")){
					ejzdSelect = "0";
					// The old background is cleared before the new resource is set. The same pair
					// of calls is used wherever the selection images change.
					ejzd_czs_img1.setBackgroundDrawable(null);
					ejzd_czs_img1.setBackgroundResource(R.mipmap.sbcz_select);
					ejzd_czs_img2.setBackgroundDrawable(null);
					ejzd_czs_img2.setBackgroundResource(R.mipmap.sbcz_no_select);
				}
			}
		});

		List<TXtzd> czsList = database.getXtzdSByKey("CZS");
		int currIndex = 0;//zdCzs 在 CZS 列表中的索引
		// currIndex ends on the last entry whose name equals zdCzs and stays 0 when none matches.
		for(int i=0;i<czsList.size();i++){
			if(czsList.get(i).getXtzdMc().equals(zdCzs)){
				currIndex = i;
			}
		}
		//第二个选项的文字提示，列表两端时隐藏
		if(hx.equals("1")){
			// With hx "1", the second option names the next CZS entry. Otherwise it names the
			// previous one. For example, with CZS [A,B,C], zdCzs B and hx "1", the text is
			// "C下游(不过C)".
			if(zdCzs.equals("解台")){
				RelativeLayout zd_layout2 = (RelativeLayout)findViewById(R.id.zd_layout2);
				zd_layout2.setVisibility(View.GONE);
			}else{
				TextView ejzd_czs_txt2 = (TextView)findViewById(R.id.ejzd_czs_txt2);
				ejzd_czs_txt2.setText(czsList.get(currIndex+1).getXtzdMc()+"下游(不过"+czsList.get(currIndex+1).getXtzdMc()+")");
			}
		}else{
			if(zdCzs.equals("施桥")){
				RelativeLayout zd_layout2 = (RelativeLayout)findViewById(R.id.zd_layout2);
				zd_layout2.setVisibility(View.GONE);
			}else{
				TextView ejzd_czs_txt2 = (TextView)findViewById(R.id.ejzd_czs_txt2);
				ejzd_czs_txt2.setText(czsList.get(currIndex-1).getXtzdMc()+"上游(不过"+czsList.get(currIndex-1).getXtzdMc()+")");
			}
		}
		ejzd_czs_img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ejzdSelect.equals("0")){
					ejzdSelect = "1";
					ejzd_czs_img1.setBackgroundDrawable(null);
					ejzd_czs_img1.setBackgroundResource(R.mipmap.sbcz_no_select);
					ejzd_czs_img2.setBackgroundDrawable(null);
					ejzd_czs_img2.setBackgroundResource(R.mipmap.sbcz_select);
				}
			}
		});
		//根据传入的 ejjhqdMc 设置初始选项
		if(CommonUtil.isNull(ejjhqdMc)){
			ejzdSelect = "0";
			ejzd_czs_img1.setBackgroundDrawable(null);
			ejzd_czs_img1.setBackgroundResource(R.mipmap.sbcz_select);
			ejzd_czs_img2.setBackgroundDrawable(null);
			ejzd_czs_img2.setBackgroundResource(R.mipmap.sbcz_no_select);
		}else{
			// A passed-in ejjhqdMc that contains the first option's label selects option "0", and
			// any other value selects "1". For example, "X上游" with txtCzs "X上游" gives "0".
			if(ejjhqdMc.contains(txtCzs)){
				ejzdSelect = "0";
				ejzd_czs_img1.setBackgroundDrawable(null);
				ejzd_czs_img1.setBackgroundResource(R.mipmap.sbcz_select);
				ejzd_czs_img2.setBackgroundDrawable(null);
				ejzd_czs_img2.setBackgroundResource(R.mipmap.sbcz_no_select);
			}else{
				ejzdSelect = "1";
				ejzd_czs_img1.setBackgroundDrawable(null);
				ejzd_czs_img1.setBackgroundResource(R.mipmap.sbcz_no_select);
				ejzd_czs_img2.setBackgroundDrawable(null);
				ejzd_czs_img2.setBackgroundResource(R.mipmap.sbcz_select);
			}
		}

		ImageView sousuo_img = (ImageView) findViewById(R.id.sousuo_img);
		sousuo_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EditText register_qqd_txt = (EditText) findViewById(R.id.register_qqd_txt);
				String qd_ss = register_qqd_txt.getText().toString();
				String url = "/aa!i.a";
				Map<String, String> map = new HashMap<String, String>();
				// Empty text sends a map with an empty key. Otherwise the text goes under the key
				// "m".
				if(CommonUtil.isNull(qd_ss)){
					map.put("", "");
				}else{
					map.put("m", qd_ss.toString());
				}
				GetServerPostByHttpService post = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

					@Override
					public void onSuccess(Object obj) throws JSONException {
						String result = (String)obj;
						// The reply is expected to be a JSON object whose "yjQqd" field is an
						// array of objects with "qqdmc" and "qqdId". Each one becomes a record
						// with status "0".
						JSONArray jsonArray = JSON.parseArray(JSON.parseObject(result).getString("yjQqd").toString());
						List<JSONObject> ssqdList = new ArrayList<JSONObject>();
						for(int i = 0; i < jsonArray.size(); i++){
							JSONObject object = new JSONObject();
							object.put("qqdName", JSON.parseObject(jsonArray.get(i).toString()).getString("qqdmc"));
							object.put("qqdId", JSON.parseObject(jsonArray.get(i).toString()).getString("qqdId"));
							object.put("status", "0");
							ssqdList.add(object);
						}
						// The new adapter is only attached to the grid when handleMyMessage
						// receives MSG_SUCCESS.
						mAdapter = new GridViewAdapter(ZdActivity.this, ssqdList);
						sendMessage(MSG_SUCCESS, null);

					}

					@Override
					public void onFail(int paramInt) {
					}

				});
				// The request runs on the shared thread pool, not on the calling thread.
				mDefaultThreadPool.execute(post);
			}
		});

		Button qd_ok_btn = (Button) findViewById(R.id.zd_ok_btn);
		qd_ok_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// There are three outcomes. If a cell was tapped, the last record with status "1"
				// supplies the name and id. If nothing was tapped and there is no incoming id, a
				// prompt is shown. Otherwise the incoming values are returned.
				if (qdLst != null) {
					for (int i = 0; i < qdLst.size(); i++) {
						if (qdLst.get(i).getString("status").equals("1")) {
							qqdName = qdLst.get(i).getString("qqdName");
							qqdId = qdLst.get(i).getString("qqdId");
						}
					}
					Intent i = new Intent();
					i.putExtra("zdName", qqdName);
					i.putExtra("zdId", qqdId);
					// Option "0" returns zdCzs plus the direction. Option "1" recomputes the
					// neighbour index as in setup but drops the "(不过…)" suffix. With CZS [A,B,C]
					// and zdCzs B, hx "1" gives "C下游" and any other hx gives "A上游".
					if(ejzdSelect.equals("0")){
						if(hx.equals("1")){
							i.putExtra("ejjhqdMc", zdCzs+"上游");
						}else{
							i.putExtra("ejjhqdMc", zdCzs+"下游");
						}
					}else{
						List<TXtzd> czsList = database.getXtzdSByKey("CZS");
						int currIndex = 0;//zdCzs 在 CZS 列表中的索引
						for(int j=0;j<czsList.size();j++){
							if(czsList.get(j).getXtzdMc().equals(zdCzs)){
								currIndex = j;
							}
						}
						if(hx.equals("1")){
							i.putExtra("ejjhqdMc", czsList.get(currIndex+1).getXtzdMc()+"下游");
						}else{
							i.putExtra("ejjhqdMc", czsList.get(currIndex-1).getXtzdMc()+"上游");
						}
					}
					// The result carries the extras zdName, zdId and ejjhqdMc.
					setResult(RESULT_OK,i);
					ActivityManager.finishActivityByName(ZdActivity.class.getName());
				} else if(CommonUtil.isNull(qqdId)){
					sendMessage(MSG_SELECT_QQD, null);
				}else{
					// Builds the same result from the incoming qqdName and qqdId, since no cell
					// was tapped.
					Intent i = new Intent();
					i.putExtra("zdName", qqdName);
					i.putExtra("zdId", qqdId);
					if(ejzdSelect.equals("0")){
						if(hx.equals("1")){
							i.putExtra("ejjhqdMc", zdCzs+"上游");
						}else{
							i.putExtra("ejjhqdMc", zdCzs+"下游");
						}
					}else{
						List<TXtzd> czsList = database.getXtzdSByKey("CZS");
						int currIndex = 0;//zdCzs 在 CZS 列表中的索引
						for(int j=0;j<czsList.size();j++){
							if(czsList.get(j).getXtzdMc().equals(zdCzs)){
								currIndex = j;
							}
						}
						if(hx.equals("1")){
							i.putExtra("ejjhqdMc", czsList.get(currIndex+1).getXtzdMc()+"下游");
						}else{
							i.putExtra("ejjhqdMc", czsList.get(currIndex-1).getXtzdMc()+"上游");
						}
					}
					setResult(RESULT_OK,i);
					ActivityManager.finishActivityByName(ZdActivity.class.getName());
				}
			}
		});
	}

	@Override
	protected void initializData() {

	}

	@Override
	protected void handleMyMessage(Message msg) {
		// Each code is checked on its own, and super still receives every message.
		if (msg.what == MSG_SELECT_QQD) {
			Intent intent = new Intent(ZdActivity.this, RegisterDialog.class);
			intent.putExtra("content", "请选择讫点!");
			startActivity(intent);
		}
		if(msg.what == MSG_QD_NULL) {
			Intent intent = new Intent(ZdActivity.this, RegisterDialog.class);
			intent.putExtra("content", "请输入一级讫点名称!");
			startActivity(intent);
		}
		if(msg.what == MSG_SUCCESS){
			// Attaches the adapter that the search callback built, replacing the one in the grid.
			gridview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
		super.handleMyMessage(msg);
	}

	/**
	 * An inner class, so it can call getResources and assign the activity's qdLst.
	 */
	public class GridViewAdapter extends BaseAdapter {
		private Context context;
		private List<JSONObject> dataList;

		public GridViewAdapter(Context context, List<JSONObject> dataList) {
			this.context = context;
            this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
        	// Views are recycled. Text, colours and the listener are set on every bind so that a
        	// reused view shows the current row.
        	if(convertView == null){
        		convertView = LayoutInflater.from(context).inflate(R.layout.qd_item, null);
        	}
        	JSONObject object = dataList.get(position);
        	TextView textView = (TextView) convertView.findViewById(R.id.item_text);
        	textView.setText(object.getString("qqdName"));
            // Status "0" draws black on white, and any other status draws white on blue.
            if(object.getString("status").equals("0")){
        		textView.setTextColor(getResources().getColor(R.color.black));
        		textView.setBackgroundColor(getResources().getColor(R.color.white));
        	}else{
        		textView.setTextColor(getResources().getColor(R.color.white));
        		textView.setBackgroundColor(getResources().getColor(R.color.blue));
        	}
            textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// A tap copies every name and id into a new list with status "1" only at the
					// tapped position. For example, tapping position 2 of 4 gives 0,0,1,0.
					qdLst = new ArrayList<JSONObject>();
					for(int i = 0; i < dataList.size(); i++){
						JSONObject object = new JSONObject();
			        	object.put("qqdName", dataList.get(i).getString("qqdName"));
			        	object.put("qqdId", dataList.get(i).getString("qqdId"));
			        	if(position == i){
			        		object.put("status", "1");
			        	}else{
			        		object.put("status", "0");
			        	}
			        	qdLst.add(object);
					}
					// After this assignment the adapter and the activity's qdLst share the same
					// list. Redrawing then shows the new highlight.
					dataList = qdLst;
					GridViewAdapter.this.notifyDataSetChanged();
				}
			});
            return convertView;
        }
    }
}
