/*
 * Holds one board's interface, radio, wireless and IP settings as read from its command shell, in
 * a mutable object that setters fill and clearInformation empties again. RadioMode converts
 * between its constants and the mode keywords the shell uses. The whole object crosses Android
 * component boundaries as a Parcel. writeToParcel emits every field in a fixed order, and the
 * private Parcel constructor, reached through CREATOR, reads them back in exactly that order. The
 * nested RadioMode and BoardSecurity values write and read themselves.
 */
package com.cyromex.boardlibrary;

import android.os.Parcel;
import android.os.Parcelable;

public class BoardInformation implements Parcelable
{
    public static final String TAG = "BoardInformation";

    /**
     * Radio operating modes, each paired with its shell keyword. Modes are parceled by ordinal, so
     * the declaration order of the constants is part of the parcel format; reordering or inserting
     * a constant changes what an existing parcel decodes to.
     */
    public static enum RadioMode implements Parcelable
    {
        AP("ap"), IPOLL_AP("ipoll-ap"), REPEATER("repeater"), STATION("station"), IPOLL_STATION(
           "station-auto-ipoll"), MASTER("master"), SLAVE("slave"), UNKNOWN("unknown");

        public static final Parcelable.Creator<RadioMode> CREATOR =
                new Parcelable.Creator<RadioMode>()
                {
                    public RadioMode createFromParcel(Parcel source)
                    {
                        // The int is the ordinal written by writeToParcel below; a value outside 0
                        // to 7 throws ArrayIndexOutOfBoundsException instead of yielding a mode.
                        return RadioMode.values()[source.readInt()];
                    }

                    public RadioMode[] newArray(int size)
                    {
                        return new RadioMode[size];
                    }
                };

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(this.ordinal());
        }

        private String m_clishName;

        private RadioMode(String clishName)
        {
            m_clishName = clishName;
        }

        public String getClishName()
        {
            return m_clishName;
        }

