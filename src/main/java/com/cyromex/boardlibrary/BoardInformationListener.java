package com.cyromex.boardlibrary;

/* Interface to receive callbacks from downloading {@link BoardInformation} from a {@link Board}
 * into {@link BoardList}.
 */
public interface BoardInformationListener
{
	/* The download completed and all {@link BoardInformation} is populated. */
	public void onDownloadComplete(Board board, BoardInformation boardinformation);

	/* The download completed and the {@link PeersResponse} is populated. */
	public void onDownloadComplete(Board board, PeersResponse peerResponse);

	/* The download resulted in a failure. */
	public void onDownloadError(Board board, String errorMessage);

}
