/*
 * Request body holding flash settings in up to three shapes under "flash_raw", "flash_v1" and
 * "flash_v2"; nothing here requires exactly one decoded form to be set, so the caller chooses
 * which to fill.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Flash settings read from a Blue: the raw bytes and the decoded V1 or V2 form.
 */
public class PostBlueFlashSettingsRequest {

    /**
     * A String, so the raw bytes have to be encoded to text before being set.
     */
    @SerializedName("flash_raw")
    private String flashRaw = null;

    @SerializedName("flash_v1")
    private BlueFlashSettingsV1 flashV1 = null;

    @SerializedName("flash_v2")
    private BlueFlashSettingsV2 flashV2 = null;

    public String getFlashRaw() {
        return flashRaw;
    }

    public void setFlashRaw(String flashRaw) {
        this.flashRaw = flashRaw;
    }

    public BlueFlashSettingsV1 getFlashV1() {
        return flashV1;
    }

    public void setFlashV1(BlueFlashSettingsV1 flashV1) {
        this.flashV1 = flashV1;
    }

    public BlueFlashSettingsV2 getFlashV2() {
        return flashV2;
    }

    public void setFlashV2(BlueFlashSettingsV2 flashV2) {
        this.flashV2 = flashV2;
    }
}
