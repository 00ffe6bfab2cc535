/*
 * Maps a session reply into five public string fields through ksoap2's KvmSerializable, which
 * reads and writes properties by index. getProperty, setProperty and getPropertyInfo share one
 * index layout: 0 value, 1 customerid, 2 customerguid, 3 name, 4 session.
 */
package eu.pelnenix.linkcalc.result;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GetSessionResult implements KvmSerializable {

	public String value;
	public String customerid;
	public String name;
	public String customerguid;
    public String session;


    /**
     * Index order differs from field order: 2 is customerguid and 3 is name. An index outside 0 to
     * 4 returns null.
     */
    @Override
	public Object getProperty(int index) {

		String localValue = null;

		switch (index) {
		case 0:
			localValue = value;
			break;
		case 1:
			localValue = customerid;
			break;
		case 2:
			localValue = customerguid;
			break;
		case 3:
			localValue = name;
			break;
            case 4:
                localValue = session;
                break;
		}

		return localValue;
	}

	/**
	 * Must match the five indices handled in the three switches; ksoap2 iterates indices 0 to this
	 * count minus one.
	 */
	@Override
	public int getPropertyCount() {
		return 5;
	}

	/**
	 * Casts each value to String, so any other object type throws ClassCastException. Unknown
	 * indices are ignored.
	 */
	@Override
	public void setProperty(int index, Object localValue) {

		switch (index) {
		case 0:
			value = (String) localValue;
			break;
		case 1:
			customerid = (String) localValue;
			break;
		case 2:
			customerguid = (String) localValue;
			break;
		case 3:
			name = (String) localValue;
            break;
            case 4:
                session = (String) localValue;
		}
	}

	/**
	 * The names set here are the element names ksoap2 matches against the reply; every property is
	 * typed as a string.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable property,
			PropertyInfo propertyObject) {

		switch (index) {
		case 0:
			propertyObject.name = "value";
			propertyObject.type = PropertyInfo.STRING_CLASS;
			break;
		case 1:
			propertyObject.name = "customerid";
			propertyObject.type = PropertyInfo.STRING_CLASS;
			break;
		case 2:
			propertyObject.name = "customerguid";
			propertyObject.type = PropertyInfo.STRING_CLASS;
			break;
		case 3:
			propertyObject.name = "name";
			propertyObject.type = PropertyInfo.STRING_CLASS;
			break;
            case 4:
                propertyObject.name = "session";
                propertyObject.type = PropertyInfo.STRING_CLASS;

		}
	}


}
