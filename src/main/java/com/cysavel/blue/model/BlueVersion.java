package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

/**
 * Firmware versions of a Blue. The client sends the git hashes read over BLE and reads back the versions, which look like "vX.Y.Z".
 */
public class BlueVersion {

    @SerializedName("adu_git_hash")
    private String aduGitHash = null;

    @SerializedName("psoc_git_hash")
    private String psocGitHash = null;

    @SerializedName("adu_version")
    private String aduVersion = null;

    @SerializedName("psoc_version")
    private String psocVersion = null;

    public String getAduGitHash() {
        return aduGitHash;
    }

    public void setAduGitHash(String aduGitHash) {
        this.aduGitHash = aduGitHash;
    }

    public String getPsocGitHash() {
        return psocGitHash;
    }

    public void setPsocGitHash(String psocGitHash) {
        this.psocGitHash = psocGitHash;
    }

    public String getAduVersion() {
        return aduVersion;
    }

    public void setAduVersion(String aduVersion) {
        this.aduVersion = aduVersion;
    }

    public String getPsocVersion() {
        return psocVersion;
    }

    public void setPsocVersion(String psocVersion) {
        this.psocVersion = psocVersion;
    }
}
