/*
 * Draws a material, rim and glow effect over the player's hand from a depth-only mask, using one
 * fullscreen triangle and two embedded GLSL sources. init compiles and links those sources, caches
 * every uniform location and creates an empty vertex array, and sets ready only once all of that
 * succeeds. draw uploads the per-frame settings and issues the draw, and it does nothing until
 * ready is true. destroy releases the program and array and clears ready, so a later init can
 * build them again. All state is static, so there is one shared program, and every call needs the
 * GL context current.
 */
package dev.szero.render;

import dev.szero.SZeroClient;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Fullscreen pass that shades the hand's depth mask: a material over the arm,
 * a rim along its silhouette and a glow spilling off it.
 */
public final class HandsGlowShader {
    /**
     * Builds a single triangle from gl_VertexID with no vertex buffers. IDs 0, 1 and 2 give q =
     * (0,0), (2,0) and (0,2), so the clip positions (-1,-1), (3,-1) and (-1,3) form one oversized
     * triangle whose clipped part is exactly the screen. vUv runs 0..1 across the visible area.
     * vPixel is the same point in pixels with y flipped: on a 1920x1080 target the bottom-left
     * corner gets (0, 1080) and the top-left gets (0, 0). All the fragment noise is laid out in
     * these flipped pixel units.
     */
    private static final String VERTEX = """
            #version 150 core

            uniform vec2 uResolution;

            out vec2 vPixel;
            out vec2 vUv;

            void main() {
                vec2 q = vec2((gl_VertexID << 1) & 2, gl_VertexID & 2);
                gl_Position = vec4(q * 2.0 - 1.0, 0.0, 1.0);
                vPixel = vec2(q.x * uResolution.x, (1.0 - q.y) * uResolution.y);
                vUv = q;
            }
            """;

