/*
 * Collects frosted-glass panels during the UI pass and draws them later, one full-screen-space
 * quad per panel, through a single GL program. init must succeed first: it sets ready, and until
 * then panel drops every non-flat request and flush draws nothing. panel either draws at once into
 * ImGui's background list under the flat theme, or stores an immutable Panel in the shared static
 * queue. Once per frame, flush sets the frame-wide uniforms, sets per-panel uniforms and scissor,
 * issues one four-vertex draw per panel, and empties the queue. discard empties it without
 * drawing, and destroy frees the GL objects and clears ready.
 */
package dev.szero.render;

import dev.szero.SZeroClient;

import imgui.ImDrawList;
import imgui.ImGui;

import java.util.ArrayList;
import java.util.List;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL20.*;
import static org.lwjgl.opengl.GL30.*;

/**
 * Every glass panel on screen, drawn in one shader pass.
 *
 * <p>Each panel is queued as a plain record during the UI pass and drawn
 * together with the rest by {@link #flush}. The outline comes from a signed
 * distance field rather than rasterised geometry, and the 3D entrance is a
 * perspective divide done in the vertex shader. With the flat UI theme a
 * panel is drawn straight into ImGui's background draw list instead.
 *
 * <h2>Why it batches</h2>
 * Each panel binds only its uniforms and draws with {@code gl_VertexID}
 * corners, so eighty panels cost eighty {@code glDrawArrays} calls and no
 * per-vertex buffer at all.
 *
 * <h2>Ordering</h2>
 * Panels are drawn in the order they were queued, so later ones sit on top.
 */
public final class GlassLayer {

    /**
     * Snapshot of one queued panel. gloss and depth are read from Theme when the panel is queued,
     * so a theme change before flush does not alter panels already queued. clip is stored as the
     * array the caller passed, not a copy.
     */
    private record Panel(float x1, float y1, float x2, float y2, float rounding,
                         float open, float tilt, float blur, float refract, float liquid,
                         float strength, float shadow, float gloss, int tint, int accent,
                         float[] clip, float depth) {}

    /**
     * Hard cap per frame and the list's initial capacity. panel silently ignores the 257th and
     * later requests until the queue is cleared.
     */
    private static final int MAX_PANELS = 256;
    /**
     * Shared by panel, flush, discard and destroy. Only flush, discard and destroy ever empty it.
     */
    private static final List<Panel> panels = new ArrayList<>(MAX_PANELS);

    /**
     * Stays 0 if linking fails. destroy deletes it only when it is non-zero.
     */
    private static int program;
    private static int vao;
    /**
     * True only after compile, link, uniform lookup and VAO creation have all succeeded. panel and
     * flush both check it.
     */
    private static boolean ready;

    /**
     * Shader time in seconds. It advances only in flush calls that actually draw, by at most 0.1 s
     * per call.
     */
    private static double animatedTime;
    /**
     * Set by init and by every flush that draws. An early-returning flush leaves it alone, so
     * after an idle spell the next drawing flush sees a large gap, which the 0.1 s cap absorbs.
     */
    private static long lastFrame;

    // Uniform locations.
    private static int uScene, uResolution, uRect, uRounding, uMargin, uOpen, uTilt, uDepth,
            uTime, uBlur, uRefract, uLiquid, uStrength, uShadow, uHasScene, uGloss, uTint, uAccent;

    /**
     * All state is static, so the class is never instantiated.
     */
    private GlassLayer() {}

