package com.cyromex.boardlibrary;

import java.util.List;

/* Interface to receive callbacks from running a linktest on a {@link Board}. */
public interface BoardLinktestListener
{
	/* The linktest completed and all {@link LinkTestValue}'s are populated. */
	public void onLinktestComplete(Board board, List<LinkTestValue> linktestvalues);

	/* The linktest resulted in a failure. */
	public void onLinktestError(Board board, String errorMessage);
}
