package eu.pelnenix.linkcalc.result.additional;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Output side of a link calculation.
 */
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
	 * Distance is labelled in miles whatever the metric flag on Parameters says.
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
	 * Throws NullPointerException if graphPoints is null. The bytes use the platform default
	 * charset, and BitmapFactory returns null when they are not a decodable image.
	 */
	public Bitmap getBitmap(){
		byte[] decodedByte = graphPoints.getBytes();
		Bitmap bMap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
		return bMap;
	}
}
