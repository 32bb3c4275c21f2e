/*
 * Draws wings, a jetpack or a spinning cone hat over players as flat 2D ImGui shapes, by
 * projecting body-relative 3D points to screen coordinates. shouldRender must run first each
 * frame: it rebuilds WING_PLAYERS and HAT_PLAYERS from each active module's scope and range.
 * render then draws only the listed players that still match the scope. Every projected point is
 * stored by index in the shared X/Y scratch arrays, so each draw routine projects its points and
 * then reads them back by the same indices. A RuntimeException while drawing disables just the
 * module whose loop threw.
 */
package dev.szero.render;

import dev.szero.SZeroClient;
import dev.szero.module.impl.ChinaHatModule;
import dev.szero.module.impl.WingsModule;

import imgui.ImDrawList;
import imgui.ImGui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_742;

/** Draws wing and hat cosmetics for players in each module's scope onto the ImGui background layer. */
public final class CosmeticRenderer {
    /**
     * Players collected by shouldRender for the wing and hat passes; both lists are cleared at the
     * start of every shouldRender call, so render only ever sees the last collection.
     */
    private static final List<class_742> WING_PLAYERS = new ArrayList<>();
    private static final List<class_742> HAT_PLAYERS = new ArrayList<>();
    /**
     * Screen-space scratch buffers indexed by point id: wings use 0-5 and 10-13, the jetpack 0-3,
     * and the hat 0-32 for its ring and 40 for its apex, all within the 64 slots. A failed
     * projection leaves NaN in its slot.
     */
    private static final float[] X = new float[64];
    private static final float[] Y = new float[64];

    private CosmeticRenderer() {}

    /**
     * Returns true only when at least one active module has a player in scope, so the caller can
     * skip the whole render pass otherwise.
     */
    public static boolean shouldRender() {
        WING_PLAYERS.clear();
        HAT_PLAYERS.clear();
        class_310 mc = class_310.method_1551();
        // && binds tighter than ||, so field_1842 is read only when field_1690 is non-null;
        // returning here also leaves both lists empty.
        if (mc.field_1687 == null || mc.field_1724 == null || mc.field_1690 != null && mc.field_1690.field_1842) return false;
        WingsModule wings = WingsModule.active();
        ChinaHatModule hat = ChinaHatModule.active();
        if (wings != null) PlayerScope.collect(wings.scope, mc, wings.range.getFloat(), WING_PLAYERS);
        if (hat != null) PlayerScope.collect(hat.scope, mc, hat.range.getFloat(), HAT_PLAYERS);
        return !WING_PLAYERS.isEmpty() || !HAT_PLAYERS.isEmpty();
    }

    public static void render(class_1041 window) {
        if (window == null) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        ImDrawList list = ImGui.getBackgroundDrawList();
        float partial = mc.method_61966().method_60637(true);
        // Seconds within a 60 s window: a nanoTime of 125,500,000,000 gives 5.5. It drives the hat
        // spin and restarts from zero every minute.
        float time = (float)((System.nanoTime() % 60_000_000_000L) / 1_000_000_000.0);
        WingsModule wings = WingsModule.active();
        if (wings != null) {
            try {
                for (class_742 player : WING_PLAYERS) {
                    // Scope is checked again here because the list was filled by shouldRender
                    // rather than in this call.
                    if (PlayerScope.matches(wings.scope, mc, player)) drawWings(list, mc, window, player, partial, wings);
                }
            } catch (RuntimeException exception) {
                // Ends the loop for this module, so the remaining players in its list are skipped
                // this frame, while the hat pass below still runs.
                disableBroken(wings, exception);
            }
        }
        ChinaHatModule hat = ChinaHatModule.active();
        if (hat != null) {
            try {
                for (class_742 player : HAT_PLAYERS) {
                    if (PlayerScope.matches(hat.scope, mc, player)) drawHat(list, mc, window, player, partial, time, hat);
                }
            } catch (RuntimeException exception) {
                disableBroken(hat, exception);
            }
        }
    }

