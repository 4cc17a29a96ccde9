/*
 * Inflates its own layout into itself and reads and writes two TextViews from it: one shows the
 * chosen name, the other holds the chosen id. A tap on the view either closes an open popup or
 * asks the listener to load items. setItemsList posts to the main thread, stores the list and
 * opens a new PopupWindow with a ListView over it. The items field is shared by the adapter and
 * the row-click handler, and both read it when they run, not when the window was built. A row
 * click writes name and id, closes the window and then notifies the listener.
 */
package com.alsabex.nj.sjfw.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsabex.nj.sjfw.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Single-choice drop-down over items with the keys name, num and id. A tap asks the listener
 * (onShowWindow) for the items, which come back through setItemsList and open the list; choosing
 * one shows its name, puts its id into editTextId and calls onItemClick. The setters may be called
 * from any thread.
 */
public class XCDropDownListView extends LinearLayout {

    /**
     * Nothing opens unless onShowWindow ends in a call to setItemsList. onItemClick comes after
     * the name and id are set and the window is closed, so it can read editTextId.
     */
    public interface OnDialogItenClickListener {
        void onItemClick();

        void onShowWindow();
    }

    /** The id of the chosen item; empty until one is chosen. */
    public TextView editTextId;
    private final TextView editText;
    /**
     * Both setters replace this reference with the caller's list instead of copying it.
     */
    private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    private OnDialogItenClickListener onItemClickListener;
    /**
     * This is null until the first showWindow and then keeps the last window, so a tap can close
     * it.
     */
    private PopupWindow popupWindow;

    public XCDropDownListView(Context context) {
        this(context, null);
    }

    public XCDropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // With attachToRoot set to true, the inflated views become children of this view, which
        // lets findViewById below find them.
        LayoutInflater.from(context).inflate(R.layout.xc_dropdown_view, this, true);
        editText = (TextView) findViewById(R.id.xc_dropdown_text);
        editTextId = (TextView) findViewById(R.id.xc_dropdown_id);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the list is open closes it instead of asking for items again.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else if (onItemClickListener != null) {
                    onItemClickListener.onShowWindow();
                }
            }
        });
    }

    public void setOnItemClickListener(OnDialogItenClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Takes the items and opens the list.
     */
    public void setItemsList(final List<Map<String, String>> list) {
        // Work posted here runs on the main thread in call order, so two quick calls open two
        // windows in turn, and the second replaces the first.
        post(new Runnable() {
            @Override
            public void run() {
                items = list;
                showWindow();
            }
        });
    }

    /**
     * Takes the items; while none is chosen, the first one's name is shown.
     */
    public void setItemsData(final List<Map<String, String>> list) {
        post(new Runnable() {
            @Override
            public void run() {
                items = list;
                // Only an empty display is filled. After a user has chosen, a later call swaps the
                // list but keeps the choice, and an empty list leaves both fields as they were.
                if (editText.getText().length() == 0 && !list.isEmpty()) {
                    editText.setText(list.get(0).get("name"));
                    editTextId.setText(list.get(0).get("id"));
                }
            }
        });
    }

    private void showWindow() {
        // A new ListView and adapter are built on each opening.
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ItemAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items as they stand at tap time.
                Map<String, String> item = items.get(position);
                editText.setText(item.get("name"));
                editTextId.setText(item.get("id"));
                popupWindow.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick();
                }
            }
        });
        // The old window is closed before its reference is overwritten, or it would stay on screen
        // with nothing left to dismiss it.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The popup is as wide as this view, and because it is focusable it takes touches and the
        // back key.
        popupWindow = new PopupWindow(listView, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Together with the background set above, this lets a touch outside close the window.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(this);
    }

    /**
     * Every method reads the outer items field, so it follows any later replacement of the list.
     */
    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; the click handler uses the position too.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, but both texts are set every time, so no row keeps an
            // earlier item's text.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.xc_dropdown_item, parent, false);
            }
            Map<String, String> item = items.get(position);
            ((TextView) convertView.findViewById(R.id.xc_dropdown_item_name)).setText(item.get("name"));
            String num = item.get("num");
            ((TextView) convertView.findViewById(R.id.xc_dropdown_item_num)).setText(num == null ? "" : num);
            return convertView;
        }
    }
}
