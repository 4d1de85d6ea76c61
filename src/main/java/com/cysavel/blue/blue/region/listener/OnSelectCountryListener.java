/*
 * Callbacks from the country list to its host: a country chosen, or country-not-listed pressed.
 */
package com.cysavel.blue.blue.region.listener;

import com.cysavel.blue.model.BlueCompatibilitySigfoxCountry;

public interface OnSelectCountryListener {
    void onCountrySelected(BlueCompatibilitySigfoxCountry country);
    void onCountryNotInListClicked();
}
