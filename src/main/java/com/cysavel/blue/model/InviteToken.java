/*
 * Holds the id of a created invite token, read by Gson from the "token_id" key.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

public class InviteToken {

    @SerializedName("token_id")
    private String tokenId = null;

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
}
