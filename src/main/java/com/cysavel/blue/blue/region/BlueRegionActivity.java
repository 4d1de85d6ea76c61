/*
 * Loads the Sigfox compatibility data for the current device serial behind a loading dialog, then
 * shows a country list in the container. Picking a country whose region code is in the
 * compatibility regions opens AwakeBlueActivity at once, with the country and regions as extras.
 * Otherwise, or after "not in list", a warning fragment is pushed on the back stack, and
 * continuing from it opens the same activity. mFragment records the visible fragment so that back
 * either pops the warning or finishes, and the awake activity's result code becomes this
 * activity's result.
 */
package com.cysavel.blue.blue.region;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.amazonaws.mobileconnectors.apigateway.ApiClientException;
import com.cysavel.blue.APIUtil.BlueDeviceUtils;
import com.cysavel.blue.R;
import com.cysavel.blue.aws.ApiClientManager;
import com.cysavel.blue.aws.model.ParcelableBlueCompatibilitySigfoxCountry;
import com.cysavel.blue.aws.model.ParcelableSigfoxRc;
import com.cysavel.blue.blue.BlueSettingsActivity;
import com.cysavel.blue.blue.awake.AwakeBlueActivity;
import com.cysavel.blue.blue.region.fragments.RegionSigfoxWarningFragment;
import com.cysavel.blue.blue.region.fragments.SelectCountryFragment;
import com.cysavel.blue.blue.region.listener.OnRegionSigfoxWarningInteractionListener;
import com.cysavel.blue.blue.region.listener.OnSelectCountryListener;
import com.cysavel.blue.model.BlueCompatibility;
import com.cysavel.blue.model.BlueCompatibilitySigfox;
import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;
import com.cysavel.blue.model.SigfoxRc;
import com.cysavel.blue.utils.Utils;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

public class BlueRegionActivity extends AppCompatActivity implements OnSelectCountryListener, OnRegionSigfoxWarningInteractionListener {

    /**
     * Set by onCountrySelected and cleared by onCountryNotInListClicked; startAwakeActivity reads
     * it to build the country extra.
     */
    private BlueCompatibilitySigfoxCountry mCountrySelected;
    /**
     * The last fragment added to the container; onBackPressed uses its type to choose between
     * popping the warning and finishing.
     */
    private Fragment mFragment;
    /**
     * Filled only when the request succeeds; the list fragment, the region check and the awake
     * intent all dereference it, so they can run only after loading.
     */
    private BlueCompatibilitySigfox mSigfoxCompatibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_region);

        final ProgressDialog progressDialog =  ProgressDialog.show(this, null, getString(R.string.loading), true);
        progressDialog.show();
        // The request returns a jdeferred promise; exactly one of the done or fail callbacks below
        // handles the outcome.
        ApiClientManager.getInstance().getCompatibilitySigfoxCountries(BlueDeviceUtils.getCurrentSerial()).done(new DoneCallback<BlueCompatibility>() {
            @Override
            public void onDone(BlueCompatibility result) {
                progressDialog.dismiss();
                mSigfoxCompatibility = result.getSigfox();
                // The transaction is posted to the UI thread, so it runs there whatever thread
                // delivers the done callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startCountryListFragment();
                    }
                });
            }
        }).fail(new FailCallback<ApiClientException>() {
            @Override
            public void onFail(ApiClientException result) {
                // On failure the dialog is closed, the error is shown, and dismissing it closes the
                // activity without a result.
                progressDialog.dismiss();
                Utils.showErrorAlert(result.getErrorMessage(), BlueRegionActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        });
    }

    private void startCountryListFragment(){
        mFragment = SelectCountryFragment.newInstance(mSigfoxCompatibility.getCountries());
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss keeps the commit from throwing if the async result arrives after
        // the activity state has been saved.
        fragmentManager
                .beginTransaction()
                .add(R.id.container, mFragment)
                .commitAllowingStateLoss();
    }

    /**
     * ask is true when a listed country's region is unsupported and false when the user's country
     * is not in the list; the warning fragment receives it.
     */
    private void startRegionSigfoxWarningFragment(boolean ask){
        mFragment = RegionSigfoxWarningFragment.newInstance(ask);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The warning is added on top of the list with a back stack entry, so a back press removes
        // it and shows the list again.
        fragmentManager
                .beginTransaction()
                .add(R.id.container, mFragment)
                .addToBackStack("RegionSigfoxWarningFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed(){
        // While the warning shows, back pops it and mFragment is re-read from the container, which
        // is the list again; from the list, or with no fragment tracked, back finishes with
        // RESULT_OK.
        if(mFragment instanceof RegionSigfoxWarningFragment){
            super.onBackPressed();
            mFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        }else{
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the awake activity returns, regardless of request code, is forwarded as this
        // activity's result, and the activity closes.
        setResult(resultCode);
        finish();
    }

    private void startAwakeActivity(){
        // Cleared so that a later back press takes the finishing branch in onBackPressed.
        mFragment = null;
        Intent intent = new Intent(this, AwakeBlueActivity.class);
        // Model objects are wrapped in Parcelable types so they can travel as intent extras.
        ParcelableBlueCompatibilitySigfoxCountry country = new ParcelableBlueCompatibilitySigfoxCountry(mCountrySelected);
        intent.putExtra("EXTRA_COUNTRY", country);
        intent.putParcelableArrayListExtra("EXTRA_REGIONS", ParcelableSigfoxRc.getParcelableSigfoxRcs(mSigfoxCompatibility.getRegions()));
        startActivityForResult(intent, BlueSettingsActivity.BLUE_AWAKE_REQUEST);
    }

    /************************ Callback from SelectCountryFragment *********************************/

    @Override
    public void onCountrySelected(BlueCompatibilitySigfoxCountry country) {
        mCountrySelected = country;

        // If the country's region code matches any compatibility region, activation starts
        // directly; otherwise the warning is shown with ask set to true.
        if(isSigfoxCompatibilityRegionsContainsRegion(country.getRegion())){
            startAwakeActivity();
        }else{
            startRegionSigfoxWarningFragment(true);
        }
    }

    @Override
    public void onCountryNotInListClicked() {
        mCountrySelected = null;
        startRegionSigfoxWarningFragment(false);
    }

    /************************ Callback from RegionSigfoxWarningFragment ****************************/
    @Override
    public void onContinueActivationClicked() {
        startAwakeActivity();
    }

    /**
     * Linear scan that compares region codes with equals and stops at the first match. For
     * example, with regions coded A and B and a region coded B, it returns true after two checks;
     * an empty region list returns false.
     */
    private boolean isSigfoxCompatibilityRegionsContainsRegion(SigfoxRc region){
        boolean value = false;
        int i = 0;
        while(i < mSigfoxCompatibility.getRegions().size() && !value){
            value = mSigfoxCompatibility.getRegions().get(i).getCode().equals(region.getCode());
            i++;
        }
        return value;
    }
}
