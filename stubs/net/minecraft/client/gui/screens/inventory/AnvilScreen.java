// Stand-in of Minecraft's AnvilScreen for the NeoHouse build: an anvil menu with its name field; a changed
// name is set on the menu and sent to the server.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AnvilMenu;

public class AnvilScreen extends AbstractContainerScreen<AnvilMenu> {
    private EditBox name;

    public AnvilScreen(AnvilMenu menu, Inventory inventory, Component title) {
        super(menu, title);
    }

    @Override
    protected void init() {
        name = new EditBox(font, width / 2 - 40, height / 2 - 60, 103, 12, Component.literal("Repair & Name"));
        name.setMaxLength(50);
        name.setResponder(this::onNameChanged);
        addRenderableWidget(name);
        setInitialFocus(name);
    }

    private void onNameChanged(String text) {
        // Every change is sent here; Minecraft's screen skips an empty first slot and sends an
        // unchanged default name as empty.
        if (menu.setItemName(text)) minecraft.player.connection.send("rename item: " + text);
    }
}
