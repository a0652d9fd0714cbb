// Stand-in for RChart's ChartLoader: builds a pie Chart from the parameters the caller sets.
package com.java4less.rchart;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ChartLoader {
	private final Map<String, String> params = new HashMap<String, String>();

	public void clearParams() {
		params.clear();
	}

	public void setParameter(String name, String value) {
		params.put(name, value);
	}

	// Reads TITLECHART, SERIE_DATA_1 ("a|b|c"), PIE_NAME_n and PIE_STYLE_n (colour names); the
	// other parameters only shape the real library's rendering and are not used here. The two
	// flags are accepted and ignored. A piece of data that is not a number throws.
	public Chart build(boolean flag1, boolean flag2) {
		String data = params.get("SERIE_DATA_1");
		String[] pieces = data == null || data.trim().length() == 0 ? new String[0] : data.split("\\|");
		double[] values = new double[pieces.length];
		String[] names = new String[pieces.length];
		int[] colors = new int[pieces.length];
		for (int i = 0; i < pieces.length; i++) {
			values[i] = Double.parseDouble(pieces[i].trim());
			names[i] = params.get("PIE_NAME_" + (i + 1));
			String style = params.get("PIE_STYLE_" + (i + 1));
			colors[i] = style == null ? Color.GRAY : Color.parseColor(style.toLowerCase(Locale.US));
		}
		return new Chart(params.get("TITLECHART"), values, names, colors);
	}
}
