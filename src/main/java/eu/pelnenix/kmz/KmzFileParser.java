/*
 * Turns a zipped KMZ stream into a KmzXmlObject. UnZipper.unpackZip extracts the stream into the
 * data folder, and the stream is then closed. The extracted file is reopened and deserialized by
 * Simple XML's Persister, and it is deleted afterwards if the caller asks. A deserialization
 * failure is reported to the user through the EmptyLayout given at construction, and the method
 * then returns null.
 */
package eu.pelnenix.kmz;

import android.content.Context;
import android.util.Log;

import com.quadaren.emptylayout.EmptyLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class KmzFileParser
{
	private static final String TAG = KmzFileParser.class.getName();

	Context context;
	EmptyLayout empty;
	
	public KmzFileParser(Context con, EmptyLayout mEmptyLayout)
	{
		context = con;
		this.empty = mEmptyLayout;
	}

    public KmzXmlObject parseAndCloseStream(InputStream stream, String dataFolderPath, boolean deleteAfterUnzip)
    {
    	KmzXmlObject obj = null;
    	//unzip file
    	String unZippedFilePath = UnZipper.unpackZip(stream, dataFolderPath);
    	//closing it's stream
    	try
    	{
			stream.close();
		}
    	catch (IOException e)
		{
			Log.e(TAG, "Can't close input stream");
		}
    	
    	//and parsing it's content
    	File f = null;
    	try
    	{
    		f = new File(unZippedFilePath);
    		stream = new FileInputStream(f);
    		
    	}
    	catch (FileNotFoundException e)
    	{
    		Log.e(TAG, "File " + f + " is not found");
    	}
    	
    	boolean checkCompliance = false;
    	try
		{
		    Serializer ser = new Persister();
		    // The third argument turns off strict mode, so elements and attributes that
		    // KmzXmlObject does not map are ignored rather than failing the read.
		    obj = ser.read(KmzXmlObject.class, stream, checkCompliance);
		    stream.close();
		    if (deleteAfterUnzip)
		    {
			    boolean isDeleted = f.delete();
			    if (!isDeleted)
			    {
			    	Log.e(TAG, "File " + unZippedFilePath + " was not deleted");
			    }
		    }
		}
		catch (Exception e)
		{
			empty.setEmptyMessage("It seems that file format is not compatible, please export KMZ file from Google Earth");
	    	empty.showEmpty();
		}
	    
    	return obj;
    }

}
