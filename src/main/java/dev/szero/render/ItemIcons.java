/*
 * Draws an item stack's icon into an ImGui draw list by finding a sprite and pointing addImage at
 * that sprite's atlas texture. draw resets the shared STATE, lets method_65386 fill it for the
 * stack, and takes the sprite from it. If that sprite is null or the placeholder, registrySprite
 * looks up item/<path> in the atlas returned for class_10725.field_64477. atlasId then turns the
 * sprite's atlas into a GL texture name.
 */
package dev.szero.render;

import com.mojang.blaze3d.textures.GpuTexture;

import dev.szero.SZeroClient;

import imgui.ImDrawList;

import net.minecraft.class_10444;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_10725;
import net.minecraft.class_10868;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_811;

/**
 * Hands an item its own icon so the panel can draw it with {@code ImDrawList}.
 *
 * <p>The game's item model resolver fills a render state for the stack in the GUI context,
 * the state yields a sprite, and that sprite's atlas texture is drawn as an ImGui image with
 * the sprite's UVs.
 *
 * <p>Every failure degrades to {@code false}, so the feature can only lose its icons, never
 * take the menu down with it.
 */
public final class ItemIcons {
    /**
     * STATE is a single render state shared by every draw call. It is reset at the start of each
     * call, so no earlier stack's data carries over.
     */
    private static final class_10444 STATE = new class_10444();

    /** Fixed-seed random used when picking the sprite from the render state. */
    private static final class_5819 RANDOM = class_5819.method_43049(0L);

    private static boolean warned;

    private ItemIcons() {
    }

    /** Draws the stack at {@code (x, y)} with the given edge length. False when no icon is available this frame. */
    public static boolean draw(ImDrawList list, class_1799 stack, float x, float y, float size, float alpha) {
        // These checks return false before STATE is touched.
        if (stack == null || stack.method_7960() || alpha <= 0.01f || size < 1f) {
            return false;
        }
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) {
            return false;
        }

        try {
            STATE.method_65605();
            mc.method_65386().method_65597(STATE, stack, class_811.field_4317, mc.field_1724);
            class_1058 sprite = STATE.method_65603(RANDOM);
            if (sprite == null || isMissing(sprite)) {
                // Fall back to the item's own texture in the item atlas.
                sprite = registrySprite(mc, stack);
            }
            if (sprite == null || isMissing(sprite)) {
                return false;
            }

            long texture = atlasId(mc, sprite);
            if (texture == 0L) {
                return false;
            }

            // The four sprite values fill addImage's minimum and maximum UV slots. The white tint
            // scaled by alpha keeps the icon's own colours and only fades it.
            list.addImage(texture,
                    x, y, x + size, y + size,
                    sprite.method_4594(), sprite.method_4593(), sprite.method_4577(), sprite.method_4575(),
                    Theme.col(0xFFFFFF, alpha));
            return true;
        } catch (RuntimeException | LinkageError e) {
            // warned is set once and never cleared, so every later failure returns false without
            // logging.
            if (!warned) {
                SZeroClient.LOGGER.warn("Item icon atlas is not ready; retrying on later frames", e);
                warned = true;
            }
            return false;
        }
    }

    /** True when the sprite is the atlas's missing-texture placeholder. */
    private static boolean isMissing(class_1058 sprite) {
        // Only the path of method_45816 is compared, not its namespace.
        return sprite.method_45851().method_45816().method_12832().equals("missingno");
    }

    /** The item's {@code item/<path>} sprite, for models that resolve to nothing. */
    private static class_1058 registrySprite(class_310 mc, class_1799 stack) {
        // Example: a registry key of minecraft:stone becomes the sprite id minecraft:item/stone.
        class_2960 key = class_7923.field_41178.method_10221(stack.method_7909());
        if (key == null) {
            return null;
        }
        class_1059 atlas = mc.method_72703().method_73025(class_10725.field_64477);
        return atlas.method_4608(class_2960.method_60655(key.method_12836(),
                "item/" + key.method_12832()));
    }

    /** The GL texture name behind the sprite's atlas, or 0 when it is not an OpenGL texture. */
    private static long atlasId(class_310 mc, class_1058 sprite) {
        class_1059 atlas = mc.method_72703().method_73025(sprite.method_45852());
        GpuTexture texture = atlas.method_68004();
        // draw treats a 0 result as "no icon" and returns false.
        return (texture instanceof class_10868 gl) ? gl.method_68427() : 0L;
    }

    /** Always false: failures are retried on later frames. */
    public static boolean isBroken() {
        return false;
    }
}
