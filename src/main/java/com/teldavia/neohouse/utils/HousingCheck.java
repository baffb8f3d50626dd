/*
 * Decides from client-side signals whether the player appears to be in Housing on Hypixel.
 * isInHousing runs its checks in order and stops at the first failure: the server address, a
 * loaded level, an objective on the world's scoreboard, and text in the tab-list overlay read
 * through reflection.
 */
package com.teldavia.neohouse.utils;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.Scoreboard;

public class HousingCheck {

    public static boolean isOnHypixel() {
        // No server entry, as in singleplayer, means false.
        ServerData srv = Minecraft.getInstance().getCurrentServer();
        if (srv == null) {
            return false;
        }
        // A case-insensitive substring match, so subdomains such as mc.hypixel.net also match.
        String ip = srv.ip.toLowerCase();
        return ip.contains("hypixel.net") || ip.contains("hypixel.io");
    }

    public static boolean isInHousing() {
        if (!isOnHypixel()) {
            return false;
        }
        Minecraft mc = Minecraft.getInstance();
        // Guards the scoreboard lookup below, which needs a loaded level.
        if (mc.level == null) {
            return false;
        }
        return hasHousingScoreboard(mc) && hasHousingFooter(mc);
    }

    private static boolean hasHousingScoreboard(Minecraft mc) {
        Scoreboard sb = mc.level.getScoreboard();
        // True if any objective's internal name or displayed name contains "housing" in any letter
        // case.
        return sb.getObjectives().stream().anyMatch(obj -> {
            String name = obj.getName().toLowerCase();
            String display = obj.getDisplayName().getString().toLowerCase();
            return name.contains("housing") || display.contains("housing");
        });
    }

    private static boolean hasHousingFooter(Minecraft mc) {
        try {
            PlayerTabOverlay tabList = mc.gui.getTabList();
            // Scans every Component-typed field the overlay class declares, not one named field,
            // so the check does not rely on field names.
            for (Field f : tabList.getClass().getDeclaredFields()) {
                if (Component.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    Component c = (Component) f.get(tabList);
                    // Any such field whose text contains "you are in", ignoring case, counts; null
                    // fields are skipped.
                    if (c != null && c.getString().toLowerCase().contains("you are in")) {
                        return true;
                    }
                }
            }
            return false;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }
}
