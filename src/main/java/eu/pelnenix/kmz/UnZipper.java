/*
 * Copies KML text into a temporary file and returns its path. The first bytes of the stream tell
 * whether it is a zip. For a zip, the first entry named .kml is copied; for anything else, the
 * stream itself is copied.
 */
package eu.pelnenix.kmz;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copies the KML of a KMZ (the first .kml entry of the zip), or a plain KML as it is, into a
 * temporary file, so that the caller may delete what it reads.
 */
public class UnZipper {

	private static final String TAG = UnZipper.class.getName();

	/**
	 * @return the path of the extracted KML, or null when the stream holds none
	 */
	public static String unpackZip(InputStream stream, String dataFolderPath) {
		try {
			BufferedInputStream in = new BufferedInputStream(stream);
			// Marking before the peek lets reset rewind to the first byte, so both paths read the
			// stream from its start.
			in.mark(4);
			// Zip files begin with the bytes P and K; anything else is treated as plain KML.
			boolean zip = in.read() == 'P' && in.read() == 'K';
			in.reset();
			InputStream kml = in;
			if (zip) {
				ZipInputStream zipStream = new ZipInputStream(in);
				ZipEntry entry;
				// Skips entries until the first whose name ends in .kml in any case; the zip
				// stream then reads that entry's bytes.
				while ((entry = zipStream.getNextEntry()) != null
						&& !entry.getName().toLowerCase().endsWith(".kml")) {
				}
				if (entry == null) {
					return null;
				}
				kml = zipStream;
			}
			// The file goes to the system temporary directory, not to dataFolderPath.
			File out = File.createTempFile("unzipped", ".kml");
			OutputStream os = new FileOutputStream(out);
			byte[] buffer = new byte[8192];
			// read returns -1 at the end and stops the loop; for a zip entry the end is that
			// entry's end, so later entries are never copied.
			for (int n; (n = kml.read(buffer)) > 0;) {
				os.write(buffer, 0, n);
			}
			os.close();
			return out.getAbsolutePath();
		} catch (IOException e) {
			// Any read or write failure yields null, as does a zip holding no KML.
			Log.e(TAG, "Can't unpack " + dataFolderPath, e);
			return null;
		}
	}
}
