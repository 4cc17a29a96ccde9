/*
 * Shows the short messages cached locally for the current vessel as a list that grows eight
 * entries at a time. getDxxMessage rebuilds the adapter's list from the cache on every call, using
 * moreNum to decide how many entries to show. The list's "more" callback raises moreNum and
 * reloads. Tapping an entry marks it as read in the same cache record. It then closes this screen
 * and opens either the lock-position screen or the message detail screen, depending on the message
 * type.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.ship.LockPosition;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.widget.NavigationBar;
import com.alsabex.nj.androidFramework.widget.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Title:短信息
 */
public class DxxMessage extends AppBaseListActivity {

	/**
	 * Set in initializData. Used to read the message cache and, on item click, to write the read
	 * flags back into it.
	 */
	private SjfwDatabase database;
	// 下拉刷新listView
	private RefreshListView listView;
	// 短信息Adapter
	private MessageAdapter mAdapter;
	// 显示加载更多，方便操作
	private int moreNum = 1;
	/**
	 * Container that is hidden when the vessel has no message cache at all.
	 */
	View view;
	@Override
	protected int getLayoutId() {
		return R.layout.info_short_message;
	}

	@Override
	protected void setupView() {
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.setting_navbar);
		navigationBar.setTitle("短消息");
		view=findViewById(R.id.dxx_view);
		// 下拉刷新ListView
		setListAdapter(null);
		// getDxxMessage uses listView and view from here, and database and mAdapter from
		// initializData, so both setup methods must have run before any load or "more" call.
		listView = (RefreshListView) getListView();
		listView.setDivider(null);
		listView.removeHeaderView();
		// Only more() does any work; refreshing and refreshed are empty, and the pull-down header
		// is removed just above.
		listView.setOnRefreshListener(new RefreshListView.RefreshListener() {

			@Override
			public Object refreshing() {

				return null;
			}

			@Override
			public void refreshed(Object data) {

			}

			@Override
			public void more() {
				// Each "more" raises the page count and reloads from the first entry, so after the
				// third call the first 24 entries are shown.
				moreNum++;
				getDxxMessage();
			}
		});
		// 项目点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获得点击的项
				JSONObject msg = mAdapter.dataList.get(position);
				// 获得消息ID
				String xxId = msg.getString("xxId");
				// 查询通知缓存并改变"是否查看"状态
				TCache cache = database.getCacheByType("MESSAGE"+ SjfwConstant.CBID);
				// The cache record holds the whole message array as JSON text. The matching entry
				// is edited and the full array is written back, so the unread marker stays hidden
				// on the next load.
				if(cache != null){
					String content = cache.getContent();
					JSONArray array = JSON.parseArray(content);
					for(int j =0; j < array.size(); j++){
						JSONObject cacheObj = JSON.parseObject(array.get(j).toString());
						// Every cached entry whose xxId matches gets sfck "1", not only the first
						// one.
						if(xxId.equals(cacheObj.getString("xxId"))){
							cacheObj.put("sfck", "1");
							array.set(j, cacheObj);
						}
					}
					cache.setContent(array.toString());
					database.updateCache(cache);
				}

