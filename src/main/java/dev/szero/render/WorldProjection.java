/*
 * Maps world coordinates to framebuffer pixels using matrices rebuilt from the game renderer's
 * camera, field of view and hurt/bob transforms. refresh builds them once and caches them until
 * beginFrame clears the flag, so project and inverseCameraRelative can be called many times per
 * frame at little cost; camera movement only shows up after beginFrame. Every result lives in a
 * static scratch object, so calls must not overlap, and callers must copy values out before the
 * next call.
 */
package dev.szero.render;

import dev.szero.mixin.GameRendererAccessor;

import net.minecraft.class_1041;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;

/**
 * Projects a world position to the screen.
 *
 * <p>The projection, view bobbing and camera rotation are rebuilt from live
 * state once per frame:
 *
 * <pre>
 *   clip = projection * bob * view * (pos - cameraPos)
 * </pre>
 */
public final class WorldProjection {

    /**
     * Scratch shared by refresh and project. After refresh, VIEW holds the inverse rotation
     * followed by the eye translation.
     */
    private static final Matrix4f VIEW = new Matrix4f();
    private static final Vector4f CLIP = new Vector4f();

    // Cached for the whole frame.
    private static final Matrix4f COMBINED = new Matrix4f();
    // Projection, bobbing and rotation, without the eye translation.
    private static final Matrix4f RELATIVE = new Matrix4f();
    // Scratch, so inverseCameraRelative() does not allocate every frame.
    private static final Matrix4f INVERSE = new Matrix4f();
    private static final Quaternionf ROTATION = new Quaternionf();
    private static final class_4587 BOB = new class_4587();
    private static boolean cached;

    /**
     * Points with a clip w below this are behind or too close to the eye and
     * are not projected.
     */
    private static final float NEAR_PLANE = 0.05f;
    /**
     * Example: at a width of 1920 the margin is 7680, so x is accepted from −7680 to 9600.
     */
    private static final float SANE_SPAN = 4.0f;

    /** A projected point. Always the same instance: do not hold the reference. */
    public static final class Point {
        /**
         * Framebuffer pixels, with the origin at the top-left.
         */
        public float x, y;
        /** Eye-space depth: the clip w. */
        public float depth;
        /**
         * Cleared at the start of every project call; on rejection the stale x, y and depth are
         * left in place.
         */
        public boolean visible;
    }

    private static final Point POINT = new Point();

    private WorldProjection() {}

    /** Invalidate the cache. Call once at the start of a frame's render pass. */
    public static void beginFrame() {
        cached = false;
    }

    /**
     * Project a world position to framebuffer pixel coordinates.
     *
     * @return the shared {@link Point}; check {@code visible} before reading.
     */
    public static Point project(class_310 mc, class_1041 window, double x, double y, double z) {
        POINT.visible = false;
        if (mc.field_1773 == null || window == null) return POINT;

        class_4184 camera = mc.field_1773.method_19418();
        if (camera == null) return POINT;

        // The partial tick matters only when refresh actually rebuilds; later calls in the same
        // frame reuse the cached matrices.
        float partial = mc.method_61966().method_60637(true);
        if (!refresh(mc, window, camera, partial)) return POINT;

        CLIP.set((float) x, (float) y, (float) z, 1.0f);
        COMBINED.transform(CLIP);

        // With a perspective projection, w grows with distance in front of the eye and is negative
        // behind it, so this also rejects points behind the camera.
        if (CLIP.w < NEAR_PLANE) return POINT;

        float invW = 1.0f / CLIP.w;
        float ndcX = CLIP.x * invW;
        float ndcY = CLIP.y * invW;

        // OpenGL clip space is y-up; screens are y-down.
        float sx = (ndcX * 0.5f + 0.5f) * window.method_4489();
        // Example: NDC (0, 0) on a 1920×1080 framebuffer lands at (960, 540), and NDC y = 1 lands
        // at sy = 0, the top edge.
        float sy = (0.5f - ndcY * 0.5f) * window.method_4506();

        // Reject non-finite results.
        if (!Float.isFinite(sx) || !Float.isFinite(sy)) return POINT;

        // Points just past the near plane can still land far off screen, so
        // anything beyond a few screen spans is rejected.
        float marginX = window.method_4489() * SANE_SPAN;
        float marginY = window.method_4506() * SANE_SPAN;
        if (sx < -marginX || sx > window.method_4489() + marginX
                || sy < -marginY || sy > window.method_4506() + marginY) {
            return POINT;
        }

        POINT.x = sx;
        POINT.y = sy;
        POINT.depth = CLIP.w;
        POINT.visible = true;
        return POINT;
    }

    /**
     * Rebuild {@link #COMBINED} and {@link #RELATIVE} for the frame. Returns
     * false when no projection matrix is available.
     */
    private static boolean refresh(class_310 mc, class_1041 window, class_4184 camera, float partial) {
        // Returns the cached result whatever camera or partial is passed, until beginFrame resets
        // the flag.
        if (cached) return true;

        class_243 eye = camera.method_71156();
        Quaternionf rotation = camera.method_23767();

        float fov = ((GameRendererAccessor) mc.field_1773)
            .szero$getFov(camera, partial, true);

        Matrix4f projection = mc.field_1773.method_22973(fov);
        // The flag stays false, so the next call tries to rebuild again.
        if (projection == null) {
            cached = false;
            return false;
        }

        // Hurt tilt always, view bobbing only when the option is on.
        float bobPartial = camera.method_55437();
        BOB.method_34426();
        ((GameRendererAccessor) mc.field_1773).szero$bobHurt(BOB, bobPartial);
        if (mc.field_1690 != null && mc.field_1690.method_42448().method_41753()) {
            ((GameRendererAccessor) mc.field_1773).szero$bobView(BOB, bobPartial);
        }
        // JOML's mul multiplies on the right, giving projection × bob, the order in the class
        // formula.
        projection.mul(BOB.method_23760().method_23761());

        // For a unit quaternion the conjugate is the inverse rotation, which turns the camera's
        // orientation into a view rotation.
        ROTATION.set(rotation).conjugate();
        VIEW.rotation(ROTATION);
        // RELATIVE must be taken here, before the translate below; afterwards VIEW would include
        // the eye translation.
        RELATIVE.set(projection).mul(VIEW);

        // Move world positions into camera-relative space.
        VIEW.translate((float) -eye.field_1352, (float) -eye.field_1351, (float) -eye.field_1350);

        COMBINED.set(projection).mul(VIEW);
        cached = true;
        return true;
    }

    /**
     * The inverse of the camera-relative matrix (projection, bobbing and
     * rotation, without the eye translation), or {@code null} if it cannot be
     * produced. The returned matrix is shared scratch.
     */
    public static Matrix4f inverseCameraRelative(class_310 mc, class_1041 window) {
        if (mc.field_1773 == null || window == null) return null;

        class_4184 camera = mc.field_1773.method_19418();
        if (camera == null) return null;

        // RELATIVE is built alongside COMBINED and cached with it for the frame.
        float partial = mc.method_61966().method_60637(true);
        if (!refresh(mc, window, camera, partial)) return null;
        // The result is written into INVERSE and RELATIVE is left intact; the next call overwrites
        // INVERSE.
        return RELATIVE.invert(INVERSE);
    }
}