        /**
         * Matches the keyword exactly and case-sensitively, so "Station" gives UNKNOWN, as do null
         * and any unlisted text, including "unknown" itself. Both "station-wds" and
         * "station-auto-ipoll" map to IPOLL_STATION, but getClishName on that constant returns
         * only "station-auto-ipoll".
         */
        public static RadioMode fromString(String clishName)
        {
            return (clishName == null ? UNKNOWN : (clishName.equals("ap") ? AP : (clishName
                    .equals("master") ? MASTER : (clishName.equals("slave") ? SLAVE : (clishName
                    .equals("ipoll-ap") ? IPOLL_AP : (clishName.equals("repeater") ? REPEATER
                                               : (clishName.equals("station") ? STATION : (clishName
                                                       .equals("station-wds")
                                                                                           || clishName.equals("station-auto-ipoll") ? IPOLL_STATION
                                                               : UNKNOWN))))))));
        }
    }

    public static final Parcelable.Creator<BoardInformation> CREATOR =
            new Parcelable.Creator<BoardInformation>()
            {
                @Override
                public BoardInformation createFromParcel(Parcel in)
                {
                    return new BoardInformation(in);
                }

                @Override
                public BoardInformation[] newArray(int size)
                {
                    return new BoardInformation[size];
                }
            };

    private String m_interface;

    private String m_help;

    private String m_br;

    private String m_ra;

    private String[] m_array;

    private String[] m_iface;

    private String[] m_ipaddr;

    private RadioMode m_radioMode;

    private String m_ssid;

    private BoardSecurity m_security;

    private String m_index;

    /**
     * -1 means no channel is known; clearInformation restores this same value, so a cleared object
     * reads the same as a freshly built one.
     */
    private int m_channel = -1;

    private String m_ipAddress;

    private String m_mask;

    private String m_gateway;

    private String m_firmware;

    /** Board Information Default constructor */
    public BoardInformation()
    {
    }

    /*
     * Clear information saved from clish.
     */
    public void clearInformation()
    {
        m_interface = null;
        m_help = null;
        m_br = null;
        m_ra = null;
        m_array = null;
        m_iface = null;
        m_ipaddr = null;
        m_radioMode = null;
        m_ssid = null;
        m_security = null;
        m_index = null;
        // The channel goes back to -1, not 0, to keep the "no channel" marker; every other field
        // becomes null.
        m_channel = -1;
        m_ipAddress = null;
        m_mask = null;
        m_gateway = null;
        m_firmware = null;
    }

    /*
     * Retrieve information.
     */
    public String getInterfaceName()
    {
        return m_interface;
    }

    public String getHelp()
    {
        return m_help;
    }

    public String getBr0Ip()
    {
        return m_br;
    }

    public String getRa0Ip()
    {
        return m_ra;
    }

    /**
     * Returns the stored array itself rather than a copy, so element changes made by the caller
     * show up in this object and in any later parcel.
     */
    public String[] getChannelArray()
    {
        return m_array;
    }

    public String[] getInterfaceArray()
    {
        return m_iface;
    }

    public String[] getIpArray()
    {
        return m_ipaddr;
    }

    public RadioMode getRadioMode()
    {
        return m_radioMode;
    }

    public String getSsid()
    {
        return m_ssid;
    }

    public BoardSecurity getSecurity()
    {
        return m_security;
    }

    public String getIndex()
    {
        return m_index;
    }

    /**
     * -1 until setChannel is called, and again after clearInformation.
     */
    public int getChannel()
    {
        return m_channel;
    }

    public String getIpAddress()
    {
        return m_ipAddress;
    }

    public String getMask()
    {
        return m_mask;
    }

    public String getGateway()
    {
        return m_gateway;
    }

    public String getFirmwareName()
    {
        return m_firmware;
    }

    /*
     * Set information retrieved from clish.
     */
    public void setInterfaceName(String value)
    {
        m_interface = value;
    }

    public void setHelp(String value)
    {
        m_help = value;
    }

    public void setBr0Ip(String value)
    {
        m_br = value;
    }

    public void setRa0Ip(String value)
    {
        m_ra = value;
    }

    public void setChannelArray(String[] value)
    {
        // Keeps the caller's array reference; later changes the caller makes to that array are
        // seen here.
        m_array = value;
    }

    public void setInterfaceArray(String[] value)
    {
        m_iface = value;
    }

    public void setIpArray(String[] value)
    {
        m_ipaddr = value;
    }

    /**
     * Null is accepted and is also the cleared state; getRadioMode then returns null, not UNKNOWN.
     */
    public void setRadioMode(RadioMode value)
    {
        m_radioMode = value;
    }

    public void setSsid(String value)
    {
        m_ssid = value;
    }

    public void setSecurity(BoardSecurity value)
    {
        m_security = value;
    }

    public void setIndex(String value)
    {
        m_index = value;
    }

    public void setChannel(int value)
    {
        m_channel = value;
    }

    public void setIpAddress(String value)
    {
        m_ipAddress = value;
    }

    public void setMask(String value)
    {
        m_mask = value;
    }

    public void setGateway(String value)
    {
        m_gateway = value;
    }

    public void setFirmware(String value)
    {
        m_firmware = value;
    }

    // ////////////////////////////////////////////////////
    // Parcelable requirements
    // ////////////////////////////////////////////////////

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match the Parcel constructor read for read; a new field needs a
        // write here and a read at the same position there. Null strings and arrays are written as
        // null markers and come back as null.
        dest.writeString(m_interface);
        dest.writeString(m_help);
        dest.writeString(m_br);
        dest.writeString(m_ra);
        dest.writeStringArray(m_array);
        dest.writeStringArray(m_iface);
        dest.writeStringArray(m_ipaddr);
        // writeParcelable records the class name before the enum's ordinal so the reader can find
        // RadioMode.CREATOR; a null mode round-trips as null.
        dest.writeParcelable(m_radioMode, flags);
        dest.writeString(m_ssid);
        dest.writeParcelable(m_security, flags);
        dest.writeString(m_index);
        dest.writeInt(m_channel);
        dest.writeString(m_ipAddress);
        dest.writeString(m_mask);
        dest.writeString(m_gateway);
        dest.writeString(m_firmware);
    }

    // Rebuilds the object in the order written by writeToParcel.
    private BoardInformation(Parcel parcel)
    {
        m_interface = parcel.readString();
        m_help = parcel.readString();
        m_br = parcel.readString();
        m_ra = parcel.readString();
        m_array = parcel.createStringArray();
        m_iface = parcel.createStringArray();
        m_ipaddr = parcel.createStringArray();
        // The class loader lets Parcel resolve the recorded class name to the enum and its
        // CREATOR.
        m_radioMode = parcel
                .readParcelable(RadioMode.class.getClassLoader());
        m_ssid = parcel.readString();
        // BoardSecurity rebuilds itself through its own CREATOR, reading its fields in its own
        // fixed order.
        m_security = parcel.readParcelable(BoardSecurity.class
                .getClassLoader());
        m_index = parcel.readString();
        m_channel = parcel.readInt();
        m_ipAddress = parcel.readString();
        m_mask = parcel.readString();
        m_gateway = parcel.readString();
        m_firmware = parcel.readString();
    }
}
