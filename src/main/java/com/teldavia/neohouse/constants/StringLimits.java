/*
 * Shared int limits on text length for anvil, chat, sign and plain string input.
 */
package com.teldavia.neohouse.constants;

public class StringLimits {

    public static final int ANVIL_TEXT = 50;
    public static final int CHAT_TEXT = 256;
    public static final int SIGN_TEXT = 15;
    public static final int STRING_TEXT = 32;

}
