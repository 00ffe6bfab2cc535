/*
 * Restricts typed characters to digits and dots and asks for the phone keypad, which offers both;
 * one shared instance serves every field.
 */
package eu.pelnenix.custom;

import android.text.method.NumberKeyListener;
import android.text.InputType;

/**
 * Key listener of an IP address field: digits and dots only.
 */
public class CustomEditTextIpFilter extends NumberKeyListener {

	private static final char[] ACCEPTED = "0123456789.".toCharArray();
	private static CustomEditTextIpFilter sInstance;

	public static CustomEditTextIpFilter getInstance() {
		// Created on first use and shared from then on.
		if (sInstance == null) {
			sInstance = new CustomEditTextIpFilter();
		}
		return sInstance;
	}

	@Override
	protected char[] getAcceptedChars() {
		return ACCEPTED;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_PHONE;
	}
}
