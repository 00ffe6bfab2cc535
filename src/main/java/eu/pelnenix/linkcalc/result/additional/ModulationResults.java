/*
 * Wraps the single Modulation held in a link's results.
 */
package eu.pelnenix.linkcalc.result.additional;

public class ModulationResults {
    public Modulation modulation;
}
