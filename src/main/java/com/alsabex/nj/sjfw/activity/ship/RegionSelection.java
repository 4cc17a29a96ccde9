/*
 * Lists first-level start points from the local database under key "YJQQD" and, on a tap, opens
 * EjQqdSelection for the second level, passing along the chosen id and name. The child's result
 * for request code 1 is copied into this activity's own result before it finishes, so the caller
 * receives the second-level choice directly. setupView sets the title and hides the OK button;
 * initializData loads the rows and attaches QqdListAdapter.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class RegionSelection extends AppBaseListActivity{
	private SjfwDatabase database;
	private QqdListAdapter mAdapter;
	
	@Override
	protected int getLayoutId() {
		return R.layout.ship_common_list;
	}

	@Override
	protected void setupView() {
		final NavigationBar mNavigationBar = (NavigationBar) this.findViewById(R.id.common_list_navbar);
		mNavigationBar.setTitle(R.string.region_title);
		// Dividers are removed; instead, the row backgrounds chosen in getView mark first, middle,
		// last and single rows.
		getListView().setDivider(null);
		((Button) this.findViewById(R.id.common_list_ok)).setVisibility(View.GONE);
	}

	@Override
	protected void initializData() {
		database = SjfwDatabase.getDatabase(this);
		
		mAdapter = new QqdListAdapter(this);
		// setDataList swaps in the database list itself as the adapter's data.
		mAdapter.setDataList(database.getXtzdSByKey("YJQQD"));
		this.setListAdapter(mAdapter);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1, used by the row tap, is handled; when the child returns no intent,
		// this activity stays open.
		switch (requestCode) {
			case 1:
				if(data!=null){
					// The child's extras are forwarded whole, whatever keys it set, and the result
					// is sent as RESULT_OK without checking resultCode.
					Bundle extras = data.getExtras();
					Intent intent = new Intent();
					intent.putExtras(extras);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts with an empty list, so getCount is 0 until setDataList is called.
	 */
	class QqdListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
	    private List<TXtzd> dataList;

	    public QqdListAdapter(Context context){
	    	inflater = LayoutInflater.from(context);
	    	dataList = new ArrayList<TXtzd>();
	    }

	    /**
	     * Appends to whichever list is current, which after setDataList is the list that was
	     * passed in.
	     */
	    public void add(TXtzd obj){
	    	dataList.add(obj);
	    }

	    public void setDataList(List<TXtzd> dataList){
	    	this.dataList = dataList;
	    }

	    public int getCount(){
	    	return dataList.size();
	    }

	    public Object getItem(int i){
	    	return dataList.get(i);
	    }

	    public long getItemId(int i){
	    	return i;
	    }

	    public View getView(int i, View view, ViewGroup viewGroup){
	    	ViewHolder holder;
		    if(view == null){
		    	holder = new ViewHolder();
		    	view = inflater.inflate(R.layout.ship_region_list_item, null);
		    	holder.mTextView = (TextView) view.findViewById(R.id.region_item_mc);

		    	view.setTag(holder);
		    }else{
		    	holder = (ViewHolder)view.getTag();
		    }

		    // Background by position: a single row gets item_single; with several rows the first
		    // gets item_first, the last item_last and the rest item, so three rows give first,
		    // item, last.
		    if(dataList.size() > 0){
				if(i == 0){
					if(dataList.size() > 1){
						view.setBackgroundResource(R.drawable.item_first);
					}else{
						view.setBackgroundResource(R.drawable.item_single);
					}
				}else if(i == (dataList.size() - 1)){
					view.setBackgroundResource(R.drawable.item_last);
				}else{
					view.setBackgroundResource(R.drawable.item);
				}
			}
		    final TXtzd qqd = dataList.get(i);
		    // The id is kept in the holder so the click handler can read it from the view's tag.
		    holder.id = qqd.getXtzdId();
		    holder.mTextView.setText(qqd.getXtzdMc());

		    view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the holder from the clicked view, whose fields were set by the latest
					// bind of that view.
					ViewHolder holder = (ViewHolder)v.getTag();
					
					Bundle extras = new Bundle();
					extras.putString("yjqqdId", holder.id);
					extras.putString("yjqqdmc", (String)holder.mTextView.getText());
					
					Intent intent = new Intent(RegionSelection.this, EjQqdSelection.class);
					intent.putExtras(extras);
					// Request code 1 matches the case handled in onActivityResult.
					startActivityForResult(intent, 1);
				}
			});
		    return view;
	    }

	    /**
	     * Caches the row's text view and its id for each recycled view.
	     */
	    public final class ViewHolder{
	    	TextView mTextView;
	    	String id;
	    }
	}
}
