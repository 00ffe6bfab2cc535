/*
 * Four parameterless callbacks signalling location, availability, unavailability and status
 * changes.
 */
package eu.pelnenix.interfaces;

public interface OnWilliBoxLocationListener
{
    void onLocUpdate();
    void onAvailable();
    void onUnAvailable();
    void onStatusUpdate();
}
