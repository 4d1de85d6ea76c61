package com.cysavel.blue.blue.region.listener;

/**
 * This interface must be implemented by activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 * <p>
 * See the Android Training lesson <a href=
 * "http://developer.android.com/training/basics/fragments/communicating.html"
 * >Communicating with Other Fragments</a> for more information.
 */
public interface OnRegionSigfoxWarningInteractionListener {
    /**
     * Called when the user goes past the region warning. The host then starts the awake flow.
     */
    void onContinueActivationClicked();
}
