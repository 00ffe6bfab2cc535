/*
 * Declares one permission name as a public string constant.
 */
package eu.pelnenix.willibox;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE = "eu.spin4.cyromex.permission.MAPS_RECEIVE";
  }
}
