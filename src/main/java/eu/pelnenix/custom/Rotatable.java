/*
 * An interface for views that take an orientation, with optional animation.
 */
package eu.pelnenix.custom;

public interface Rotatable {
    public void setOrientation(int orientation, boolean animation);
}