    public static void init() {
        lastFrame = System.nanoTime();
        animatedTime = 0;

        int vertex = compile(GL_VERTEX_SHADER, VERTEX, "vertex");
        int fragment = compile(GL_FRAGMENT_SHADER, FRAGMENT, "fragment");
        // On a compile failure the stage that compiled is freed (deleting 0 is ignored) and the
        // method returns with ready still false. The class then stays inert: panel drops requests
        // and flush only clears.
        if (vertex == 0 || fragment == 0) {
            glDeleteShader(vertex);
            glDeleteShader(fragment);
            return;
        }

        program = glCreateProgram();
        glAttachShader(program, vertex);
        glAttachShader(program, fragment);
        glLinkProgram(program);

        // A failed link logs the driver's info log and deletes the program. ready remains false.
        if (glGetProgrami(program, GL_LINK_STATUS) == 0) {
            SZeroClient.LOGGER.error("Glass shader link failed: {}",
                    glGetProgramInfoLog(program));
            glDeleteProgram(program);
            glDeleteShader(vertex);
            glDeleteShader(fragment);
            program = 0;
            return;
        }
        // Once linked, the program keeps its own binary, so the shader objects can be detached and
        // deleted.
        glDetachShader(program, vertex);
        glDetachShader(program, fragment);
        glDeleteShader(vertex);
        glDeleteShader(fragment);

        // A uniform the linker removed, or one a stage never declares, gets location -1. GL
        // silently ignores glUniform calls on -1, so such uniforms cost nothing.
        uScene = glGetUniformLocation(program, "uScene");
        uResolution = glGetUniformLocation(program, "uResolution");
        uRect = glGetUniformLocation(program, "uRect");
        uRounding = glGetUniformLocation(program, "uRounding");
        uMargin = glGetUniformLocation(program, "uMargin");
        uOpen = glGetUniformLocation(program, "uOpen");
        uTilt = glGetUniformLocation(program, "uTilt");
        uDepth = glGetUniformLocation(program, "uDepth");
        uTime = glGetUniformLocation(program, "uTime");
        uBlur = glGetUniformLocation(program, "uBlur");
        uRefract = glGetUniformLocation(program, "uRefract");
        uLiquid = glGetUniformLocation(program, "uLiquid");
        uStrength = glGetUniformLocation(program, "uStrength");
        uShadow = glGetUniformLocation(program, "uShadow");
        uHasScene = glGetUniformLocation(program, "uHasScene");
        uGloss = glGetUniformLocation(program, "uGloss");
        uTint = glGetUniformLocation(program, "uTint");
        uAccent = glGetUniformLocation(program, "uAccent");

        // No buffers are attached. A core-profile context still requires some VAO to be bound to
        // draw, and the corners come from gl_VertexID.
        vao = glGenVertexArrays();
        ready = true;
        SZeroClient.LOGGER.info("Glass shader compiled");
    }

    /** Queue a panel. {@code tint} and {@code accent} are RGB, no alpha. */
    public static void panel(float x1, float y1, float x2, float y2, float rounding,
                             float open, float tilt, float blur, float refract, float liquid,
                             float strength, float shadow, int tint, int accent) {
        // Passes a null clip, so the panel is neither culled nor scissored.
        panel(x1, y1, x2, y2, rounding, open, tilt, blur, refract, liquid, strength, shadow,
                tint, accent, null);
    }

    /**
     * Queue a panel with an explicit clip rectangle, {@code {x1, y1, x2, y2}}
     * in ImGui's screen space, or {@code null} for unclipped. A panel lying
     * wholly outside its clip is dropped.
     */
    public static void panel(float x1, float y1, float x2, float y2, float rounding,
                             float open, float tilt, float blur, float refract, float liquid,
                             float strength, float shadow, int tint, int accent, float[] clip) {
        // The flat path ignores blur, refract, liquid, tilt and shadow. It also works before init,
        // because it never touches the GL program. Fill alpha is strength+0.35 clamped to
        // 0.72–0.98, then scaled by open. For example, strength 0.2 gives 0.55, which is raised to
        // 0.72, and open 0.5 then gives 0.36. Strength 0.7 gives 1.05, which is capped at 0.98.
        if (Theme.flatUi()) {
            ImDrawList list = ImGui.getBackgroundDrawList();
            // The trailing true intersects the new rectangle with the list's current clip. The
            // matching pop below restores the old clip, so the two must stay paired.
            if (clip != null) list.pushClipRect(clip[0], clip[1], clip[2], clip[3], true);
            int surface = Theme.col(Theme.mixRgb(Theme.PANEL, tint, 0.10f),
                    Math.max(0.72f, Math.min(0.98f, strength + 0.35f)) * open);
            list.addRectFilled(x1, y1, x2, y2, surface, rounding);
            // A one-pixel outline in the accent colour at 18% alpha, faded with open.
            list.addRect(x1, y1, x2, y2, Theme.col(accent, 0.18f * open), rounding, 0, 1.0f);
            if (clip != null) list.popClipRect();
            return;
        }
        // Touching edges count as outside: a panel with x2 equal to clip[0] is dropped. Checking
        // the cap before allocating keeps a full queue from growing.
        if (!ready || panels.size() >= MAX_PANELS) return;
        // Nothing of this panel lies inside its clip.
        if (clip != null && (x2 <= clip[0] || x1 >= clip[2] || y2 <= clip[1] || y1 >= clip[3])) return;
        // A zero depth removes the open-driven swing and push-back in the vertex shader. Only
        // uTilt then rotates the quad.
        float depth = Theme.depth() ? Theme.depthAmount() : 0f;
        panels.add(new Panel(x1, y1, x2, y2, rounding, open, tilt, blur, refract, liquid,
                strength, shadow, Theme.glassGloss(), tint, accent, clip, depth));
    }

