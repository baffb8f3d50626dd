// Stand-in of NeoForge's IModInfo for the NeoHouse build: a mod's version from its neoforge.mods.toml.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getVersion();
}
