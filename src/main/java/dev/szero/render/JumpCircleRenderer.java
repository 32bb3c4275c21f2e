/*
 * Keeps a fixed pool of world-space rings and, each frame, turns the live ones into screen-space
 * polylines in the ImGui background draw list. spawn fills pool slots through add, giving each a
 * centre and a birth time in System.nanoTime units; staggered waves get birth times in the future.
 * shouldRender must run before render in each frame: it evicts rings older than the module's life
 * setting and refreshes the live count that render checks first. render derives each ring's radius
 * and alpha from its age and passes it to drawRing. drawRing projects the circle, scales the
 * stroke width by how large the ring looks on screen, and strokes the visible segments.
 */
package dev.szero.render;

import dev.szero.module.impl.JumpCircleModule;

import imgui.ImDrawList;
import imgui.ImGui;

import net.minecraft.class_1041;
import net.minecraft.class_310;

/**
 * Jump circle: a world-space ring that expands and fades at the point it was
 * spawned. Ring points are projected through {@link WorldProjection} and
 * depth-checked, and the visible arc is stroked into the ImGui background draw
 * list as a glow/core polyline.
 *
 * Each ring lives out its own life on the wall clock, so several can be alive
 * at once; a spawn queues up to four staggered rings. The ring's colour is the
 * module's custom colour (which can carry alpha) or, in the theme mode, the
 * live accent at full opacity.
 */
public final class JumpCircleRenderer {

    // ===== command API =====

    private static final int MAX_RINGS = 64;     // hard cap; oldest overwritten if exceeded
    /**
     * Number of straight pieces per circle; drawRing samples SEGMENTS + 1 angles, so the last
     * point repeats the first and closes the loop.
     */
    private static final int SEGMENTS = 56;

    /**
     * Parallel per-slot arrays holding centre coordinates, birth time in nanoseconds and an
     * occupied flag, all indexed by the same slot number.
     */
    private static final double[] WX = new double[MAX_RINGS];
    private static final double[] WY = new double[MAX_RINGS];
    private static final double[] WZ = new double[MAX_RINGS];
    private static final long[] BORN = new long[MAX_RINGS];
    private static final boolean[] USED = new boolean[MAX_RINGS];
    /**
     * Slot where add starts looking for a free entry; it is set just past the last slot filled, so
     * free slots are taken round-robin.
     */
    private static int cursor;
    /**
     * Count of occupied, unexpired slots as of the last shouldRender pass, including waves whose
     * birth time is still ahead; render returns at once when it is zero.
     */
    private static int live;

    /**
     * Scratch buffers reused by every drawRing call: a projected screen position and a visibility
     * flag for each sampled angle. Their contents are only valid for the ring currently being
     * drawn.
     */
    private static final float[] PX = new float[SEGMENTS + 1];
    private static final float[] PY = new float[SEGMENTS + 1];
    private static final boolean[] SEEN = new boolean[SEGMENTS + 1];

    /**
     * Sampled points whose projected depth is below this are dropped as if they were off screen,
     * which can break a ring into separate arcs.
     */
    private static final float MIN_DEPTH = 0.35f;
    private static final float[] LAYER_WIDTH = {6.0f, 3.0f, 1.0f, 0.34f};
    private static final float[] LAYER_ALPHA = {0.09f, 0.20f, 0.85f, 0.70f};
    private static final float BLOOM_SPREAD = 1.85f;
    /**
     * Pixels per world unit at which the thickness setting is used unscaled; drawRing divides its
     * measured pixels per unit by this value.
     */
    private static final float REFERENCE_SCALE = 46.0f;
    /**
     * Upper bound on the number of rings a single spawn call queues.
     */
    private static final int MAX_WAVES = 4;

    private JumpCircleRenderer() {}

    /**
     * Queue expanding rings at the given point. `waves` rings (1 to
     * MAX_WAVES) are added, each starting `gap` seconds after the previous.
     */
    public static void spawn(double x, double y, double z, int waves, float gap) {
        // All waves share one base time, so later waves get a birth time in the future;
        // shouldRender keeps them alive and render skips them until they are due.
        long now = System.nanoTime();
        // Clamps the wave count into 1..MAX_WAVES, so zero or a negative request still produces
        // one ring and a request for 10 produces four.
        int n = Math.max(1, Math.min(MAX_WAVES, waves));

        for (int w = 0; w < n; w++) {
            // Seconds become nanoseconds: with gap 0.15 the waves are born at now, now +
            // 150,000,000 ns, now + 300,000,000 ns, and so on.
            add(x, y, z, now + (long)(w * gap * 1_000_000_000f));
        }
    }

