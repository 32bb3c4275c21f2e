/* Stand-in for the host (Minecraft): the atlas manager, one atlas per id, made on first ask. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class AtlasManager {

    public final Map<String, class_1059> atlases = new HashMap<>();

    public class_1059 method_73025(class_2960 id) {
        return atlases.computeIfAbsent(SpriteContents.key(id), key -> new class_1059(id));
    }
}
