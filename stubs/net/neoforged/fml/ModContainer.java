// Stand-in of FML's ModContainer for the NeoHouse build: one loaded mod, with the @EventBusSubscriber classes
// found in its files.
package net.neoforged.fml;

import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo modInfo;
    private final List<Class<?>> eventBusSubscribers;

    public ModContainer(IModInfo modInfo, List<Class<?>> eventBusSubscribers) {
        this.modInfo = modInfo;
        this.eventBusSubscribers = eventBusSubscribers;
    }

    public IModInfo getModInfo() {
        return modInfo;
    }

    public List<Class<?>> getEventBusSubscribers() {
        return eventBusSubscribers;
    }
}
