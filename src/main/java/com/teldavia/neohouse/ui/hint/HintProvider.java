/*
 * Contract each hint class here implements: a visibility test and its text, both given the client.
 */
package com.teldavia.neohouse.ui.hint;

import net.minecraft.client.Minecraft;

public interface HintProvider {
    boolean shouldShow(Minecraft mc);

    String getText(Minecraft mc);
}