    /**
     * Each pixel is classified from the mask. here is 1 when its red depth is below FAR, and
     * twelve taps 30 degrees apart, at 2 px and at max(uGlowPx, 2) px, give inner and outer
     * coverage. For example, if a hand pixel has 4 of its 12 inner taps off the hand, inner is
     * 8/12 and rim is 0.33. Off the hand, halo is outer squared, so a single hit tap gives about
     * 0.0069, which is above the 0.004 discard limit, and that pixel still draws. The mask must
     * hold the far value wherever there is no hand.
     */
    private static final String FRAGMENT = """
            #version 150 core

            in vec2 vPixel;
            in vec2 vUv;
            out vec4 fragColor;

            uniform sampler2D uMask;    // hand-only depth, far value = not hand
            uniform vec2  uResolution;
            uniform vec3  uColor;
            uniform float uAlpha;
            uniform float uTime;
            uniform int   uMaterial;    // 0 glass/custom, 1 chrome, 2 metal, 3 galaxy, 4 plasma
            uniform float uFill;        // how solid the surface over the arm is
            uniform float uRim;         // brightness of the silhouette edge
            uniform float uGlowPx;      // how far the outer glow reaches, pixels
            uniform float uBloom;       // how much of the arm underneath shows through
            uniform float uSwirl;       // liquid motion in the surface
            uniform float uFlash;       // swing impact, 0..1

            const float FAR = 0.9999;

            float hash(vec2 p) {
                return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453);
            }

            float noise(vec2 p) {
                vec2 i = floor(p);
                vec2 f = fract(p);
                vec2 u = f * f * (3.0 - 2.0 * f);
                return mix(mix(hash(i),                  hash(i + vec2(1.0, 0.0)), u.x),
                           mix(hash(i + vec2(0.0, 1.0)), hash(i + vec2(1.0, 1.0)), u.x), u.y);
            }

            float fbm(vec2 p) {
                float v = 0.0;
                float a = 0.5;
                for (int i = 0; i < 4; i++) {
                    v += a * noise(p);
                    p *= 2.03;
                    a *= 0.5;
                }
                return v;
            }

            /** Raw depth of the mask at a uv. Far means there is no hand there. */
            float maskDepth(vec2 uv) {
                return texture(uMask, clamp(uv, vec2(0.0005), vec2(0.9995))).r;
            }

            /** 1 where the hand is, 0 where it is not. */
            float isHand(vec2 uv) {
                return maskDepth(uv) < FAR ? 1.0 : 0.0;
            }

            /**
             * Rotates a colour's hue about the grey axis, angle in radians.
             *
             * <p>Two of the materials need a palette rather than a colour — a nebula
             * made of one hue is fog, and plasma made of one hue has no temperature —
             * but asking the player for three colours to get one look is a worse
             * setting than asking for none. So the extra hues are derived from the
             * chosen one by turning it, which keeps every material obeying the single
             * colour control.
             */
            vec3 hueShift(vec3 c, float angle) {
                const vec3 axis = vec3(0.57735027);   // 1/sqrt(3), the grey direction
                float cs = cos(angle);
                return c * cs + cross(axis, c) * sin(angle)
                     + axis * dot(axis, c) * (1.0 - cs);
            }

            /**
             * A surface direction for the arm, from the slope of the mask's depth.
             *
             * <p>This is what makes a material a material. A tint only needs to know
             * whether a pixel is on the hand; a mirror has to know which way the
             * surface turns, because that is the only thing that decides what it
             * reflects. The mask is depth-only, but depth across the arm is exactly
             * that information — the knuckles are nearer than the wrist — so the
             * gradient of it is a usable normal without any geometry at all.
             *
             * <p>Two details that are not optional. A tap that falls off the arm reads
             * as the far plane, and a cliff for a slope would light the whole silhouette
             * as if it faced away, so those taps are replaced by the centre and the
             * normal flattens at the edge instead. And the hand occupies about a
             * thousandth of the depth range, so the gradient needs the same hard stretch
             * {@code form} uses before it means anything — then clamping, because a
             * near-vertical face would otherwise produce a normal pointing sideways.
             */
            vec3 maskNormal(vec2 uv, vec2 px, float centre) {
                float l = maskDepth(uv - vec2(px.x * 1.5, 0.0));
                float r = maskDepth(uv + vec2(px.x * 1.5, 0.0));
                float d = maskDepth(uv - vec2(0.0, px.y * 1.5));
                float u = maskDepth(uv + vec2(0.0, px.y * 1.5));

                l = l < FAR ? l : centre;
                r = r < FAR ? r : centre;
                d = d < FAR ? d : centre;
                u = u < FAR ? u : centre;

                vec2 g = clamp(vec2(r - l, u - d) * 6000.0, vec2(-2.0), vec2(2.0));
                return normalize(vec3(-g.x, -g.y, 1.0));
            }

            void main() {
                vec2 uv = vUv;
                vec2 px = 1.0 / uResolution;

                // Sanity check on the mask as a whole, before anything else: if all four
                // corners read as hand then this is not a hand silhouette at all — a
                // copy that never happened, or one sized for a different frame — and a
                // fullscreen fill under a straight alpha blend would paint over the
                // screen. Cheap, and it has no false positive: the arm is never in all
                // four corners at once.
                float bad = isHand(vec2(0.002, 0.002)) + isHand(vec2(0.998, 0.002))
                          + isHand(vec2(0.002, 0.998)) + isHand(vec2(0.998, 0.998));
                if (bad > 3.5) {
                    discard;
                }

                float depth = maskDepth(uv);
                float here = depth < FAR ? 1.0 : 0.0;

                // Ring search. Twelve taps at two radii is enough to find both the
                // silhouette from inside and the near-miss from outside, and it costs
                // far less than a full blur. The wider ring drives the outer glow, so
                // it scales with the requested reach.
                float inner = 0.0;
                float outer = 0.0;
                float innerR = 2.0;
                float outerR = max(uGlowPx, 2.0);
                for (int i = 0; i < 12; i++) {
                    float t = float(i) * 0.5235988;   // 2pi / 12
                    vec2 dir = vec2(cos(t), sin(t));
                    inner += isHand(uv + dir * innerR * px);
                    outer += isHand(uv + dir * outerR * px);
                }
                inner /= 12.0;
                outer /= 12.0;

                // On the arm and with a neighbour that is not: that is the edge.
                float rim = here * (1.0 - inner);
                // Off the arm but with the arm nearby: that is the bleed.
                float halo = (1.0 - here) * outer;
                halo *= halo;

                if (here < 0.5 && halo < 0.004) {
                    discard;
                }

                // Depth across the arm, remapped so the shading has something to work
                // with. The mask spans a very narrow slice of the depth range — the
                // hand is centimetres deep — so the raw value is almost constant and
                // has to be stretched hard before it reads as form.
                float form = here > 0.5 ? clamp((FAR - depth) * 900.0, 0.0, 1.0) : 0.0;

                // Which way the surface turns, and a fixed studio light to turn it
                // against. Every material below is lit through these two, which is what
                // separates a material from a tint.
                vec3 n = here > 0.5 ? maskNormal(uv, px, depth) : vec3(0.0, 0.0, 1.0);
                vec3 view = vec3(0.0, 0.0, 1.0);
                vec3 lightDir = normalize(vec3(-0.45, 0.72, 0.53));

                // Liquid flow. Glass is built on it, and the outer bleed uses it for
                // every material so the spill breathes instead of sitting still.
                vec2 flow = vPixel * 0.010;
                float warp = fbm(flow * 1.7 + vec2(uTime * 0.13, -uTime * 0.09));
                float liquid = fbm(flow + vec2(warp * 0.9 - uTime * 0.16, warp * 0.6 + uTime * 0.11));
                liquid = mix(0.5, liquid, clamp(uSwirl, 0.0, 1.0));

                vec3 col = uColor;
                float a = 0.0;

                // What the edge and the outer bleed are made of. Materials override
                // these: a chrome edge is white metal and a plasma edge is electric,
                // and one shared white line would flatten both back into the same look.
                vec3 rimCol = vec3(1.0);
                float rimGain = 1.0;
                vec3 haloCol = uColor * 1.2;

                if (here > 0.5) {
                    if (uMaterial == 1) {
                        // CHROME. What sells a mirror is not the highlight, it is the
                        // horizon: polished metal always carries the split between the
                        // bright half of the world and the dark half, and that split
                        // slides as the surface turns. So the environment is two bands
                        // read through the reflected view, not a light on a normal.
                        vec3 refl = reflect(-view, n);
                        float horizon = smoothstep(-0.22, 0.22, refl.y);
                        col = mix(uColor * 0.40, uColor * 1.55 + vec3(0.34), horizon);
                        // A hard secondary band just above the split. This is the tell
                        // that separates polished metal from shiny plastic.
                        col += vec3(pow(clamp(refl.y * 0.5 + 0.5, 0.0, 1.0), 10.0)) * 0.30;

                        float ndoth = max(dot(n, normalize(lightDir + view)), 0.0);
                        col += vec3(pow(ndoth, 46.0) * 1.5 + pow(ndoth, 8.0) * 0.22);

                        // Opaque, deliberately: a mirror you can see the hand through is
                        // not a mirror. Fill decides how much of one it is.
                        a = uFill * 0.97;
                        haloCol = mix(uColor, vec3(1.0), 0.45);
                    } else if (uMaterial == 2) {
                        // BRUSHED METAL. The brush is the whole point — the grain runs
                        // along the arm, so the highlight smears into a streak instead
                        // of pooling into a dot. Long thin noise buys that for a
                        // fraction of what a real anisotropic lobe would cost.
                        float grain = mix(0.80, 1.20,
                                noise(vec2(vPixel.x * 0.75, vPixel.y * 0.018)));

                        float ndotl = max(dot(n, lightDir), 0.0);
                        float spec = pow(max(dot(n, normalize(lightDir + view)), 0.0), 20.0);

                        col = uColor * (0.26 + 0.58 * ndotl) * grain;
                        col += vec3(spec * grain) * 0.80;

                        // A slow sheen crawling along the grain, so a still hand is not
                        // a still image. The only motion metal gets: flow would make it
                        // liquid, and it is not liquid.
                        float sweep = sin(vPixel.y * 0.010 - uTime * 0.55 + grain * 2.2);
                        col += vec3(pow(clamp(sweep * 0.5 + 0.5, 0.0, 1.0), 12.0))
                             * 0.32 * clamp(uSwirl, 0.0, 1.0);

                        a = uFill * 0.94;
                        haloCol = mix(uColor, vec3(1.0), 0.25);
                    } else if (uMaterial == 3) {
                        // GALAXY. A nebula is two things that must not move together: a
                        // slow smoky field, and points of light sitting in front of it.
                        // Both are laid out in screen pixels and then drifted, so
                        // turning the hand carries the sky across the arm rather than
                        // leaving the sky pinned to the screen behind it.
                        vec2 sky = vPixel * 0.006 + vec2(uTime * 0.020, -uTime * 0.014);
                        float veil = fbm(sky * 0.8 + uTime * 0.03);
                        float cloud = pow(clamp(fbm(sky * 1.6 + veil * 1.8), 0.0, 1.0), 1.5);

                        vec3 deep = hueShift(uColor, -0.85) * 0.26;
                        vec3 hot = hueShift(uColor, 0.85) * 1.45 + vec3(0.22);
                        col = mix(deep, uColor * 1.02, smoothstep(0.22, 0.60, cloud));
                        col = mix(col, hot, smoothstep(0.58, 0.94, cloud));

                        // Stars: one candidate per cell, and only the rare bright ones
                        // survive. A dense field reads as noise, a sparse one reads as a
                        // sky. The jitter inside the cell is what keeps them round points
                        // instead of a visible grid of squares.
                        //
                        // The falloff is written as 1 - smoothstep rather than a
                        // smoothstep with its edges swapped: reversed edges are undefined
                        // by the spec, and "it works on this driver" is not a reason to
                        // ship one.
                        vec2 sp = vPixel * 0.20 + vec2(uTime * 0.05, -uTime * 0.035);
                        vec2 cell = floor(sp);
                        float pick = hash(cell);
                        vec2 jitter = vec2(hash(cell + 3.17), hash(cell + 7.71));
                        float star = (1.0 - smoothstep(0.0, 0.17, length(fract(sp) - jitter)))
                                   * pow(pick, 11.0) * 3.4;
                        col += vec3(star * (0.58 + 0.42 * sin(uTime * 3.1 + pick * 40.0)));

                        a = uFill * (0.80 + 0.17 * cloud);
                        rimGain = 1.15;
                        rimCol = mix(vec3(1.0), hot, 0.30);
                        haloCol = hueShift(uColor, 0.5) * 1.25;
                    } else if (uMaterial == 4) {
                        // PLASMA. Sines rather than fbm, and that is the whole difference
                        // between energy and smoke: overlapping waves interfere into
                        // cells, and the cells are what the eye reads as something alive
                        // and under pressure. Noise alone can only ever look like fog.
                        vec2 p = vPixel * 0.020;
                        float t = uTime * (0.7 + 1.5 * clamp(uSwirl, 0.0, 1.0));
                        float f = sin(p.x * 1.3 + t)
                                + sin(p.y * 1.7 - t * 1.1)
                                + sin((p.x + p.y) * 0.9 + t * 0.7)
                                + sin(length(p - vec2(6.0, 4.0)) * 1.6 - t * 1.3);
                        f = clamp(f * 0.125 + 0.5, 0.0, 1.0);

                        // Ridged noise for the filaments: folding the noise back on
                        // itself turns its bright parts into lines, so the discharge has
                        // veins running through it rather than blobs sitting in it.
                        float ridge = pow(clamp(1.0 - abs(fbm(p * 1.4 + t * 0.2) * 2.0 - 1.0),
                                0.0, 1.0), 3.5);

                        col = mix(hueShift(uColor, -0.55) * 0.42,
                                  hueShift(uColor, 0.45) * 1.30,
                                  smoothstep(0.28, 0.78, f));
                        col += vec3(pow(smoothstep(0.70, 1.0, f), 2.0)) * 0.85;
                        col += uColor * ridge * 1.05 + vec3(ridge * ridge) * 0.45;

                        a = uFill * (0.74 + 0.23 * f);
                        rimGain = 1.25;
                        // Not white: an arc is the colour of the gas it is running
                        // through, and a white outline over plasma just looks like a
                        // sticker cut out of it.
                        rimCol = mix(vec3(1.0), hueShift(uColor, 0.45) * 1.4, 0.40);
                        haloCol = mix(uColor, vec3(1.0), 0.30);
                    } else {
                        // LIQUID GLASS, which is also what "Свой" runs on. Sheen band
                        // over a fresnel-ish falloff: the surface is most opaque where it
                        // turns away, so the middle of the arm stays readable and the
                        // edges carry the material. Without that the fill is a sticker.
                        float band = sin((vPixel.y * 0.016) - uTime * 1.1 + liquid * 3.4);
                        float sheen = pow(clamp(band * 0.5 + 0.5, 0.0, 1.0), 6.0);
                        float facing = pow(1.0 - form, 1.6);

                        float body = uFill * (0.34 + 0.42 * facing + 0.30 * liquid);
                        body += sheen * uFill * 0.55;

                        col = mix(uColor, uColor * 1.35 + vec3(0.22), liquid * 0.55);
                        col += vec3(sheen) * 0.42;

                        a = clamp(body, 0.0, 1.0);
                    }

                    // Let the real hand through underneath, so it is the hand wearing
                    // the shader rather than a silhouette pasted over it. This lowers
                    // opacity instead of mixing the scene into the colour: mixing
                    // toward a dark scene drags the surface to black, which under a
                    // straight alpha blend paints black rather than showing the hand.
                    //
                    // The materials ship this at zero. A material is meant to replace
                    // the hand, not to veil it — so in practice this is the glass and
                    // custom path, where seeing the skin through the surface is the
                    // effect rather than a compromise.
                    if (uBloom > 0.001) {
                        a *= 1.0 - clamp(uBloom, 0.0, 1.0) * 0.55;
                    }
                }

                // The edge, over the top of the material. Brightest exactly on the
                // boundary and washing toward whatever the material decided its edge is
                // made of, which is what makes the arm look lit from within rather than
                // painted — chrome gets white metal, plasma gets an electric line.
                if (rim > 0.001) {
                    float edge = pow(rim, 0.65) * uRim * rimGain;
                    col = mix(col, rimCol, clamp(edge * 0.7, 0.0, 0.85));
                    a = clamp(a + edge, 0.0, 1.0);
                }

                // The bleed into the world. Additive, dim, and tinted by the material —
                // it is light spilling off the arm, not more surface.
                if (halo > 0.001) {
                    float spill = halo * (0.55 + 0.45 * liquid);
                    col = mix(col, haloCol, 0.85);
                    a = clamp(a + spill * 0.75, 0.0, 1.0);
                }

                // Impact flash. Scaled by the edge so the punch reads along the
                // silhouette instead of flooding the whole arm white.
                if (uFlash > 0.001) {
                    col = mix(col, vec3(1.0), clamp(uFlash * (0.30 + rim * 0.9), 0.0, 0.9));
                    a = clamp(a * (1.0 + uFlash * 0.55), 0.0, 1.0);
                }

                // Banding is very visible across a wide soft gradient.
                col += (hash(vPixel + uTime) - 0.5) / 255.0;

                // Two backstops, and they are the reason a failure here can no longer
                // black the frame out even if a mask gets past the tests above.
                //
                // A surface this dark is not a dark glow, it is a hole: under a straight
                // alpha blend near-zero colour at high alpha erases whatever was behind
                // it. The floor lets the colour be as deep as the player wants while
                // keeping it a colour. Note this is a lift, not a clamp per channel, so
                // the hue survives it.
                float luma = dot(col, vec3(0.2126, 0.7152, 0.0722));
                col += max(0.0, 0.055 - luma);

                // And nothing this pass draws is ever allowed to fully replace the
                // frame. The ceiling moved up from 0.94 when the materials arrived: a
                // mirror or a nebula is supposed to hide the hand, and at 0.94 the skin
                // still ghosted through it. At 0.965 the material reads as solid, while
                // 3.5 percent of whatever is behind it always survives — so if
                // something upstream ever hands this pass a mask it should not have, the
                // result is a tinted screen the player can still see through and turn
                // off, not an opaque one.
                fragColor = vec4(col, min(a * uAlpha, 0.965));
            }
            """;

