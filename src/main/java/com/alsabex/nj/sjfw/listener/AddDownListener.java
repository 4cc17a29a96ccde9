/*
 * Callback contract that receives a list of CZBean objects.
 */
package com.alsabex.nj.sjfw.listener;

import com.alsabex.nj.sjfw.entity.CZBean;

import java.util.ArrayList;

public interface AddDownListener {
    void onDownListener(ArrayList<CZBean> l);
}
