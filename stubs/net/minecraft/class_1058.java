/* Stand-in for the host (Minecraft): a sprite, a region (u0..u1, v0..v1) of an atlas. Plain state only. */
package net.minecraft;

/**
 * The UV bounds are public and settable here, unlike Minecraft's sprite, whose bounds are fixed
 * when it is made.
 */
public class class_1058 {

    public final class_2960 atlasId;
    public final SpriteContents contents;
    public float u0;
    public float v0;
    public float u1;
    public float v1;

    public class_1058(class_2960 atlasId, SpriteContents contents, float u0, float v0, float u1, float v1) {
        this.atlasId = atlasId;
        this.contents = contents;
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
    }

    public float method_4594() {
        return u0;
    }

    public float method_4593() {
        return v0;
    }

    public float method_4577() {
        return u1;
    }

    public float method_4575() {
        return v1;
    }

    public SpriteContents method_45851() {
        return contents;
    }

    public class_2960 method_45852() {
        return atlasId;
    }
}
