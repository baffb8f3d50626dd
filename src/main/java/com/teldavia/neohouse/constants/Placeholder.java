/*
 * Defines the built-in placeholders the compiler knows: each constant pairs a lookup name with the
 * VariableType it yields, the types of any input values, a dotted in-game name and a description.
 * At class initialisation BY_NAME indexes every constant by its lookup name. searchByName and
 * requireByName both read that map; the first returns null for an unknown name, the second throws.
 * Because several constants share an in-game name, the lookup name, not inGameName, identifies one
 * constant.
 */
package com.teldavia.neohouse.constants;

import com.teldavia.neohouse.compiler.enums.VariableType;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Enum representing all built-in placeholders available in the compiler.
 */
public enum Placeholder {

	/**
	 * Server entries take no inputs and yield STRING.
	 */
	SERVER_NAME("serverName", VariableType.STRING, List.of(), "server.name", "The full name of this Housing server."),
	SERVER_SHORT_NAME("serverShortName", VariableType.STRING, List.of(), "server.shortName", "The abbreviated server name."),
	
	PLAYER_NAME("playerName", VariableType.STRING, List.of(), "player.name", "The player's Minecraft username."),
	PLAYER_PING("playerPing", VariableType.STRING, List.of(), "player.ping", "The player's current network ping in ms."),
	PLAYER_HEALTH("playerHealth", VariableType.DOUBLE, List.of(), "player.health", "The player's current health."),
	PLAYER_MAX_HEALTH("playerMaxHealth", VariableType.DOUBLE, List.of(), "player.maxHealth", "The player's maximum health."),
	PLAYER_HUNGER("playerHunger", VariableType.DOUBLE, List.of(), "player.hunger", "The player's current hunger/food level."),
	PLAYER_EXPERIENCE("playerExperience", VariableType.LONG, List.of(), "player.experience", "The player's current XP points."),
	PLAYER_LEVEL("playerLevel", VariableType.LONG, List.of(), "player.level", "The player's current XP level number."),
	PLAYER_VERSION("playerVersion", VariableType.STRING, List.of(), "player.version", "The Minecraft version the player is using."),
	PLAYER_PROTOCOL("playerProtocol", VariableType.LONG, List.of(), "player.protocol", "The player's protocol version number."),
	PLAYER_GAMEMODE("playerGamemode", VariableType.STRING, List.of(), "player.gamemode", "The player's current game mode."),
	PLAYER_REGION_NAME("playerRegionName", VariableType.STRING, List.of(), "player.regionName", "The name of the region the player is in."),
	PLAYER_POS_X("playerPosX", VariableType.DOUBLE, List.of(), "player.pos.x", "The player's precise X coordinate."),
	PLAYER_POS_Y("playerPosY", VariableType.DOUBLE, List.of(), "player.pos.y", "The player's precise Y coordinate."),
	PLAYER_POS_Z("playerPosZ", VariableType.DOUBLE, List.of(), "player.pos.z", "The player's precise Z coordinate."),
	PLAYER_POS_YAW("playerPosYaw", VariableType.DOUBLE, List.of(), "player.pos.yaw", "The player's horizontal rotation (yaw)."),
	PLAYER_POS_PITCH("playerPosPitch", VariableType.DOUBLE, List.of(), "player.pos.pitch", "The player's vertical rotation (pitch)."),
	/**
	 * Block coordinates yield LONG, while the precise position entries above yield DOUBLE.
	 */
	PLAYER_BLOCK_X("playerBlockX", VariableType.LONG, List.of(), "player.block.x", "The player's block X coordinate."),
	PLAYER_BLOCK_Y("playerBlockY", VariableType.LONG, List.of(), "player.block.y", "The player's block Y coordinate."),
	PLAYER_BLOCK_Z("playerBlockZ", VariableType.LONG, List.of(), "player.block.z", "The player's block Z coordinate."),
	PLAYER_GROUP_NAME("playerGroupName", VariableType.STRING, List.of(), "player.group.name", "The player's group/rank name."),
	PLAYER_GROUP_TAG("playerGroupTag", VariableType.STRING, List.of(), "player.group.tag", "The player's group tag prefix."),
	PLAYER_GROUP_PRIORITY("playerGroupPriority", VariableType.LONG, List.of(), "player.group.priority", "The player's group priority number."),
	PLAYER_GROUP_COLOR("playerGroupColor", VariableType.STRING, List.of(), "player.group.color", "The player's group color code."),
	PLAYER_TEAM_NAME("playerTeamName", VariableType.STRING, List.of(), "player.team.name", "The player's current team name."),
	PLAYER_TEAM_TAG("playerTeamTag", VariableType.STRING, List.of(), "player.team.tag", "The player's team tag prefix."),
	PLAYER_TEAM_COLOR("playerTeamColor", VariableType.STRING, List.of(), "player.team.color", "The player's team color code."),
	/**
	 * This is the first entry with an input: constTypes lists input types in order, here one
	 * STRING for the team name, while type is the LONG it yields.
	 */
	PLAYER_TEAM_PLAYERS("playerTeamPlayers", VariableType.LONG, List.of(VariableType.STRING), "player.team.players", "Number of players in the team. Input: team name."),
	PLAYER_PARKOUR_TICKS("playerParkourTicks", VariableType.LONG, List.of(), "player.parkour.ticks", "Ticks elapsed since the player started parkour."),
	PLAYER_PARKOUR_FORMATTED("playerParkourFormatted", VariableType.STRING, List.of(), "player.parkour.formatted", "Elapsed parkour time as a formatted string."),
	
