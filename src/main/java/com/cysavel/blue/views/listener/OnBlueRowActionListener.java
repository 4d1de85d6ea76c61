package com.cysavel.blue.views.listener;

/**
 * Interface definition for a callback to be invoked when an action event is triggered for a row.
 */

public interface OnBlueRowActionListener {

    /**
     * listen for checked changes of
     * a switch.
     *
     * @param state State of the switch
     */
    void onBlueRowSwitchCheckedChanged(boolean state);
}
