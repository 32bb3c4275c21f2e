/* Stand-in for the host (Minecraft): an image with its id (ARGB pixels, top row first), read from the classpath. */
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class SpriteContents {

    public final class_2960 id;
    public final int width;
    public final int height;
    public final int[] argb;

    public SpriteContents(class_2960 id, int width, int height, int[] argb) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.argb = argb;
    }

    public class_2960 method_45816() {
        return id;
    }

    /** The image at the classpath resource path, decoded, or null when it is missing or unreadable. */
    public static SpriteContents read(class_2960 id, String path) {
        ClassLoader loader = SpriteContents.class.getClassLoader();
        InputStream in = loader == null ? null : loader.getResourceAsStream(path);
        if (in == null) {
            ClassLoader context = Thread.currentThread().getContextClassLoader();
            in = context == null ? null : context.getResourceAsStream(path);
        }
        if (in == null) return null;
        try (InputStream stream = in) {
            BufferedImage image = ImageIO.read(stream);
            if (image == null) return null;
            int w = image.getWidth();
            int h = image.getHeight();
            return new SpriteContents(id, w, h, image.getRGB(0, 0, w, h, null, 0, w));
        } catch (IOException e) {
            return null;
        }
    }

    /** The key a texture or sprite id is kept under: namespace:path. */
    public static String key(class_2960 id) {
        return id.method_12836() + ":" + id.method_12832();
    }
}
