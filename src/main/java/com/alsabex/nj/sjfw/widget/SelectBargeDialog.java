/*
 * Shows the barges passed in the "content" extra as a grid so the user can fix their order, then
 * sends that order on to ShipRegister. initializData parses the JSON array into bargeList, which
 * is both the adapter's backing list and the list the move and OK handlers edit, so each change
 * shows after notifyDataSetChanged. Tapping a cell records its index in checkedPosition, and the
 * up and down buttons then shift that barge one place. OK flattens the final order into several
 * JSON string extras, starts ShipRegister and closes this dialog.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.ship.ShipRegister;

import java.util.ArrayList;
import java.util.List;

public class SelectBargeDialog extends AppBaseActivity{

	private GridView gridView;
	private GridViewAdapter mAdapter;
	/**
	 * Backing list shared by the adapter, move() and the OK handler; its order is the order sent
	 * on.
	 */
	private List<JSONObject> bargeList;
	private Intent intent;
	private String sfypt;
	/**
	 * Index of the selected cell, or -1 when none is selected; move() relies on it pointing into
	 * bargeList.
	 */
	private int checkedPosition = -1;
	private String strDgczsList;
	private String flag_select;
	@Override
	protected int getLayoutId() {
		return R.layout.barge_select_dialog ;
	}

	@Override
	protected void setupView() {
		// An empty BitmapDrawable draws nothing, so the window behind the dialog layout stays
		// transparent.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		
		intent = this.getIntent();
		// sfypt and strDgczsList are not used here; they are forwarded unchanged to ShipRegister
		// on OK.
		sfypt = intent.getStringExtra("sfypt");
		strDgczsList = intent.getStringExtra("strDgczsList");
		gridView = (GridView) findViewById(R.id.barge_ship_grid);
		ImageButton moveUp = (ImageButton) findViewById(R.id.barge_ship_move_up);
		moveUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Up does nothing without a selection or when the first cell is selected, which
				// keeps move(-1) from indexing before the start.
				if ( checkedPosition == 0 || checkedPosition == -1 ) {
					return ;
				}
				move(-1) ;
			}
		});
		
		ImageButton moveDown = (ImageButton) findViewById(R.id.barge_ship_move_down);
		moveDown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Down is likewise blocked with no selection or on the last cell, so move(1) never
				// inserts past the end.
				if ( checkedPosition == bargeList.size()-1 || checkedPosition == -1 ) {
					return ;
				}
				move( 1 ) ;
			}
		});
		
		ImageButton okButton = (ImageButton) findViewById(R.id.barge_ship_btn_ok) ;
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				JSONArray cdxx = new JSONArray();
				JSONArray cckjb = new JSONArray() ;
				JSONArray czjb = new JSONArray() ;
				JSONArray cacheBargeArray = new JSONArray() ;
				// Builds parallel arrays in list order (barge ids, cck values, cz values) plus the
				// full objects for caching, so index i of each refers to the same barge.
				for( int i=0 ; i<bargeList.size() ; i++ ){
					JSONObject bc = bargeList.get(i) ;
					cdxx.add(bc.getString("cbId"));
					if ( bc.containsKey("cck"))
						cckjb.add(bc.getString("cck"));
					else{
						// A barge without cck gets a fixed default, which is also written into the
						// object so cacheCdxx matches cckjb; cz below is handled the same way.
						cckjb.add("BABA244F52C1B617E04010AC0C054AF8");
						bc.put("cck", "BABA244F52C1B617E04010AC0C054AF8") ;
					}
					if ( bc.containsKey("cz")) 
						czjb.add(bc.getString("cz"));
					else{
						czjb.add("H986EE84C5901576E04010AC0C052577");
						bc.put("cz", "H986EE84C5901576E04010AC0C052577") ;
					}
					cacheBargeArray.add(bc) ;
				}
				
				Intent intent = new Intent(SelectBargeDialog.this, ShipRegister.class);
				intent.putExtra("cdxx", cdxx.toString());
				// bcsl is the barge count as text, e.g. "3" for three barges, equal to the length
				// of each array.
				intent.putExtra("bcsl",String.valueOf(bargeList.size()) );
				intent.putExtra("cckjb", cckjb.toString()) ;
				intent.putExtra("czjb", czjb.toString()) ;
				intent.putExtra("cacheCdxx", cacheBargeArray.toString()) ;
				intent.putExtra("flag_select", flag_select) ;
				intent.putExtra("sfypt", sfypt) ;
				intent.putExtra("strDgczsList", strDgczsList) ;
				SelectBargeDialog.this.startActivity(intent);
				ActivityManager.finishActivityByName(SelectBargeDialog.class.getName()) ;
			}
		});
	}
	
	private void setBargeStyle( boolean flag , View view ) {
		ViewGroup rl = (ViewGroup) view;
		if( flag ){
			rl.setBackgroundResource(R.mipmap.group_bg_g);
			rl.getChildAt(1).setVisibility(View.VISIBLE) ;
		}else{
			rl.setBackgroundResource(R.mipmap.group_bg_g);
			rl.getChildAt(1).setVisibility(View.GONE) ;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initializData() {
		// bargeList must exist before the adapter is built, because the adapter's constructor
		// hands this same list to ArrayAdapter.
		bargeList = new ArrayList<JSONObject>() ;
		mAdapter = new GridViewAdapter();
		JSONArray  jsonArray = JSON.parseArray(this.getIntent()
				.getStringExtra("content"));
		flag_select = this.getIntent()
				.getStringExtra("flag_select");
		if ( jsonArray != null ){
			for (int i = 0; i < jsonArray.size(); i++) {
				// Goes through the adapter's add override, so an entry equal to one already listed
				// is dropped; when parsing yields null the grid stays empty.
				mAdapter.add(jsonArray.getJSONObject(i));
			}
		}
		gridView.setAdapter(mAdapter);
	}
	
	/**
	 * Moves the selected barge by step places and keeps the selection on it. Example: [A,B,C] with
	 * checkedPosition 1 and step -1 removes B to give [A,C], inserts it at 0 for [B,A,C] and sets
	 * checkedPosition to 0. Callers must keep checkedPosition+step inside the list.
	 */
	private void move( int step ) {
		
		JSONObject temp = bargeList.get(checkedPosition) ;
		bargeList.remove(checkedPosition) ;
		bargeList.add(checkedPosition+step,temp) ;
		checkedPosition += step ;
		mAdapter.notifyDataSetChanged() ;
	}
	
	protected class GridViewAdapter extends ArrayAdapter<JSONObject> {

		public GridViewAdapter() {
			super(SelectBargeDialog.this, R.layout.barge_ship, bargeList);
		}

		@Override
		public void add(JSONObject object) {
			// Skips objects already in the list and, unlike ArrayAdapter.add, does not notify;
			// initializData sets the adapter afterwards, so the first layout sees every item.
			if (!bargeList.contains(object)) {
				bargeList.add(object);
			}
		}
		
		@Override
		public void remove(JSONObject object) {
			bargeList.remove(object);
		}

		@Override
		public int getCount() {
			// Counts bargeList directly, so edits made straight on the list show on the next
			// refresh.
			return bargeList.size();
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			// View holder pattern: a new cell is inflated and its child views cached in the tag,
			// while a recycled cell reuses them.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.barge_ship, parent, false);
				holder = new ViewHolder();
				holder.cmch = (TextView) convertView.findViewById(R.id.barge_ship_cmch);
				holder.checked = (ImageView) convertView.findViewById(R.id.barge_ship_checked);
				convertView.setTag(holder);
			}else
				holder = (ViewHolder) convertView.getTag();
			
			holder.cmch.setText(bargeList.get(position).getString("cmch"));
			
			// Restyled on every bind, since a recycled cell may still show another position's
			// selection.
			if ( position == checkedPosition )
				setBargeStyle(true, convertView) ;
			else
				setBargeStyle(false, convertView) ;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ViewHolder holder = (ViewHolder) view.getTag() ;
					// The tapped view is restyled at once. When a row is checked, the other rows are
					// rebound so they pick up the new checkedPosition.
					if ( holder.checked.getVisibility() != View.VISIBLE ) {
						checkedPosition = position ;
						setBargeStyle(true, view) ;
						mAdapter.notifyDataSetChanged() ;
					}else{
						setBargeStyle(false, view) ;
						checkedPosition = -1 ;
					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView cmch;
			ImageView checked ;
			ImageButton delete;
		}
	}

}
