/*
 * Holds one int, verison, which has a setter but no getter.
 */
package com.norlador.gegarden.entry;

public class VersionBean {
	private int verison;

	public void setVerison(int verison) {
		this.verison = verison;
	}
}
