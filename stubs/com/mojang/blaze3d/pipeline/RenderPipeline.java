// Stand-in of Minecraft's RenderPipeline for the NeoHouse build: nothing is rendered, so it only has a name.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
