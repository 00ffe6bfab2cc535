/*
 * A named point holding one KmzCoordinate; getCoordinates wraps it in a fixed-size one-element
 * list, which holds null if no coordinate is set.
 */
package eu.pelnenix.kmz;

import java.util.Arrays;
import java.util.List;

public class KmzPoint extends AbstractPoint
{
	private KmzCoordinate coordinate;
	
	public KmzPoint(String name, KmzCoordinate kmzCoordinate)
	{
		super(name);
		this.coordinate = kmzCoordinate;
	}

	public KmzCoordinate getCoordinate()
	{
		return coordinate;
	}

	public void setCoordinate(KmzCoordinate coordinate)
	{
		this.coordinate = coordinate;
	}

	@Override
	public List<KmzCoordinate> getCoordinates()
	{
		return Arrays.asList(coordinate);
	}
}
