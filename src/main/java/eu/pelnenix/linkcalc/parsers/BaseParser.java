package eu.pelnenix.linkcalc.parsers;

import org.ksoap2.serialization.SoapObject;

/**
 * Base parser for all request parsers
 */
public interface BaseParser<Result> {

	/**
	 * Interface fields are implicitly public static final, so every parser shares this tag.
	 */
	String TAG = "Parser";

	/**
	 * Parses response from server
	 *
	 * @param obj response from server
	 * @return parsed response
	 * @throws Exception
	 */
	Result parse(SoapObject obj) throws Exception;
}
