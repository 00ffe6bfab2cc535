/*
 * Describes one modulation by id and name, a streams flag, and its channels.
 */
package eu.pelnenix.linkcalc.result.additional;

import java.util.ArrayList;

public class Modulation {
    public int id;
    public String name;
    public boolean useStreams;
    public ArrayList<Channel> channels = new ArrayList<Channel>();
}