    /** Drop everything immediately. */
    public static void clear() {
        // Only the occupied flags are reset; stale coordinates and birth times stay in the arrays
        // and are ignored until add overwrites them.
        for (int i = 0; i < MAX_RINGS; i++) USED[i] = false;
        live = 0;
    }

    private static void add(double x, double y, double z, long born) {
        // Prefer a free slot (keeps older rings visible); otherwise recycle the oldest.
        int slot = -1;

        // Walks every slot once, starting at cursor and wrapping with the modulo, and stops at the
        // first unoccupied one.
        for (int i = 0; i < MAX_RINGS; i++) {
            int idx = (cursor + i) % MAX_RINGS;

            if (!USED[idx]) {
                slot = idx;
                break;
            }
        }

        // When the pool is full, the slot with the smallest birth time is chosen; because the
        // comparison is strict, ties keep the lowest index.
        if (slot < 0) {
            slot = 0;

            for (int i = 1; i < MAX_RINGS; i++) {
                if (BORN[i] < BORN[slot]) {
                    slot = i;
                }
            }
        }

        cursor = (slot + 1) % MAX_RINGS;
        WX[slot] = x; WY[slot] = y; WZ[slot] = z;
        BORN[slot] = born;
        USED[slot] = true;
    }

    // ===== per-frame render =====

    /**
     * Whether there's anything to draw; nothing is drawn while the HUD is
     * hidden. Also evicts expired rings and counts the survivors.
     */
    public static boolean shouldRender() {
        JumpCircleModule m = JumpCircleModule.active();

        // An inactive module also discards queued rings, so re-enabling it does not replay old
        // jumps.
        if (m == null) {
            if (live > 0) clear();
            return false;
        }

        class_310 mc = class_310.method_1551();

        // Without both field_1687 and field_1724 set, all rings are dropped rather than kept to
        // resume later.
        if (mc.field_1687 == null || mc.field_1724 == null) {
            clear();
            return false;
        }

        long now = System.nanoTime();
        float life = m.life.getFloat();
        // live is recomputed from scratch on every call, and rings with a negative age (future
        // waves) count as live.
        live = 0;

        for (int i = 0; i < MAX_RINGS; i++) {
            if (!USED[i]) continue;
            float age = (now - BORN[i]) / 1_000_000_000f;

            // The test is strictly greater, so a ring whose age equals life exactly is kept for
            // that frame, where render's fade reaches zero alpha.
            if (age > life) {
                USED[i] = false;
            } else {
                live++;
            }
        }

        if (live == 0) return false;
        // Returns true only when rings are present and field_1842 of field_1690 is off; a missing
        // field_1690 counts as off.
        return mc.field_1690 == null || !mc.field_1690.field_1842;
    }

