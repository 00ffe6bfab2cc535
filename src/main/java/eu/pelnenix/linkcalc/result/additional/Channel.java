/*
 * Holds a size string and the list of Value rows for one channel.
 */
package eu.pelnenix.linkcalc.result.additional;

import java.util.ArrayList;

public class Channel {
    public String size;
    public ArrayList<Value> values = new ArrayList<Value>();
}
