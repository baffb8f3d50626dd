// Stand-in of Minecraft's BuiltInRegistries for the NeoHouse build: holds the vanilla ids that the mod's
// code and data name (item icons, spawn eggs, sound paths, mobs), not the whole game's content.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    /**
     * Holds only the ids registered below, so a lookup of any other vanilla id misses, where
     * Minecraft's registry holds every built-in entry.
     */
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();

    private static final String ITEMS = "air stone grass_block bedrock dandelion oak_door dark_oak_door oak_sign chest"
        + " ender_chest bookshelf hopper dropper cauldron anvil glass note_block jukebox lever tnt obsidian iron_bars"
        + " hay_block slime_block redstone daylight_detector activator_rail light_weighted_pressure_plate"
        + " end_portal_frame red_bed barrier apple golden_apple cooked_beef bone book writable_book enchanted_book"
        + " paper map filled_map compass clock feather ender_pearl slime_ball experience_bottle glass_bottle potion"
        + " water_bucket lava_bucket fishing_rod name_tag player_head diamond diamond_sword iron_sword golden_sword"
        + " iron_axe flint_and_steel arrow bread firework_rocket music_disc_13";

    /** Mobs: each gets an entity type and a spawn egg. */
    private static final String MOBS = "bat blaze cat chicken cow creeper donkey elder_guardian ender_dragon enderman"
        + " fox ghast guardian horse iron_golem magma_cube pig rabbit sheep silverfish skeleton skeleton_horse slime"
        + " spider villager wither wolf zombie zombie_horse zombie_villager zombified_piglin";

    private static final String SOUNDS =
        "ambient.cave block.anvil.break block.anvil.land block.anvil.use block.chest.close block.chest.open"
        + " block.fire.extinguish block.glass.break block.note_block.basedrum block.note_block.bass"
        + " block.note_block.bell block.note_block.chime block.note_block.flute block.note_block.guitar"
        + " block.note_block.harp block.note_block.hat block.note_block.pling"
        + " block.note_block.snare block.note_block.xylophone block.wooden_door.close block.wooden_door.open"
        + " entity.arrow.hit entity.arrow.shoot entity.bat.ambient entity.bat.death entity.bat.hurt"
        + " entity.bat.loop entity.bat.takeoff entity.blaze.ambient entity.blaze.death entity.blaze.hurt"
        + " entity.cat.ambient entity.cat.hiss entity.cat.hurt entity.cat.purr entity.cat.purreow"
        + " entity.chicken.ambient entity.chicken.egg entity.chicken.hurt entity.chicken.step entity.cow.ambient"
        + " entity.cow.hurt entity.cow.step entity.creeper.death entity.creeper.primed entity.donkey.ambient"
        + " entity.donkey.angry entity.donkey.death entity.donkey.hurt entity.elder_guardian.ambient"
        + " entity.elder_guardian.curse entity.elder_guardian.death entity.elder_guardian.hurt"
        + " entity.ender_dragon.death entity.ender_dragon.flap entity.ender_dragon.growl"
        + " entity.ender_dragon.hurt entity.enderman.ambient entity.enderman.death entity.enderman.hurt"
        + " entity.enderman.scream entity.enderman.stare entity.enderman.teleport entity.experience_orb.pickup"
        + " entity.firework_rocket.blast entity.firework_rocket.blast_far entity.firework_rocket.large_blast"
        + " entity.firework_rocket.large_blast_far entity.firework_rocket.launch entity.firework_rocket.twinkle"
        + " entity.firework_rocket.twinkle_far entity.generic.drink entity.generic.eat entity.generic.explode"
        + " entity.ghast.ambient entity.ghast.death entity.ghast.hurt entity.ghast.shoot entity.ghast.warn"
        + " entity.guardian.ambient entity.guardian.ambient_land entity.guardian.attack entity.guardian.death"
        + " entity.guardian.death_land entity.guardian.flop entity.guardian.hurt entity.guardian.hurt_land"
        + " entity.horse.ambient entity.horse.angry entity.horse.armor entity.horse.breathe entity.horse.death"
        + " entity.horse.gallop entity.horse.hurt entity.horse.jump entity.horse.land entity.horse.saddle"
        + " entity.horse.step entity.horse.step_wood entity.iron_golem.attack entity.iron_golem.death"
        + " entity.iron_golem.hurt entity.iron_golem.step entity.item.break entity.item.pickup"
        + " entity.lightning_bolt.thunder entity.magma_cube.jump entity.magma_cube.squish entity.pig.ambient"
        + " entity.pig.death entity.pig.step entity.player.big_fall entity.player.burp entity.player.hurt"
        + " entity.player.levelup entity.player.small_fall entity.player.splash entity.player.swim"
        + " entity.rabbit.ambient entity.rabbit.death entity.rabbit.hurt entity.rabbit.jump entity.sheep.ambient"
        + " entity.sheep.shear entity.sheep.step entity.silverfish.ambient entity.silverfish.death"
        + " entity.silverfish.hurt entity.silverfish.step entity.skeleton.ambient entity.skeleton.death"
        + " entity.skeleton.hurt entity.skeleton.step entity.skeleton_horse.ambient entity.skeleton_horse.death"
        + " entity.skeleton_horse.hurt entity.slime.attack entity.slime.squish entity.spider.ambient"
        + " entity.spider.death entity.spider.step entity.tnt.primed entity.villager.ambient"
        + " entity.villager.death entity.villager.hurt entity.villager.no entity.villager.trade"
        + " entity.villager.yes entity.wither.ambient entity.wither.death entity.wither.hurt entity.wither.shoot"
        + " entity.wither.spawn entity.wolf.death entity.wolf.growl entity.wolf.howl entity.wolf.hurt"
        + " entity.wolf.pant entity.wolf.shake entity.wolf.step entity.wolf.whine entity.zombie.ambient"
        + " entity.zombie.attack_iron_door entity.zombie.attack_wooden_door entity.zombie.break_wooden_door"
        + " entity.zombie.death entity.zombie.hurt entity.zombie.infect entity.zombie.step"
        + " entity.zombie_horse.ambient entity.zombie_horse.death entity.zombie_horse.hurt"
        + " entity.zombie_villager.converted entity.zombie_villager.cure entity.zombified_piglin.ambient"
        + " entity.zombified_piglin.angry entity.zombified_piglin.death entity.zombified_piglin.hurt"
        + " ui.button.click weather.rain weather.rain.above";

    static {
        for (String id : ITEMS.split(" ")) ITEM.register(id, new Item());
        for (String mob : MOBS.split(" ")) {
            ITEM.register(mob + "_spawn_egg", new Item());
            // Every mob gets CREATURE and a literal title-cased name, e.g. zombified_piglin gives
            // "Zombified Piglin"; Minecraft gives each type its own category, such as MONSTER for
            // creepers, and a translatable name.
            ENTITY_TYPE.register(mob, new EntityType<>(MobCategory.CREATURE, Component.literal(titleCase(mob))));
        }
        ENTITY_TYPE.register("item", new EntityType<>(MobCategory.MISC, Component.literal("Item")));
        for (String path : SOUNDS.split(" ")) {
            SOUND_EVENT.register(path, new SoundEvent(Identifier.withDefaultNamespace(path)));
        }
    }

    private BuiltInRegistries() {}

    private static String titleCase(String path) {
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }
}
