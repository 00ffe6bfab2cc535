/*
 * Base of an imported point: a fixed name plus a list of coordinates that each subclass supplies.
 */
package eu.pelnenix.kmz;

import java.util.List;

/**
 * A named point of an imported file.
 */
public abstract class AbstractPoint {

	private final String name;

	public AbstractPoint(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract List<? extends AbstractCoordinate> getCoordinates();
}
