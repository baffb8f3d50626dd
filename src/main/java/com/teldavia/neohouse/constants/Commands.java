/*
 * String constants for slash commands, each a fixed token beginning with "/"; the class holds only
 * these constants and has no behaviour.
 */
package com.teldavia.neohouse.constants;

public class Commands {

    public static final String MENU = "/menu";
    public static final String FUNCTIONS = "/function";
    public static final String EVENT_ACTION = "/eventaction";
    public static final String COMMANDS = "/command";
    public static final String SCOREBOARD = "/scoreboard";
    public static final String LAYOUTS = "/layout";
    public static final String TEAMS = "/team";
    public static final String REGIONS = "/region";
    public static final String CUSTOM_MENUS = "/custommenu";
}
