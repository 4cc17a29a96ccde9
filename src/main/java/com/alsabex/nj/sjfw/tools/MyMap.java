/*
 * Builds the fifteen cells of a grid with five rows and three columns from a layout. Each cell is
 * keyed by "left", "middle" or "right" followed by its row number, 1 to 5. Each DTZCView pairs the
 * RelativeLayout and TextView found for one row and column. mWeatherDirection decides whether the
 * keys follow the columns as laid out or mirrored, so callers address a cell by key and get the
 * side that matches the direction.
 */
package com.alsabex.nj.sjfw.tools;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.entity.DTZCView;

import java.util.HashMap;

public class MyMap {
    private static final String TAG="MyMap";
    public MyMap() {
    }

    /**
     * Returns a new map with exactly fifteen entries on every call. Because findViewById returns
     * null for an id that is not in view, a missing cell ends up with a null layout or text view
     * rather than a missing key.
     */
    public HashMap<String, DTZCView> getMap(View view, int mWeatherDirection) {
        HashMap<String, DTZCView> mMap = new HashMap<>();
        // One object per cell, named by the column they start in: left is column 1, middle column
        // 2, right column 3, with the digit giving the row.
        DTZCView left1;
        DTZCView middle1;
        DTZCView right1;
        DTZCView left2;
        DTZCView middle2;
        DTZCView right2;
        DTZCView left3;
        DTZCView middle3;
        DTZCView right3;
        DTZCView left4;
        DTZCView middle4;
        DTZCView right4;
        DTZCView left5;
        DTZCView middle5;
        DTZCView right5;
        left1 = new DTZCView();
        middle1 = new DTZCView();
        right1 = new DTZCView();
        left2 = new DTZCView();
        middle2 = new DTZCView();
        right2 = new DTZCView();
        left3 = new DTZCView();
        middle3 = new DTZCView();
        right3 = new DTZCView();
        left4 = new DTZCView();
        middle4 = new DTZCView();
        right4 = new DTZCView();
        left5 = new DTZCView();
        middle5 = new DTZCView();
        right5 = new DTZCView();

        // Layouts use ids of the form rl_rowN_columnM. Row 3, column 1, for example, goes to
        // left3.
        left1.setmRelativeLayout((RelativeLayout) view.findViewById(R.id.rl_row1_column1));
        middle1.setmRelativeLayout((RelativeLayout) view.findViewById(R.id.rl_row1_column2));
        right1.setmRelativeLayout((RelativeLayout) view.findViewById(R.id.rl_row1_column3));
        left2.setmRelativeLayout((RelativeLayout) view.findViewById(R.id.rl_row2_column1));
        middle2.setmRelativeLayout((RelativeLayout) view.findViewById(R.id.rl_row2_column2));
        right2.setmRelativeLayout((RelativeLayout) view.findViewById(R.id.rl_row2_column3));
        left3.setmRelativeLayout((RelativeLayout) view.findViewById(R.id.rl_row3_column1));
        middle3.setmRelativeLayout((RelativeLayout) view.findViewById(R.id.rl_row3_column2));
        right3.setmRelativeLayout((RelativeLayout) view.findViewById(R.id.rl_row3_column3));
        left4.setmRelativeLayout((RelativeLayout) view.findViewById(R.id.rl_row4_column1));
        middle4.setmRelativeLayout((RelativeLayout) view.findViewById(R.id.rl_row4_column2));
        right4.setmRelativeLayout((RelativeLayout) view.findViewById(R.id.rl_row4_column3));
        left5.setmRelativeLayout((RelativeLayout) view.findViewById(R.id.rl_row5_column1));
        middle5.setmRelativeLayout((RelativeLayout) view.findViewById(R.id.rl_row5_column2));
        right5.setmRelativeLayout((RelativeLayout) view.findViewById(R.id.rl_row5_column3));

        // Text views follow the same row and column mapping with the shorter tv_rowN_colM ids, so
        // each object holds the layout and text of the same cell.
        left1.setmTextView((TextView) view.findViewById(R.id.tv_row1_col1));
        middle1.setmTextView((TextView) view.findViewById(R.id.tv_row1_col2));
        right1.setmTextView((TextView) view.findViewById(R.id.tv_row1_col3));
        left2.setmTextView((TextView) view.findViewById(R.id.tv_row2_col1));
        middle2.setmTextView((TextView) view.findViewById(R.id.tv_row2_col2));
        right2.setmTextView((TextView) view.findViewById(R.id.tv_row2_col3));
        left3.setmTextView((TextView) view.findViewById(R.id.tv_row3_col1));
        middle3.setmTextView((TextView) view.findViewById(R.id.tv_row3_col2));
        right3.setmTextView((TextView) view.findViewById(R.id.tv_row3_col3));
        left4.setmTextView((TextView) view.findViewById(R.id.tv_row4_col1));
        middle4.setmTextView((TextView) view.findViewById(R.id.tv_row4_col2));
        right4.setmTextView((TextView) view.findViewById(R.id.tv_row4_col3));
        left5.setmTextView((TextView) view.findViewById(R.id.tv_row5_col1));
        middle5.setmTextView((TextView) view.findViewById(R.id.tv_row5_col2));
        right5.setmTextView((TextView) view.findViewById(R.id.tv_row5_col3));

        // Only 0 keeps the layout's order; any other value, including a negative one, takes the
        // mirrored branch.
        if (mWeatherDirection == 0) {
            Log.d(TAG, "getMap: 上行....");
            // Keys match objects one to one here: "left3" holds the cell at row 3, column 1.
            mMap.put("left1", left1);
            mMap.put("middle1", middle1);
            mMap.put("right1", right1);
            mMap.put("left2", left2);
            mMap.put("middle2", middle2);
            mMap.put("right2", right2);
            mMap.put("left3", left3);
            mMap.put("middle3", middle3);
            mMap.put("right3", right3);
            mMap.put("left4", left4);
            mMap.put("middle4", middle4);
            mMap.put("right4", right4);
            mMap.put("left5", left5);
            mMap.put("middle5", middle5);
            mMap.put("right5", right5);

        } else {
            // Left and right swap within each row while middle stays put: "left2" holds the cell
            // at row 2, column 3, and "right2" the cell at row 2, column 1. Rows never change
            // places.
            Log.d(TAG, "getMap: 下行");
            mMap.put("left1", right1);
            mMap.put("middle1", middle1);
            mMap.put("right1", left1);
            mMap.put("left2", right2);
            mMap.put("middle2", middle2);
            mMap.put("right2", left2);
            mMap.put("left3", right3);
            mMap.put("middle3", middle3);
            mMap.put("right3", left3);
            mMap.put("left4", right4);
            mMap.put("middle4", middle4);
            mMap.put("right4", left4);
            mMap.put("left5", right5);
            mMap.put("middle5", middle5);
            mMap.put("right5", left5);
        }
        // The caller owns the returned map; nothing here keeps a reference to it.
        return mMap;
    }
}