    /**
     * Draw every live ring as a projected polyline into the background draw list.
     */
    public static void render(class_1041 win) {
        // Relies on the count that shouldRender set in the same frame; expiry is not re-checked
        // here.
        if (live == 0) return;

        JumpCircleModule m = JumpCircleModule.active();
        if (m == null) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        // Resolve the ring tint once: custom colour with its own alpha, or the
        // opaque theme accent. Theme ignores alpha so it stays a live palette colour.
        int argb = m.colour.getArgb();
        boolean themed = m.colourMode.is("Тема");
        // For the custom colour the top byte is split off as alpha: 0x80FF0000 gives rgb 0xFF0000
        // and a baseAlpha of 128/255, about 0.50.
        int rgb = themed ? Theme.accent() : (argb & 0xffffff);
        float baseAlpha = themed ? 1.0f : ((argb >>> 24) & 0xff) / 255f;

        // Below roughly one step of 8-bit alpha nothing would show, so the whole pass is skipped.
        if (baseAlpha <= 0.004f) return;

        ImDrawList back = ImGui.getBackgroundDrawList();
        long now = System.nanoTime();
        float life = m.life.getFloat();
        float maxR = m.size.getFloat();
        float thickness = m.thickness.getFloat();
        float glow = m.glow.getFloat();

        // ===== the ring itself =====
        for (int i = 0; i < MAX_RINGS; i++) {
            if (!USED[i]) continue;

            float age = (now - BORN[i]) / 1_000_000_000f;
            // Staggered waves are not due yet.
            if (age < 0) continue;

            // Normalised age clamped to 0..1, so a ring slightly past its life is drawn in its
            // final state.
            float p = clamp(age / life, 0f, 1f);
            // Grows fast at first then settles — an ease-out expansion.
            float ease = 1f - (1f - p) * (1f - p);
            // At p = 0.5 ease is 0.75, so a size of 2 gives a radius of 1.5; the 0.05 floor keeps
            // the radius above zero because drawRing divides by it.
            float radius = Math.max(0.05f, maxR * ease);
            // Fades out with a power curve over the ring's life.
            float alpha = baseAlpha * (float)Math.pow(1f - p, 1.6d);
            // At p = 0.5 the fade factor is 0.5^1.6, about 0.33 of baseAlpha; near the end of its
            // life the ring is skipped once alpha drops under the threshold.
            if (alpha <= 0.004f) continue;

            if (m.bloom.isOn()) drawBloom(back, mc, win, WX[i], WY[i], WZ[i], radius, rgb, alpha);
            drawRing(back, mc, win, WX[i], WY[i], WZ[i], radius, alpha, rgb, thickness, glow);
            // The spark shows only while the ring is still small, fading out by a radius of 0.4.
            if (m.spark.isOn() && radius < 0.40f) drawSpark(back, mc, win, WX[i], WY[i], WZ[i], rgb, alpha, 1f, radius);
        }

    }

    /**
     * Project one ring's segments and stroke them with a layered glow.
     * Rings with fewer than three visible points are skipped.
     */
    private static void drawRing(ImDrawList list, class_310 mc, class_1041 win,
                                 double cx, double y, double cz,
                                 float radius, float alpha, int rgb, float thickness, float glow) {
        // Counts the visible points and tracks their screen-space bounding box; points that fail
        // the checks leave the box untouched.
        int seen = 0;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;

        for (int i = 0; i <= SEGMENTS; i++) {
            // The point for i = SEGMENTS falls on angle 2π, the same spot as i = 0, so the segment
            // loop below closes the circle.
            double a = i * (Math.PI * 2.0) / SEGMENTS;
            WorldProjection.Point p = WorldProjection.project(
                    mc, win,
                    cx + radius * Math.cos(a),
                    y,
                    cz + radius * Math.sin(a)
            );
            SEEN[i] = p.visible && p.depth >= MIN_DEPTH;

            if (SEEN[i]) {
                PX[i] = p.x; PY[i] = p.y; seen++;
                if (p.x < minX) minX = p.x;
                if (p.x > maxX) maxX = p.x;
                if (p.y < minY) minY = p.y;
                if (p.y > maxY) maxY = p.y;
            }
        }

        // Fewer than three visible points cannot give a usable extent, so the ring is dropped
        // entirely.
        if (seen < 3) return;

        // The ring's on-screen extent per world unit, so the strokes scale
        // with perspective.
        float projectedDiameter = Math.max(maxX - minX, maxY - minY);
        // The larger side of the bounding box approximates the on-screen diameter, so dividing it
        // by the world diameter gives pixels per world unit.
        float ppu = projectedDiameter / (2f * radius);
        // For example, a ring of radius 1 spanning 92 px gives ppu 46, scale 1, and w equal to the
        // thickness setting; scale is held to 0.4..2.6 and w never falls below 1 px.
        float scale = clamp(ppu / REFERENCE_SCALE, 0.4f, 2.6f);
        float w = Math.max(1.0f, thickness * scale);

        // ===== stroke: uniform wide glow + crisp hot core =====
        // The ring is one constant-width stroke around its full circumference.
        // The glow layers are wider and lower-alpha, the core is white-lerped
        // (stays colour, doesn't bleach to flat white).
        int coreRgb = Theme.mixRgb(rgb, 0xffffff, 0.78f);

        // The sleeve widths grow with the glow setting and have pixel floors: with w = 2 and glow
        // 0.5, pass1 is 2 × 4.0 = 8 px and pass2 is 2 × 2.15 = 4.3 px.
        float pass1Width = Math.max(2.5f, w * (2.8f + glow * 2.4f));
        float pass2Width = Math.max(1.8f, w * (1.65f + glow));

        for (int i = 1; i <= SEGMENTS; i++) {
            // A segment is stroked only when both of its endpoints are visible, so a partly hidden
            // ring shows as open arcs rather than lines bridging the gap.
            if (!SEEN[i - 1] || !SEEN[i]) continue;

            float x1 = PX[i - 1], y1 = PY[i - 1];
            float x2 = PX[i],     y2 = PY[i];

            // Draw list order is paint order: the two sleeves go first, then the coloured core,
            // then the narrower whitened line over the core's centre.
            if (glow > 0.01f) {
                // Glow sleeve — wide and soft.
                list.addLine(x1, y1, x2, y2, Theme.col(rgb, alpha * 0.08f), pass1Width);
                list.addLine(x1, y1, x2, y2, Theme.col(rgb, alpha * 0.20f), pass2Width);
            }

            // Hot core — colour, bright; whitened highlight on top of it.
            list.addLine(x1, y1, x2, y2, Theme.col(rgb, alpha * 0.92f), Math.max(1.2f, w));
            // The whitened line is about a third of the core's width, so a rim of the unmixed
            // colour stays visible on both sides.
            list.addLine(x1, y1, x2, y2, Theme.col(coreRgb, alpha * 0.72f), Math.max(0.65f, w * 0.34f));
        }
    }

