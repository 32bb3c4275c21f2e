/* Stand-in for the host (Minecraft): the item registry, item -> id. Items register themselves when created. */
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

public class ItemRegistry {

    private final Map<class_1792, class_2960> ids = new IdentityHashMap<>();

    public void register(class_1792 item, class_2960 id) {
        ids.put(item, id);
    }

    public class_2960 method_10221(class_1792 item) {
        return ids.get(item);
    }
}
