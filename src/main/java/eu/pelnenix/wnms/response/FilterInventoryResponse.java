package eu.pelnenix.wnms.response;

/**
 * The details of one access point as the radius filter reads them.
 */
public class FilterInventoryResponse extends InventoryDetailsResponse {
}
