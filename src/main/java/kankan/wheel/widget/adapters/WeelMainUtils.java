/*
 * Applies a font loaded from the app assets to a TextView, in bold when asked, fetching it through
 * WeelTypeFaceCache so each font file is loaded once.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.widget.TextView;

public class WeelMainUtils {

	
	public void TypeFace(TextView tv, AssetManager am, String fontname,boolean textstyle) {
		 if(textstyle)
			 tv.setTypeface(WeelTypeFaceCache.get(am, fontname),Typeface.BOLD);
		 else
		     tv.setTypeface(WeelTypeFaceCache.get(am, fontname));
	}
	
	public void setTypeFace(Context c,TextView text){
		TypeFace(text, c.getAssets(), "Avenir_Medium.ttf", false);
	}

}
