/*
 * Callback that receives the BlueEditTextUnitView whose text just changed, on every edit.
 */
package com.cysavel.blue.views;

public interface OnTextChangedListener {
    void onTextChanged(BlueEditTextUnitView blueEditTextUnitView);
}
