/*
 * Declares a single callback, finish, that delivers one String result.
 */
package eu.pelnenix.interfaces;

public interface OnDialogResult
{
    void finish(String result);
}
