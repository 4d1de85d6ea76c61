/*
 * Joins the translated strings for a list of resource names, separated by a given separator.
 */
package com.cysavel.blue.utils;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class TextUtils {

	static public String joinTranslatedStrings(String separator, List<String> entries, Context context)
	{
		StringBuilder b = new StringBuilder();
		Iterator<String> iterator = entries.iterator();
		if (iterator.hasNext()) {
			// Each entry goes through the one-argument lookup, so an unknown name appears as
			// itself with spaces turned to underscores. An empty list gives "".
			b.append(ResourceUtils.getResourceString(iterator.next(), context));
			while (iterator.hasNext()) {
				b.append(separator);
				b.append(ResourceUtils.getResourceString(iterator.next(), context));
			}
		}
		return b.toString();
	}

}