    private static void disableBroken(dev.szero.module.Module module, RuntimeException exception) {
        SZeroClient.LOGGER.error("{} cosmetic render failed; disabling only that module", module.getName(), exception);
        module.setEnabled(false);
    }

    private static void drawWings(ImDrawList list, class_310 mc, class_1041 window, class_742 player, float partial, WingsModule module) {
        class_243 position = player.method_30950(partial);
        // Yaw is interpolated linearly from field_6220 toward field_6283 by partial: values of 90
        // and 100 degrees at partial 0.5 give 95 degrees.
        float yaw = (float)Math.toRadians(player.field_6220 + (player.field_6283 - player.field_6220) * partial);
        boolean flying = player.method_6128();
        boolean crouching = player.method_18276() && !flying;
        // Pitch tilts the basis only while method_6128 is true; otherwise the wings stay upright.
        float pitch = flying ? (float)Math.toRadians(player.method_36455()) : 0.0F;
        float sinYaw = (float)Math.sin(yaw), cosYaw = (float)Math.cos(yaw);
        float sinPitch = (float)Math.sin(pitch), cosPitch = (float)Math.cos(pitch);

        // Local body-space basis: back, right and up. Wings below are authored in body-local units.
        float backX = sinYaw * cosPitch, backY = sinPitch, backZ = -cosYaw * cosPitch;
        // At yaw 0 and pitch 0 this gives back (0, 0, -1), up (0, 1, 0) and right (1, 0, 0); right
        // has no vertical part, so pitch never tilts it.
        float upX = -sinYaw * sinPitch, upY = cosPitch, upZ = cosYaw * sinPitch;
        float rightX = cosYaw, rightZ = sinYaw;
        float size = module.size.getFloat(), spread = module.spread.getFloat();
        // Height of the wing root above the position: a fraction of method_17682 while flying,
        // fixed values otherwise.
        float torso = flying ? player.method_17682() * 0.58F : crouching ? 1.08F : 1.31F;
        float back = flying ? 0.13F : crouching ? 0.31F : 0.24F;
        int rgb = module.rgb();
        float alpha = module.opacity.getFloat(), glow = module.glow.getFloat();

        // The jetpack style replaces both the wings and the body panel.
        if (module.style.is("Джетпак")) {
            drawJetpack(list, mc, window, position.field_1352, position.field_1351, position.field_1350, backX, backY, backZ, upX, upY, upZ,
                    rightX, rightZ, torso, back, size, rgb, alpha, glow);
            return;
        }

        // Only the «Демон» style gets the larger outline proportions.
        boolean demon = module.style.is("Демон");
        float outer = (demon ? 0.92F : 0.78F) * size * spread;
        float upper = (demon ? 0.48F : 0.39F) * size;
        float lower = (demon ? -0.56F : -0.44F) * size;
        // Six outline points per wing in body-local units. localUp[4] is lower divided by size, so
        // multiplying by size later yields lower exactly, and localOut scales outer, peaking at
        // point 2. With size 1 and spread 1 in the default style, point 2 sits 0.78 to the side
        // and 0.08 above torso.
        float[] localUp = {0.27F, 0.34F, 0.08F, -0.12F, lower / size, -0.24F};
        float[] localOut = {0.16F, 0.52F, 1.0F, 0.78F, 0.40F, 0.18F};
        // side mirrors each wing to the player's left and right.
        for (int side : new int[]{-1, 1}) {
            boolean valid = true;
            for (int i = 0; i < 6; i++) {
                // &= keeps projecting all six points even after one fails, so every slot is
                // refreshed; each point sits 0.025 further back than the one before it.
                valid &= projectBasis(mc, window, position.field_1352, position.field_1351, position.field_1350, backX, backY, backZ, upX, upY, upZ,
                        rightX, rightZ, back + 0.16F + i * 0.025F, torso + localUp[i] * size, side * outer * localOut[i], i);
            }
            // Skips this side when any of its points is off-screen, since that slot holds NaN.
            if (!valid) continue;
            // Fills the wing as a fan of triangles around point 5, with alpha fading toward the
            // tip.
            triangle(list, 0, 1, 5, Theme.col(rgb, alpha * 0.10F));
            triangle(list, 1, 2, 5, Theme.col(rgb, alpha * 0.08F));
            triangle(list, 2, 3, 5, Theme.col(rgb, alpha * 0.06F));
            triangle(list, 3, 4, 5, Theme.col(rgb, alpha * 0.05F));
            // (i + 1) % 6 closes the outline from point 5 back to point 0.
            for (int i = 0; i < 6; i++) wingLine(list, i, (i + 1) % 6, rgb, alpha, glow);
            wingLine(list, 1, 5, rgb, alpha * 0.55F, glow * 0.45F);
            wingLine(list, 2, 5, rgb, alpha * 0.45F, glow * 0.35F);
        }

        // Corners 10 and 11 are the upper pair and 12 and 13 the lower pair, mirrored across the
        // spine. The || chain stops at the first corner that fails and drops the panel, after the
        // wings have already been drawn.
        if (!projectBasis(mc, window, position.field_1352, position.field_1351, position.field_1350, backX, backY, backZ, upX, upY, upZ, rightX,
                rightZ, back + 0.28F, torso + upper, -0.13F * size, 10) || !projectBasis(mc, window,
                position.field_1352, position.field_1351, position.field_1350, backX, backY, backZ, upX, upY, upZ, rightX, rightZ,
                back + 0.28F, torso + upper, 0.13F * size, 11) || !projectBasis(mc, window, position.field_1352, position.field_1351,
                position.field_1350, backX, backY, backZ, upX, upY, upZ, rightX, rightZ, back + 0.32F, torso + lower,
                0.12F * size, 12) || !projectBasis(mc, window, position.field_1352, position.field_1351, position.field_1350, backX, backY, backZ,
                upX, upY, upZ, rightX, rightZ, back + 0.32F, torso + lower, -0.12F * size, 13)) return;
        float cx = (X[10] + X[11] + X[12] + X[13]) * 0.25F;
        float cy = (Y[10] + Y[11] + Y[12] + Y[13]) * 0.25F;
        float minX = Math.min(Math.min(X[10], X[11]), Math.min(X[12], X[13]));
        float minY = Math.min(Math.min(Y[10], Y[11]), Math.min(Y[12], Y[13]));
        float maxX = Math.max(Math.max(X[10], X[11]), Math.max(X[12], X[13]));
        float maxY = Math.max(Math.max(Y[10], Y[11]), Math.max(Y[12], Y[13]));
        // Glow halo drawn from the outside in: layer 7 expands 15.4 px at alpha 0.126 and layer 1
        // expands 2.2 px at alpha 0.018, so the inner layers stack over the outer ones.
        for (int layer = 7; layer >= 1; layer--) {
            float expand = layer * 2.2F;
            // Bounds take the min and max of all four projected corners, so the halo stays
            // axis-aligned whichever way the panel faces the camera.
            list.addRectFilled(minX - expand, minY - expand, maxX + expand, maxY + expand,
                    Theme.col(rgb, alpha * 0.018F * layer), 3.0F + expand * 0.15F);
        }
        list.addQuadFilled(X[10], Y[10], X[11], Y[11], X[12], Y[12], X[13], Y[13], Theme.col(rgb, alpha * 0.38F));
        // Bright spine line through the horizontal centre of the four corners.
        list.addLine(cx, Math.min(Y[10], Y[11]), cx, Math.max(Y[12], Y[13]),
                Theme.col(0xFFFFFF, alpha * 0.92F), 2.0F + glow);
        list.addRect(X[10], Y[10], X[12], Y[12], Theme.col(rgb, alpha * 0.90F), 2.0F, 0, 1.10F);
    }

