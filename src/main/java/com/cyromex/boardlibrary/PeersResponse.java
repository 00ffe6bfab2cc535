/*
 * Gson target for a JSON object with local and remote keys, each parsed as a PeersInformation;
 * either stays null when its key is absent.
 */
package com.cyromex.boardlibrary;

import com.google.gson.annotations.SerializedName;

public class PeersResponse {
	@SerializedName("local")
	private PeersInformation local;

	@SerializedName("remote")
	private PeersInformation remote;
	
	public PeersResponse(){
	}
	
	public PeersResponse(PeersInformation local, PeersInformation remote) {
		this.local = local;
		this.remote = remote;
	}

	public PeersInformation getLocal() {
		return local;
	}

	public void setLocal(PeersInformation local) {
		this.local = local;
	}

	public PeersInformation getRemote() {
		return remote;
	}

	public void setRemote(PeersInformation remote) {
		this.remote = remote;
	}
}
