/*
 * Checks every edit of a coordinate field against a pattern built from the two digit limits,
 * rejecting any change that would break it.
 */
package eu.pelnenix.custom;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Input filter of a coordinate field: at most the given digits before and after the dot, with a
 * leading minus allowed.
 */
public class DecimalDigitsInputFilter implements InputFilter {

	private final Pattern mPattern;

	public DecimalDigitsInputFilter(int digitsBeforeDot, int digitsAfterDot) {
		// With 3 and 6, -122.419416 matches and 1234 does not; partial input such as "", "-" or
		// "12." also matches, so typing can go on.
		mPattern = Pattern.compile("-?[0-9]{0," + digitsBeforeDot + "}(\\.[0-9]{0," + digitsAfterDot + "})?");
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Builds the text as it would read after the edit (the kept head, the new characters and
		// the kept tail), so deletions and pastes are checked too.
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		// Null keeps the edit as typed; an empty string drops the new characters and leaves the
		// field unchanged.
		return mPattern.matcher(result).matches() ? null : "";
	}
}
