/*
 * Lets the user pick the calibration product for the current device from a list fetched from the
 * server. Each time the page starts, it shows a progress dialog and requests the product list for
 * the current device serial. On the UI thread it then either rebuilds one radio button per product
 * or shows the server's error message. The chosen product is kept in mSelectedCalibrationProduct,
 * which other code reads through getSelectedCalibrationProduct.
 */
package com.cysavel.blue.blue.calibration.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.blue.change_sensor.fragment.StepPageBaseItemFragment;
import com.cysavel.blue.blue.change_sensor.model.StepPageItem;
import com.cysavel.blue.model.CalibrationProduct;
import com.cysavel.blue.utils.FontManager;
import com.cysavel.blue.utils.Utils;

import java.util.List;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class CalibrationProductsListFragment extends StepPageBaseItemFragment {

    /**
     * Holds the last list received; button ids are indexes into it.
     */
    private List<CalibrationProduct> mCalibrationProductList;
    private RadioGroup mRadioGroupCalibrationProduct;
    /**
     * Kept across reloads and matched to a new list by product name.
     */
    private CalibrationProduct mSelectedCalibrationProduct;

    private ProgressDialog progressDialog;


    public static CalibrationProductsListFragment newInstance(StepPageItem item) {
        CalibrationProductsListFragment fragment = new CalibrationProductsListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stepPageItem", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_calibration_products_list, container, false);

        mRadioGroupCalibrationProduct = (RadioGroup) rootView.findViewById(R.id.calibration_radio_group_product_list);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The request is made on every start, so returning to the page reloads the list.
        showProgressDialog();
        ApiClientManager.getInstance().getCalibrationProductList(BlueDeviceUtils.getCurrentSerial()).done(new DoneCallback<List<CalibrationProduct>>() {
            @Override
            public void onDone(final List<CalibrationProduct> result) {
                // The callback can arrive after the fragment is detached. In that case there is no
                // activity to post to, and the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        mCalibrationProductList = result;
                        // The buttons of an earlier start are removed. A null or empty result
                        // leaves the group empty and the selection unchanged, which is null on
                        // first load.
                        mRadioGroupCalibrationProduct.removeAllViews();
                        if (result != null && !result.isEmpty()) {
                            // The first product is selected by default, so a choice exists before
                            // the user touches the list; an earlier choice is kept.
                            if (mSelectedCalibrationProduct == null) {
                                mSelectedCalibrationProduct = mCalibrationProductList.get(0);
                            }

                            // Each button gets 16 pixels of margin above and below, since
                            // setMargins takes pixels.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0, 16, 0, 16);
                            fillCalibrationProductRadioGroup(params);
                        }
                    }
                });
            }
        }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(final ApiClientException result) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // The radio group is not cleared on failure, so any earlier buttons stay
                        // on screen behind the alert.
                        Utils.showErrorAlert(result.getErrorMessage(), getActivity());
                    }
                });
            }
        });
    }

    protected void showProgressDialog() {
        // Only one dialog exists at a time; a second call while one is showing does nothing.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true);
        }
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that the next showProgressDialog creates a fresh dialog.
            progressDialog = null;
        }
    }

    private void fillCalibrationProductRadioGroup(final LinearLayout.LayoutParams params) {
        for (int i = 0; i < mCalibrationProductList.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());

            radioButton.setLayoutParams(params);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            radioButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimaryDark));
            radioButton.setTypeface(FontManager.getTypefaceAvenirMedium(getActivity()));
            radioButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_selector));
            radioButton.setText(mCalibrationProductList.get(i).getName());
            // The button id is the product's index in the list
            radioButton.setId(i);

            // A button is checked when its product name equals the selected one, so a choice
            // survives a reload that returns new product objects. If no name matches, no button is
            // checked, but the old selection remains.
            if (mSelectedCalibrationProduct != null
                    && mCalibrationProductList.get(i).getName().equals(mSelectedCalibrationProduct.getName())) {
                radioButton.setChecked(true);
            }
            mRadioGroupCalibrationProduct.addView(radioButton);
        }

        mRadioGroupCalibrationProduct.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // checkedId is the button's list index, set in the loop above, so it maps straight
                // back to the product.
                mSelectedCalibrationProduct = mCalibrationProductList.get(checkedId);
            }
        });
    }

    /**
     * Returns null while no non-empty list has loaded yet.
     */
    public CalibrationProduct getSelectedCalibrationProduct() {
        return mSelectedCalibrationProduct;
    }
}
