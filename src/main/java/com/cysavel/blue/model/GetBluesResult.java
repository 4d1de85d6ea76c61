/*
 * Wraps a response that lists BlueDevice entries under blues, with a BigDecimal count under
 * upgraded_to_plus_count. The count is sent separately rather than derived from the list, and
 * nothing checks the two against each other.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

public class GetBluesResult {

    @SerializedName("blues")
    private List<BlueDevice> blues = null;

    @SerializedName("upgraded_to_plus_count")
    private BigDecimal upgradedToPlusCount = null;

    public List<BlueDevice> getBlues() {
        return blues;
    }

    public void setBlues(List<BlueDevice> blues) {
        this.blues = blues;
    }

    public BigDecimal getUpgradedToPlusCount() {
        return upgradedToPlusCount;
    }

    public void setUpgradedToPlusCount(BigDecimal upgradedToPlusCount) {
        this.upgradedToPlusCount = upgradedToPlusCount;
    }
}
