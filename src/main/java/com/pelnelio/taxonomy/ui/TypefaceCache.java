package com.pelnelio.taxonomy.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a typeface by name from assets/fonts once and keeps it for the next call.
 */
public class TypefaceCache {
	private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	public static Typeface getTypeface(Context context, String name) {
		// The lock covers both the lookup and the put, so no two threads load the same font at
		// once.
		synchronized (cache) {
			Typeface typeface = cache.get(name);
			if (typeface == null) {
				// A name "x" loads assets/fonts/x.ttf.
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
				cache.put(name, typeface);
			}
			return typeface;
		}
	}
}
