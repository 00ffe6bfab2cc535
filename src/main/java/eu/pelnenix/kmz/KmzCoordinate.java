/*
 * A coordinate built from a parsed placemark's LookAt, copying its longitude, latitude and
 * altitude; a null placemark or LookAt leaves every setter uncalled.
 */
package eu.pelnenix.kmz;

public class KmzCoordinate extends AbstractCoordinate
{

	private static final long serialVersionUID = 1L;

	public KmzCoordinate()
	{

	}

	public KmzCoordinate(KmzXmlObject.Placemark mark)
	{
		if (mark != null)
		{
			KmzXmlObject.LookAt look = mark.getLookAt();
			if (look != null)
			{
				super.setLongitude(look.getLongitude());
				super.setLatitude(look.getLatitude());
				super.setAltitude(look.getAltitude());
			}
		}
	}
}
