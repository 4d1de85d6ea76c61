/*
 * Callback with one method per treatment kind: chlorine and bromine pass a product and a dosage as
 * text, while salt water passes a product plus three numeric targets.
 */
package com.cysavel.blue.swimming_pool.dialog.listener;

public interface OnTreatmentListener {
    void onTreatmentChlorineSelected(String treatmentChlorineProduct, String treatmentChlorineDosage);

    void onTreatmentBromineSelected(String treatmentBromineProduct, String treatmentBromineDosage);

    void onTreatmentSaltWaterSelected(String treatmentSaltWaterProduct, double saltWaterTargetSalinity, double saltWaterTargetPh, double saltWaterTargetChlorine);

}
