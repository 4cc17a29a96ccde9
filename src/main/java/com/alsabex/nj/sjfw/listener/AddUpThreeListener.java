/*
 * Callback contract that receives a single CZBean object.
 */
package com.alsabex.nj.sjfw.listener;

import com.alsabex.nj.sjfw.entity.CZBean;

public interface AddUpThreeListener {
    void addUpThreeListener(CZBean czBean);
}
