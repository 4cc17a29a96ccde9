/*
 * Shows passage status entries in a list through the inner ThzkListAdapter. initializData first
 * fills the adapter from the local cache row of type "THZK", if there is one, so stored entries
 * show before the network replies, and then posts 1001. Message 1001 sends a "getThzkList"
 * web-service request on the thread pool. On success the raw reply string is saved into the same
 * cache row or replaces its content, is parsed into a list set on the adapter, and message 1000
 * follows. Handling 1000 dismisses the dialog and refreshes the list, and each row shows the two
 * organisation names and a status image chosen by the thzk field.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.net.WebServiceParameter;
import com.alsabex.nj.androidFramework.net.WebServiceRequest;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;

import java.util.ArrayList;
import java.util.List;

/**
 * @NAME:MainThzk.java
 * @Description: 通行状况列表
 */
public class MainThzk extends AppBaseListActivity {
	//本地数据库
	private SjfwDatabase database;
	//加载数据
	private ThzkListAdapter mAdapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.info_main_thzk;
	}

	@Override
	protected void setupView() {}

	@Override
	protected void initializData() {
		database = SjfwDatabase.getDatabase(this);
		// The adapter is created before the cache is read so setDataList has a target, and it is
		// attached at setListAdapter either way.
		mAdapter = new ThzkListAdapter(this);
		//初始化数据
		TCache cache = database.getCacheByType("THZK");
		if(cache!=null){
			// The cached content is the raw reply string stored by an earlier success, parsed back
			// into the list form the adapter holds.
			List<JSONObject> list = JSON.parseObject(cache.getContent(), List.class);
			mAdapter.setDataList(list);
		}
		// Without a cache row the adapter keeps the empty list from its constructor, so the list
		// starts with zero rows.
		setListAdapter(mAdapter);
		sendMessage(1001, null);
	}

	@Override
	protected void handleMyMessage(Message msg) {
		if(msg.what==1001){
			showProgressDialog(this);
			WebServiceParameter parameter = new WebServiceParameter("", "getThzkList");
			WebServiceRequest request = new WebServiceRequest(parameter, null,new ResultCallback(){
				@Override
				public void onSuccess(Object obj) throws JSONException {
					String data = (String)obj;
					//缓存数据
					TCache cache = database.getCacheByType("THZK");
					if(cache==null){
						cache = new TCache();
						cache.setContent(data);
						cache.setType("THZK");
						database.saveCache(cache);
					}else{
						cache.setContent(data);
						database.updateCache(cache);
					}
					//视图加载
					List<JSONObject> list = JSON.parseObject(data, List.class);
					// The adapter's list is swapped here, but the rows only redraw when message
					// 1000 calls notifyDataSetChanged.
					mAdapter.setDataList(list);
					sendMessage(1000,null);
				}

				@Override
				public void onFail(int errorCode) {
					Log.e("error getThzkList", String.valueOf(errorCode));
					// The failure code is posted as the message code and left to
					// super.handleMyMessage.
					sendMessage(errorCode,null);
				}
			});
			mDefaultThreadPool.execute(request);
		}
		if(msg.what==1000){
			dismissProgressDialog();
			mAdapter.notifyDataSetChanged();
		}
		super.handleMyMessage(msg);
	}
	/**
	 * 绘制通航概况
	 */
	class ThzkListAdapter extends BaseAdapter {  
	    private LayoutInflater inflater;
	    //列表数据
	    private List<JSONObject> dataList;
	    public ThzkListAdapter(Context context) {  
	        this.inflater = LayoutInflater.from(context);
	        // Starting from an empty list lets getCount return 0 before any data is set.
	        this.dataList = new ArrayList<JSONObject>();
	    }  
	    
	    @Override  
	    public int getCount() {  
	        return dataList.size();  
	    }  
	    @Override
	    public Object getItem(int position) {  
	        return  dataList.get(position);  
	    }  
	    @Override  
	    public long getItemId(int position) {  
	        // The row position doubles as the item id.
	        return  position;  
	    }
	    
	    public List<JSONObject> getDataList() {
			return dataList;
		}
		public void setDataList(List<JSONObject> dataList) {
			// The reference is stored as given, not copied, so the caller must trigger
			// notifyDataSetChanged afterwards, as message 1000 does.
			this.dataList = dataList;
		}

		@SuppressLint("SetTextI18n")
		@Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
			ViewHolder holder;  
	        // A new row is inflated only when no recycled view is offered, and its two child views
	        // are kept in a ViewHolder on the row's tag for reuse.
	        if (convertView == null) { 
	        	holder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.info_main_thzk_item, null);
	            holder.mTextView = (TextView) convertView.findViewById(R.id.thzk_item_lbl_czs);
	            holder.mImageView = (ImageView) convertView.findViewById(R.id.thzk_item_img_td);
	            convertView.setTag(holder);  
	        } else {  
	            holder = (ViewHolder) convertView.getTag();  
	        }
	        // The background depends on position. With three rows, positions 0, 1 and 2 get
	        // item_first, item and item_last, and a single row gets item_single.
	        if(dataList.size()>0){
	        	if(position==0){
		        	 if(dataList.size()>1)
		             	convertView.setBackgroundResource(R.drawable.item_first);
		             else
		             	convertView.setBackgroundResource(R.drawable.item_single);  
		         }else if(position==(dataList.size()-1)){  
		        	 convertView.setBackgroundResource(R.drawable.item_last);
		         }else  
		             convertView.setBackgroundResource(R.drawable.item);
			 }
	        //填充数据
	        JSONObject json = dataList.get(position);
	        // Both names get the same suffix and are joined by a dash, and a missing field shows
	        // as the text "null".
	        holder.mTextView.setText(json.getString("csOrganiseName")+"船闸所 — "+json.getString("jsOrganiseName")+"船闸所");
	        // Only a thzk value of "0" selects ico_thzk_tong, and any other value, including a
	        // missing one, shows ico_thzk_du.
	        if("0".equals(json.getString("thzk"))){
	        	holder.mImageView.setBackgroundResource(R.mipmap.ico_thzk_tong);
	        }else{
	        	holder.mImageView.setBackgroundResource(R.mipmap.ico_thzk_du);
	        }
	        return convertView;  
	    }  
	    /**
	     * Caches the row's text and image views so getView skips findViewById on recycled rows.
	     */
	    final class ViewHolder {  
	        TextView mTextView;
	        ImageView mImageView;
	    }  
	}
}
