/*
 * Lists the current ship's service records awaiting evaluation and opens a detail page for the one
 * chosen. initializData creates the adapter and sends 1001, and that handler posts the ship's cbId
 * from SjfwConstant.SHIP_INFO. The reply is parsed as a JSON array and appended to the adapter by
 * setAdapterData. setAdapterData then sends 1000 to attach or refresh the list, or MSG_NO_PJSJ
 * when there is nothing to show. Each row's evaluate button copies that record's fields into the
 * activity's public fields and passes them as extras to InfoFwpjDetail.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoFwpj extends AppBaseListActivity {
	
	/**
	 * Formatter and parsed times shared by getView and the row click handler; each call reassigns
	 * them.
	 */
	private SimpleDateFormat df;
	private Date createdTime;
	private Date gzqrsj;
	/**
	 * Values of the last clicked record, filled just before InfoFwpjDetail is started.
	 */
	public String cbdjId;
	public String djh;
	public String dqczs;
	public String dqczsId;
	public String hx;
	public String djsj;
	public String gzsj;
	public String cmch;
	private Date intentcreatedTime;
	private Date intentgzqrsj;
	/**
	 * Message code for an empty or missing list; it must differ from 1000 and 1001.
	 */
	private static final int MSG_NO_PJSJ = 100;
	private ListView listView;
	private MessageAdapter mAdapter  ;
	
	@Override
	protected int getLayoutId() {
		return R.layout.info_fwpj;
	}

	@Override
	protected void setupView() {
		listView = getListView();
		listView.setDivider(null);
		// The list starts with no adapter; the 1000 handler attaches it once data arrives.
		setListAdapter(null);
	}

	@Override
	protected void initializData() {
		// The adapter must exist before 1001 is sent, because the reply handler adds rows to it.
		mAdapter = new MessageAdapter(InfoFwpj.this);
		Bundle bundle = new Bundle();
		bundle.putString("pageNo", "1");
		sendMessage(1001, bundle);
	}
	
	@Override
	protected void handleMyMessage(Message msg) {
		if (msg.what == MSG_NO_PJSJ) {
			dismissProgressDialog();
			show("无需评价的内容！", 0);
		}
		if (msg.what == 1000) {
			// With currPage at most 1 (its int default is 0) the adapter is attached to the list;
			// for later pages the attached adapter is only told to refresh.
			if(mAdapter.currPage<=1) {
				dismissProgressDialog();
				setListAdapter(mAdapter);
				}else {
					mAdapter.notifyDataSetChanged();
				}
			dismissProgressDialog();
		} 
		if (msg.what == 1001) {
			// Only page "1" shows the progress dialog; the page number itself is not sent to the
			// server.
			String pageNo = msg.getData().getString("pageNo");
			if("1".equals(pageNo)) {
				showProgressDialog(this);
			}
			
			JSONObject object=SjfwConstant.SHIP_INFO;
			String url="/pjController!getFwpjListByCbId.a";
			Map<String,String> map=new HashMap<String, String>();
			// A missing "cbId" in SHIP_INFO makes toString throw here.
			map.put("cbId", object.get("cbId").toString());
			GetServerPostByHttpService parameter=new GetServerPostByHttpService(url, map, null,  new ResultCallback() {
				public void onSuccess(Object O) throws JSONException {
					String result = (String)O;
					JSONArray array=JSON.parseArray(result);
					setAdapterData(array);
				}
				@Override
				public void onFail(int errorCode) {
					// The error code itself becomes the message code, so it only has an effect if
					// it matches a code handled here or by super.handleMyMessage.
					sendMessage(errorCode, null);
				}
			});
			mDefaultThreadPool.execute(parameter);
		}
		super.handleMyMessage(msg);
	}
	
	
	/**
	 * A null or an empty array both lead to the "nothing to evaluate" notice. Otherwise every
	 * element is appended, so a repeated load adds to the rows already held, and 1000 is sent once
	 * after the loop.
	 */
	private void setAdapterData(JSONArray array) {
		if(array!=null) {
			if(array.size()== 0) {
				sendMessage(MSG_NO_PJSJ, null);	
			}else {
				for (int i = 0; i < array.size(); i++) {
					mAdapter.add(array.getJSONObject(i));
				}
				sendMessage(1000, null);
			}
		}else {
			sendMessage(MSG_NO_PJSJ, null);	
		}
	}
	
	/**
	 * Holds records as JSON objects in arrival order; a row's position doubles as its item id.
	 */
	class MessageAdapter extends BaseAdapter {
		protected int totalPage;
		protected int currPage;
		private LayoutInflater inflater;
		protected List<JSONObject> dataList;

		public MessageAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.dataList = new ArrayList<JSONObject>();
		}

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public void add(JSONObject data) {
			dataList.add(data);
		}

		public List<JSONObject> getDataList() {
			return dataList;
		}

		public void setDataList(List<JSONObject> dataList) {
			this.dataList = dataList;
		}
		
		@SuppressLint("SimpleDateFormat")
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row views are inflated once and their children cached in a ViewHolder tag, so
			// recycled rows skip the lookups.
			ViewHolder holder;	
			if(convertView == null)
			{
				holder = new ViewHolder();  
				convertView = inflater.inflate(R.layout.info_fwpj_item, null);
				holder.djh = (TextView)convertView.findViewById(R.id.fwpj_djh_detail);
				holder.dqczs=(TextView)convertView.findViewById(R.id.fwpj_dqczs_detail);
				holder.hx=(TextView)convertView.findViewById(R.id.fwpj_hx_detail);
				holder.djsj=(TextView)convertView.findViewById(R.id.fwpj_djsj_detail);
				holder.gzsj=(TextView)convertView.findViewById(R.id.fwpj_gzsj_detail);
				holder.pj=(ImageButton)convertView.findViewById(R.id.fwpj_pj);
				holder.pos = position;
				convertView.setTag(holder);      
			}	
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}	
			// The background depends on position: with three rows, row 0 gets item_first, row 1
			// item and row 2 item_last; a lone row gets item_single.
			if(dataList.size() > 0) {
				if(position == 0) {
					if(dataList.size() > 1){
						convertView.setBackgroundResource(R.drawable.item_first);
					} else {
						convertView.setBackgroundResource(R.drawable.item_single);
					}
				} else if(position == dataList.size() - 1) {
					convertView.setBackgroundResource(R.drawable.item_last);
				} else {
					convertView.setBackgroundResource(R.drawable.item);
				}
			}
			JSONObject message = dataList.get(position);
			holder.djh.setText(message.getString("djh"));
			// The dotted key is looked up as one flat key of the object, not as a nested path.
			holder.dqczs.setText(message.getString("djczs.organiseSimpleName"));
			// "1" means upstream; any other value means downstream.
			if("1".equals(message.getString("hx"))) {
				holder.hx.setText("上行");
			}else {
				holder.hx.setText("下行");
			}
			// Parsing and reformatting with the same pattern pads fields to two digits. On a
			// ParseException the trace is printed and the time views keep whatever text they
			// already had.
			try {
				createdTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(message.getString("createdTime"));
				gzqrsj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(message.getString("gzqrsj"));
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				holder.djsj.setText(df.format(createdTime));
				holder.gzsj.setText(df.format(gzqrsj));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A new listener replaces the old one on each bind, so a recycled button opens the
			// record at the position it is now showing.
			holder.pj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					JSONObject message = dataList.get(position);
					try {
						// Dates are parsed again from the clicked record, since the shared fields
						// set during binding may belong to another row by now.
						intentcreatedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(message.getString("createdTime"));
						intentgzqrsj = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(message.getString("gzqrsj"));
						df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					djh = message.getString("djh");
					dqczs= message.getString("djczs.organiseSimpleName");
					dqczsId = message.getString("czsId");
					hx = message.getString("hx");
					djsj = df.format(intentcreatedTime);
					gzsj = df.format(intentgzqrsj);
					cbdjId = message.getString("cbdjId");
					cmch = message.getString("cmch");
					// Eight string extras are passed; "hx" stays the raw code rather than the
					// upstream/downstream text, while the times are reformatted.
					Intent intent = new Intent(InfoFwpj.this, InfoFwpjDetail.class);
					intent.putExtra("djh", djh);
					intent.putExtra("dqczsId", dqczsId);
					intent.putExtra("dqczs", dqczs);
					intent.putExtra("hx", hx);
					intent.putExtra("djsj", djsj);
					intent.putExtra("gzsj", gzsj);
					intent.putExtra("cbdjId", cbdjId);
					intent.putExtra("cmch", cmch);
					startActivity(intent);
					
				}
				 
			 });
			return convertView;
		}
		
		/**
		 * Caches a row's child views; pos records the position the row was first built for.
		 */
		public final class ViewHolder{ 
			TextView djh;
			TextView dqczs;
			TextView hx;
			TextView djsj;
			TextView gzsj;
			ImageButton pj;
			int pos; 
		}
		
	}
	
}
