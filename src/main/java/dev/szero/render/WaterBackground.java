/*
 * Draws an animated water surface over the whole framebuffer and blends it over what is already
 * there, using the menu's open progress as alpha. init compiles and links the two embedded GLSL
 * stages, caches every uniform location and creates an empty vertex array; it sets ready only when
 * all of that succeeded. render does nothing until then, and nothing after destroy. Each render
 * call advances a frame-rate-independent clock, reads live settings from MenuBlurModule.active(),
 * may ask SceneCapture for a copy of the frame, uploads uniforms and issues one three-vertex draw
 * whose corners come from gl_VertexID: ids 0, 1 and 2 give (0,0), (2,0) and (0,2).
 */
package dev.szero.render;

import dev.szero.SZeroClient;
import dev.szero.module.impl.MenuBlurModule;

import net.minecraft.class_1041;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * A liquid takeover for the menu backdrop.
 *
 * <p>Everything here happens in a single full-screen fragment pass with no
 * geometry. The surface is a sum of directional wave trains warped by
 * low-frequency value noise, then turned into a normal by sampling the height
 * field again and offset in the normals' plane, which refracts the copy of the
 * world beneath. Fresnel brightens grazing angles, a sharp specular term adds
 * a sun glint, and two caustic fields are multiplied together to light
 * the "floor". Bubbles and light shafts are purely procedural, so there is
 * nothing to upload and nothing to animate on the CPU.
 *
 * <p>If the shader fails to compile the whole effect turns itself off rather
 * than rendering garbage.
 */
public final class WaterBackground {

    // Fullscreen triangle driven by gl_VertexID rather than a vertex buffer:
    // one oversized triangle covers the screen, so there is no diagonal seam.
    private static final String VERTEX = """
        #version 150 core

        out vec2 uv;

        // A single oversized triangle covers the screen with no vertex buffer:
        // gl_VertexID alone produces the three clip-space corners.
        void main() {
            vec2 p = vec2((gl_VertexID << 1) & 2, gl_VertexID & 2);
            uv = p;
            gl_Position = vec4(p * 2.0 - 1.0, 0.0, 1.0);
        }
        """;

