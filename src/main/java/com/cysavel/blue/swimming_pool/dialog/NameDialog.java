/*
 * Shows a dialog where the user edits a name, prefilled from the fragment arguments, with the
 * cursor placed after the text and the keyboard forced open when the dialog resumes. OK runs
 * isNameValid, which needs at least three characters; on success it passes the name to the
 * listener, hides the keyboard and dismisses, otherwise the error stays on the field and the
 * dialog stays open. Cancel only hides the keyboard and dismisses. The listener is a plain field
 * set through setOnNameListener, so a fragment re-created by the framework starts without one
 * until it is set again.
 */
package com.cysavel.blue.swimming_pool.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cysavel.blue.R;
import com.cysavel.blue.swimming_pool.dialog.listener.OnNameListener;

public class NameDialog extends DialogFragment {

    private static final String ARG_NAME = "ARG_NAME";

    private OnNameListener onNameListener;
    private EditText mEditName;

    /**
     * Keeps the current name in the arguments Bundle rather than a field, so it survives
     * re-creation of the fragment and is read back in onViewCreated.
     */
    public static NameDialog newInstance(String currentName) {
        Bundle args = new Bundle();
        NameDialog fragment = new NameDialog();
        args.putString(ARG_NAME, currentName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this empty public constructor, so it must remain.
     */
    public NameDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BlueDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_swp_name, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mEditName is only bound in onViewCreated, so the check skips focusing when no field
        // exists; the keyboard is shown with SHOW_FORCED, which is why both buttons hide it
        // explicitly before dismissing.
        if (mEditName != null) {
            mEditName.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditName = (EditText) view.findViewById(R.id.edit_name);
        if (getArguments() != null){
            mEditName.setText(getArguments().getString(ARG_NAME));
        }
        // Moves the cursor to the end of the prefilled text; with no name the length is 0 and the
        // cursor sits at the start.
        mEditName.setSelection(mEditName.getText().length());

        view.findViewById(R.id.dialog_name_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is data valid?
                String name = mEditName.getText().toString();
                // For example "Al" fails and leaves the error on the field with the dialog open,
                // while "Ann" is sent to the listener and the dialog closes.
                if (isNameValid(name)) {
                    if (onNameListener != null) {
                        onNameListener.onNameChanged(name);
                    }
                    // close keyboard
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);
                    dismiss();
                }
            }
        });

        view.findViewById(R.id.dialog_name_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // close keyboard
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditName.getWindowToken(), 0);
                dismiss();
            }
        });
    }

    /**
     * Returns true only for a non-null name of three or more characters, clearing any earlier
     * error; every other case sets the at-least-3-characters error and returns false. Length
     * counts every char, so three spaces pass.
     */
    private boolean isNameValid(String name) {
        if (name == null) {
            mEditName.setError(getString(R.string.at_least_3_characters));
        } else if (name.isEmpty() || name.length() < 3) {
            mEditName.setError(getString(R.string.at_least_3_characters));
        } else {
            mEditName.setError(null);
            return true;
        }
        return false;
    }

    /**
     * Must be called after newInstance for OK to report the name; without a listener OK still
     * validates and closes.
     */
    public void setOnNameListener(OnNameListener onNameListener) {
        this.onNameListener = onNameListener;
    }
}
