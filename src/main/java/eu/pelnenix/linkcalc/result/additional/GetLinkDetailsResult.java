/*
 * Bundles link parameters, computed results, a link URL and public and owner flags.
 */
package eu.pelnenix.linkcalc.result.additional;

public class GetLinkDetailsResult {

    public Parameters parameters;
    public Results results;

    public String linkUrl;

    public boolean isPublic;
    public boolean isOwner;
}
