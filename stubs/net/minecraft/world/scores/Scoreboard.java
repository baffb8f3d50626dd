// Stand-in of Minecraft's Scoreboard for the NeoHouse build: the objectives the server has sent.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;

public class Scoreboard {
    private final List<Objective> objectives = new ArrayList<>();

    public Objective addObjective(String name, Component displayName) {
        Objective objective = new Objective(name, displayName);
        // Duplicates kept; Minecraft throws instead.
        objectives.add(objective);
        return objective;
    }

    public Collection<Objective> getObjectives() {
        return objectives;
    }
}
