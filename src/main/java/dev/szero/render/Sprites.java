/*
 * Turns texture identifiers into GL texture handles for ImGui and draws mob-effect icons straight
 * from their atlas. Both lookups start from class_310.method_1551() and accept a handle only when
 * the GpuTexture is a class_10868. Any runtime or linkage failure becomes 0 or false after one
 * shared warning.
 */
package dev.szero.render;

import com.mojang.blaze3d.textures.GpuTexture;

import dev.szero.SZeroClient;

import imgui.ImDrawList;

import net.minecraft.class_1044;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_10725;
import net.minecraft.class_10868;
import net.minecraft.class_1291;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_6880;

/**
 * Resolves Minecraft textures to live GL handles for ImGui drawing.
 */
public final class Sprites {
    public static final class_2960 LOGO =
        class_2960.method_60655("szero", "textures/logo.png");

    public static final class_2960 RING =
        class_2960.method_60655("szero", "textures/ring.png");

    /**
     * Shared by glId and drawMobEffect, so only the first failure from either method is logged and
     * later ones return silently.
     */
    private static boolean warned;

    private Sprites() {
    }

    /** GL texture handle, or 0 when the texture is not available. */
    public static long glId(class_2960 id) {
        // A null id, a missing texture manager or an unregistered texture each yield 0 rather than
        // an exception, so callers test for 0.
        if (id == null) {
            return 0L;
        }

        try {
            class_310 client = class_310.method_1551();
            if (client.method_1531() == null) {
                return 0L;
            }

            class_1044 texture = client.method_1531().method_4619(id);
            if (texture == null) {
                return 0L;
            }

            GpuTexture gpu = texture.method_68004();
            // Any other GpuTexture implementation gives no handle here, so 0 is returned.
            return gpu instanceof class_10868 gl ? gl.method_68427() : 0L;
        } catch (RuntimeException | LinkageError error) {
            if (!warned) {
                SZeroClient.LOGGER.warn("Client sprite lookup failed — {} could not be read", id, error);
                warned = true;
            }
            return 0L;
        }
    }

    /**
     * Draws the mob-effect icon sprite from its texture atlas.
     *
     * @return {@code false} when the icon could not be drawn.
     */
    public static boolean drawMobEffect(
        ImDrawList draw,
        class_6880<class_1291> effect,
        float x,
        float y,
        float size,
        float alpha
    ) {
        // A size under one pixel or an alpha at or below 0.01 would draw nothing visible, so the
        // method returns false without touching the atlas.
        if (draw == null || effect == null || size < 1f || alpha <= 0.01f) {
            return false;
        }

        try {
            class_310 client = class_310.method_1551();
            class_1059 atlas = client.method_72703().method_73025(class_10725.field_56385);
            class_1058 sprite = atlas.method_4608(class_329.method_71644(effect));
            GpuTexture texture = atlas.method_68004();
            if (!(texture instanceof class_10868 gl)) {
                return false;
            }
            // The sprite's four atlas coordinates form the UV rectangle, so only this effect's
            // region of the shared atlas is drawn, tinted white at the given alpha.
            draw.addImage(
                gl.method_68427(), x, y, x + size, y + size,
                sprite.method_4594(), sprite.method_4593(), sprite.method_4577(), sprite.method_4575(),
                Theme.col(0xFFFFFF, alpha)
            );
            return true;
        } catch (RuntimeException | LinkageError error) {
            if (!warned) {
                SZeroClient.LOGGER.warn("Potion icon atlas is not ready", error);
                warned = true;
            }
            return false;
        }
    }

    /** Mob-effect icon texture path derived from the registry key, or null without a key. */
    public static class_2960 mobEffect(class_6880<class_1291> effect) {
        if (effect == null) {
            return null;
        }
        // Builds the path in the key's own namespace, so key a:b gives
        // a:textures/mob_effect/b.png. A holder without a key gives null.
        return effect.method_40230()
            .map(key -> class_2960.method_60655(
                key.method_29177().method_12836(),
                "textures/mob_effect/" + key.method_29177().method_12832() + ".png"
            ))
            .orElse(null);
    }

    /**
     * Always false. Failures in this class are only logged and never latched.
     */
    public static boolean isBroken() {
        return false;
    }
}
