/*
 * Stand-in for the host (Minecraft): an item. Plain state only: its registry id, description id,
 * the tags it is in, its rarity, and the default components every new stack of it starts with.
 * Creating an item registers it in class_7923.field_41178.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class class_1792 {

    public final class_2960 id;
    public final String descriptionId;
    public final Set<TagKey<class_1792>> tags = new HashSet<>();
    public final Map<DataComponentType<?>, Object> components = new HashMap<>();
    public class_1814 rarity = class_1814.field_8906;

    public class_1792(class_2960 id) {
        this.id = id;
        this.descriptionId = "item." + id.method_12836() + "." + id.method_12832();
        class_7923.field_41178.register(this, id);
    }

    public String method_7876() {
        return descriptionId;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
