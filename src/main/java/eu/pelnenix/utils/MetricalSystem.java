package eu.pelnenix.utils;

/**
 * "Metric" and "Royal" enum
 */
public enum MetricalSystem {
    /**
     * Compared by toString() with the stored preference name, so renaming a constant stops saved
     * settings from matching.
     */
    Metric,
    Royal;
}
