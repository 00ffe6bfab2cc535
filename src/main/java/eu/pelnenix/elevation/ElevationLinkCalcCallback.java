/*
 * Receives the raw elevation reply together with the link calculation result that triggered the
 * request.
 */
package eu.pelnenix.elevation;

import eu.pelnenix.linkcalc.process.LinkCalcCallback;
import eu.pelnenix.linkcalc.result.additional.GetLinkDetailsResult;

public interface ElevationLinkCalcCallback {
	public void onElevationSuccess(String response, LinkCalcCallback.Result<GetLinkDetailsResult> result);
}
