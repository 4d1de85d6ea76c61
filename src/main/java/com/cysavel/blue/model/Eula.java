/*
 * Holds a licence text's version, link and the language codes it is offered in, read from the keys
 * version, url and available_languages.
 */
package com.cysavel.blue.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Eula {

    @SerializedName("version")
    private String version = null;

    @SerializedName("url")
    private String url = null;

    /**
     * Null when the key is absent and empty when the JSON sends [], so callers must handle both
     * cases.
     */
    @SerializedName("available_languages")
    private List<String> availableLanguages = null;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getAvailableLanguages() {
        return availableLanguages;
    }

    public void setAvailableLanguages(List<String> availableLanguages) {
        this.availableLanguages = availableLanguages;
    }
}
