/*
 * Wraps the products list of a JSON response; the list is null, not empty, when the key is
 * missing.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CalibrationProductList {

    @SerializedName("products")
    private List<CalibrationProduct> products = null;

    public List<CalibrationProduct> getProducts() {
        return products;
    }

    public void setProducts(List<CalibrationProduct> products) {
        this.products = products;
    }
}
