// Small working replacement for ksoap2 (not served): the name and type of one SOAP property.
package org.ksoap2.serialization;

public class PropertyInfo {
    public static final Class STRING_CLASS = String.class;

    public String name;
    public Object type;
}
