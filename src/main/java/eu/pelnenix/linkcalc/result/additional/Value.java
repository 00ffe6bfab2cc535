/*
 * Holds one row of a channel's figures as plain public ints, doubles and strings.
 */
package eu.pelnenix.linkcalc.result.additional;

public class Value {
    public int avail;
    public int display;
    public String modulation;
    public double fadeMargin;
    public int maxThru;
    public int rxThresh;
    public double rxLevel;
    public int txPower;
    public String streams;
}
