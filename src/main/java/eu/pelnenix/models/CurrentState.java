/*
 * A single, eagerly created instance, reached through getInstance(), holds one flag that each
 * setLinkResult call overwrites.
 */
package eu.pelnenix.models;

/**
 * State shared by the alignment steps: whether a link test result is showing.
 */
public class CurrentState {

	private static final CurrentState sInstance = new CurrentState();
	private boolean mLinkResult;

	public static CurrentState getInstance() {
		return sInstance;
	}

	public void setLinkResult(boolean linkResult) {
		mLinkResult = linkResult;
	}
}
