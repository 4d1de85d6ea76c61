/*
 * Holds a manual's display title and download URL, and builds a fixed list of two manuals. Each
 * manual's PDF URL carries the device language code when that manual lists it, and English
 * otherwise.
 */
package com.cysavel.blue.manuals.model;

import android.content.Context;

import com.cysavel.blue.R;
import com.cysavel.blue.utils.LocaleUtils;
import com.cysavel.blue.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Handle Manual logic, URL management in function of the current locale
 */

public class Manual {

    private String title;
    private String url;

    public Manual(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static final ArrayList<Manual> generateManuals(Context context) {
        ArrayList<Manual> manuals = new ArrayList<>();
        // Each manual passes its own list of available languages, so the same device language can
        // yield a different code per manual; the chosen code goes into the %1$s placeholder.
        manuals.add(new Manual(context.getResources().getString(R.string.manual_blue_by_riiot), Utils.format("https://manuals.example/product-one-user-manual-%1$s.pdf", manualLanguageCode(new String[]{"EN", "ES", "FR", "NL"}))));
        manuals.add(new Manual(context.getResources().getString(R.string.manual_blue_connect), Utils.format("https://manuals.example/product-two-user-manual-%1$s.pdf", manualLanguageCode(new String[]{"DE", "EN", "ES", "FR", "IT", "NL", "PT"}))));
        return manuals;
    }

    private static String manualLanguageCode(String[] languageCodes) {
        // English is the fallback. For example, device language "de" becomes "DE", which is absent
        // from the first list, so "EN" is returned; the second list contains "DE", so it returns
        // "DE".
        String languageCode = "EN";
        if (Arrays.asList(languageCodes).contains(LocaleUtils.getLanguageCode().toUpperCase())) {
            languageCode = LocaleUtils.getLanguageCode().toUpperCase();
        }

        return languageCode;
    }

}
