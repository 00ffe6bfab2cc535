/*
 * Wraps one private SharedPreferences file, USER_PREFS, as string getters and setters for
 * coordinates, current position and altitude, name, distance, two yes/no flags and an error value,
 * plus indexed storage of string lists. Each setter writes through one shared editor and commits
 * at once. Each getter returns a fixed default when its key is absent: "0.0" for coordinates and
 * altitude, "not_req" for name, distance and error, and "no" for the two flags. A list is stored
 * as keys name_0, name_1 and so on, with a name_size count that readList uses to rebuild it.
 */
package eu.pelnenix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SharedPref {

	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;
	private String x = "x";
	private String y = "y";
	private String current_x = "current_x";
	private String current_y = "current_y";
	private String current_alt = "current_alt";
	private String name = "name";
	private String distance = "distance";
	private String manually_coord = "manually_coord";
	private String single_coord = "single_coord";
	private String error = "error";
	private static final String USER_PREFS = "USER_PREFS";

	/**
	 * With a null context neither field is set, so any later getter or setter throws
	 * NullPointerException.
	 */
	public SharedPref(Context context) {
		if(context!=null){
		this.appSharedPrefs = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
		// One editor is kept for the instance's lifetime and reused by every setter; each commit
		// writes whatever has been queued on it.
		this.prefsEditor = appSharedPrefs.edit();
		}
	}
	
	public void setError(String input){
		prefsEditor.putString(error, input).commit();
	}
	
	public String getError(){
		return appSharedPrefs.getString(error, "not_req");
	}
	
	public String getX(){
		return appSharedPrefs.getString(x, "0.0");
	}
	
	public void setX(String input){
		prefsEditor.putString(x, input).commit();
	}
	
	public String getY(){
		return appSharedPrefs.getString(y, "0.0");
	}
	
	public void setY(String input){
		prefsEditor.putString(y, input).commit();
	}
	
	public String getCurrentX(){
		return appSharedPrefs.getString(current_x, "0.0");
	}
	
	public void setCurrentX(String input){
		prefsEditor.putString(current_x, input).commit();
	}
	
	public String getCurrentY(){
		return appSharedPrefs.getString(current_y, "0.0");
	}
	
	public void setCurrentY(String input){
		prefsEditor.putString(current_y, input).commit();
	}
	
	public String getCurrentAlt(){
		return appSharedPrefs.getString(current_alt, "0.0");
	}
	
	public void setCurrentAlt(String input){
		prefsEditor.putString(current_alt, input).commit();
	}
	
	public String getName(){
		return appSharedPrefs.getString(name, "not_req");
	}
	
	public void setName(String input){
		prefsEditor.putString(name, input).commit();
	}
	
	public String getDistance(){
		return appSharedPrefs.getString(distance, "not_req");
	}
	
	public void setDistance(String input){
		prefsEditor.putString(distance, input).commit();
	}
	
	public String getManualCoord(){
		return appSharedPrefs.getString(manually_coord, "no");
	}
	
	public void setManualCoord(String input){
		prefsEditor.putString(manually_coord, input).commit();
	}
	
	public String getSingleCoordStatus(){
		return appSharedPrefs.getString(single_coord, "no");
	}
	
	public void setSingleCoordStatus(String input){
		prefsEditor.putString(single_coord, input).commit();
	}
	
	/**
	 * Example: writing [a, b] under "p" over a stored list of size 3 removes p_0 to p_2, puts
	 * p_0=a and p_1=b, sets p_size to 2, and then commits all of it in one step.
	 */
	public void writeList(List<String> theList,String name) {
	    // The old size is read first so that entries past the new length are removed instead of
	    // being left behind.
	    int size = appSharedPrefs.getInt(name+"_size", 0);
	    // clear the previous array list
	    for(int i=0; i<size; i++) {
	        prefsEditor.remove(name+"_" + i);
	    }
	    //now write the new string list
	    for(int i=0; i<theList.size(); i++) {
	        prefsEditor.putString(name+"_" + i, theList.get(i));
	    }
	    prefsEditor.putInt(name+"_size", theList.size());
	    prefsEditor.commit();
	}
	
	/**
	 * An unknown name has size 0 and yields an empty list, not null; a missing element key adds a
	 * null entry.
	 */
	public List<String> readList(String name) {
	    int size = appSharedPrefs.getInt(name+"_size", 0); 
	   List<String> data = new ArrayList<String>(size);
	    //get each String at a time    
	    for(int i=0; i<size; i++) {
	        data.add(appSharedPrefs.getString(name+"_" + i, null));
	    }
	    return data;
	}
	
	/**
	 * readList never returns null, so the null branch is not taken and the result is a second,
	 * fresh read.
	 */
	public List<String> checkList(String name){
		return (readList(name)!=null)?readList(name):null;
	}

	/**
	 * Removes exactly the key passed; the indexed keys and the _size key written by writeList are
	 * separate keys.
	 */
	public void clearList(String string) {
		prefsEditor.remove(string).commit();
		
	}
}
