/*
 * Converts each placemark of a parsed KMZ document into a named KmzPoint, in document order; a
 * null object or a missing or empty placemark list gives an empty list, never null.
 */
package eu.pelnenix.kmz;

import java.util.LinkedList;
import java.util.List;

public class KmzObjectHelper
{
	/* Gives list of points by KmzXmlObject
	 * @param object parsed KMZ content
	 * */
	public static List<KmzPoint> obtainPoints(KmzXmlObject object)
	{
		List<KmzPoint> res = new LinkedList<KmzPoint>();
		if (object != null)
		{
			List<KmzXmlObject.Placemark> l = object.getPlacemark();
			if (l != null && !l.isEmpty())
			{
				for (KmzXmlObject.Placemark mark : l)
				{
					KmzCoordinate c = new KmzCoordinate(mark);
					KmzPoint p = new KmzPoint(mark.getName(), c);
					
					res.add(p);
				}
			}
		}

		return res;
	}
}
