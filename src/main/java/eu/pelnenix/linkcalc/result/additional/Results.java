/*
 * Holds the computed figures of a link calculation, with the graph image kept as base64 text. It
 * renders them as a text summary or as a Bitmap.
 */
package eu.pelnenix.linkcalc.result.additional;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Results {
	public String graphPoints;
	public ModulationResults modulationResults;
	public double totalLoss;
	public double eirp;
    public double lrPathLoss;
    public double availability;
    public double fadeMargin;
    public double rxSignalLevel;
    public double distanceBetweenSitesInMiles;

	
	/**
	 * Builds a heading line and then seven labelled lines in Java's default double format, with no
	 * trailing newline after the last. For example, a totalLoss of 120.5 appears as "Total loss:
	 * 120.5".
	 */
	public String getLinkAnalysisString(){
		String linkAnalysisString = "Link analysis data \n";
		 linkAnalysisString += "Total loss: "+totalLoss+"\n";
		 linkAnalysisString += "EIRP: "+eirp+"\n";
		 linkAnalysisString += "LR Path Loss: "+lrPathLoss+"\n";
		 linkAnalysisString += "Availability: "+availability+"\n";
		 linkAnalysisString += "Fade Margin: "+fadeMargin+"\n";
		 linkAnalysisString += "RX Signal Level: "+rxSignalLevel+"\n";
		 linkAnalysisString += "Distance Between Sites In Miles: "+distanceBetweenSitesInMiles;

		 return linkAnalysisString;
		
		
	}
	/**
	 * Throws NullPointerException if graphPoints is null. The image comes as base64 text, and
	 * BitmapFactory returns null when it is not a decodable image.
	 */
	public Bitmap getBitmap(){
		byte[] decodedByte = Base64.decode(graphPoints, Base64.DEFAULT);
		Bitmap bMap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
		return bMap;
	}
}
