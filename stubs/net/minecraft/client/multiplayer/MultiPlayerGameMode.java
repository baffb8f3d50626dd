// Stand-in of Minecraft's MultiPlayerGameMode for the NeoHouse build: menu clicks and creative inventory
// changes, sent to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    public void handleInventoryMouseClick(int containerId, int slot, int button, ClickType type, Player player) {
        if (containerId != player.containerMenu.containerId) return;
        // Only sent in this stub; Minecraft also applies the click to the menu locally.
        connection.send("click: container " + containerId + " slot " + slot + " button " + button + " " + type);
    }

    /** Only a player in creative mode may set an inventory slot. */
    public void handleCreativeModeItemAdd(ItemStack stack, int slot) {
        if (!minecraft.player.getAbilities().instabuild) return;
        connection.send("creative slot " + slot + ": "
            + (stack.isEmpty() ? "empty" : ItemStack.CODEC.encodeStart(NbtOps.INSTANCE, stack).getOrThrow()));
    }
}
