/*
 * Asks the user for a Wi‑Fi password and hands any non-empty entry to a listener the caller sets.
 * The layout is inflated in onCreateView and wired in onViewCreated. On resume the password field
 * takes focus and the soft keyboard is forced open. Both buttons hide the keyboard before
 * dismissing. The listener has to be set through setWifiPasswordListener before OK is pressed, or
 * OK does nothing.
 */
package com.cysavel.blue.BlueExtender.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cysavel.blue.BlueExtender.listener.WifiPasswordListener;
import com.cysavel.blue.R;

public class WifiPasswordDialog extends DialogFragment {
    /**
     * Held only in this field and not in the fragment arguments, so a dialog recreated by the
     * system starts with no listener.
     */
    private WifiPasswordListener wifiPasswordListener;
    private EditText mEditWifiPassword;

    public static WifiPasswordDialog newInstance() {
        return new WifiPasswordDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BlueDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_wifi_password, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is set in onViewCreated, which runs before onResume, so the keyboard is
        // requested only once the view exists.
        if (mEditWifiPassword != null) {
            mEditWifiPassword.requestFocus();
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which is why both
            // buttons hide it before dismissing.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEditWifiPassword = (EditText) view.findViewById(R.id.edit_wifi_password);
        view.findViewById(R.id.dialog_wifi_password_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, or an empty password, OK leaves the dialog open and sends
                // nothing.
                if (wifiPasswordListener != null) {
                    String password = mEditWifiPassword.getText().toString();
                    if (!password.isEmpty()) {
                        wifiPasswordListener.wifiPasswordSetted(password);
                        // The keyboard is hidden before dismiss, while the field's window token
                        // still belongs to a shown window.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEditWifiPassword.getWindowToken(), 0);
                        dismiss();
                    }
                }
            }
        });
        view.findViewById(R.id.dialog_wifi_password_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditWifiPassword.getWindowToken(), 0);
                dismiss();
            }
        });

    }

    public void setWifiPasswordListener(WifiPasswordListener wifiPasswordListener) {
        this.wifiPasswordListener = wifiPasswordListener;
    }
}