	HOUSE_NAME("houseName", VariableType.STRING, List.of(), "house.name", "The name of this Housing plot."),
	HOUSE_COOKIES("houseCookies", VariableType.LONG, List.of(), "house.cookies", "The Housing plot's cookie count."),
	HOUSE_VISITING_RULES("houseVisitingRules", VariableType.STRING, List.of(), "house.visitingRules", "The visiting rules of this Housing plot."),
	HOUSE_PLAYERS("housePlayers", VariableType.LONG, List.of(), "house.players", "Number of players currently in the Housing."),
	
	/**
	 * The zero-input date entries describe UTC values; each .timezone variant below takes one
	 * STRING input naming the zone.
	 */
	DATE_DAY("dateDay", VariableType.LONG, List.of(), "date.day", "Current UTC day of the month (1–31)."),
	DATE_MONTH("dateMonth", VariableType.LONG, List.of(), "date.month", "Current UTC month (1–12)."),
	DATE_YEAR("dateYear", VariableType.LONG, List.of(), "date.year", "Current UTC year."),
	DATE_HOUR("dateHour", VariableType.LONG, List.of(), "date.hour", "Current UTC hour (0–23)."),
	DATE_MINUTE("dateMinute", VariableType.LONG, List.of(), "date.minute", "Current UTC minute (0–59)."),
	DATE_SECONDS("dateSeconds", VariableType.LONG, List.of(), "date.seconds", "Current UTC seconds (0–59)."),
	DATE_DAY_TIMEZONE("dateDayTimezone", VariableType.LONG, List.of(VariableType.STRING), "date.day.timezone", "Day of month in the given timezone."),
	DATE_MONTH_TIMEZONE("dateMonthTimezone", VariableType.LONG, List.of(VariableType.STRING), "date.month.timezone", "Month in the given timezone."),
	DATE_YEAR_TIMEZONE("dateYearTimezone", VariableType.LONG, List.of(VariableType.STRING), "date.year.timezone", "Year in the given timezone."),
	DATE_HOUR_TIMEZONE("dateHourTimezone", VariableType.LONG, List.of(VariableType.STRING), "date.hour.timezone", "Hour in the given timezone."),
	DATE_MINUTE_TIMEZONE("dateMinuteTimezone", VariableType.LONG, List.of(VariableType.STRING), "date.minute.timezone", "Minute in the given timezone."),
	DATE_SECONDS_TIMEZONE("dateSecondsTimezone", VariableType.LONG, List.of(VariableType.STRING), "date.seconds.timezone", "Seconds in the given timezone."),
	/**
	 * DATE_UNIX and DATE_UNIX_MS both yield LONG and differ only in unit, seconds versus
	 * milliseconds.
	 */
	DATE_UNIX("dateUnix", VariableType.LONG, List.of(), "date.unix", "Current Unix timestamp in seconds."),
	DATE_UNIX_MS("dateUnixMs", VariableType.LONG, List.of(), "date.unix.ms", "Current Unix timestamp in milliseconds."),
	
