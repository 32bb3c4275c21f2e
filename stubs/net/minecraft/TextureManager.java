/*
 * Stand-in for the host (Minecraft): the texture manager. A texture id namespace:path is read from
 * the classpath resource assets/<namespace>/<path> (a 1x1 blank texture when missing) and kept.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class TextureManager {

    public final Map<String, class_1044> textures = new HashMap<>();

    public class_1044 method_4619(class_2960 id) {
        return textures.computeIfAbsent(SpriteContents.key(id), key -> load(id, key));
    }

    private static class_1044 load(class_2960 id, String key) {
        SpriteContents image = SpriteContents.read(id, "assets/" + id.method_12836() + "/" + id.method_12832());
        class_10868 texture = image != null
                ? class_10868.rgba(key, image.width, image.height, image.argb)
                : class_10868.rgba(key, 1, 1, new int[1]);
        return new class_1044(texture);
    }
}
