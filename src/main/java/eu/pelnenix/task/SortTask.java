/*
 * Declares a public class that has no fields or methods.
 */
package eu.pelnenix.task;

public class SortTask {
}
