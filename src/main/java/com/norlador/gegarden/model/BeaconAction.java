package com.norlador.gegarden.model;

/**
 * One entry of assets/beacon_actions.xml: what to show when the beacon with this id is seen.
 * A popped or canceled action is not offered again.
 */
public class BeaconAction {
	public String beacon_id;
	public String action;
	public String parameter;
	private boolean poped;
	private boolean canceled;

	public void setPoped() {
		poped = true;
	}

	public void setCanceled() {
		canceled = true;
	}

	public boolean isPoped() {
		return poped;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
