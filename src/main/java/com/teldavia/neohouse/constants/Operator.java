/*
 * Lists the operations that can be applied to a value, each with a display label and a flag
 * marking the ones gated behind a toggle.
 */
package com.teldavia.neohouse.constants;

public enum Operator {

	SET("Set", false),
	UNSET("Unset", false),
	INCREMENT("Increment", false),
	DECREMENT("Decrement", false),
	MULTIPLY("Multiply", false),
	DIVIDE("Divide", false),
	BITWISE_AND("Bitwise AND", true),
	BITWISE_OR("Bitwise OR", true),
	BITWISE_XOR("Bitwise XOR", true),
	LEFT_SHIFT("Left Shift", true),
	ARITHMETIC_RIGHT_SHIFT("Arithmetic Right Shift", true),
	LOGICAL_RIGHT_SHIFT("Logical Right Shift", true),
	/**
	 * This entry has the flag false, even though the six bitwise and shift entries above set it
	 * true.
	 */
	ADVANCED_OPERATIONS("Toggle Advanced Operations", false),
	;
	
	public final String displayName;
	public final boolean requiresToggle;
	
	Operator(String displayName, boolean requiresToggle) {
		this.displayName = displayName;
		this.requiresToggle = requiresToggle;
	}
	
}
