/*
 * Picks friend-list players to outline and draws a glowing wireframe box around each one, in two
 * steps that share the static TARGETS list. shouldRender rebuilds that list from the world and
 * reports whether it has entries. render must run after it in the same frame, because it only
 * reads that list and re-checks each entry. For every target, projectBox writes eight screen
 * corners into CORNERS. render turns them into a padded, clamped rectangle in BOUNDS and passes
 * both arrays to CubeGlowShader.draw.
 */
package dev.szero.render;

import dev.szero.SZeroClient;
import dev.szero.module.impl.ClickFriendModule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_742;

/**
 * Wraps every friend in glowing, projected wireframe boxes.
 *
 * <p>The module walks the world, picks out players that are on the friend list and inside
 * range, projects each one's eight box corners to the screen, and asks {@link CubeGlowShader}
 * to draw the result. The shader knows nothing about the game; everything it sees is pixels.
 */
public final class FriendGlowRenderer {
    /** Upper bound on how many boxes are drawn per frame. */
    private static final int MAX_DRAWN = 16;

    // Targets are rebuilt every frame; keeping the list here avoids an allocation per frame.
    private static final List<class_742> TARGETS = new ArrayList<>();

    /** Reused comparator so the nearest friends are kept when the range holds more than we draw. */
    private static final Comparator<class_742> BY_DISTANCE = (a, b) -> {
        // Orders players by ascending method_5739 from field_1724, so the nearest come first after
        // sorting. With field_1724 null every pair compares equal, and the stable List.sort leaves
        // the order unchanged.
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) {
            return 0;
        }
        return Float.compare(mc.field_1724.method_5739(a), mc.field_1724.method_5739(b));
    };

    /** Reused corner buffer: two floats of projected screen position per corner. */
    private static final float[] CORNERS = new float[8 * 2];

    /** Reused bounds buffer: {@code minX, minY, maxX, maxY} in pixels. */
    private static final float[] BOUNDS = new float[4];

    private FriendGlowRenderer() {
    }

    /** True when there is at least one friend worth drawing this frame. */
    public static boolean shouldRender() {
        // The list is cleared before any early return. A disabled module or a missing world then
        // leaves it empty, and render draws nothing instead of last frame's players.
        TARGETS.clear();

        ClickFriendModule module = SZeroClient.MODULES.get(ClickFriendModule.class);
        if (module == null || !module.isEnabled() || !module.glow.isOn()) {
            return false;
        }

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) {
            return false;
        }
        // Nothing is drawn while the HUD is hidden.
        if (mc.field_1690 != null && mc.field_1690.field_1842) {
            return false;
        }
        if (SZeroClient.getFriends() == null || SZeroClient.getFriends().size() == 0) {
            return false;
        }

        float range = module.range.getFloat();
        boolean walls = module.throughWalls.isOn();

        // The cheap state checks run before the isFriend name lookup. When throughWalls is off, a
        // player must also pass field_1724.method_6057.
        for (class_742 player : mc.field_1687.method_18456()) {
            if (player == mc.field_1724 || !player.method_5805() || player.method_31481() || player.method_7325()) {
                continue;
            }
            // Invisible players are skipped.
            if (player.method_5767()) {
                continue;
            }
            if (mc.field_1724.method_5739(player) > range) {
                continue;
            }
            if (player.method_7334() == null || !module.isFriend(player.method_7334().name())) {
                continue;
            }
            if (!walls && !mc.field_1724.method_6057(player)) {
                continue;
            }
            TARGETS.add(player);
        }

        // Sorting only matters when the cap will cut the list; with 16 or fewer targets every one
        // is drawn, so order is irrelevant. Example: with 20 friends in range the list is sorted,
        // and render stops after the 16 nearest that actually draw.
        if (TARGETS.size() > MAX_DRAWN) {
            TARGETS.sort(BY_DISTANCE);
        }
        return !TARGETS.isEmpty();
    }

    /** Projects every target and submits the quads. */
    public static void render(class_1041 window) {
        // Relies on TARGETS being filled by shouldRender earlier this frame. If shouldRender was
        // not called, the list is either empty or still holds the previous frame's players.
        if (TARGETS.isEmpty() || !CubeGlowShader.isReady()) {
            return;
        }
        // The module and world checks are repeated so render stops on its own if anything changed
        // after shouldRender ran.
        ClickFriendModule module = SZeroClient.MODULES.get(ClickFriendModule.class);
        if (module == null || !module.isEnabled() || !module.glow.isOn()) {
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) {
            return;
        }
        if (mc.field_1690 != null && mc.field_1690.field_1842) {
            return;
        }

        int screenW = window.method_4489();
        int screenH = window.method_4506();
        if (screenW <= 0 || screenH <= 0) {
            return;
        }

        int colorArgb = module.glowColour.getArgb();
        // Only the colour's alpha byte sets overall opacity. The threshold 0.004 sits just above
        // 1/255, so an alpha byte of 0 or 1 draws nothing.
        float alpha = ((colorArgb >>> 24) & 0xFF) / 255.0f;
        if (alpha <= 0.004f) {
            return;
        }

        int mode = module.glowModeId();
        // Mode 2 has no glow and mode 1 no outline; those sizes are pinned to zero.
        float glow = (mode == CubeGlowShader.MODE_OUTLINE) ? 0.0f : module.glowSize.getFloat();
        float thickness = (mode == CubeGlowShader.MODE_GLOW) ? 0.0f : module.thickness.getFloat();
        float fill = module.fill.getFloat();
        float refract = module.refract.getFloat();
        float range = module.range.getFloat();
        boolean fadeFar = module.fadeFar.isOn();

        // Shared per-frame clock for every box; it wraps every hour so the float phase keeps
        // its precision.
        float partialTick = mc.method_61966().method_60637(true);
        float time = (float) (System.nanoTime() / 1_000_000_000.0 % 3600.0);
        float liquidStrength = Theme.glassLiquid();

        // Only the refractive material needs the scene, and only when refraction actually has
        // something to bend.
        boolean scene = mode == CubeGlowShader.MODE_GLASS && refract > 0.001f && SceneCapture.capture(screenW, screenH);

        // drawn counts only boxes actually submitted, so targets skipped below do not use up the
        // MAX_DRAWN cap.
        int drawn = 0;
        for (int t = 0; t < TARGETS.size() && drawn < MAX_DRAWN; t++) {
            class_742 player = TARGETS.get(t);
            // Liveness and visibility are checked again for each stored player, and the range test
            // below uses the distance measured now.
            if (!player.method_5805() || player.method_31481() || player.method_7325() || player.method_5767()) {
                continue;
            }

            float distance = mc.field_1724.method_5739(player);
            if (distance > range) {
                continue;
            }

            // The far 34% of the range fades to nothing instead of popping in and out at the
            // boundary.
            float boxAlpha = alpha;
            // Worked example: range 20 and distance 17 give rangeFraction = 0.85 and (0.85 - 0.66) / 0.34 ≈
            // 0.56, so boxAlpha is scaled by about 0.44. At distance 13.2 or closer the factor
            // is 1. Math.max(1, range) keeps the divisor at 1 or above when range is below 1.
            if (fadeFar) {
                float rangeFraction = distance / Math.max(1.0f, range);
                boxAlpha *= 1.0f - Math.max(0.0f, (rangeFraction - 0.66f) / 0.34f);
            }
            if (boxAlpha <= 0.004f) {
                continue;
            }

            // If WorldProjection reports any corner as not visible, the whole box is skipped,
            // because a partial corner set would give a wrong rectangle.
            if (!projectBox(mc, window, player, partialTick)) {
                continue;
            }

            // Derive the screen rectangle and reject it if it is degenerate: non-finite or
            // oversized projections would draw a full-screen smear.
            float minX = Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;
            float maxX = -Float.MAX_VALUE;
            float maxY = -Float.MAX_VALUE;
            boolean sane = true;
            for (int c = 0; c < 8; c++) {
                float x = CORNERS[c * 2];
                float y = CORNERS[c * 2 + 1];
                if (!Float.isFinite(x) || !Float.isFinite(y)) {
                    sane = false;
                    break;
                }
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
            }
            if (!sane) {
                continue;
            }
            // Spans over three times the larger screen side are rejected; on 1920x1080 the limit
            // is 5760 px in either direction.
            float spanLimit = Math.max(screenW, screenH) * 3.0f;
            if (maxX - minX > spanLimit || maxY - minY > spanLimit) {
                continue;
            }

            // The padding leaves room for the glow and outline outside the box. Example: glow 4
            // and thickness 2 give 4 * 2.2 + 2 + 4 = 14.8 px on each side.
            float pad = glow * 2.2f + thickness + 4.0f;
            BOUNDS[0] = minX - pad;
            BOUNDS[1] = minY - pad;
            BOUNDS[2] = maxX + pad;
            BOUNDS[3] = maxY + pad;
            // A padded rectangle lying wholly beyond one screen edge is skipped. One that only
            // overlaps the screen is clamped to 0..screenW and 0..screenH below.
            if (BOUNDS[2] < 0 || BOUNDS[3] < 0 || BOUNDS[0] > screenW || BOUNDS[1] > screenH) {
                continue;
            }
            BOUNDS[0] = Math.max(BOUNDS[0], 0.0f);
            BOUNDS[1] = Math.max(BOUNDS[1], 0.0f);
            BOUNDS[2] = Math.min(BOUNDS[2], screenW);
            BOUNDS[3] = Math.min(BOUNDS[3], screenH);

            // Corner length follows the projected size so the brackets keep their proportions.
            float cornerLength = Math.min(Math.min(maxX - minX, maxY - minY) * 0.26f, 26.0f);
            // This floor keeps each corner longer than the outline is thick; with thickness 2 the
            // minimum is 5 px. Example: a 60x120 px box gives min(60 * 0.26, 26) = 15.6 px, while
            // a 200x400 px box is capped at 26.
            cornerLength = Math.max(cornerLength, thickness * 1.5f + 2.0f);

            if (scene) {
                // Refraction samples the cached scene; it is bound again before every draw.
                SceneCapture.bind();
            }
            // The colour is passed without its alpha byte, which is already folded into
            // boxAlpha. The softness is fixed at 0.6f.
            CubeGlowShader.draw(screenW, screenH, CORNERS, BOUNDS,
                    colorArgb & 0xFFFFFF, boxAlpha, mode,
                    glow, thickness, 0.6f, cornerLength, fill,
                    time, scene, refract, liquidStrength);
            drawn++;
        }
    }

    /** Projects the eight corners of the player's bounding box (interpolated) to screen space. */
    private static boolean projectBox(class_310 mc, class_1041 window, class_742 player, float partialTick) {
        // The box is built around method_30950(partialTick). It spans half of method_17681 either
        // side on x and z, and runs from the position's y up by method_17682. Every side is then
        // grown by 0.05.
        class_243 pos = player.method_30950(partialTick);
        double half = player.method_17681() / 2.0;
        double pad = 0.05;

        double lox = pos.field_1352 - half - pad;
        double hix = pos.field_1352 + half + pad;
        double loy = pos.field_1351 - pad;
        double hiy = pos.field_1351 + player.method_17682() + pad;
        double loz = pos.field_1350 - half - pad;
        double hiz = pos.field_1350 + half + pad;

        // The bits of c pick the corner: bit 0 chooses x, bit 1 chooses y, bit 2 chooses z. For
        // example, c = 5 (binary 101) gives (hix, loy, hiz). Each projected point is stored as an
        // x, y pair starting at CORNERS[c * 2].
        for (int c = 0; c < 8; c++) {
            double x = (c & 1) == 0 ? lox : hix;
            double y = (c & 2) == 0 ? loy : hiy;
            double z = (c & 4) == 0 ? loz : hiz;

            WorldProjection.Point point = WorldProjection.project(mc, window, x, y, z);
            if (!point.visible) {
                // An early return leaves CORNERS partly overwritten. render skips the box on
                // false, so those mixed values are never read.
                return false;
            }
            CORNERS[c * 2] = point.x;
            CORNERS[c * 2 + 1] = point.y;
        }
        return true;
    }
}