    /**
     * Runs once per pixel, with uv in 0..1 across the visible screen. waves() runs three times for
     * the normal (at p, and at p offset by e = 0.03 in x and in y) and twice more for caustics, so
     * it dominates the cost. Six trains starting at amplitude 0.62 and shrinking by 0.54 each cap
     * the height at about 1.31. The output alpha is uOpen, so the blend state set in render fades
     * the whole effect in with the menu.
     */
    private static final String FRAGMENT = """
        #version 150 core

        in vec2 uv;
        out vec4 fragColor;

        uniform sampler2D uScene;
        uniform float uTime;
        uniform vec2  uResolution;
        uniform float uOpen;      // 0..1 menu open animation
        uniform float uOpacity;   // how much the water tints the frame
        uniform float uScale;     // wave scale
        uniform float uRefract;   // surface distortion strength
        uniform float uBlur;      // blur radius, in pixels
        uniform float uHasScene;  // 1 when the back-buffer copy succeeded
        uniform vec3  uShallow;
        uniform vec3  uDeep;
        uniform vec3  uAccent;

        const mat2 ROT = mat2(0.80, 0.60, -0.60, 0.80);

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

        // Sum of directional wave trains, domain-warped by a slow noise field
        // so the crests meander instead of marching in straight lines.
        // Returns height; the caller differentiates it numerically for a normal.
        float waves(vec2 p, float t) {
            p += vec2(noise(p * 0.35 + t * 0.05), noise(p * 0.35 - t * 0.04)) * 0.9;

            float h = 0.0;
            float amp = 0.62;
            float freq = 1.5;
            vec2 dir = normalize(vec2(0.92, 0.38));

            for (int i = 0; i < 6; i++) {
                float w = sin(dot(p, dir) * freq + t * (0.85 + float(i) * 0.31));
                // Squared half-wave: narrow crests, broad troughs. That
                // asymmetry is what reads as water instead of as a ripple.
                float s = w * 0.5 + 0.5;
                h += s * s * amp;

                dir = ROT * dir;
                amp *= 0.54;
                freq *= 1.82;
            }
            return h;
        }

        // 8-tap spiral blur. Sparse, but the wave distortion hides that.
        vec3 sampleScene(vec2 p, float radius) {
            vec3 sum = texture(uScene, p).rgb;
            for (int i = 0; i < 8; i++) {
                float a = float(i) * 2.399963;   // golden angle
                vec2 step = vec2(cos(a), sin(a)) * radius
                          * (0.35 + 0.65 * float(i) / 8.0) / uResolution;
                sum += texture(uScene, clamp(p + step, vec2(0.001), vec2(0.999))).rgb;
            }
            return sum / 9.0;
        }

        void main() {
            vec2 aspect = vec2(uResolution.x / uResolution.y, 1.0);
            vec2 p = uv * aspect * uScale;
            float t = uTime * 0.55;

            float e = 0.03;
            float h  = waves(p, t);
            float hx = waves(p + vec2(e, 0.0), t);
            float hy = waves(p + vec2(0.0, e), t);
            vec3 normal = normalize(vec3(h - hx, h - hy, e * 6.0));

            // Refraction. The channels are split slightly so edges pick up the
            // faint fringe you get looking up through a real surface.
            vec2 offset = normal.xy * uRefract * 0.06;
            vec3 scene = vec3(0.0);
            if (uHasScene > 0.5) {
                scene   = sampleScene(clamp(uv + offset,        vec2(0.001), vec2(0.999)), uBlur);
                scene.r = sampleScene(clamp(uv + offset * 1.07, vec2(0.001), vec2(0.999)), uBlur).r;
                scene.b = sampleScene(clamp(uv + offset * 0.93, vec2(0.001), vec2(0.999)), uBlur).b;
            }

            // Shallow at the top of the screen, deep at the bottom.
            vec3 body = mix(uShallow, uDeep, smoothstep(1.0, 0.0, uv.y));

            vec3 lightDir = normalize(vec3(0.35, 0.75, 0.55));
            vec3 viewDir = vec3(0.0, 0.0, 1.0);
            float diffuse = max(dot(normal, lightDir), 0.0);
            float specular = pow(max(dot(normal, normalize(lightDir + viewDir)), 0.0), 52.0);
            float fresnel = pow(1.0 - max(dot(normal, viewDir), 0.0), 3.0);

            // Without a scene copy the tint has to go fully opaque, or the
            // menu would float over plain black.
            float tint = mix(1.0, uOpacity, uHasScene);
            vec3 color = mix(scene, body * (0.6 + diffuse * 0.55), tint);

            color += uAccent * fresnel * 0.34;
            color += vec3(specular) * 0.65;

            // Caustics: two counter-drifting wave fields multiplied together.
            // The product is what gives the tight bright web; either field on
            // its own only produces soft blobs.
            float c1 = waves(p * 1.7 + vec2(0.0, t * 0.25), t * 1.15);
            float c2 = waves(p * 1.7 * ROT - vec2(t * 0.20, 0.0), t * 0.95);
            float caustic = pow(clamp(c1 * c2 * 1.5, 0.0, 1.0), 3.5);
            color += mix(vec3(1.0), uAccent, 0.45) * caustic * 0.42;

            // Light shafts raking down from above.
            float shaft = sin((uv.x * 2.4 + uv.y * 1.1) * 6.0 + t * 0.6) * 0.5 + 0.5;
            color += uAccent * pow(shaft, 6.0) * uv.y * 0.16;

            // Bubbles: at most one per cell of a slowly rising grid.
            vec2 grid = uv * aspect * 9.0;
            grid.y -= t * 0.45;
            vec2 cell = floor(grid);
            float seed = hash(cell);
            float radius = 0.05 + seed * 0.05;
            vec2 local = fract(grid) - 0.5 + vec2(sin(seed * 31.0 + t) * 0.16, 0.0);
            color += vec3(smoothstep(radius, radius * 0.3, length(local)))
                   * step(0.88, seed) * 0.30;

            // Vignette keeps the eye on the panel in the middle.
            vec2 centred = uv - 0.5;
            color *= 1.0 - dot(centred, centred) * 0.8;

            // These gradients are wide and flat enough to band on an 8-bit
            // back buffer, so break them up with a per-pixel dither.
            color += (hash(gl_FragCoord.xy) - 0.5) / 255.0;

            fragColor = vec4(color, uOpen);
        }
        """;

