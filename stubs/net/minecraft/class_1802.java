/*
 * Stand-in for the host (Minecraft): the item constants the mod names, each of the item class the
 * mod tests it against. The spears carry the stab component (class_9334.field_63631) and the spear
 * tag by default.
 */
package net.minecraft;

import java.util.function.Function;

public class class_1802 {

    public static final class_1792 field_8288 = item("totem_of_undying", class_1792::new);
    /**
     * A plain item here; in Minecraft the shield has its own item class, so a test on the item's
     * class can tell it apart in the game but not in this stub.
     */
    public static final class_1792 field_8255 = item("shield", class_1792::new);
    public static final class_1792 field_8463 = item("golden_apple", class_1792::new);
    public static final class_1792 field_8367 = item("enchanted_golden_apple", class_1792::new);
    public static final class_1792 field_8634 = item("ender_pearl", class_1771::new);
    public static final class_1792 field_8543 = item("snowball", class_1823::new);
    public static final class_1792 field_8803 = item("egg", class_1776::new);
    public static final class_1792 field_49098 = item("wind_charge", class_9239::new);
    public static final class_1792 field_8287 = item("experience_bottle", class_1779::new);
    public static final class_1792 field_8436 = item("splash_potion", class_4537::new);
    public static final class_1792 field_8150 = item("lingering_potion", class_4537::new);
    public static final class_1792 field_8574 = item("potion", class_1792::new);
    public static final class_1792 field_8786 = item("cobweb", class_1747::new);
    public static final class_1792 field_8639 = item("firework_rocket", class_1792::new);
    public static final class_1792 field_8833 = item("elytra", class_1792::new);
    /**
     * A plain item here, while Minecraft gives the mace its own item class.
     */
    public static final class_1792 field_49814 = item("mace", class_1792::new);
    // Not named by the mod; the start's stand-in world uses them.
    public static final class_1792 NETHERITE_SWORD = tagged(item("netherite_sword", class_1792::new), class_3489.field_42611);
    public static final class_1792 DIAMOND_CHESTPLATE = tagged(item("diamond_chestplate", class_1792::new), class_3489.field_48296);
    public static final class_1792 BREAD = item("bread", class_1792::new);
    public static final class_1792 field_63384 = spear("wooden_spear");
    public static final class_1792 field_63385 = spear("stone_spear");
    public static final class_1792 field_63386 = spear("copper_spear");
    public static final class_1792 field_63387 = spear("iron_spear");
    public static final class_1792 field_63388 = spear("golden_spear");
    public static final class_1792 field_63389 = spear("diamond_spear");
    public static final class_1792 field_63390 = spear("netherite_spear");

    /**
     * Items made here start with no default components or properties other than the spears' stab
     * flag, unlike the game's items, which carry defaults such as the max stack size.
     */
    private static class_1792 item(String path, Function<class_2960, class_1792> kind) {
        return kind.apply(class_2960.method_60655("minecraft", path));
    }

    private static class_1792 tagged(class_1792 item, TagKey<class_1792> tag) {
        item.tags.add(tag);
        return item;
    }

    private static class_1792 spear(String path) {
        class_1792 spear = tagged(item(path, class_1792::new), class_3489.field_63257);
        spear.components.put(class_9334.field_63631, Boolean.TRUE);
        return spear;
    }
}
