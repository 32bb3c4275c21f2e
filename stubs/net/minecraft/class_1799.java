/*
 * Stand-in for the host (Minecraft): an item stack. Plain state only: item, count, damage and max
 * damage, and components (a map, starting as a copy of the item's default components). A stack of
 * air or with a count of 0 or less is empty, and an empty stack's item is air.
 */
package net.minecraft;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class class_1799 {

    private static final class_1792 AIR = new class_1792(class_2960.method_60655("minecraft", "air"));

    public static final class_1799 field_8037 = new class_1799(AIR, 0);

    public final class_1792 item;
    public int count;
    public int damage;
    public int maxDamage;
    public final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item, int count) {
        this.item = item == null ? AIR : item;
        this.count = count;
        this.components.putAll(this.item.components);
    }

    /** Sets a component; null removes it. */
    public void set(DataComponentType<?> type, Object value) {
        if (value == null) components.remove(type);
        else components.put(type, value);
    }

    public boolean method_7960() {
        return item == AIR || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? AIR : item;
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public boolean method_31573(TagKey<class_1792> tag) {
        return method_7909().tags.contains(tag);
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** Damage bar shown: the stack can be damaged and is. */
    public boolean method_31578() {
        return maxDamage > 0 && damage > 0;
    }

    /** Damage bar width, 0 to 13, for the share of durability left. */
    public int method_31579() {
        return maxDamage <= 0 ? 0 : Math.round(13f * remaining());
    }

    /** Damage bar colour: the hue runs from green (whole) to red (broken). */
    public int method_31580() {
        return Color.HSBtoRGB(remaining() / 3f, 1f, 1f) & 0xFFFFFF;
    }

    private float remaining() {
        return maxDamage <= 0 ? 1f : Math.max(0f, Math.min(1f, (maxDamage - damage) / (float) maxDamage));
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        copy.maxDamage = maxDamage;
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    public class_1814 method_7932() {
        return method_7909().rarity;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public boolean method_57826(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
