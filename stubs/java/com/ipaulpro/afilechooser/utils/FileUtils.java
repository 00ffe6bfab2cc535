// Small working replacement for aFileChooser's FileUtils (not served): the two calls the main menu makes.
package com.ipaulpro.afilechooser.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileUtils {
    /** An intent asking any app for one openable file of any type. */
    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }

    /** The file a file: Uri, or a bare path, points to; null for any other Uri. */
    public static File getFile(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        if (uri.getScheme() != null && !"file".equals(uri.getScheme())) {
            return null;
        }
        return new File(uri.getPath());
    }
}
