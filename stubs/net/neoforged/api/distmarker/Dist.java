// Stand-in of NeoForge's Dist for the NeoHouse build: the client or the dedicated server.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
