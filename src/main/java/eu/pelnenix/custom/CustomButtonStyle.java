/*
 * A Button that takes a font name from its layout XML attributes and sets the matching Typeface
 * from TypeFaceCache, using the app's assets.
 */
package eu.pelnenix.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import eu.pelnenix.utils.TypeFaceCache;
import eu.pelnenix.willibox.R;

public class CustomButtonStyle extends Button {

	private String mFont;
	private Context mContext;

	public CustomButtonStyle(Context context) {
		super(context, null);
		// The code-only constructor reads no attributes, so mFont stays null and init sets no
		// typeface.
		mContext = context;

		if (!isInEditMode()) {
			init();
		}
	}

	public CustomButtonStyle(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor preview, attribute reading and font loading are both skipped.
		if (!isInEditMode()) {
			mContext = context;
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
					R.styleable.CustomTextview, 0, 0);
			try {
				// Index 0 is the first attribute of the CustomTextview styleable; it is null when
				// the layout omits it.
				mFont = a.getString(0);
			} finally {
				a.recycle();
			}
			init();
		}
	}

	private void init() {
		if (mFont != null) {
			// this code made font cache
			Typeface tf = TypeFaceCache.get(mContext.getAssets(), mFont);
			setTypeface(tf);
		}
	}
}
