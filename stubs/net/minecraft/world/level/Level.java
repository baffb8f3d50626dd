// Stand-in of Minecraft's Level for the NeoHouse build: a world, with its registries and scoreboard.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.scores.Scoreboard;

public class Level {
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Scoreboard scoreboard = new Scoreboard();

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }
}
