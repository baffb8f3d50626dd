// Stand-in of Minecraft's ClickEvent for the NeoHouse build: what clicking a chat text does.
package net.minecraft.network.chat;

public interface ClickEvent {

    record RunCommand(String command) implements ClickEvent {}
}
