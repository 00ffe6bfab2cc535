/*
 * Extracts saved-link records from the string form of the SoapObject rather than walking its
 * properties. The text is cut at each "Table=anyType" marker, and braces are stripped from each
 * chunk. Each chunk's ';'-separated key=value pairs then fill one GetSavedLinksResult. Any failure
 * is rethrown as ParserException.
 */
package eu.pelnenix.linkcalc.parsers;

import android.util.Log;

import eu.pelnenix.exceptions.ParserException;
import eu.pelnenix.linkcalc.result.GetSavedLinksResult;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Parsing answer from server about saved links
 */

public class GetSavedLinksParser implements BaseParser<List<GetSavedLinksResult>> {

	private final String recordId = "RecordId";
	/**
	 * Keys other than RecordId carry a leading space to match the text that follows each ';' once
	 * the record is split.
	 */
	private final String queryGuid = " QueryGuid";
	private final String date = " Date";
	private final String description = " Description";
	private final String txLocation = " TxLocation";
	private final String rxLocation = " RxLocation";
	private final String rxSignal = " RxSignal";

	@Override
	public List<GetSavedLinksResult> parse(SoapObject response) throws Exception {

		try
		{
			final List<GetSavedLinksResult> savedLinks = new ArrayList<GetSavedLinksResult>();
			
			String[] strings = response.toString().split("Table=anyType");
			// Starts at 1 because the chunk before the first marker holds no record.
			for(int i = 1; i <strings.length; i++)
			{
				String tempString = strings[i].replaceAll("\\{", "").replaceAll("\\};", "").replaceAll("\\}", "");
				Log.d("REPLACED", ""+tempString);
				String[] records = tempString.split(";");	
					
				GetSavedLinksResult item = new GetSavedLinksResult();
				for(int j = 0; j < records.length; j++)
				{	
	
					// A value containing '=' is cut short: "Description=a=b" gives field[1] = "a".
					String []field = records[j].split("=");

					if(field.length < 2)
					{
						Log.d("SKIPPING", "cannot parse field: "+records[j]);
						continue;
					}
					
					if (field[0].equals(recordId))
					{
						item.setRecordId(field[1]);
					}
					
					if (field[0].equals(queryGuid))
					{
						item.setQueryGuid(field[1]);
					}
					
					if (field[0].equals(date))
					{
						item.setDate(field[1]);
					}
					
					if (field[0].equals(description))
					{
						item.setDescription(field[1]);
					}
					
					if (field[0].equals(txLocation))
					{
						item.setTxLocation(field[1]);
					}
					
					if (field[0].equals(rxLocation))
					{
						item.setRxLocation(field[1]);
					}
					
					if (field[0].equals(rxSignal))
					{
						item.setRxSignal(field[1]);
					}					
				}
				
				// An item is added for every chunk, even when no key matched, in which case its
				// fields are left unset.
				savedLinks.add(item);
			}
			
			return savedLinks;
		}
		catch (Exception e)
		{
			throw new ParserException();
		}
	}
}
