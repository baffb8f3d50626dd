/*
 * Owner scope that HolderAndName pairs with a name: player, global or team.
 */
package com.teldavia.neohouse.compiler.enums;

public enum Holder {
    PLAYER,
    GLOBAL,
    TEAM
}
