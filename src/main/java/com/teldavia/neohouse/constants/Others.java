/*
 * Holds fixed int slot positions for general controls.
 */
package com.teldavia.neohouse.constants;

public class Others {

	public static final int GENERAL_GO_BACK_H6 = 49;
	public static final int GENERAL_ADD_H6 = 50;
	/**
	 * Shares the value 50 with GENERAL_ADD_H6, so the two cannot be told apart by number.
	 */
	public static final int GENERAL_SEARCH_H6 = 50;
	public static final int GENERAL_GO_COPY_PASTE_H6 = 51;
	
	public static final int GENERAL_GO_BACK_H4 = 31;
	public static final int GENERAL_NOTE_H4 = 32;
	
	public static final int GENERAL_CONFIRM = 11;
	public static final int GENERAL_GO_BACK_H5 = 40;
	
}
