/*
 * Turns an encryption choice shown in a Spinner into a BoardSecurity setting on a
 * BoardInformation. Most helpers compare the selected item's text, ignoring case, with the clish
 * names of AES, AUTO and TKIP in that order and act on the first match. When nothing matches, the
 * board's security is left unchanged. The WEP helpers also parse a key index from a string, and
 * the point-to-point helpers ignore the Spinner entirely.
 */
package eu.pelnenix.utils;

import android.widget.Spinner;

import com.cyromex.boardlibrary.BoardInformation;
import com.cyromex.boardlibrary.BoardSecurity;

public class Configure {
    /**
     * Builds WPA-PSK with whichever of the three ciphers matched, passing value on unchanged.
     */
    public static void setWPASKEncription(BoardInformation boardInformation, Spinner encryptionType, String value) {
        if (encryptionType.getSelectedItem().toString().equalsIgnoreCase(BoardSecurity.Encryption.AES.getClishName())) {
            boardInformation.setSecurity(BoardSecurity.createWpaPsk(BoardSecurity.Encryption.AES, value));
        } else if (encryptionType.getSelectedItem().toString().equalsIgnoreCase(BoardSecurity.Encryption.AUTO.getClishName())) {
            boardInformation.setSecurity(BoardSecurity.createWpaPsk(BoardSecurity.Encryption.AUTO, value));
        } else if (encryptionType.getSelectedItem().toString().equalsIgnoreCase(BoardSecurity.Encryption.TKIP.getClishName())) {
            boardInformation.setSecurity(BoardSecurity.createWpaPsk(BoardSecurity.Encryption.TKIP, value));
        }
    }

    /**
     * Uses the same matching as the WPA helper, but builds WPA2-PSK.
     */
    public static void setWPASK2Encription(BoardInformation boardInformation, Spinner encryptionType, String value) {
        if (encryptionType.getSelectedItem().toString().equalsIgnoreCase(BoardSecurity.Encryption.AES.getClishName())) {
            boardInformation.setSecurity(BoardSecurity.createWpa2Psk(BoardSecurity.Encryption.AES, value));
        } else if (encryptionType.getSelectedItem().toString().equalsIgnoreCase(BoardSecurity.Encryption.AUTO.getClishName())) {
            boardInformation.setSecurity(BoardSecurity.createWpa2Psk(BoardSecurity.Encryption.AUTO, value));
        } else if (encryptionType.getSelectedItem().toString().equalsIgnoreCase(BoardSecurity.Encryption.TKIP.getClishName())) {
            boardInformation.setSecurity(BoardSecurity.createWpa2Psk(BoardSecurity.Encryption.TKIP, value));
        }
    }

    /**
     * All three branches make the same WEP 64 call, so the selection only decides whether security
     * is set at all. The key must parse as an integer: "1" works, while "a" makes Integer.valueOf
     * throw NumberFormatException.
     */
    public static void setWEP64Encription(BoardInformation boardInformation, Spinner encryptionType, String key
            , String value) {
        if (encryptionType.getSelectedItem().toString().equalsIgnoreCase(BoardSecurity.Encryption.AES.getClishName())) {
            boardInformation.setSecurity(BoardSecurity.createWep64(Integer.valueOf(key), value));
        } else if (encryptionType.getSelectedItem().toString().equalsIgnoreCase(BoardSecurity.Encryption.AUTO.getClishName())) {
            boardInformation.setSecurity(BoardSecurity.createWep64(Integer.valueOf(key), value));
        } else if (encryptionType.getSelectedItem().toString().equalsIgnoreCase(BoardSecurity.Encryption.TKIP.getClishName())) {
            boardInformation.setSecurity(BoardSecurity.createWep64(Integer.valueOf(key), value));
        }
    }

    /**
     * Same shape as the WEP 64 helper but builds WEP 128; a non-numeric key throws the same way.
     */
    public static void setWEP128Encription(BoardInformation boardInformation, Spinner encryptionType, String key
            , String value) {
        if (encryptionType.getSelectedItem().toString().equalsIgnoreCase(BoardSecurity.Encryption.AES.getClishName())) {
            boardInformation.setSecurity(BoardSecurity.createWep128(Integer.valueOf(key), value));
        } else if (encryptionType.getSelectedItem().toString().equalsIgnoreCase(BoardSecurity.Encryption.AUTO.getClishName())) {
            boardInformation.setSecurity(BoardSecurity.createWep128(Integer.valueOf(key), value));
        } else if (encryptionType.getSelectedItem().toString().equalsIgnoreCase(BoardSecurity.Encryption.TKIP.getClishName())) {
            boardInformation.setSecurity(BoardSecurity.createWep128(Integer.valueOf(key), value));
        }
    }

    /**
     * Always builds WPA-PSK with AES; the Spinner argument is not read.
     */
    public static void setPTPWPASKEncription(BoardInformation boardInformation, Spinner encryptionType, String value) {
        boardInformation.setSecurity(BoardSecurity.createWpaPsk(BoardSecurity.Encryption.AES, value));
    }

    /**
     * Always builds WPA2-PSK with AES, regardless of the Spinner.
     */
    public static void setPTPWPASK2Encription(BoardInformation boardInformation, Spinner encryptionType, String value) {
        boardInformation.setSecurity(BoardSecurity.createWpa2Psk(BoardSecurity.Encryption.AES, value));
    }

}
