/*
 * Lets the user gather barges by their cmch value and pass the chosen ones on to a selection
 * dialog. Each cmch comes from the "barge" and "firstBarge" extras or from the text box. It goes
 * to addBarge, which posts it to the server on the thread pool. The reply returns as message 1000
 * to handleMyMessage, which marks the parsed barge as checked and adds it to BargeListAdapter. The
 * adapter's rows write the checkbox and toggle choices back into those same JSON objects, and
 * selectBarge reads them to build the payload for SelectBargeDialog before finishing this
 * activity.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.widget.SelectBargeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class newAddBarge extends AppBaseListActivity{

	private BargeListAdapter mAdapter;
	/**
	 * Set in selectBarge to the adapter's own list, so it reads the live rows.
	 */
	private List<JSONObject> lst;
	/**
	 * Holds the checked rows gathered by selectBarge, which then replaces it with copies that
	 * carry default cz and cck values.
	 */
	private JSONArray bcArray;
	private SjfwDatabase database;
	/**
	 * Dictionary entries under the keys CZJB and CCK; entry 0 supplies the default cz and cck for
	 * rows whose toggles were never pressed.
	 */
	private List<TXtzd> czjbList ;
	private List<TXtzd> cckList ;
	private JSONArray array;
	/**
	 * sfypt and strDgczsList are read from the incoming intent and handed unchanged to
	 * SelectBargeDialog.
	 */
	private String sfypt;
	private String strDgczsList;
	@Override
	protected int getLayoutId() {
		
		return R.layout.add_barge_list;
	}

	@Override
	protected void initializData() {
		// The database must be set before the adapter is built, because the adapter constructor
		// loads its dictionaries from it.
		database = SjfwDatabase.getDatabase(this);
		mAdapter=new BargeListAdapter();
		
		czjbList = database.getXtzdSByKey("CZJB");
		cckList = database.getXtzdSByKey("CCK");
		// Every element of the barge array starts its own server lookup, so its row appears only
		// when that reply is handled.
		array = JSON.parseArray(getIntent().getStringExtra("barge"));
		if(array != null){
		for(int i=0;i<array.size();i++){
			// get("cmch").toString() throws if an element has no cmch.
			String bcxx = ((JSONObject) (array.get(i))).get("cmch").toString();
			addBarge(bcxx);
		}
		}
		bcArray = new JSONArray();
		lst = new ArrayList<JSONObject>();
		setListAdapter(mAdapter);
	}

	@Override
	protected void setupView() {
		String firstBarge = getIntent().getStringExtra("firstBarge");
		sfypt = getIntent().getStringExtra("sfypt");
		strDgczsList = getIntent().getStringExtra("strDgczsList");
		// firstBarge is looked up like a typed entry; when CommonUtil.isNull treats it as empty,
		// the empty-input toast is shown instead.
		addBarge(firstBarge);
		
		ImageButton addBargeButton = (ImageButton)findViewById(R.id.new_ship_btn_bo_tianjia);
		addBargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String bcxx = ((EditText) findViewById(R.id.new_ship_txt_bo_xx)).getText().toString().trim();
				newAddBarge.this.addBarge(bcxx);
			}
		});
		
		ImageButton okBargeButton=(ImageButton)findViewById(R.id.new_ship_barge_btn_ok);
		okBargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectBarge();
			}
		});
	}
	
	
	public void selectBarge(){
		 // Only rows whose checked flag is true are kept; handleMyMessage gives every added row
		 // that flag, so the Boolean cast finds a value.
		 if(mAdapter.getDataList()!=null){
			lst=mAdapter.getDataList();
			for(int i=0;i<lst.size();i++){				
				JSONObject  jsonObject=lst.get(i); 
				if((Boolean) jsonObject.get("checked")){
					bcArray.add(jsonObject);
				}
			} 
			
			
			if(bcArray.size()==0){
				show(R.string.barge_add_null_input,Toast.LENGTH_SHORT);
			}else{
				//显示选择驳船界面
				JSONArray jsonArray = new JSONArray();
				for(int i =0 ; i< bcArray.size();i++){
					// Each selected object is copied by reparsing its JSON text, so filling the
					// defaults below leaves the adapter's rows as they are.
					JSONObject jsonObject = JSON.parseObject(bcArray.get(i).toString());
					if(jsonObject.get("cz") == null){
						// A row whose cz toggle was never pressed has no cz, so it gets CZJB entry
						// 0; the toggle sets entry 1 when on and entry 0 when off, and cck works
						// the same way with CCK.
						jsonObject.put("cz", czjbList.get(0).getXtzdId());
					}
					if(jsonObject.get("cck") == null){
						jsonObject.put("cck", cckList.get(0).getXtzdId());
					}
					jsonArray.add(jsonObject);
					
				}
				bcArray = jsonArray;
				// The copies go to SelectBargeDialog as JSON text along with the pass-through
				// extras, and this activity is then finished through ActivityManager.
				Intent intent = new Intent(newAddBarge.this, SelectBargeDialog.class);
				intent.putExtra("content", bcArray.toString());
				intent.putExtra("flag_select", "2");
				intent.putExtra("sfypt",sfypt);
				intent.putExtra("strDgczsList",strDgczsList);
				startActivity(intent);
				ActivityManager.finishActivityByName(newAddBarge.class.getName());
			}
			
		}
		
		
	}
	
	private void addBarge(String bcxx){
        if(CommonUtil.isNull(bcxx)){
            show(R.string.barge_add_null_input, Toast.LENGTH_SHORT);
        }else{
            //添加驳船信息
            String url = "/cbController!getBcxxByCmch.a";
            Map<String,String> map = new HashMap<String,String>();
            map.put("cmch", bcxx);
            // On success the raw reply string is posted as message 1000 under BOCHUANADD; on
            // failure the error code itself becomes the message what with no bundle, which
            // handleMyMessage leaves to the base class.
            GetServerPostByHttpService parameter = new GetServerPostByHttpService(url,map,null, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) throws JSONException {
                    Bundle bundle = new Bundle();
                    bundle.putString("BOCHUANADD", (String)obj);
                    sendMessage(1000,bundle);
                }

                @Override
                public void onFail(int errorCode) {
                    Log.e("error getBcxxByCmch", String.valueOf(errorCode));
                    sendMessage(errorCode,null);
                }
            });
            // The request runs off the UI thread, and its results come back only through
            // sendMessage.
            mDefaultThreadPool.execute(parameter);
        }
	}
	
	 @Override
    protected void handleMyMessage(Message msg) {
        if(msg.what==1000){
            dismissProgressDialog();
            Bundle bundle = msg.getData();
            String bcxx=bundle.getString("BOCHUANADD");
            // A reply of "-1" means no barge was found for that cmch; any other reply is parsed as
            // one JSON object.
            if(!"-1".equals(bcxx)){ //找到驳船信息
            	JSONObject  json = JSON.parseObject(bcxx);
            	json.put("checked", true);
    			// add skips an object equal to one already listed, so looking up the same cmch
    			// twice with an identical reply yields one row.
    			mAdapter.add(json);
    			mAdapter.notifyDataSetChanged();
    		}else{
    			show(R.string.barge_msg_not_found, Toast.LENGTH_SHORT);
    		}
        }
        // Reached for every message, including 1000.
        super.handleMyMessage(msg);
    }
	
	 /**
	  * Rows are the JSON objects themselves, and the listeners in getView write the checkbox and
	  * toggle state straight into them.
	  */
	 public class BargeListAdapter extends BaseAdapter {
			private  List<JSONObject> dataList;
			private LayoutInflater inflater;
			/**
			 * These are the adapter's own copies of the dictionaries, loaded in its constructor
			 * separately from the activity's fields.
			 */
			private List<TXtzd> czjbList ;
			private List<TXtzd> cckList ;
			public BargeListAdapter(){
				dataList = new ArrayList<JSONObject>();
				inflater = newAddBarge.this.getLayoutInflater();
				czjbList = database.getXtzdSByKey("CZJB");
				cckList = database.getXtzdSByKey("CCK");
				
			}
			
			public List<JSONObject> getDataList() {
				return dataList;
			}

			public void setDataList(List<JSONObject> dataList) {
				this.dataList = dataList;
			}

			public void add(JSONObject object){
				if(!dataList.contains(object)){
					dataList.add(object);
				}
			}
			
			@Override
			public int getCount() {
				
				return this.dataList.size();
			}

			@Override
			public Object getItem(int i) {
				
				return this.dataList.get(i);
			}

			@Override
			public long getItemId(int i) {
				
				// The position doubles as the id.
				return i;
			}

			private class ViewHolder { // 新建一个ViewHolder用于容纳控件
				CheckBox mCheckBox;
				TextView cmch;
				TextView cbcd;
				TextView cbkd;
				TextView cbxs;
				TextView zzdw;
				TextView jfjs;
				ToggleButton czjbButton;
				ToggleButton cckButton;
			}
			
			
			@Override
			public View getView(final int i, View view, ViewGroup viewGroup) {
				final ViewHolder holder1;
				if(view == null){
					view = inflater.inflate(R.layout.barge_bc_child, null);
					holder1 = new ViewHolder();
					holder1.mCheckBox=(CheckBox) view.findViewById(R.id.barge_list_chkbox);
					holder1.cmch = (TextView)view.findViewById(R.id.barge_child_item_cmch);
					holder1.cbcd = (TextView)view.findViewById(R.id.barge_child_info_cbcd);
					holder1.cbkd = (TextView)view.findViewById(R.id.barge_child_info_cbkd);
					holder1.cbxs = (TextView)view.findViewById(R.id.barge_child_info_cbxs);
					holder1.zzdw = (TextView)view.findViewById(R.id.barge_child_info_zzdw);
					holder1.jfjs = (TextView)view.findViewById(R.id.barge_child_info_jfjs);
					holder1.czjbButton=(ToggleButton)view.findViewById(R.id.register_toggle_btn_czjb);
					holder1.cckButton=(ToggleButton)view.findViewById(R.id.register_toggle_btn_cck);
					
					// Fresh rows start checked, although the bound value applied below decides
					// what is finally shown.
					holder1.mCheckBox.setChecked(true);
					view.setTag(holder1);
				}else{
					holder1 = (ViewHolder)view.getTag();
				}
				
				// Listeners are replaced on every bind so that they capture the current position
				// i; a recycled view would otherwise write into the row it showed before.
				holder1.czjbButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(holder1.czjbButton.isChecked()){
							dataList.get(i).put("cz", czjbList.get(1).getXtzdId());
						}else{
							dataList.get(i).put("cz", czjbList.get(0).getXtzdId());
						}
						
					}
				});
				
				holder1.cckButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if(holder1.cckButton.isChecked()){
							dataList.get(i).put("cck", cckList.get(1).getXtzdId());
						}else{
							dataList.get(i).put("cck", cckList.get(0).getXtzdId());
						}
						
					}
				});
				
				// This listener is attached before the checked state is restored, so the
				// setChecked call below fires it for row i and writes back the same value instead
				// of firing the previous row's listener.
				holder1.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
						if(isChecked){
							holder1.mCheckBox.setChecked(true);
							dataList.get(i).put("checked", true);
						}else{
							holder1.mCheckBox.setChecked(false);
							dataList.get(i).put("checked", false);
						}
					}
				});
				
				JSONObject barge = dataList.get(i);
				// Boolean.TRUE.equals treats a missing flag as unchecked.
				holder1.mCheckBox.setChecked(Boolean.TRUE.equals(barge.get("checked")));
				// getString gives null for an absent key.
				holder1.cmch.setText(barge.getString("cmch"));
				holder1.cbcd.setText(barge.getString("cbcd"));
				holder1.cbkd.setText(barge.getString("cbkd"));
				holder1.cbxs.setText(barge.getString("cbxs"));
				holder1.zzdw.setText(barge.getString("zzdw"));
				holder1.jfjs.setText(barge.getString("jfjs"));
				return view;
			}
		}
}
