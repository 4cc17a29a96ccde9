/*
 * Presents TYxgzyy items in a ListView as radio rows in which only one can be chosen and the whole
 * row takes the tap. The chosen index lives in selectedRadioPosition and starts at 0, so the first
 * item counts as chosen until a tap. getView restores each radio's checked state from that index
 * on every bind. A tap clears the radio in every row view that the list currently holds, checks
 * the tapped one and stores its position. Backgrounds mark the first, middle, last or only row.
 */
package com.alsabex.nj.sjfw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.entity.TYxgzyy;

import java.util.ArrayList;
import java.util.List;

public class YxgzListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TYxgzyy> dataList;
    /**
     * Starts at 0, so callers get the first row as the choice when nothing has been tapped, even
     * when no items exist.
     */
    private int selectedRadioPosition = 0;
    private Context context;

    public YxgzListAdapter(Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
        dataList = new ArrayList<TYxgzyy>();
    }

    public int getCount() {
        return dataList.size();
    }

    public Object getItem(int i) {
        return dataList.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public void add(TYxgzyy object) {
        dataList.add(object);
    }

    public int getSelectedRadioPosition() {
        return selectedRadioPosition;
    }

    public List<TYxgzyy> getDataList() {
        return dataList;
    }

    /**
     * Swaps the list reference only: the chosen index is kept and the list is not notified, so a
     * position beyond the new size can remain.
     */
    public void setDataList(List<TYxgzyy> xtzdList) {
        this.dataList = xtzdList;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.common_item_radio, null);
            holder.mRadioButton = (RadioButton) view.findViewById(R.id.ra_select);
            holder.mTextView = (TextView) view.findViewById(R.id.lbl_item_mc);
            holder.parent = viewGroup;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Example: 4 items give item_first, item, item, item_last; a single item gets item_single.
        if (dataList.size() > 0) {
            if (i == 0) {
                if (dataList.size() > 1) {
                    view.setBackgroundResource(R.drawable.item_first);
                } else {
                    view.setBackgroundResource(R.drawable.item_single);
                }
            } else {
                if (i == dataList.size() - 1) {
                    view.setBackgroundResource(R.drawable.item_last);
                } else {
                    view.setBackgroundResource(R.drawable.item);
                }
            }
        }

        // 添加点击事件：整行点击时单选，按钮本身不响应点击
        holder.mRadioButton.setId(i);
        // The radio's view id, set on the line above, holds the row position so the click handler
        // can read it back; being non-clickable, the radio leaves the tap to the row.
        holder.mRadioButton.setClickable(false);
        view.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                ViewHolder holder = ( ViewHolder ) view.getTag();
                // Each child of the parent must be a ViewGroup whose first child is the
                // RadioButton, or the cast fails. Only rows that exist as child views are cleared;
                // the others get their state from selectedRadioPosition when bound again.
                if( holder.parent != null && holder.parent.getChildCount()>=1) {
                    for( int i = 0; i < holder.parent.getChildCount(); i ++ ) {
                        RadioButton checedBtn = ( RadioButton ) (( ViewGroup ) holder.parent.getChildAt( i )).getChildAt( 0 );
                        checedBtn.setChecked( false );
                    }
                    holder.mRadioButton.setChecked( true );
                    // The radio's id equals the row position, so this stores the chosen row.
                    selectedRadioPosition = holder.mRadioButton.getId();
                }
            }
        } );
        // 恢复当前选中项
        if( i == selectedRadioPosition ) {
            holder.mRadioButton.setChecked( true );
        } else {
            holder.mRadioButton.setChecked( false );
        }

        TYxgzyy xtzd = (TYxgzyy) dataList.get(i);
        // The TYxgzyy id goes into the holder, so it can be read from the row view's tag.
        holder.xtzdId = xtzd.getXtzdId();
        holder.mTextView.setText(xtzd.getXtzdMc());
        return view;
    }

    public final class ViewHolder {
        public RadioButton mRadioButton;
        public TextView mTextView;
        public ViewGroup parent;
        public String xtzdId;
    }
}
