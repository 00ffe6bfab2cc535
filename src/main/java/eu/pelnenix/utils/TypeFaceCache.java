/*
 * Process-wide cache that loads each asset typeface once per name and returns the same Typeface on
 * later calls. The lock makes the check and the insert one atomic step across threads.
 */
package eu.pelnenix.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypeFaceCache {

	private static final Hashtable<String, Typeface> TypeFaceCache = new Hashtable<String, Typeface>();
	public static Typeface get(AssetManager manager, String name){
		synchronized(TypeFaceCache){
			if(!TypeFaceCache.containsKey(name)){
				Typeface t = Typeface.createFromAsset(manager, name);
				TypeFaceCache.put(name, t);
			}
			return TypeFaceCache.get(name); 
		}
	}
}