				// 信息类型
				int xxlx = msg.getInteger("xxlx");
				// 获得消息内容
				String content = msg.getString("xxnr");
				if(xxlx==4){//锁泊位
					// This list screen is finished before the next screen starts.
					ActivityManager.finishActivityByName(DxxMessage.class.getName());
					Intent intent = new Intent(DxxMessage.this,LockPosition.class);
					intent.putExtra("xxId", xxId);
					intent.putExtra("content", content);
					startActivity(intent);
				}else{
					ActivityManager.finishActivityByName(DxxMessage.class.getName());
					Intent intent = new Intent(DxxMessage.this,MsgXiangQing.class);
					intent.putExtra("DETAIL", msg.toString());
					// The detail screen gets flag "1" only for type 5 and "0" for every other
					// non-4 type.
					if(xxlx == 5){
						intent.putExtra("flag", "1");
					}else{
						intent.putExtra("flag", "0");
					}
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * The database and adapter must exist before getDxxMessage runs, because it clears mAdapter's
	 * list and reads from the database.
	 */
	@Override
	protected void initializData() {
		// 获得数据库
		database = SjfwDatabase.getDatabase(this);
		// 创建消息类型Adapter
		mAdapter = new MessageAdapter(this);
		// listView使用Adapter
		setListAdapter(mAdapter);
		// 查询并显示短信息
		getDxxMessage();
	}

	/**
	 * 查询显示短信息
	 */
	private void getDxxMessage() {
		// 清空dataList
		mAdapter.dataList.clear();
		// 查询短信息缓存对象
		TCache cache = database.getCacheByType("MESSAGE"+ SjfwConstant.CBID);
		// With no cache record, the footer is removed, the container is hidden and a notice is
		// shown. The adapter list stays empty because it was cleared above.
		if (cache != null) {
			// 获得短信息数据
			String content = cache.getContent();
			// 缓存数据转为JSONArray
			JSONArray array = JSON.parseArray(content);
			
			// Shows min(num, moreNum*8) entries. With 20 cached and moreNum 1, the first 8 are
			// added and the footer stays via moreDone. With moreNum 3, 20 < 24, so all 20 are
			// added and the footer is removed. When num equals moreNum*8 exactly, the else branch
			// runs and the footer stays.
			int num = array.size();
			
			//数据少于当前应显示的条数（每页8条）
			if(num < moreNum * 8){
				// 将数据添加到Adapter
				for (int i = 0; i < num; i++) {
					mAdapter.add(array.getJSONObject(i));
				}
				// Everything is shown, so the "load more" footer is taken away.
				listView.removeFootView();
				// 刷新Adapter数据
				mAdapter.notifyDataSetChanged();
			}else{
				// 将数据添加到Adapter
				for (int i = 0; i < moreNum * 8; i++) {
					mAdapter.add(array.getJSONObject(i));
				}
				// More entries may remain, so the footer stays for the next "more" call.
				listView.moreDone();
				// 刷新Adapter数据
				mAdapter.notifyDataSetChanged();
			}
		} else {
			listView.removeFootView();
			view.setVisibility(View.GONE);
			show("未查询到相关数据！", 0);
		}
		
	}

	/**
	 * 短信息类
	 */
	class MessageAdapter extends BaseAdapter {
		/**
		 * Inflates each row from short_message_item. The parent is null, so the row's layout
		 * params are not resolved against the list.
		 */
		private LayoutInflater inflater;// 动态布局映射
		/**
		 * Cleared and refilled by getDxxMessage on each load. onItemClick reads entries from it by
		 * position.
		 */
		protected List<JSONObject> dataList;// 数据集
		protected int totalPage;// 总页数
		protected int currPage;// 当前页数

		public MessageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			dataList = new ArrayList<JSONObject>();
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

		/**
		 * 动态加载数据项
		 * 
		 * @param data
		 */
		public void add(JSONObject data) {
			dataList.add(data);
		}
		/**
		 * 获取数据集
		 * 
		 * @return
		 */
		public List<JSONObject> getDataList() {
			return dataList;
		}


		/**
		 * 设置数据集，完成初始化
		 * 
		 * @param dataList
		 */
		public void setDataList(List<JSONObject> dataList) {
			this.dataList = dataList;
		}

		/**
		 * Rows are recycled through the ViewHolder stored as the view's tag, so only new rows look
		 * up their child views.
		 */
		@SuppressLint({ "InflateParams", "SimpleDateFormat" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// 动态加载item布局文件
				convertView= inflater.inflate(R.layout.short_message_item, null);
				// 消息标题
				holder.messageTitle=(TextView) convertView.findViewById(R.id.message_title);
				//消息日期
				holder.messageTime = (TextView) convertView.findViewById(R.id.message_time);
				holder.sfck = (ImageView) convertView.findViewById(R.id.sfck);
				holder.pos = position;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// 加载view需要传入的数据
			JSONObject message = dataList.get(position);
			//发送时间
			String fssj = message.getString("fssj");
			//标题
			holder.messageTitle.setText(message.getString("xxbt"));
			//消息日期
			Date nowtime = new Date();
			// The date format is built on every row bind to get today's date as yyyy-MM-dd.
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
			String newtime = simpleDate.format(nowtime);
			// fssj is expected to start with yyyy-MM-dd, followed by a separator and HH:mm. When
			// the date part equals today, only the time characters from index 11 to 15 are shown;
			// otherwise only the date is shown.
			if(newtime.equals(fssj.subSequence(0, 10))){
				holder.messageTime.setText(fssj.subSequence(11, 16));
			}else{
				holder.messageTime.setText(fssj.subSequence(0, 10));
			}
			
			// sfck "0" means unread and shows the marker icon. Any other value hides it.
			// onItemClick sets the value to "1".
			if(message.getString("sfck").equals("0")){
				holder.sfck.setVisibility(View.VISIBLE);
			}else{
				holder.sfck.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * 显示对象组件容器
		 * 
		 */
		public final class ViewHolder {
			TextView messageTitle;
			TextView messageTime;
			ImageView sfck;
			int pos;
		}

	}

}
