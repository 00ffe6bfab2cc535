/*
 * Three callbacks: GPS enabled, GPS disabled, and a location update passing longitude before
 * latitude.
 */
package eu.pelnenix.interfaces;

public interface OnGspListener
{
    void onGPSEnabled();
    void onGPSDisabled();
    void onLocUpdate(double longitude, double latitude);
}
