/*
 * Callback contract with separate open and close notifications.
 */
package com.alsabex.nj.sjfw.listener;

public interface OnSwitchListener {

    void onOpen();

    void onClose();
}