    /** Read the current clip rectangle off an ImGui draw list. */
    public static float[] clipOf(ImDrawList list) {
        // Returns a fresh array in the {minX, minY, maxX, maxY} order that panel's clip test and
        // flush's scissor expect.
        return new float[]{list.getClipRectMinX(), list.getClipRectMinY(),
                list.getClipRectMaxX(), list.getClipRectMaxY()};
    }

    /**
     * Render everything queued, then clear the queue. The scene is sampled
     * from texture unit 0.
     *
     * @param hasScene whether a scene texture is available to refract; when
     *                 false, panels fall back to their flat tint instead of
     *                 blurring
     */
    public static void flush(int screenWidth, int screenHeight, boolean hasScene) {
        // Clearing here, even when not ready, means no stale panel can appear in a later frame.
        if (!ready || panels.isEmpty()) { panels.clear(); return; }

        long now = System.nanoTime();
        // A two-second stall still advances animatedTime by only 0.1 s, so ripples and sheen do
        // not jump.
        double dt = Math.min((now - lastFrame) / 1_000_000_000d, 0.1);
        lastFrame = now;
        animatedTime += dt;

        glUseProgram(program);
        glBindVertexArray(vao);
        // Sampler unit 0. The caller must have the scene texture bound there before calling flush.
        glUniform1i(uScene, 0);
        glUniform2f(uResolution, screenWidth, screenHeight);
        glUniform1f(uTime, (float) animatedTime);
        // Passed as a float because the fragment shader tests uHasScene > 0.5.
        glUniform1f(uHasScene, hasScene ? 1f : 0f);

        // No depth test: panels sit over the frame in queue order.
        glDisable(GL_DEPTH_TEST);
        // These states, the viewport and the blend function are left as set when flush returns.
        // Only the scissor test is switched back off.
        glDisable(GL_CULL_FACE);
        glDisable(GL_SCISSOR_TEST);
        // With the separate alpha factors, destination alpha becomes srcA + dstA·(1−srcA). For
        // example, srcA 0.5 over dstA 1.0 stays 1.0.
        glEnable(GL_BLEND);
        // Colour blends over the frame by coverage; alpha is accumulated
        // separately so the frame's own alpha is not thinned by it.
        glBlendFuncSeparate(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_ONE, GL_ONE_MINUS_SRC_ALPHA);

        // Makes clip space span exactly uResolution pixels, which the vertex shader's pixel-to-NDC
        // mapping assumes.
        glViewport(0, 0, screenWidth, screenHeight);

        // Tracks whether the scissor is currently enabled, so consecutive unclipped panels do not
        // disable it again.
        boolean clipOn = false;
        for (Panel p : panels) {
            // Scissor to this panel's clip so its frosted fill never bleeds
            // past it.
            if (p.clip != null) {
                int cx = (int) Math.floor(p.clip[0]);
                // GL scissor is bottom-left anchored; ImGui clips are top-left.
                int cy = (int) Math.floor(screenHeight - p.clip[3]);
                // Worked example: clip {10, 20, 110, 70} on a 600-pixel-high screen gives scissor
                // (10, 530, 100, 50). The bottom edge is 600−70 = 530.
                int cw = (int) Math.ceil(p.clip[2] - p.clip[0]);
                int ch = (int) Math.ceil(p.clip[3] - p.clip[1]);
                glEnable(GL_SCISSOR_TEST);
                // A negative width or height is a GL error, so an inverted clip is clamped to an
                // empty box.
                glScissor(cx, cy, Math.max(0, cw), Math.max(0, ch));
                clipOn = true;
            } else if (clipOn) {
                glDisable(GL_SCISSOR_TEST);
                clipOn = false;
            }

            // Still top-left pixel coordinates. Both shaders convert to their own spaces.
            glUniform4f(uRect, p.x1, p.y1, p.x2, p.y2);
            glUniform1f(uRounding, p.rounding);
            // The shadow is rendered outside the panel, so it needs room on
            // the quad to render into. 32px covers its widest falloff.
            glUniform1f(uMargin, p.shadow > 0.001f ? 32f : 0f);
            // At 1 the panel rests at its rect with full alpha. Lower values fade alpha and add
            // (1−open)-scaled rotation, yaw and push-back.
            glUniform1f(uOpen, p.open);
            glUniform1f(uTilt, p.tilt);
            glUniform1f(uDepth, p.depth);
            glUniform1f(uBlur, p.blur);
            glUniform1f(uRefract, p.refract);
            glUniform1f(uLiquid, p.liquid);
            glUniform1f(uStrength, p.strength);
            glUniform1f(uShadow, p.shadow);
            // Gloss scales the lit detail: fresnel, specular, caustics, rim
            // light and sheen.
            glUniform1f(uGloss, p.gloss);
            // Only the low 24 bits are read, so any alpha byte in tint or accent is ignored.
            uniformColor(uTint, p.tint);
            uniformColor(uAccent, p.accent);
            // A fan of four vertices makes two triangles. Vertex ids 0..3 map to corners (−1,−1),
            // (1,−1), (1,1), (−1,1), scaled by the half-size plus margin.
            glDrawArrays(GL_TRIANGLE_FAN, 0, 4);
        }
        // Without this, GL drawing after flush would stay clipped to the last panel's scissor box.
        if (clipOn) glDisable(GL_SCISSOR_TEST);

        glBindVertexArray(0);
        glUseProgram(0);
        // Emptied only after every draw has been issued, so the next frame starts with an empty
        // queue.
        panels.clear();
    }

