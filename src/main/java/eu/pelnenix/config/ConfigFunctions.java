/*
 * Static helpers for the config screen. They parse the wireless-mode list out of CLI help text,
 * read "ip" and "mask" from JSON, read spinner text without throwing, reset the shared
 * ConfigSelectedValues flags, and build string adapters whose rows and drop-down rows use a font
 * from the app's assets. Nothing is cached between calls, so each adapter call loads the typeface
 * again.
 */
package eu.pelnenix.config;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyromex.boardlibrary.BoardInformation;

import eu.pelnenix.willibox.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper functions for config activity <br>
 * Here are located static functions that are needed by Config activity
 * 
 * 
 */

public class ConfigFunctions {

	/**
	 * Extracts the wireless mode list from the help text of the
	 * "set interface &lt;interface&gt; wireless-mode" command
	 * 
	 * 
	 * @param name
	 *            help text
	 * @return String the matched text, or an empty string
	 * 
	 */
	public static String regxHelpText(String name) {
		String res = "";

		// The lookbehind must match the literal prefix exactly, and the lazy group stops at the
		// first '>', so "set interface <interface> wireless-mode <ap|station>" yields
		// "ap|station". Because '.' does not match line breaks, the list must sit on one line,
		// which text passed through getHelpInfo satisfies.
		Pattern p = Pattern.compile("(?<=set interface <interface> wireless-mode <)(.*?)(?=>)");
		Matcher m = p.matcher(name);
		if (m.find()) {
			res = m.toMatchResult().group(1);
		}

		return res;
	}

	/**
	 * Get Ip Field from Json
	 * 
	 * 
	 * @param input
	 *            JSON text
	 * @return String IP adress
	 * 
	 */
	public static String getIpFromJson(String input) {
		// Returns null when the text is not a JSON object or has no "ip" key, since both throw
		// JSONException, which is swallowed here.
		String s = null;
		try {
			JSONObject jObjAdress = new JSONObject(input);
			s = jObjAdress.getString("ip");
		} catch (JSONException e) {

		}
		return s;
	}

	/**
	 * Get Mask Field from Json
	 * 
	 * 
	 * @param input
	 *            JSON text
	 * @return String mask
	 * 
	 */
	public static String getMaskFromJson(String input) {
		// Same as getIpFromJson but for the "mask" key, with null on the same failures.
		String s = null;
		try {
			JSONObject jObjAdress = new JSONObject(input);
			s = jObjAdress.getString("mask");
		} catch (JSONException e) {

		}
		return s;
	}

	/**
	 * Get Help Info from BoardInformation
	 * 
	 * 
	 * @param boardInformation
	 *            board information
	 * @return String with \n removed
	 * 
	 */
	public static String getHelpInfo(BoardInformation boardInformation) {
		String s = "";
		// Only "\n" is removed, so the '\r' of "\r\n" line endings remains in the result.
		s += boardInformation.getHelp().replace("\n", "");
		return s;
	}

	/**
	 * Copies any CharSequence, such as an EditText's Editable, into an immutable String; null
	 * input throws NullPointerException.
	 */
	public static String convertToString(CharSequence s) {
		final StringBuilder sb = new StringBuilder(s.length());
		sb.append(s);
		return sb.toString();
	}

	public static void clearAllStatus() {
		ConfigSelectedValues.resetValues();
	}

	/**
	 * Returns "" instead of throwing when id is past the last item of the spinner's adapter.
	 */
	public static String getWirelessModeSpinnerText(Spinner e, int id) {
		String s = "";
		try {
			s = e.getItemAtPosition(id).toString();
		} catch (IndexOutOfBoundsException e1) {

		}
		return s;
	}

	public static ArrayAdapter<String> getArrayWithFont(Activity a, String[] array) {
		// The font is loaded once per call and captured by the anonymous adapter, so all of that
		// adapter's rows share one Typeface.
		Typeface font = Typeface.createFromAsset(a.getAssets(), "Avenir_Light.ttf");
		ArrayAdapter<String> array_adapter = null;
		// A null array gives a null adapter rather than an empty one, so callers must check before
		// setting it. An adapter built on an array is fixed-size, so its add and remove throw
		// UnsupportedOperationException.
		if (array != null) {
			array_adapter = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, array) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// The cast holds because the root of simple_list_item_1 is a TextView. Both
					// the closed spinner view and its drop-down rows get the font.
					View v = super.getView(position, convertView, parent);
					((TextView) v).setTypeface(font);
					return v;
				}

				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					View v = super.getDropDownView(position, convertView, parent);
					((TextView) v).setTypeface(font);

					return v;
				}

			};
		}

		return array_adapter;

	}

	public static ArrayAdapter<String> getArrayWithFont(Activity a) {
		Typeface font = Typeface.createFromAsset(a.getAssets(), "Avenir_Light.ttf");

		ArrayList<String> array_list = new ArrayList<String>();
		// The security strings are copied into an ArrayList so the adapter's add and remove work;
		// a list from Arrays.asList alone is fixed-size and would throw
		// UnsupportedOperationException.
		array_list.addAll(Arrays.asList(a.getResources().getStringArray(R.array.security)));
		ArrayAdapter<String> array_adapter = new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, array_list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTypeface(font);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setTypeface(font);

				return v;
			}
		};

		return array_adapter;
	}

}