    private static void drawJetpack(ImDrawList list, class_310 mc, class_1041 window, double px, double py, double pz,
                                    float backX, float backY, float backZ, float upX, float upY, float upZ,
                                    float rightX, float rightZ, float torso, float back, float size, int rgb,
                                    float alpha, float glow) {
        // Two canisters, one on each side of the spine at 0.22 size.
        for (int side : new int[]{-1, 1}) {
            float center = side * 0.22F * size;
            // Each canister is a quad 0.2 size wide, running from 0.24 size above torso to 0.30
            // size below it; a failed corner skips only that canister.
            if (!projectBasis(mc, window, px, py, pz, backX, backY, backZ, upX, upY, upZ, rightX, rightZ,
                    back + 0.10F, torso + 0.24F * size, center - 0.10F * size, 0) || !projectBasis(mc, window, px, py, pz,
                    backX, backY, backZ, upX, upY, upZ, rightX, rightZ, back + 0.10F, torso + 0.24F * size,
                    center + 0.10F * size, 1) || !projectBasis(mc, window, px, py, pz, backX, backY, backZ, upX, upY, upZ,
                    rightX, rightZ, back + 0.14F, torso - 0.30F * size, center + 0.10F * size, 2)
                    || !projectBasis(mc, window, px, py, pz, backX, backY, backZ, upX, upY, upZ, rightX, rightZ,
                    back + 0.14F, torso - 0.30F * size, center - 0.10F * size, 3)) continue;
            triangle(list, 0, 1, 2, Theme.col(rgb, alpha * 0.22F));
            triangle(list, 0, 2, 3, Theme.col(rgb, alpha * 0.15F));
            // (i + 1) & 3 wraps 3 back to 0 to close the quad outline.
            for (int i = 0; i < 4; i++) wingLine(list, i, (i + 1) & 3, rgb, alpha, glow);
            // The flame sits at the midpoint of the bottom edge, between corners 2 and 3.
            float flameX = (X[2] + X[3]) * 0.5F, flameY = (Y[2] + Y[3]) * 0.5F;
            list.addCircleFilled(flameX, flameY, 5.0F + glow * 2.0F, Theme.col(rgb, alpha * 0.12F), 12);
            list.addCircleFilled(flameX, flameY, 2.0F, Theme.col(0xFFFFFF, alpha * 0.90F), 10);
        }
    }