    // The "bloom" setting: a ring sprite stretched over the projected square around the centre,
    // drawn under the ring.
    private static void drawBloom(ImDrawList list, class_310 mc, class_1041 win,
                                  double cx, double y, double cz,
                                  float radius, int rgb, float alpha) {
        if (alpha <= 0.004f) return;

        long id = Sprites.glId(Sprites.RING);
        if (id == 0) return;

        float r = radius;
        WorldProjection.Point a = WorldProjection.project(mc, win, cx - r, y, cz - r);
        if (!a.visible || a.depth < MIN_DEPTH) return;
        float x0 = a.x; float y0 = a.y;

        a = WorldProjection.project(mc, win, cx + r, y, cz - r);
        if (!a.visible || a.depth < MIN_DEPTH) return;
        float x1 = a.x; float y1 = a.y;

        a = WorldProjection.project(mc, win, cx + r, y, cz + r);
        if (!a.visible || a.depth < MIN_DEPTH) return;
        float x2 = a.x; float y2 = a.y;

        a = WorldProjection.project(mc, win, cx - r, y, cz + r);
        if (!a.visible || a.depth < MIN_DEPTH) return;
        float x3 = a.x; float y3 = a.y;

        list.addImageQuad(id, x0, y0, x1, y1, x2, y2, x3, y3,
                0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f, Theme.col(rgb, alpha));
    }

    // The "spark" setting: a dot at the centre that fades as the ring radius r grows to 0.4.
    private static void drawSpark(ImDrawList list, class_310 mc, class_1041 win,
                                  double x, double y, double z,
                                  int rgb, float alpha, float scale, float r) {
        WorldProjection.Point p = WorldProjection.project(mc, win, x, y, z);
        if (!p.visible || p.depth < MIN_DEPTH) return;

        float t = 1f - r / 0.40f;
        float size = Math.max(1.5f, REFERENCE_SCALE * scale * 0.22f * t);

        list.addCircleFilled(p.x, p.y, size * 2.2f, Theme.col(rgb, alpha * t * 0.18f), 20);

        int core = Theme.mixRgb(rgb, 0xffffff, 0.55f);
        list.addCircleFilled(p.x, p.y, size, Theme.col(core, alpha * t * 0.75f), 16);
    }

    /**
     * The lower bound is checked first; values above hi are capped by Math.min.
     */
    private static float clamp(float v, float lo, float hi) {
        return v < lo ? lo : Math.min(v, hi);
    }
}