    /**
     * program is 0 whenever linking failed and after destroy. vao is an empty vertex array object;
     * a core-profile draw needs one bound even when there are no attributes.
     */
    private static int program, vao;

    /**
     * Uniform locations, filled by init after a successful link. A location of -1, for a uniform
     * the compiler dropped, makes the matching glUniform call a no-op.
     */
    private static int uScene, uTime, uResolution, uOpen, uOpacity;
    private static int uScale, uRefract, uBlur, uHasScene;
    private static int uShallow, uDeep, uAccent;

    /**
     * Gates render, and is set only at the very end of init, once every GL object exists.
     */
    private static boolean ready;
    /**
     * Together with animatedTime this is the shader's clock. animatedTime is a running sum of
     * clamped, speed-scaled frame deltas rather than wall time, so changing the speed setting
     * changes the rate without making the surface jump.
     */
    private static long lastFrame;
    private static double animatedTime;

    private WaterBackground() {}

    /**
     * Needs a current GL context and must run before the first render. Calling it again resets the
     * clock to zero. On any compile or link failure it returns with ready still false, and that is
     * what switches the effect off.
     */
    public static void init() {
        lastFrame = System.nanoTime();
        animatedTime = 0.0;

        int vertex = compile(GL20.GL_VERTEX_SHADER, VERTEX, "vertex");
        int fragment = compile(GL20.GL_FRAGMENT_SHADER, FRAGMENT, "fragment");
        // The stage that compiled is freed on a failure; deleting 0 is ignored.
        if (vertex == 0 || fragment == 0) {
            GL20.glDeleteShader(vertex);
            GL20.glDeleteShader(fragment);
            return;
        }

        program = GL20.glCreateProgram();
        GL20.glAttachShader(program, vertex);
        GL20.glAttachShader(program, fragment);
        GL20.glLinkProgram(program);

        // program is reset to 0 below so that destroy does not delete it a second time.
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
            SZeroClient.LOGGER.error("Water shader link failed: {}",
                GL20.glGetProgramInfoLog(program));
            GL20.glDeleteProgram(program);
            GL20.glDeleteShader(vertex);
            GL20.glDeleteShader(fragment);
            program = 0;
            return;
        }