    private static void uniformColor(int location, int rgb) {
        // Unpacks 0xRRGGBB into 0–1 floats. For example, 0x3366CC becomes (0.2, 0.4, 0.8).
        glUniform3f(location, ((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f);
    }

    /**
     * Returns 0 on failure after logging and deleting the shader. init treats 0 as failure.
     */
    private static int compile(int type, String source, String label) {
        int shader = glCreateShader(type);
        glShaderSource(shader, source);
        glCompileShader(shader);
        if (glGetShaderi(shader, GL_COMPILE_STATUS) == 0) {
            SZeroClient.LOGGER.error("Glass {} shader failed: {}", label, glGetShaderInfoLog(shader));
            glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Afterwards, non-flat panel calls are dropped and flush only clears. Calling init again
     * rebuilds the program, VAO and uniform locations.
     */
    public static void destroy() {
        if (program != 0) { glDeleteProgram(program); program = 0; }
        if (vao != 0) { glDeleteVertexArrays(vao); vao = 0; }
        panels.clear();
        ready = false;
    }

    /**
     * False before init, after any init failure, and after destroy.
     */
    public static boolean isReady() { return ready; }

    /** Whether anything is queued this frame. */
    public static boolean hasPanels() { return !panels.isEmpty(); }

    /** Drop the queue without drawing it. */
    public static void discard() { panels.clear(); }

    /**
     * Builds each corner from gl_VertexID, widened by uMargin. It rotates the corner about X by
     * (1−open)·1.15·depth+tilt, yaws it by (1−open)·0.42·depth, pushes it back by
     * (1−open)·430·depth, and divides x,y by w = max(0.05, 1+z/1400). Screen y grows downward, so
     * NDC y is flipped. gl_Position carries ndc·w with that same w: the hardware divide returns
     * the same NDC, while the varying still gets perspective correction. At open 1 and tilt 0, the
     * angles and z are 0 and w is 1, so the corners land exactly on the rect plus margin.
     */
    private static final String VERTEX = """
            #version 150 core

            uniform vec4  uRect;        // x1,y1,x2,y2 in pixels, y down from the top
            uniform vec2  uResolution;
            uniform float uMargin;      // extra quad room for the contact shadow
            uniform float uOpen;
            uniform float uTilt;
            uniform float uDepth;       // scale of the 3D entrance; 0 = arrive flat

            out vec2 vLocal;            // panel space, pixels, centred, y down

            void main() {
                vec2 extent = (uRect.zw - uRect.xy) * 0.5 + uMargin;
                vec2 centre = (uRect.xy + uRect.zw) * 0.5;

                // Corners straight off the vertex id, drawn as a fan — no buffer.
                vec2 corner = vec2((gl_VertexID == 1 || gl_VertexID == 2) ? 1.0 : -1.0,
                                   (gl_VertexID >= 2) ? 1.0 : -1.0) * extent;
                vLocal = corner;

                // The entrance is a real rotation about the panel's own X axis,
                // pushed away from the camera: the far edge leans back and the
                // near edge widens, which no 2D scale can imitate. It also yaws
                // slightly, so the panel swings in rather than hinging flat.
                float ang = (1.0 - uOpen) * 1.15 * uDepth + uTilt;
                float c = cos(ang);
                float s = sin(ang);
                vec3 p = vec3(corner, 0.0);
                p.yz = mat2(c, -s, s, c) * p.yz;

                float yaw = (1.0 - uOpen) * 0.42 * uDepth;
                float cy = cos(yaw);
                float sy = sin(yaw);
                p.xz = mat2(cy, -sy, sy, cy) * p.xz;

                p.z -= (1.0 - uOpen) * 430.0 * uDepth;

                // The divide is done by hand, but the same w goes to GL so that
                // vLocal still interpolates perspective-correctly across the quad.
                float w = max(0.05, 1.0 + p.z / 1400.0);
                vec2 screen = centre + p.xy / w;

                vec2 ndc = vec2(screen.x / uResolution.x * 2.0 - 1.0,
                                1.0 - screen.y / uResolution.y * 2.0);
                gl_Position = vec4(ndc * w, 0.0, w);
            }
            """;

    /**
     * Per fragment: the rounded-box SDF decides shadow, discard, antialiasing and bevel. The
     * normal combines the SDF gradient tipped by the bevel with a noise-height ripple. The
     * refraction offset follows that normal. Inside the outline plus one pixel, the scene is
     * sampled three times at 13 taps each, for red/blue dispersion. The result is mixed toward
     * tint by strength, and gloss-scaled lighting is added. Without a scene, the base is
     * tint·strength, so strength 0.5 gives a half-bright tint. Shadow fragments past the fringe
     * get that same base at shadowAlpha, e.g. sdf 16 with shadow 1 and open 1 gives 0.5·0.18 =
     * 0.09. Final alpha is max(coverage·open, shadowAlpha).
     */
    private static final String FRAGMENT = """
            #version 150 core

            in vec2 vLocal;
            out vec4 fragColor;

            uniform sampler2D uScene;
            uniform vec2  uResolution;
            uniform vec4  uRect;
            uniform float uRounding;
            uniform float uOpen;
            uniform float uTime;
            uniform float uBlur;
            uniform float uRefract;
            uniform float uLiquid;
            uniform float uStrength;
            uniform float uShadow;
            uniform float uHasScene;
            uniform float uGloss;
            uniform vec3  uTint;
            uniform vec3  uAccent;

            float hash(vec2 p) {
                return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453);
            }

            float noise(vec2 p) {
                vec2 i = floor(p);
                vec2 f = fract(p);
                vec2 u = f * f * (3.0 - 2.0 * f);
                return mix(mix(hash(i),                 hash(i + vec2(1.0, 0.0)), u.x),
                           mix(hash(i + vec2(0.0, 1.0)), hash(i + vec2(1.0, 1.0)), u.x), u.y);
            }

            // Rounded rect SDF, centred at the origin.
            float sdfRoundedBox(vec2 p, vec2 extent, float r) {
                vec2 d = abs(p) - extent + r;
                return length(max(d, 0.0)) + min(max(d.x, d.y), 0.0) - r;
            }

            // Two octaves of the noise above, counter-drifting. One octave alone
            // reads as a moving stain; the second breaks up its silhouette and is
            // what makes the surface look like it is flowing rather than sliding.
            float flow(vec2 p, float t) {
                return noise(p + vec2(t * 0.11, t * -0.07)) * 0.62
                     + noise(p * 2.13 - vec2(t * 0.09, t * 0.13)) * 0.38;
            }

            vec3 sampleScene(vec2 uv, float radius) {
                vec3 sum = texture(uScene, uv).rgb;
                for (int i = 0; i < 12; i++) {
                    float a = float(i) * 2.399963;
                    // sqrt spacing spreads the taps evenly over the disc area
                    // instead of clumping them at the centre.
                    float r = sqrt((float(i) + 0.5) / 12.0);
                    vec2 step = vec2(cos(a), sin(a)) * radius * r / uResolution;
                    sum += texture(uScene, clamp(uv + step, vec2(0.001), vec2(0.999))).rgb;
                }
                return sum / 13.0;
            }

            void main() {
                vec2 centre = (uRect.xy + uRect.zw) * 0.5;
                vec2 extent = (uRect.zw - uRect.xy) * 0.5;

                float sdf = sdfRoundedBox(vLocal, extent, uRounding);

                // Contact shadow: the panel floats off the frame beneath it. This is
                // computed before any early-out, because the shadow lives entirely
                // in the region outside the panel that the quad's margin holds.
                float shadowAlpha = 0.0;
                if (uShadow > 0.001 && sdf > 0.0) {
                    shadowAlpha = (1.0 - smoothstep(0.0, 32.0, sdf)) * uShadow * 0.18 * uOpen;
                }

                // Outside the outline with no shadow left to draw: the quad is
                // oversized on purpose, so most of these fragments are waste.
                if (sdf > 1.0 && shadowAlpha < 0.004) {
                    discard;
                }

                vec2 screenPos = centre + vLocal;
                vec2 screenUV = vec2(screenPos.x / uResolution.x,
                                     1.0 - screenPos.y / uResolution.y);

                // The gradient of the SDF is the in-plane normal to the border.
                float e = 1.5;
                float dx = sdfRoundedBox(vLocal + vec2(e, 0.0), extent, uRounding)
                         - sdfRoundedBox(vLocal - vec2(e, 0.0), extent, uRounding);
                float dy = sdfRoundedBox(vLocal + vec2(0.0, e), extent, uRounding)
                         - sdfRoundedBox(vLocal - vec2(0.0, e), extent, uRounding);
                vec2 edgeDir = normalize(vec2(dx, dy) + 1e-6);

                // Thickness profile. A real pane of glass is not flat: it rolls off
                // toward the border, and that roll-off is the whole reason the edge
                // magnifies. bevel goes 1 at the rim to 0 a bevel-width inside.
                float bevelWidth = max(8.0, uRounding * 1.35);
                float bevel = smoothstep(0.0, 1.0, clamp(1.0 + sdf / bevelWidth, 0.0, 1.0));

                // Liquid: two counter-drifting noise octaves, sampled as a height
                // field and differentiated for a surface normal. This is what makes
                // the middle of the panel ripple instead of sitting dead flat.
                float ls = 0.010;
                float lt = uTime * (0.6 + uLiquid * 0.4);
                float h  = flow(vLocal * ls, lt);
                float hx = flow((vLocal + vec2(3.0, 0.0)) * ls, lt);
                float hy = flow((vLocal + vec2(0.0, 3.0)) * ls, lt);
                vec2 ripple = vec2(h - hx, h - hy) * uLiquid * 14.0;

                // Full surface normal: the bevel tips it outward at the rim, the
                // ripple perturbs it everywhere.
                vec3 normal = normalize(vec3(edgeDir * bevel * 1.7 + ripple, 1.0));

                // Refraction follows the normal, scaled by how steeply the glass is
                // sloping — strong at the rolled edge, gentle across the middle.
                vec2 refractOffset = normal.xy * uRefract * 0.055
                                   * (0.22 + bevel * 1.35);
                refractOffset *= step(sdf, 1.0);

                // Sampled out to +1px, not just to the outline: the antialiased
                // fringe is partly opaque, and leaving it unsampled would ring the
                // whole panel in a dark hairline.
                vec3 scene = vec3(0.0);
                if (uHasScene > 0.5 && sdf < 1.0) {
                    // The rim is thicker glass, so it blurs harder — a constant
                    // radius everywhere is the classic giveaway of a fake frost.
                    float radius = uBlur * (0.7 + bevel * 0.75);
                    vec2 sampleUV = clamp(screenUV + refractOffset, vec2(0.001), vec2(0.999));
                    scene   = sampleScene(sampleUV, radius);
                    // Dispersion scales with the bend, so the fringe appears at the
                    // edge and vanishes in the middle, the way real glass behaves.
                    vec2 split = refractOffset * (0.10 + bevel * 0.22);
                    scene.r = sampleScene(clamp(sampleUV + split, vec2(0.001), vec2(0.999)), radius).r;
                    scene.b = sampleScene(clamp(sampleUV - split, vec2(0.001), vec2(0.999)), radius).b;
                }

                vec3 color = mix(scene, uTint, uStrength);

                if (sdf < 1.0) {
                    vec3 viewDir = vec3(0.0, 0.0, 1.0);
                    vec3 lightDir = normalize(vec3(-0.42, -0.62, 0.66));

                    // Fresnel: glass turns mirror-like where you look along its
                    // surface, which here is exactly the rolled edge.
                    float fresnel = pow(1.0 - clamp(dot(normal, viewDir), 0.0, 1.0), 3.2);
                    color += mix(vec3(1.0), uAccent, 0.55) * fresnel * 0.42 * uGloss;

                    // Specular off the same normal — a tight highlight that slides
                    // as the ripple moves under it.
                    float spec = pow(max(dot(normal, normalize(lightDir + viewDir)), 0.0), 48.0);
                    color += vec3(1.0) * spec * 0.55 * uGloss;

                    // Caustics: two counter-drifting flow fields multiplied. The
                    // product gives the tight bright web; either field alone is
                    // only a soft blob.
                    float c1 = flow(vLocal * 0.016, uTime * 0.7);
                    float c2 = flow(vLocal * 0.016 * 1.4 + vec2(31.7, 11.3), uTime * -0.5);
                    float caustic = pow(clamp(c1 * c2 * 2.6, 0.0, 1.0), 4.0);
                    color += mix(vec3(1.0), uAccent, 0.4) * caustic * 0.30 * uGloss
                           * (1.0 - bevel * 0.6);

                    // Inner edge light: the accent catches along the border and
                    // travels round it, which is what reads as a lit pane.
                    float rim = smoothstep(5.0, 0.0, abs(sdf));
                    float shimmer = sin(atan(vLocal.y, vLocal.x) * 3.0 - uTime * 1.6) * 0.5 + 0.5;
                    color += uAccent * rim * (0.16 + pow(shimmer, 4.0) * 0.42) * uGloss;

                    // Travelling sheen — a wide band sweeping down the pane.
                    float sheen = sin((vLocal.y / extent.y + uTime * 0.45) * 3.14159) * 0.5 + 0.5;
                    color += vec3(1.0) * pow(sheen, 10.0) * 0.07 * uGloss;

                    // Break up the wide flat gradients; they band on an 8-bit buffer.
                    color += (hash(gl_FragCoord.xy + uTime) - 0.5) / 255.0;
                }

                // Antialiased edge. A hard sdf < 0.0 test would stair-step every
                // corner, and the rounding is large enough that it would show.
                float inside = 1.0 - smoothstep(-1.0, 1.0, sdf);
                float alpha = max(inside * uOpen, shadowAlpha);
                fragColor = vec4(color, alpha);
            }
            """;
}