    private static void drawHat(ImDrawList list, class_310 mc, class_1041 window, class_742 player, float partial, float time, ChinaHatModule module) {
        class_243 p = player.method_30950(partial);
        boolean flying = player.method_6128(), crouching = player.method_18276() && !flying;
        float yaw = (float)Math.toRadians(player.field_6220 + (player.field_6283 - player.field_6220) * partial);
        float pitch = flying ? (float)Math.toRadians(player.method_36455()) : 0.0F;
        float sy = (float)Math.sin(yaw), cy = (float)Math.cos(yaw);
        float sp = (float)Math.sin(pitch), cp = (float)Math.cos(pitch);
        float upX = -sy * sp, upY = cp, upZ = cy * sp;
        float backX = sy * cp, backY = sp, backZ = -cy * cp;
        float radius = module.radius.getFloat();
        float bodyHeight = flying ? player.method_17682() * 0.75F : crouching ? 1.32F : player.method_17682();
        // The hat centre sits 0.18 above bodyHeight along the tilted up axis; while flying it also
        // moves 0.12 against the back axis.
        double centerX = p.field_1352 + upX * (bodyHeight + 0.18F) + backX * (flying ? -0.12F : 0.0F);
        double centerY = p.field_1351 + upY * (bodyHeight + 0.18F) + backY * (flying ? -0.12F : 0.0F);
        double centerZ = p.field_1350 + upZ * (bodyHeight + 0.18F) + backZ * (flying ? -0.12F : 0.0F);
        // The spin angle in radians grows as time multiplied by spinSpeed.
        float angle = time * module.spinSpeed.getFloat();
        float rightX = cy, rightZ = sy;
        int segments = 32;
        // Index 40 holds the projected apex of the hat.
        if (!project(mc, window, centerX + upX * module.height.getFloat(), centerY + upY * module.height.getFloat(),
                centerZ + upZ * module.height.getFloat(), 40)) return;
        int rgb = module.rgb();
        float alpha = module.opacity.getFloat(), glow = module.glow.getFloat();
        // i runs to segments inclusive, so 33 points are projected and point 32 repeats point 0
        // one full turn later, closing the ring. The return value is ignored here because failed
        // points stay NaN and are filtered below.
        for (int i = 0; i <= segments; i++) {
            float a = angle + i * 6.2831855F / segments;
            float rr = (float)Math.cos(a) * radius, ff = (float)Math.sin(a) * radius;
            project(mc, window, centerX + rightX * rr + backX * ff,
                    centerY + backY * ff, centerZ + rightZ * rr + backZ * ff, i);
        }
        for (int i = 1; i <= segments; i++) {
            // Skips only the edges that touch an off-screen point and keeps the rest of the ring.
            if (!finite(i - 1) || !finite(i)) continue;
            if (glow > 0.01F) list.addLine(X[i - 1], Y[i - 1], X[i], Y[i], Theme.col(rgb, alpha * 0.10F), 2.5F + glow * 2.0F);
            list.addLine(X[i - 1], Y[i - 1], X[i], Y[i], Theme.col(rgb, alpha * 0.72F), 1.25F);
            // Every fourth point gets a spoke to the apex: i = 4, 8, ..., 32 gives eight spokes.
            if ((i & 3) == 0) list.addLine(X[i], Y[i], X[40], Y[40], Theme.col(rgb, alpha * 0.18F), 0.85F);
        }
    }

