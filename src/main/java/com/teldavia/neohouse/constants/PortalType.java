/*
 * Lists the two portal kinds, each with the label used for display.
 */
package com.teldavia.neohouse.constants;

public enum PortalType {

	NETHER_PORTAL("Nether Portal"),
	END_PORTAL("End Portal"),
	;
	
	public final String displayName;
	
	PortalType(String displayName) {
		this.displayName = displayName;
	}
	
}
