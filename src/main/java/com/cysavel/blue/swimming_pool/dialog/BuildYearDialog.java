/*
 * Shows a dialog for editing a year as text, prefilled from the value given to newInstance.
 * onViewCreated keeps a reference to the text field, and onResume then focuses that field and
 * forces the soft keyboard open. OK hands the entered text to the listener set through
 * setOnBuildYearListener, or null when the field is empty. Both OK and Cancel hide the keyboard
 * before dismissing, and Cancel does not call the listener.
 */
package com.cysavel.blue.swimming_pool.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cysavel.blue.R;
import com.cysavel.blue.swimming_pool.dialog.listener.OnBuildYearListener;
import com.cysavel.blue.utils.DecimalDigitsInputFilter;

public class BuildYearDialog extends DialogFragment {
    /**
     * Key for the initial year in the fragment arguments Bundle, which the framework restores when
     * it recreates the fragment.
     */
    private static final String ARG_BUILD_YEAR = "ARG_BUILD_YEAR";

    private EditText        mEditBuildYear;
    /**
     * Held only in a field and not in the arguments, so after the system recreates the fragment it
     * stays null until the host sets it again.
     */
    private OnBuildYearListener onBuildYearListener;

    /**
     * The year may be null. It is stored as-is, and getString later returns null for it.
     */
    public static BuildYearDialog newInstance(String buildYear) {
        Bundle args = new Bundle();

        BuildYearDialog frag = new BuildYearDialog();
        args.putString(ARG_BUILD_YEAR, buildYear);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog window is built.
        setStyle(STYLE_NORMAL, R.style.BlueDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_swp_build_year, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is assigned in onViewCreated, so this guard skips focusing when no view was
        // created.
        if (mEditBuildYear != null) {
            mEditBuildYear.requestFocus();

            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which is why both
            // buttons hide it before calling dismiss().
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditBuildYear = (EditText) view.findViewById(R.id.edit_build_year);
        if (getArguments() != null) {
            // A null or missing year gives null here, and setText(null) leaves the field empty.
            mEditBuildYear.setText(getArguments().getString(ARG_BUILD_YEAR));
        }

        // Place curseur à la fin
        mEditBuildYear.setSelection(mEditBuildYear.getText().length());

        // setFilters replaces every filter already on the field, including any set in the layout,
        // with this single filter.
        mEditBuildYear.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(4, 0) });

        // OK Button
        view.findViewById(R.id.dialog_build_year_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the entered text is discarded and the dialog only closes.
                if (onBuildYearListener != null) {
                    String buildYear = mEditBuildYear.getText().toString();
                    // A cleared field reports null, not "", so the listener can tell that no year
                    // was given.
                    if (buildYear.isEmpty()) buildYear = null;
                    onBuildYearListener.onBuildYearSelected(buildYear);
                }

                // Hide keyboard
                ( (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) ).hideSoftInputFromWindow(mEditBuildYear.getWindowToken(), 0);

                // Runs after the keyboard is hidden, while the field's window token is still
                // valid.
                dismiss();
            }
        });

        // Cancel button
        view.findViewById(R.id.dialog_build_year_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide keyboard
                ( (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) ).hideSoftInputFromWindow(mEditBuildYear.getWindowToken(), 0);

                dismiss();
            }
        });
    }

    /**
     * Call this after newInstance and before the user presses OK, or the selection is not
     * delivered.
     */
    public void setOnBuildYearListener(OnBuildYearListener onBuildYearListener) {
        this.onBuildYearListener = onBuildYearListener;
    }
}