	RANDOM_WHOLE("randomWhole", VariableType.LONG, List.of(), "random.whole", "A random whole number (full range)."),
	/**
	 * All three RANDOM_WHOLE entries share the in-game name "random.whole" and differ only in
	 * constTypes: none, one LONG max, or LONG min then max.
	 */
	RANDOM_WHOLE_CAPPED("randomWholeCapped", VariableType.LONG, List.of(VariableType.LONG), "random.whole", "Random integer from 0 to max. Input: max."),
	RANDOM_WHOLE_RANGED("randomWholeRanged", VariableType.LONG, List.of(VariableType.LONG, VariableType.LONG), "random.whole", "Random integer in [min, max]. Inputs: min, max."),
	
	/**
	 * Same pattern as the whole-number group, with DOUBLE inputs and "random.decimal" shared by
	 * all three.
	 */
	RANDOM_DECIMAL("randomDecimal", VariableType.DOUBLE, List.of(), "random.decimal", "A random decimal between 0.0 and 1.0."),
	RANDOM_DECIMAL_CAPPED("randomDecimalCapped", VariableType.DOUBLE, List.of(VariableType.DOUBLE), "random.decimal", "Random decimal 0.0 to max. Input: max."),
	RANDOM_DECIMAL_RANGED("randomDecimalRanged", VariableType.DOUBLE, List.of(VariableType.DOUBLE, VariableType.DOUBLE), "random.decimal", "Random decimal in [min, max]. Inputs: min, max."),
	;
	
	/**
	 * Built once when the enum class initialises, after all constants exist. Collectors.toMap
	 * throws IllegalStateException on a repeated key, so giving two constants the same name would
	 * make class initialisation fail; inGameName could not serve as the key for that reason, since
	 * random.whole and random.decimal repeat.
	 */
	public static final Map<String,Placeholder> BY_NAME = Arrays.stream(Placeholder.values()).collect(Collectors.toMap(p -> p.name, Function.identity()));
	
	/**
	 * Lookup key, the camelCase form of the constant name, e.g. "playerPosX" for PLAYER_POS_X;
	 * this differs from the inherited name() method, which returns "PLAYER_POS_X".
	 */
	public final String name;
	/** Type of the value this placeholder yields */
	public final VariableType type;
	/** Types of the values needed as input parameters */
	public final List<VariableType> constTypes;
	/**
	 * Dotted name as shown in game, e.g. "player.pos.x"; not unique across constants.
	 */
	public final String inGameName;
	/**
	 * Free-text help; for entries with inputs it also names what each input means.
	 */
	public final String description;
	
	/**
	 * Every constant passes a List.of list, so constTypes is immutable and an empty list means no
	 * inputs.
	 */
	Placeholder(String name, VariableType type, List<VariableType> constTypes, String inGameName, String description) {
		this.name = name;
		this.type = type;
		this.constTypes = constTypes;
		this.inGameName = inGameName;
		this.description = description;
	}
	
	/**
	 * Returns null when no constant has that lookup name; a constant-style spelling such as
	 * "PLAYER_NAME" is not a key and also gives null.
	 */
	public static Placeholder searchByName(String name) {
		return BY_NAME.get(name);
	}
	
    /**
     * Same lookup as searchByName but fails fast: e.g. "playerPos" matches no key, so it throws
     * with the message "Unknown Placeholder name: playerPos".
     */
    public static Placeholder requireByName(String name) {
        Placeholder placeholder = BY_NAME.get(name);
        if (placeholder == null) {
            throw new IllegalArgumentException("Unknown Placeholder name: " + name);
        }
        return placeholder;
    }
	
}
