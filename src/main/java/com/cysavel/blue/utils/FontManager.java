/*
 * Loads Avenir typefaces from the app's assets and builds centered title views that use them for
 * the action bar. Each getter creates a new Typeface on every call, since nothing is cached. The
 * title helpers inflate one of two layouts that both contain tv_title, then set its text and
 * typeface. setActionBarCustomLightView installs such a view in place of the action bar's standard
 * title.
 */
package com.cysavel.blue.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysavel.blue.R;

public class FontManager
{
	private static final String FONT_AVENIR_NEXT_ULTRA_LIGHT = "fonts/AvenirNext-UltraLight.ttf";
	private static final String FONT_AVENIR_BLACK = "fonts/AvenirLTStd-Black.otf";
	private static final String FONT_AVENIR_BOOK = "fonts/AvenirLTStd-Book.otf";
    private static final String FONT_AVENIR_HEAVY = "fonts/AvenirLTStd-Heavy.otf";
    private static final String FONT_AVENIR_LIGHT = "fonts/AvenirLTStd-Light.otf";
    private static final String FONT_AVENIR_MEDIUM = "fonts/AvenirLTStd-Medium.otf";
    private static final String FONT_AVENIR_ROMAN = "fonts/AvenirLTStd-Roman.otf";

	/**
	 * Any failure to load the asset, such as a missing file, returns Typeface.DEFAULT. Callers
	 * therefore get no exception from this path.
	 */
	private static final Typeface getTypeface(Context context, String fontName)
	{
		try
		{
			return Typeface.createFromAsset(context.getAssets(), fontName);
		}
		catch (Exception e)
		{
			return Typeface.DEFAULT;
		}
	}

	public static final Typeface getTypefaceAvenirLight(Context context)
	{
		return getTypeface(context, FONT_AVENIR_LIGHT);
	}

    public static final Typeface getTypefaceAvenirRoman(Context context)
    {
        return getTypeface(context, FONT_AVENIR_ROMAN);
    }

    public static final Typeface getTypefaceAvenirMedium(Context context)
    {
        return getTypeface(context, FONT_AVENIR_MEDIUM);
    }

    public static final Typeface getTypefaceAvenirHeavy(Context context)
    {
        return getTypeface(context, FONT_AVENIR_HEAVY);
    }

	public static final Typeface getTypefaceAvenirBook(Context context)
	{
		return getTypeface(context, FONT_AVENIR_BOOK);
	}

	public static final Typeface getTypefaceAvenirBlack(Context context)
	{
		return getTypeface(context, FONT_AVENIR_BLACK);
	}

	public static final Typeface getTypefaceAvenirNextUltraLight(Context context)
	{
		return getTypeface(context, FONT_AVENIR_NEXT_ULTRA_LIGHT);
	}

    /**
     * Inflating with a null parent means the XML root's layout parameters are not applied. Callers
     * supply their own, as setActionBarCustomLightView does.
     */
    private static final View getAvenirTitleView(Context context, String title, Typeface typeface)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_centered_title, null);

        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_title)).setTypeface(typeface);

        return view;
    }

    private static final View getAvenirTitleLightView(Context context, String title, Typeface typeface)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.view_centered_title_light, null);

        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_title)).setTypeface(typeface);

        return view;
    }

    public static final View getAvenirHeavyTitleView(Context context, String title)
    {
        return getAvenirTitleView(context, title, getTypefaceAvenirHeavy(context));
    }

    public static final View getAvenirHeavyTitleLightView(Context context, String title)
    {
        return getAvenirTitleLightView(context, title, getTypefaceAvenirHeavy(context));
    }

    public static final View getAvenirMediumTitleView(Context context, String title)
    {
        return getAvenirTitleView(context, title, getTypefaceAvenirMedium(context));
    }

    /**
     * Hides the built-in title before enabling the custom view. Wrap-content width with full
     * height and CENTER gravity keeps the title centered in the bar.
     */
    public static void setActionBarCustomLightView(Context context, ActionBar actionBar, String title)
    {
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        actionBar.setCustomView(FontManager.getAvenirHeavyTitleLightView(context, title), layoutParams);
    }
}
