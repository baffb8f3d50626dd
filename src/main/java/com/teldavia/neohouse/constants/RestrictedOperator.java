package com.teldavia.neohouse.constants;

/**
 * The "Mode" choices of the health, hunger and max health actions: the non-bitwise part of
 * Operator, with the same labels. SET is the default, so nothing is clicked for it.
 */
public enum RestrictedOperator {

	SET("Set"),
	INCREMENT("Increment"),
	DECREMENT("Decrement"),
	MULTIPLY("Multiply"),
	DIVIDE("Divide"),
	/**
	 * The lone semicolon lets constants be added or removed without editing the line before.
	 */
	;

	public final String displayName;

	RestrictedOperator(String displayName) {
		this.displayName = displayName;
	}

}