    /**
     * Maps body-local offsets to a world point: the position plus back, up and right, each scaled
     * by its amount; right contributes nothing to y.
     */
    private static boolean projectBasis(class_310 mc, class_1041 window, double px, double py, double pz,
                                        float backX, float backY, float backZ, float upX, float upY, float upZ,
                                        float rightX, float rightZ, float back, float up, float side, int index) {
        return project(mc, window, px + backX * back + upX * up + rightX * side,
                py + backY * back + upY * up,
                pz + backZ * back + upZ * up + rightZ * side, index);
    }

    private static void triangle(ImDrawList list, int a, int b, int c, int colour) {
        list.addTriangleFilled(X[a], Y[a], X[b], Y[b], X[c], Y[c], colour);
    }

    private static void wingLine(ImDrawList list, int a, int b, int rgb, float alpha, float glow) {
        // Adds a wider, faint line under the main one when glow is above 0.01.
        if (glow > 0.01F) list.addLine(X[a], Y[a], X[b], Y[b], Theme.col(rgb, alpha * 0.11F), 2.0F + glow * 1.8F);
        list.addLine(X[a], Y[a], X[b], Y[b], Theme.col(rgb, alpha * 0.82F), 1.05F);
    }

    private static boolean project(class_310 mc, class_1041 window, double x, double y, double z, int index) {
        WorldProjection.Point point = WorldProjection.project(mc, window, x, y, z);
        // Storing NaN, rather than leaving the old value, stops a hidden point from reusing a
        // stale screen position from an earlier projection.
        if (!point.visible || !Float.isFinite(point.x) || !Float.isFinite(point.y)) {
            X[index] = Float.NaN;
            Y[index] = Float.NaN;
            return false;
        }
        X[index] = point.x;
        Y[index] = point.y;
        return true;
    }

    private static boolean finite(int index) {
        return Float.isFinite(X[index]) && Float.isFinite(Y[index]);
    }
}
