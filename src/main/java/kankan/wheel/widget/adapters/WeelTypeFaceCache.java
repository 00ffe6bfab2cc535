/*
 * Caches one Typeface per asset file name in a static table, creating it from the AssetManager on
 * the first request.
 */
package kankan.wheel.widget.adapters;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

public class WeelTypeFaceCache {
	
	    private static final Hashtable<String, Typeface> TypeFaceCache = new Hashtable<String, Typeface>();
	    
		public static Typeface get(AssetManager assetManager, String name) {
		        // Locking makes the check and the insert atomic, so concurrent first requests
		        // create a font only once.
		        synchronized (TypeFaceCache) {
		            if (!TypeFaceCache.containsKey(name)) {
		            	TypeFaceCache.put(name,Typeface.createFromAsset(assetManager, name));
		            }
		            return TypeFaceCache.get(name);
		        }
		    }
		}