    /**
     * Linked program name, or 0 when there is none. It is set by a successful link and zeroed on
     * link failure and in destroy.
     */
    private static int program;
    /**
     * Empty vertex array with no attributes. A core-profile context needs some array bound to
     * draw, and the vertex shader reads only gl_VertexID.
     */
    private static int vao;
    /**
     * Becomes true only as the final step of a fully successful init, and destroy clears it. Both
     * draw and isReady read it, so a partial init never reaches the GPU.
     */
    private static boolean ready;

    /**
     * Sampler location. draw always points it at texture unit 1.
     */
    private static int uMask;
    /**
     * Used by both stages. The fragment shader's px = 1/uResolution turns pixel radii into uv
     * steps, and maskNormal samples 1.5 px each side. A depth difference of 0.0001 across those
     * taps becomes a slope of 0.6 after the 6000 scale, and slopes are capped at 2.
     */
    private static int uResolution;
    /**
     * Base colour for every material. Galaxy and plasma derive their extra hues by rotating it
     * about the grey axis, so a pure grey input has no hue to rotate and those palettes stay grey.
     */
    private static int uColor;
    /**
     * Multiplies the final alpha. The product is capped at 0.965, so even alpha 1 with full fill
     * leaves 3.5% of the frame behind visible.
     */
    private static int uAlpha;
    /**
     * Drives every animated pattern. It is passed through unchanged, and its units are whatever
     * the caller supplies.
     */
    private static int uTime;
    /**
     * Values 1 to 4 select chrome, metal, galaxy and plasma. Any other integer, negatives
     * included, falls through to the glass branch.
     */
    private static int uMaterial;
    /**
     * Surface opacity over the arm. Each material scales it by its own factor, for example 0.97
     * for chrome, and the rim and halo add on top of it.
     */
    private static int uFill;
    /**
     * Scales the edge term pow(rim, 0.65) * uRim * rimGain. At 0, the rim neither tints nor adds
     * alpha.
     */
    private static int uRim;
    /**
     * Radius of the outer tap ring in pixels. Anything below 2, including 0 or negatives, behaves
     * as 2, so the halo never disappears through this setting alone.
     */
    private static int uGlowPx;
    /**
     * Reduces surface alpha only on the arm: bloom 1 multiplies it by 0.45. Values at or below
     * 0.001 skip the step entirely.
     */
    private static int uBloom;
    /**
     * Clamped to 0..1 in the shader. At 0, liquid is pinned to 0.5, metal loses its sheen, and
     * plasma still moves at 0.7 times uTime.
     */
    private static int uSwirl;
    /**
     * Blends toward white, and more strongly on the rim: flash 1 with rim 0.5 mixes by 0.75. It
     * also scales alpha up by as much as 55%.
     */
    private static int uFlash;

