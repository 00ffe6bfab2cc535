/*
 * Declares a single no-argument callback, onBackPressed, for implementers to handle.
 */
package eu.pelnenix.interfaces;

public interface IBackPressedListener
{
    void onBackPressed();
}