        // Detach, then delete: a shader flagged for deletion survives while
        // it is still attached.
        GL20.glDetachShader(program, vertex);
        GL20.glDetachShader(program, fragment);
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);

        // uScene holds a texture unit index, not a texture; render sets it to unit 0.
        uScene = GL20.glGetUniformLocation(program, "uScene");
        uTime = GL20.glGetUniformLocation(program, "uTime");
        uResolution = GL20.glGetUniformLocation(program, "uResolution");
        uOpen = GL20.glGetUniformLocation(program, "uOpen");
        uOpacity = GL20.glGetUniformLocation(program, "uOpacity");
        uScale = GL20.glGetUniformLocation(program, "uScale");
        uRefract = GL20.glGetUniformLocation(program, "uRefract");
        uBlur = GL20.glGetUniformLocation(program, "uBlur");
        uHasScene = GL20.glGetUniformLocation(program, "uHasScene");
        uShallow = GL20.glGetUniformLocation(program, "uShallow");
        uDeep = GL20.glGetUniformLocation(program, "uDeep");
        uAccent = GL20.glGetUniformLocation(program, "uAccent");

        vao = GL30.glGenVertexArrays();
        ready = true;

        SZeroClient.LOGGER.info("Water shader compiled");
    }

    public static void render(class_1041 window, double openProgress) {
        // Below 0.001 the pass would be invisible, because uOpen becomes the output alpha. These
        // early returns leave lastFrame alone, so the first visible frame after a pause sees a
        // large dt, which the clamp below cuts down.
        if (!ready || openProgress <= 0.001) return;

        MenuBlurModule settings = MenuBlurModule.active();
        if (settings == null) return;

        int width = window.method_4489();
        int height = window.method_4506();
        if (width <= 0 || height <= 0) return;

        // Clamp the step so a long gap between frames doesn't jump the
        // surface forward in time.
        long frame = System.nanoTime();
        // Example: a 2-second stall gives dt = 2.0, but only 0.1 × speed is added, so at speed 1.5
        // animatedTime advances by just 0.15.
        double dt = (frame - lastFrame) / 1_000_000_000.0;
        lastFrame = frame;
        animatedTime += Math.min(dt, 0.1) * settings.speed.get().doubleValue();

        // No copy means no refraction: the tint has to go fully opaque rather
        // than float over black.
        boolean hasScene = settings.refraction.getFloat() > 0.001f
            && SceneCapture.capture(width, height);

        // The capture is attempted only when refraction is above 0.001; otherwise the &&
        // short-circuits and SceneCapture.capture is never called. When hasScene is false the
        // shader forces tint to 1 and never samples uScene.
        GL20.glUseProgram(program);
        GL30.glBindVertexArray(vao);

        GL20.glUniform1i(uScene, 0);
        GL20.glUniform1f(uTime, (float) animatedTime);
        // Used for the aspect ratio and to turn the blur radius from pixels into uv units.
        GL20.glUniform2f(uResolution, width, height);
        GL20.glUniform1f(uOpen, (float) openProgress);
        GL20.glUniform1f(uOpacity, settings.opacity.getFloat());
        GL20.glUniform1f(uScale, settings.waveScale.getFloat());
        GL20.glUniform1f(uRefract, settings.refraction.getFloat());
        GL20.glUniform1f(uBlur, settings.blur.getFloat());
        GL20.glUniform1f(uHasScene, hasScene ? 1.0f : 0.0f);

        // The theme colours arrive as packed ints and are split into 0..1 channels by
        // uniformColor.
        uniformColor(uShallow, Theme.waterShallow());
        uniformColor(uDeep, Theme.waterDeep());
        uniformColor(uAccent, Theme.accent());

        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        // Colour is weighted by the shader's alpha, uOpen: at openProgress 0.5 each pixel ends up
        // half water and half the existing frame. Source alpha is taken at full weight, so
        // destination alpha becomes src + dst × (1 − src).
        GL30.glBlendFuncSeparate(
            GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
            GL11.GL_ONE,       GL11.GL_ONE_MINUS_SRC_ALPHA
        );

        GL11.glViewport(0, 0, width, height);
        // Three vertices with no attributes; the vertex shader builds the positions from
        // gl_VertexID alone.
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);

        GL30.glBindVertexArray(0);
        GL20.glUseProgram(0);
    }

    /**
     * Reads bits 16–23, 8–15 and 0–7 as red, green and blue and ignores anything above them.
     * Example: 0x3366CC gives 0.2, 0.4 and 0.8.
     */
    private static void uniformColor(int location, int color) {
        GL20.glUniform3f(location,
            ((color >> 16) & 0xFF) / 255.0f,
            ((color >> 8) & 0xFF) / 255.0f,
            (color & 0xFF) / 255.0f
        );
    }

    /**
     * Returns the shader name, or 0 after logging and deleting a shader that failed to compile. No
     * valid shader has the name 0, so init can test for it.
     */
    private static int compile(int type, String source, String label) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            SZeroClient.LOGGER.error("Water {} shader failed: {}",
                label, GL20.glGetShaderInfoLog(shader));
            GL20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Releases the program and vertex array and clears ready. Each handle is zeroed, so further
     * calls do nothing more, and render stays off until init runs again.
     */
    public static void destroy() {
        if (program != 0) {
            GL20.glDeleteProgram(program);
            program = 0;
        }
        if (vao != 0) {
            GL30.glDeleteVertexArrays(vao);
            vao = 0;
        }
        ready = false;
    }

    public static boolean isReady() {
        return ready;
    }
}
