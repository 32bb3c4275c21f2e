/*
 * Stand-in for the host (Minecraft): a sprite atlas, one RGBA texture with sprites packed in rows.
 * A sprite id namespace:path is read from the classpath resource assets/<namespace>/textures/<path>.png
 * on first ask and packed in; an id with no image (or no room left) gives the blank "missingno" sprite.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.textures.TextureFormat;

public class class_1059 extends class_1044 {

    public static final int SIZE = 512;

    public final class_2960 id;
    public final Map<String, class_1058> sprites = new HashMap<>();
    public final class_1058 missing;
    private final class_10868 image;
    private int cursorX;
    private int cursorY;
    private int rowHeight;

    public class_1059(class_2960 id) {
        super(new class_10868(SpriteContents.key(id), 5, TextureFormat.RGBA8, SIZE, SIZE, 1, 1));
        this.id = id;
        this.image = (class_10868) texture;
        image.pixels = new byte[SIZE * SIZE * 4];
        missing = add(new SpriteContents(class_2960.method_60655("minecraft", "missingno"), 16, 16, new int[16 * 16]));
    }

    public class_1058 method_4608(class_2960 spriteId) {
        String key = SpriteContents.key(spriteId);
        class_1058 sprite = sprites.get(key);
        if (sprite != null) return sprite;
        SpriteContents contents = SpriteContents.read(spriteId,
                "assets/" + spriteId.method_12836() + "/textures/" + spriteId.method_12832() + ".png");
        sprite = contents == null ? null : add(contents);
        if (sprite == null) {
            sprite = missing;
            sprites.put(key, sprite);
        }
        return sprite;
    }

    /** Packs an image into the atlas as a sprite under its id; null when there is no room left. */
    public class_1058 add(SpriteContents contents) {
        int w = contents.width;
        int h = contents.height;
        if (w > SIZE || h > SIZE) return null;
        if (cursorX + w > SIZE) {
            cursorX = 0;
            cursorY += rowHeight;
            rowHeight = 0;
        }
        if (cursorY + h > SIZE) return null;
        int x0 = cursorX;
        int y0 = cursorY;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = contents.argb[y * w + x];
                int i = ((y0 + y) * SIZE + x0 + x) * 4;
                image.pixels[i] = (byte) (c >> 16);
                image.pixels[i + 1] = (byte) (c >> 8);
                image.pixels[i + 2] = (byte) c;
                image.pixels[i + 3] = (byte) (c >>> 24);
            }
        }
        image.dirty = true;
        cursorX += w;
        rowHeight = Math.max(rowHeight, h);
        class_1058 sprite = new class_1058(id, contents, (float) x0 / SIZE, (float) y0 / SIZE,
                (float) (x0 + w) / SIZE, (float) (y0 + h) / SIZE);
        sprites.put(SpriteContents.key(contents.id), sprite);
        return sprite;
    }
}
