/*
 * Shows the ship's cdbz groups from the "cdbzS" array of SjfwConstant.SHIP_INFO in an expandable
 * list; each group expands into its "cdbzmx" rows, and tapping a group's image marks it as chosen.
 * When the array is empty, only the header and the add button are shown, and the add button opens
 * BargeArrangement. Otherwise the OK and manage buttons are shown, and manage opens FleetList.
 * Both launches use request code 1, after which onActivityResult rereads SHIP_INFO, rebuilds
 * buttons and adapter, and clears the choice. OK returns the chosen group, or an empty JSON
 * object, as the "result" string extra.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseExpandableListActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import java.util.List;

public class CybzActivity extends AppBaseExpandableListActivity {
	
    /**
     * Kept so the adapter's touch handler can expand, collapse and scroll groups.
     */
    private ExpandableListView listView; 
    private FleetListAdapter mAdapter;
    /**
     * Shared by the adapter and the OK handler; selectIndex, which the adapter sets when a group
     * image is tapped, is a position in this list.
     */
    private List<JSONObject> cdbzList;
    // 999 means no group has been selected
    private int selectIndex = 999;
	
	@Override
	protected int getLayoutId() {
		return R.layout.cybz;
	}

	@Override
	protected void setupView() {
		 // Stock dividers and group arrows are removed because the group row layout supplies its
		 // own expand button.
		 listView = getExpandableListView();
		 listView.setDivider(null);
		 listView.setGroupIndicator(null);
	}

	@Override
	protected void initializData() {
				
		// The screen has two states keyed on whether SHIP_INFO holds any cdbz groups;
		// onActivityResult repeats this same branch, so a change to one block must be made to the
		// other.
		if(SjfwConstant.SHIP_INFO.getJSONArray("cdbzS").size()>0){
			Button tjbz_ok_btn=(Button)findViewById(R.id.tjbz_ok_btn);
			tjbz_ok_btn.setVisibility(View.GONE);
			RelativeLayout cybz_layout_header=(RelativeLayout)findViewById(R.id.cybz_layout_header);
			cybz_layout_header.setVisibility(View.GONE);
			Button cybz_ok_btn=(Button)findViewById(R.id.cybz_ok_btn);
			cybz_ok_btn.setVisibility(View.VISIBLE);
			cybz_ok_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    JSONObject object = new JSONObject();
	                // With no group chosen, an empty JSONObject is sent, so pressing OK on this
	                // path always delivers a "result" extra.
	                if(selectIndex != 999){    
	                  object = cdbzList.get(selectIndex);
	                }
                    Intent intent = new Intent();
                    intent.putExtra("result",object.toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
				}
			});
			
			Button glbz_ok_btn=(Button)findViewById(R.id.glbz_ok_btn);
			glbz_ok_btn.setVisibility(View.VISIBLE);
			//点击管理别针时，跳入别针清单页面
			glbz_ok_btn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(CybzActivity.this,FleetList.class);
					intent.putExtra("flag","1");
					startActivityForResult(intent,1);
				}
			});
		 
			mAdapter = new FleetListAdapter(this);
			// The list is parsed from the "cdbzS" text, and the same list object goes to the
			// adapter and stays in cdbzList, so selectIndex indexes both.
			cdbzList =JSON.parseObject(SjfwConstant.SHIP_INFO.getString("cdbzS"),List.class);
			mAdapter.setDataList(cdbzList);
	        setListAdapter(mAdapter);
		}else{
			// No adapter is set in this state, so the list stays empty and only the add path is
			// offered.
			Button tjbz_ok_btn=(Button)findViewById(R.id.tjbz_ok_btn);
			tjbz_ok_btn.setVisibility(View.VISIBLE);
			//判断是否包含了别针，没有别针则跳入别针添加页面
			tjbz_ok_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(CybzActivity.this,BargeArrangement.class);
					intent.putExtra("flag","2");
					startActivityForResult(intent,1);
				}
			});
			RelativeLayout cybz_layout_header=(RelativeLayout)findViewById(R.id.cybz_layout_header);
			cybz_layout_header.setVisibility(View.VISIBLE);
			Button cybz_ok_btn=(Button)findViewById(R.id.cybz_ok_btn);
			cybz_ok_btn.setVisibility(View.GONE);
			Button glbz_ok_btn=(Button)findViewById(R.id.glbz_ok_btn);
			glbz_ok_btn.setVisibility(View.GONE);
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both launched screens use request code 1, so this case handles returns from FleetList
		// and BargeArrangement alike.
		switch (requestCode) {
		case 1:
			// The refresh runs whenever data is non-null, whatever the resultCode; a return with
			// null data leaves the screen as it was.
			if(data!=null){
				// SHIP_INFO is read again here instead of reusing cdbzList, so the buttons and
				// list reflect its current "cdbzS" contents.
				if(SjfwConstant.SHIP_INFO.getJSONArray("cdbzS").size()>0){
					Button tjbz_ok_btn=(Button)findViewById(R.id.tjbz_ok_btn);
					tjbz_ok_btn.setVisibility(View.GONE);
					RelativeLayout cybz_layout_header=(RelativeLayout)findViewById(R.id.cybz_layout_header);
					cybz_layout_header.setVisibility(View.GONE);
					Button cybz_ok_btn=(Button)findViewById(R.id.cybz_ok_btn);
					cybz_ok_btn.setVisibility(View.VISIBLE);
					cybz_ok_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						    JSONObject object = new JSONObject();
                            if(selectIndex != 999){    
                              object = cdbzList.get(selectIndex);
                            }
                            Intent intent = new Intent();
                            intent.putExtra("result",object.toString());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
						}
					});
					
					Button glbz_ok_btn=(Button)findViewById(R.id.glbz_ok_btn);
					glbz_ok_btn.setVisibility(View.VISIBLE);
					//点击管理别针时，跳入别针清单页面
					glbz_ok_btn.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(CybzActivity.this,FleetList.class);
							intent.putExtra("flag","1");
							startActivityForResult(intent,1);
						}
					});
	                
				}else{
					Button tjbz_ok_btn=(Button)findViewById(R.id.tjbz_ok_btn);
					tjbz_ok_btn.setVisibility(View.VISIBLE);
					//判断是否包含了别针，没有别针则跳入别针添加页面
					tjbz_ok_btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(CybzActivity.this,BargeArrangement.class);
							intent.putExtra("flag","2");
							startActivityForResult(intent,1);
						}
					});
					RelativeLayout cybz_layout_header=(RelativeLayout)findViewById(R.id.cybz_layout_header);
					cybz_layout_header.setVisibility(View.VISIBLE);
					Button cybz_ok_btn=(Button)findViewById(R.id.cybz_ok_btn);
					cybz_ok_btn.setVisibility(View.GONE);
					Button glbz_ok_btn=(Button)findViewById(R.id.glbz_ok_btn);
					glbz_ok_btn.setVisibility(View.GONE);
				}
				
				// The choice is cleared before the rebuild because positions in the new list need
				// not match the old ones.
				selectIndex = 999;
				// Unlike initializData, the adapter is rebuilt in both states, so an emptied array
				// shows an empty list instead of the old groups.
				mAdapter = new FleetListAdapter(this);
				cdbzList =JSON.parseObject(SjfwConstant.SHIP_INFO.getString("cdbzS"),List.class);
				mAdapter.setDataList(cdbzList);
		        setListAdapter(mAdapter);
			}
			
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    /**
     * Adapter over cdbzList: each JSONObject is a group, and its "cdbzmx" array supplies the child
     * rows.
     */
    private class FleetListAdapter extends BaseExpandableListAdapter {
        
        private LayoutInflater inflater;
        private List<JSONObject> dataList;
        
        public FleetListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }
        
        public void setDataList(List<JSONObject> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getGroupCount() {
            return dataList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Child count is the size of the group's "cdbzmx" array; getChild and getChildView
            // index the same array.
            return dataList.get(groupPosition).getJSONArray("cdbzmx").size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return dataList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return dataList.get(groupPosition).getJSONArray("cdbzmx").get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds is false, so ids carry no meaning across
            // data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded,
                View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled through the tag-held ViewHolder, so every state-dependent image
            // and each listener is set again on every bind, not only at inflate time.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.cybz_list_group_item, null);
                holder.expandableBtn = (ImageButton) convertView.findViewById(R.id.fleet_group_expandle);
                holder.bzmc = (TextView) convertView.findViewById(R.id.fleet_item_bzmc);
                holder.cybz_img_btn=	(ImageView) convertView.findViewById(R.id.cybz_img_btn);
                holder.mViewGroup = parent;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(isExpanded){
                holder.expandableBtn.setBackgroundResource(R.mipmap.group_up);
            }else{
                holder.expandableBtn.setBackgroundResource(R.mipmap.group_down);
            }
            // selectIndex decides the chosen image. Tapping the image stores this position, and
            // notifyDataSetChanged redraws every group and child, so the old group loses its mark
            // and the new group's rows get the highlight colour.
            if(selectIndex==groupPosition){
            	holder.cybz_img_btn.setBackgroundResource(R.mipmap.cybz_yes);
            }else{
            	holder.cybz_img_btn.setBackgroundResource(R.mipmap.cybz_no);
            }
            holder.cybz_img_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectIndex = groupPosition;
					FleetListAdapter.this.notifyDataSetChanged(); 
				}
			});
            
            // This touch handler replaces click handling and returns true for every event, so the
            // button's own click never fires. ACTION_DOWN shows the arrow for the current state,
            // ACTION_UP flips the arrow and collapses or expands the group, and ACTION_CANCEL
            // restores the current state's arrow.
            holder.expandableBtn.setOnTouchListener(new View.OnTouchListener() {
                
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // v is the button this listener was set on, and findViewById on a view returns
                    // the view itself when the id matches, so btn is v.
                    final ImageButton btn = (ImageButton)v.findViewById(R.id.fleet_group_expandle); 
                    int iAction = event.getAction(); 
                    // isExpanded is the value captured when this row was bound, not one read from
                    // the list at touch time.
                    if( iAction == MotionEvent.ACTION_DOWN && isExpanded ){  
                        btn.setBackgroundResource(R.mipmap.group_up);
                    }else if( iAction == MotionEvent.ACTION_DOWN && !isExpanded ){ 
                        btn.setBackgroundResource(R.mipmap.group_down);
                    }else if( iAction == MotionEvent.ACTION_UP && isExpanded ){
                        btn.setBackgroundResource(R.mipmap.group_down);
                        listView.collapseGroup(groupPosition);
                    }else if( iAction == MotionEvent.ACTION_UP && !isExpanded ){
                        btn.setBackgroundResource(R.mipmap.group_up);
                        listView.expandGroup(groupPosition);
                        // After expanding, the group is moved to the top when the button's bottom
                        // plus 100 px would pass the list's bottom edge. Example: a list top of
                        // 200 and height of 1000 give a bottom of 1200; a button at y 1050 with
                        // height 80 gives 1050+80+100=1230, which is over 1200, so
                        // setSelectedGroup runs.
                        int[] btnLoc = new int[2];
                        int[] listLoc = new int[2];
                        v.getLocationOnScreen(btnLoc);
                        listView.getLocationOnScreen(listLoc);
                        if(btnLoc[1]+v.getHeight()+100 > listLoc[1]+listView.getHeight())
                            listView.setSelectedGroup(groupPosition);
                    }else if( iAction == MotionEvent.ACTION_CANCEL && isExpanded ){
                        btn.setBackgroundResource(R.mipmap.group_up);
                    }else if( iAction == MotionEvent.ACTION_CANCEL && !isExpanded ){
                        btn.setBackgroundResource(R.mipmap.group_down);
                    }
                    return true;
                }
            });
            
            // The group's title comes from its "cdbzmc" field.
            JSONObject cdbz = (JSONObject)dataList.get(groupPosition);
            holder.bzmc.setText(cdbz.getString("cdbzmc"));
            return convertView;
        }

        @SuppressLint("InflateParams") @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.ship_fleet_list_child_item, null);
                holder = new ChildViewHolder();
                holder.chird_item_layout = (RelativeLayout) convertView.findViewById(R.id.chird_item_layout);
                holder.fleet_child_bc = (TextView) convertView.findViewById(R.id.fleet_child_bc);
                holder.fleet_cbcd_edt = (TextView) convertView.findViewById(R.id.fleet_cbcd_edt);
                holder.fleet_cbkd_edt = (TextView) convertView.findViewById(R.id.fleet_cbkd_edt);
                holder.fleet_jfjs_edt = (TextView) convertView.findViewById(R.id.fleet_jfjs_edt);
                holder.fleet_xs_edt = (TextView) convertView.findViewById(R.id.fleet_xs_edt);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
         
            // Children of the chosen group get the chird_item_bg colour and all others get white;
            // a recycled row must be set both ways.
            if(selectIndex==groupPosition){
            	holder.chird_item_layout.setBackgroundColor(getResources()
                        .getColor(R.color.chird_item_bg));
            }else{
            	holder.chird_item_layout.setBackgroundColor(getResources()
                        .getColor(R.color.white));
            }
            
            // Each child is the childPosition-th object of the group's "cdbzmx" array; its cmch,
            // cbzc, zdck, jfjs and zdxs fields fill the five text views in that order.
            JSONObject bc = dataList.get(groupPosition).getJSONArray("cdbzmx").getJSONObject(childPosition);
            holder.fleet_child_bc.setText(bc.getString("cmch"));
            holder.fleet_cbcd_edt.setText(bc.getString("cbzc"));
            holder.fleet_cbkd_edt.setText(bc.getString("zdck"));
            holder.fleet_jfjs_edt.setText(bc.getString("jfjs"));
            holder.fleet_xs_edt.setText(bc.getString("zdxs"));
            
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable, so choosing happens only at group level through the
            // image tap.
            return false;
        }
        
        private final class ViewHolder {
            TextView bzmc;
            ImageButton expandableBtn;
            ViewGroup mViewGroup;
            ImageView cybz_img_btn;
        }
        
        private final class ChildViewHolder {
            RelativeLayout chird_item_layout;
            TextView fleet_child_bc;
            TextView fleet_cbcd_edt;
            TextView fleet_cbkd_edt;
            TextView fleet_jfjs_edt;
            TextView fleet_xs_edt;
        }
    }
}
