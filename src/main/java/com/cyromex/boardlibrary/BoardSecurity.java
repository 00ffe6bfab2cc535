/*
 * Describes a board's wireless security setting and turns it into a one-line shell command. Apart
 * from parceling, instances come only from static factories: createOpen and the create* methods
 * build explicit settings, while createFormJson parses settings read back from a board as JSON and
 * returns null when it cannot. getClishCommand then builds the command text from the mode,
 * encryption, passkey, key index and RADIUS host and port. Security and Encryption parcel
 * themselves by ordinal, and the object parcels its fields in a fixed order that the private
 * Parcel constructor reads back.
 */
package com.cyromex.boardlibrary;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardSecurity implements Parcelable
{
	/** Security types. */
	public static enum Security implements Parcelable
	{
		/**
		 * These constants are parceled by ordinal, so their declaration order is part of the
		 * parcel format.
		 */
		OPEN, WPAPSK, WPA2PSK, WEP64, WEP128, WPAENT, WPA2ENT;

		public static final Parcelable.Creator<Security>	CREATOR= new Parcelable.Creator<Security>() {
																																							public Security createFromParcel(Parcel source) {
																																								return Security.values()[source.readInt()];
																																							}

																																							public Security[] newArray(int size) {
																																								return new Security[size];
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
	}

	/** Encryption types. */
	public static enum Encryption implements Parcelable
	{
		/**
		 * Each constant carries the keyword that getClishCommand places after "encr". Like
		 * Security, these are parceled by ordinal.
		 */
		AUTO("auto"), TKIP("tkip"), AES("aes");

		public static final Parcelable.Creator<Encryption>	CREATOR= new Parcelable.Creator<Encryption>() {
																																							public Encryption createFromParcel(Parcel source) {
																																								return Encryption.values()[source.readInt()];
																																							}

																																							public Encryption[] newArray(int size) {
																																								return new Encryption[size];
																																							}

																																						};

		private String																		m_clishName;

		private Encryption(String clishName)
		{
			m_clishName= clishName;
		}

		public String getClishName()
		{
			return m_clishName;
		}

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
	}

	/** Default constructor, sets to open security output */
	private BoardSecurity()
	{
	}

	/**
	 * Chooses the command form from m_security. For example, WPA2PSK with AES and passkey secret
	 * gives: security wpa2-psk encr aes pass "secret". The PSK and enterprise forms quote the
	 * passkey, while the enterprise forms insert the RADIUS host and port as they are, so a null
	 * host or port is written as the text null.
	 */
	public String getClishCommand()
	{
		// Every Security constant has a case below, so this empty default is returned only for a
		// constant added without one.
		String strClishCmd= "";
		switch (m_security)
		{
		case WPA2PSK:
			strClishCmd= "security wpa2-psk encr " + m_encryption.getClishName() + " pass \"" + m_passkey + "\"";
			break;
		case WPA2ENT:
			strClishCmd= "security wpa2-ent encr " + m_encryption.getClishName() + " radius " + m_radius + " port " + m_port + " pass \"" + m_passkey + "\"";
			break;
		case WPAENT:
			strClishCmd= "security wpa-ent encr " + m_encryption.getClishName() + " radius " + m_radius + " port " + m_port + " pass \"" + m_passkey + "\"";
			break;
		case WPAPSK:
			strClishCmd= "security wpa-psk encr " + m_encryption.getClishName() + " pass \"" + m_passkey + "\"";
			break;
		case WEP64:
			// The WEP forms leave the passkey unquoted and use m_index. For example,
			// createWep64(1, "abcde") gives: security wep64 key 1 pass abcde. WEP objects built by
			// createFormJson never set the index, so it stays 0.
			strClishCmd= "security wep64 key " + m_index + " pass " + m_passkey;
			break;
		case WEP128:
			strClishCmd= "security wep128 key " + m_index + " pass " + m_passkey;
			break;
		case OPEN:
			strClishCmd= "security open";
			break;
		}
		return strClishCmd;
	}

	public Security getSecurity()
	{
		return m_security;
	}

	public Encryption getEncryption()
	{
		return m_encryption;
	}

	public String getPasskey()
	{
		return m_passkey;
	}

	/**
	 * Returns the WEP key index. It is 0 unless createWep64, createWep128 or a parcel set it.
	 */
	public int getKey()
	{
		return m_index;
	}

	public String getRadius()
	{
		return m_radius;
	}

	public String getPort()
	{
		return m_port;
	}

	/**
	 * Returns the raw JSON text, which is stored only when createFormJson met the plain "wep" auth
	 * method; otherwise it is null.
	 */
	public String getFullSecurity()
	{
		return m_full_json;
	}

	/**
	 * These defaults make a new instance an open network with automatic encryption. createOpen and
	 * the "open" JSON case rely on them.
	 */
	private Security																																	m_security= Security.OPEN;

	private Encryption																																m_encryption= Encryption.AUTO;

	private String																																		m_passkey;
	private int																																				m_index;
	private String																																		m_radius;
	private String																																		m_full_json;
	private String																																		m_port;

	public static final Parcelable.Creator<BoardSecurity>	CREATOR= new Parcelable.Creator<BoardSecurity>() {
																																						public BoardSecurity createFromParcel(Parcel in) {
																																							return new BoardSecurity(in);
																																						}

																																						public BoardSecurity[] newArray(int size) {
																																							return new BoardSecurity[size];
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
		// The write order must match the Parcel constructor read for read.
		dest.writeParcelable(m_security, flags);
		dest.writeParcelable(m_encryption, flags);
		dest.writeString(m_passkey);
		dest.writeInt(m_index);
		dest.writeString(m_radius);
		dest.writeString(m_full_json);
		dest.writeString(m_port);
	}

	/** Create BoardSecurity that will open network */
	public static BoardSecurity createOpen()
	{
		BoardSecurity security= new BoardSecurity();
		return security;
	}

	/** Create BoardSecurity from the security settings read from a board as JSON */
	public static BoardSecurity createFormJson(JSONObject json)
	{
		// The method name comes from the first element of the "authmethod" array and is compared
		// case-insensitively. For example,
		// {"authmethod":["WPA2"],"encryption":["aes"],"passphrase":["secret"]} yields WPA2PSK, AES
		// and passkey "secret". A null json or an empty "authmethod" array leaves the name empty,
		// which reaches the final else and returns null.
		BoardSecurity security;
		String strsecAuth= "";
		try
		{
			security= new BoardSecurity();
			try
			{
				if (json != null)
				{
					JSONArray auth= json.getJSONArray("authmethod");
					if ((auth != null) && (auth.length() > 0))
					{
						strsecAuth= auth.getString(0);
					}
				}
			}
			catch (JSONException ex)
			{
				Log.d("authmethod", "authmethod");
				// If "authmethod" is missing or is not an array, the "encryption" value is read as
				// a plain string and used as the method name. If that read also fails, the outer
				// catch returns null.
				strsecAuth= json.getString("encryption");
			}
			// For "open", nothing is set, so the defaults give an open network.
			if (strsecAuth.equalsIgnoreCase("open"))
			{

			}
			else if (strsecAuth.equalsIgnoreCase("wpa2"))
			{
				security.m_security= Security.WPA2PSK;
				security.m_encryption= encryptionFromJson(json.getJSONArray("encryption"));
				security.m_passkey= passKeyFromJson(json.getJSONArray("passphrase"));
			}
			else if (strsecAuth.equalsIgnoreCase("wpa"))
			{
				security.m_security= Security.WPAPSK;
				security.m_encryption= encryptionFromJson(json.getJSONArray("encryption"));
				security.m_passkey= passKeyFromJson(json.getJSONArray("passphrase"));
			}
			else if (strsecAuth.equalsIgnoreCase("wpa2-ent"))
			{
				// The enterprise cases read only the encryption and passphrase, so the RADIUS host
				// and port stay null.
				security.m_security= Security.WPA2ENT;
				security.m_encryption= encryptionFromJson(json.getJSONArray("encryption"));
				security.m_passkey= passKeyFromJson(json.getJSONArray("passphrase"));
			}
			else if (strsecAuth.equalsIgnoreCase("wpa-ent"))
			{
				security.m_security= Security.WPAENT;
				security.m_encryption= encryptionFromJson(json.getJSONArray("encryption"));
				security.m_passkey= passKeyFromJson(json.getJSONArray("passphrase"));
			}
			else if (strsecAuth.equalsIgnoreCase("wep64"))
			{
				security.m_security= Security.WEP64;
				security.m_passkey= passKeyFromJson(json.getJSONArray("passphrase"));
			}
			else if (strsecAuth.equalsIgnoreCase("wep128"))
			{
				security.m_security= Security.WEP128;
				security.m_passkey= passKeyFromJson(json.getJSONArray("passphrase"));
			}
			else if (strsecAuth.equalsIgnoreCase("wep"))
			{
				// Plain "wep" keeps the whole JSON text, while m_security stays OPEN and no
				// passkey or index is set.
				security.m_full_json= json.toString();
			}
			else
			{
				// An unrecognised method name produces null rather than an open setting.
				security= null;
			}
		}
		catch (JSONException e)
		{
			// Any missing key, non-array value, empty array or unknown encryption ends up here and
			// makes the result null.
			security= null;
		}
		return security;
	}

	/** Create BoardSecurity that will generate output for a good config */
	public static BoardSecurity createWpaPsk(Encryption encryption, String passkey)
	{
		BoardSecurity security= new BoardSecurity();
		security.m_security= Security.WPAPSK;
		security.m_encryption= encryption;
		security.m_passkey= passkey;
		return security;
	}

	/** Create BoardSecurity to generate output for a good config */
	public static BoardSecurity createWpa2Psk(Encryption encryption, String passkey)
	{
		BoardSecurity security= new BoardSecurity();
		security.m_security= Security.WPA2PSK;
		security.m_encryption= encryption;
		security.m_passkey= passkey;
		return security;
	}

	/** Create BoardSecurity to generate output for a good config */
	public static BoardSecurity createWep64(int key, String passkey)
	{
		BoardSecurity security= new BoardSecurity();
		security.m_security= Security.WEP64;
		security.m_index= key;
		security.m_passkey= passkey;
		return security;
	}

	/** Create BoardSecurity to generate output for a good config */
	public static BoardSecurity createWep128(int key, String passkey)
	{
		BoardSecurity security= new BoardSecurity();
		security.m_security= Security.WEP128;
		security.m_index= key;
		security.m_passkey= passkey;
		return security;
	}

	/** Create BoardSecurity to generate output for a good config */
	public static BoardSecurity createWpaEnt(Encryption encryption, String passkey, String radius, String port)
	{
		BoardSecurity security= new BoardSecurity();
		security.m_security= Security.WPAENT;
		security.m_encryption= encryption;
		security.m_passkey= passkey;
		security.m_radius= radius;
		security.m_port= port;
		return security;
	}

	/** Create BoardSecurity to generate output for a good config */
	public static BoardSecurity createWpa2Ent(Encryption encryption, String passkey, String radius, String port)
	{
		BoardSecurity security= new BoardSecurity();
		security.m_security= Security.WPA2ENT;
		security.m_encryption= encryption;
		security.m_passkey= passkey;
		security.m_radius= radius;
		security.m_port= port;
		return security;
	}

	/**
	 * Reads only the first element, case-insensitively, so aes maps to AES, tkip to TKIP and
	 * tkipaes to AUTO. An empty array or any other value throws, which makes createFormJson return
	 * null.
	 */
	private static Encryption encryptionFromJson(JSONArray json) throws JSONException
	{
		Encryption encryption= Encryption.AUTO;
		if ((json == null) || (json.length() == 0))
		{
			throw new JSONException("Json object is null");
		}
		else if (json.getString(0).equalsIgnoreCase("aes"))
		{
			encryption= Encryption.AES;
		}
		else if (json.getString(0).equalsIgnoreCase("tkip"))
		{
			encryption= Encryption.TKIP;
		}
		else if (json.getString(0).equalsIgnoreCase("tkipaes"))
		{
			encryption= Encryption.AUTO;
		}
		else
		{
			throw new JSONException("Unknown encryption.");
		}
		return encryption;
	}

	/**
	 * Uses the first element as the passkey; a null or empty array throws instead of returning
	 * null.
	 */
	private static String passKeyFromJson(org.json.JSONArray json) throws JSONException
	{
		String passkey= null;
		if ((json == null) || (json.length() == 0))
		{
			throw new JSONException("Json object is null");
		}
		else
		{
			passkey= json.getString(0);
		}
		return passkey;
	}

	/**
	 * Returns the whole object's JSON text as the passkey; a null or empty object throws.
	 */
	private static String passKeyFromJson(org.json.JSONObject json) throws JSONException
	{
		String passkey= null;
		if ((json == null) || (json.length() == 0))
		{
			throw new JSONException("Json object is null");
		}
		else
		{
			passkey= json.toString();
		}
		return passkey;
	}

	private BoardSecurity(Parcel parcel)
	{
		// Reads the fields in the same order writeToParcel writes them.
		m_security= parcel.readParcelable(Security.class.getClassLoader());
		m_encryption= parcel.readParcelable(Encryption.class.getClassLoader());
		m_passkey= parcel.readString();
		m_index= parcel.readInt();
		m_radius= parcel.readString();
		m_full_json= parcel.readString();
		m_port= parcel.readString();
	}
}