    /**
     * Static-only holder, so it is never instantiated.
     */
    private HandsGlowShader() {
    }

    /**
     * Needs the GL context current. On any compile or link failure it logs through the client
     * logger and returns with ready still false, so draw stays a silent no-op rather than
     * throwing.
     */
    public static void init() {
        // compile has already logged and deleted the shader when it returns 0.
        int vertex = compile(GL20.GL_VERTEX_SHADER, VERTEX, "vertex");
        int fragment = compile(GL20.GL_FRAGMENT_SHADER, FRAGMENT, "fragment");
        // Both stages must compile before a program is created; otherwise no program object exists
        // and program keeps its previous value, and the stage that compiled is freed (deleting 0
        // is ignored).
        if (vertex == 0 || fragment == 0) {
            GL20.glDeleteShader(vertex);
            GL20.glDeleteShader(fragment);
            return;
        }

        program = GL20.glCreateProgram();
        GL20.glAttachShader(program, vertex);
        GL20.glAttachShader(program, fragment);
        GL20.glLinkProgram(program);
        // Link status 0 means the stages failed to link together. The log is read before the
        // program is deleted, because the log belongs to that object.
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
            SZeroClient.LOGGER.error("HandsGlow shader link failed: {}", GL20.glGetProgramInfoLog(program));
            GL20.glDeleteProgram(program);
            GL20.glDeleteShader(vertex);
            GL20.glDeleteShader(fragment);
            program = 0;
            return;
        }
        // After a successful link the program keeps its executable, so the shader objects are
        // detached and deleted and only the program needs releasing later.
        GL20.glDetachShader(program, vertex);
        GL20.glDetachShader(program, fragment);
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);

        // Locations can only be queried after linking. A uniform the compiler removed as unused
        // returns -1, and GL ignores glUniform calls at location -1, so such a setting would
        // silently do nothing.
        uMask = GL20.glGetUniformLocation(program, "uMask");
        uResolution = GL20.glGetUniformLocation(program, "uResolution");
        uColor = GL20.glGetUniformLocation(program, "uColor");
        uAlpha = GL20.glGetUniformLocation(program, "uAlpha");
        uTime = GL20.glGetUniformLocation(program, "uTime");
        uMaterial = GL20.glGetUniformLocation(program, "uMaterial");
        uFill = GL20.glGetUniformLocation(program, "uFill");
        uRim = GL20.glGetUniformLocation(program, "uRim");
        uGlowPx = GL20.glGetUniformLocation(program, "uGlowPx");
        uBloom = GL20.glGetUniformLocation(program, "uBloom");
        uSwirl = GL20.glGetUniformLocation(program, "uSwirl");
        uFlash = GL20.glGetUniformLocation(program, "uFlash");

        // Created only after the program links, so destroy's zero checks match whatever init
        // actually built.
        vao = GL30.glGenVertexArrays();

        // Set last, so that every handle and location above is valid before draw can run.
        ready = true;
        SZeroClient.LOGGER.info("HandsGlow shader compiled");
    }

    /**
     * @param material 0 glass/custom, 1 chrome, 2 metal, 3 galaxy, 4 plasma.
     * @param fill     0..1 opacity of the surface over the arm.
     * @param rim      brightness of the outline.
     * @param glowPx   how far the spill reaches, in pixels.
     * @param bloom    0..1 how much of the arm shows through.
     * @param swirl    0..1 liquid motion.
     * @param flash    0..1 swing impact.
     */
    public static void draw(int screenWidth, int screenHeight, int rgb, float alpha, float time,
                            int material, float fill, float rim, float glowPx, float bloom, float swirl,
                            float flash) {
        // A zero or negative size would make px = 1/uResolution infinite in the fragment shader,
        // so such frames are skipped. Alpha at or below 0.003 is skipped as effectively invisible,
        // since the shader only multiplies it down.
        if (!ready || alpha <= 0.003f || screenWidth <= 0 || screenHeight <= 0) {
            return;
        }

        // The program and the empty array must both be bound before the uniform uploads and the
        // draw.
        GL20.glUseProgram(program);
        GL30.glBindVertexArray(vao);

        // draw never binds a texture or changes the active unit. The caller must already have the
        // hand depth mask bound on unit 1.
        GL20.glUniform1i(uMask, 1);   // the mask is read from texture unit 1
        GL20.glUniform2f(uResolution, screenWidth, screenHeight);
        // Unpacks 0xRRGGBB into 0..1 channels. For example, 0xFF8000 becomes (1.0, 0.502, 0.0).
        // Any bits above the low 24, such as an alpha byte, are dropped.
        GL20.glUniform3f(uColor, ((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f);
        GL20.glUniform1f(uAlpha, alpha);
        GL20.glUniform1f(uTime, time);
        // Passed as-is with no range check, so an unknown value simply renders as glass.
        GL20.glUniform1i(uMaterial, material);
        GL20.glUniform1f(uFill, fill);
        GL20.glUniform1f(uRim, rim);
        GL20.glUniform1f(uGlowPx, glowPx);
        GL20.glUniform1f(uBloom, bloom);
        GL20.glUniform1f(uSwirl, swirl);
        GL20.glUniform1f(uFlash, flash);

        // Depth testing is turned off so the triangle is never rejected by the scene's depth
        // contents. Culling and scissor are turned off so the whole window is covered whatever
        // state the caller left.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        // Colour uses a straight alpha blend. The alpha channel accumulates as src + dst * (1 -
        // src). None of the state changed here is restored afterwards: only the program and vertex
        // array are unbound.
        GL30.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // Cover the whole window.
        GL11.glViewport(0, 0, screenWidth, screenHeight);

        // Three vertices with no buffers bound. The vertex shader derives each position from its
        // index.
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);

        // Unbinding returns the program and array bindings to zero. Blend, depth, cull, scissor
        // and viewport stay as set above.
        GL30.glBindVertexArray(0);
        GL20.glUseProgram(0);
    }

    /**
     * Returns a compiled shader name, or 0 after logging the info log and deleting the failed
     * object. label appears only in the log message.
     */
    private static int compile(int type, String source, String label) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        // The info log is read before glDeleteShader, while the object still exists.
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            SZeroClient.LOGGER.error("HandsGlow {} shader failed: {}", label, GL20.glGetShaderInfoLog(shader));
            GL20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Can be called more than once, because zeroed handles skip their deletes. Uniform locations
     * stay stale, but init reassigns all of them before ready is set again.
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
        // Cleared even when nothing was created, so draw becomes a no-op after destroy.
        ready = false;
    }

    /**
     * Reports whether init completed and destroy has not run since. It does not report whether the
     * mask texture is bound.
     */
    public static boolean isReady() {
        return ready;
    }
}
