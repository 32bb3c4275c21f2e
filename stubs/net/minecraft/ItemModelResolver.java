/*
 * Stand-in for the host (Minecraft): the item model resolver. An item's model is its sprite
 * namespace:item/<path> (from the item's registry id) in the items atlas.
 */
package net.minecraft;

public class ItemModelResolver {

    /** The atlases to resolve in; null: the client's. */
    public AtlasManager atlases;

    public void method_65597(class_10444 state, class_1799 stack, class_811 context, class_1297 entity) {
        state.displayContext = context;
        if (stack == null || stack.method_7960()) return;
        class_2960 key = class_7923.field_41178.method_10221(stack.method_7909());
        AtlasManager manager = atlases;
        if (manager == null) {
            class_310 mc = class_310.method_1551();
            manager = mc == null ? null : mc.method_72703();
        }
        if (key == null || manager == null) return;
        state.sprite = manager.method_73025(class_10725.field_64477)
                .method_4608(class_2960.method_60655(key.method_12836(), "item/" + key.method_12832()));
    }
}
