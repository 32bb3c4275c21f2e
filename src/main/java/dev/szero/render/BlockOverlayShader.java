/*
 * Draws a highlight over a block by ray casting its boxes in a fragment shader instead of
 * rasterising geometry. init compiles and links the two GLSL sources, caches every uniform
 * location in static fields and creates an empty vertex array, and it sets ready only when all of
 * that succeeds. draw does nothing until ready is true; then it uploads the per-frame uniforms,
 * sets depth, cull, scissor and blend state, and issues one three-vertex triangle that the vertex
 * shader builds from gl_VertexID. destroy frees the program and vertex array and clears ready, so
 * init must run again before anything draws.
 */
package dev.szero.render;

import dev.szero.SZeroClient;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * The material drawn over a block. One fullscreen triangle, but instead of
 * testing the screen against an ellipse it finds which of the block's boxes
 * the pixel ray actually strikes. That is what makes a fence pick only its
 * post rather than the square it occupies, and a stair pick only its step.
 *
 * <p>The rectangle the pass may touch comes in as a uniform in pixels, top
 * left origin, and everything outside it is discarded.
 */
public final class BlockOverlayShader {

    /** How many boxes the shader's arrays hold; any beyond this are not traced. */
    public static final int MAX_BOXES = 16;

    /**
     * Builds a triangle covering the whole screen from gl_VertexID alone, which is why an empty
     * vertex array is enough. Vertices 0, 1 and 2 give q = (0,0), (2,0) and (0,2), so clip
     * positions (-1,-1), (3,-1) and (-1,3); inside the window q runs 0..1. vPixel flips y so that
     * q.y = 1, the top of the screen, maps to pixel row 0, matching the top-left origin of
     * uBounds. vUv keeps the bottom-left origin that rayFor turns back into clip space.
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
     * For each pixel: discard outside uBounds, cast one ray from the eye through the pixel, then
     * cast twelve more around it at 30 degree steps to separate surface, silhouette and halo. On
     * the block the ring has a 2 pixel radius, so with 9 of 12 taps hitting, silhouette is 1 -
     * 0.75 = 0.25. Off the block the ring uses max(uGlowPx, 2) and the hit fraction is squared, so
     * a single tap gives (1/12)^2 ≈ 0.0069, just above the 0.004 discard line. Surviving pixels
     * get ±0.5/255 dither, at least 0.055 luma, and alpha capped at 0.965.
     */
    private static final String FRAGMENT = """
            #version 150 core

            in vec2 vPixel;
            in vec2 vUv;
            out vec4 fragColor;

            uniform vec2  uResolution;
            uniform vec4  uBounds;      // xmin,ymin,xmax,ymax in pixels, y down
            uniform mat4  uInvVP;       // clip -> world direction, metres from the eye
            uniform vec3  uBoxMin[16];  // the block's boxes, same space
            uniform vec3  uBoxMax[16];
            uniform int   uBoxCount;
            uniform vec3  uWorld;       // add to a hit point for a wrapped world position
            uniform vec3  uColor;
            uniform float uAlpha;
            uniform float uTime;
            uniform int   uMaterial;    // 0 glass/custom, 1 chrome, 2 metal, 3 galaxy, 4 plasma
            uniform float uFill;        // how solid the surface over the block is
            uniform float uRim;         // brightness of the edges
            uniform float uGlowPx;      // how far the outer glow reaches, pixels
            uniform float uBloom;       // how much of the block underneath shows through
            uniform float uSwirl;       // liquid motion in the surface
            uniform float uEdgePx;      // wireframe thickness along the block's own edges

            /**
             * Metres per unit of material coordinate. The material branches below are
             * ported from the hands pass unchanged, and that one laid its noise out in
             * screen pixels — so the face coordinate is scaled to what a hand's worth of
             * pixels used to be, and every constant after that reads the same as it does
             * there. A block face then carries roughly the pattern density a hand did.
             */
            const float PER_METRE = 250.0;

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

            /** See the hands pass: extra hues derived from the one the player chose. */
            vec3 hueShift(vec3 c, float angle) {
                const vec3 axis = vec3(0.57735027);
                float cs = cos(angle);
                return c * cs + cross(axis, c) * sin(angle)
                     + axis * dot(axis, c) * (1.0 - cs);
            }

            /**
             * The ray through a screen position, as a direction in world axes measured
             * from the eye. Not normalised — its length is the distance to the far
             * plane, which the slab test does not care about and which keeps t in units
             * of "fraction of the ray" rather than metres.
             */
            vec3 rayFor(vec2 uv) {
                vec4 p = uInvVP * vec4(uv * 2.0 - 1.0, 1.0, 1.0);
                // A w of zero would mean the matrix was not a projection at all.
                return abs(p.w) < 1e-9 ? vec3(0.0, 0.0, 0.0) : p.xyz / p.w;
            }

            /**
             * Keeps every component away from zero. The slab test divides by the
             * direction, and a component of exactly zero gives an infinity that then
             * multiplies a box coordinate of exactly zero into a NaN — which propagates
             * through the min/max and quietly loses the box.
             */
            vec3 nonZero(vec3 d) {
                vec3 m = max(abs(d), vec3(1e-6));
                return vec3(d.x < 0.0 ? -m.x : m.x,
                            d.y < 0.0 ? -m.y : m.y,
                            d.z < 0.0 ? -m.z : m.z);
            }

            /**
             * Nearest box along the ray.
             *
             * @return the ray parameter of the hit, or -1.0 for a miss. When the eye is
             *         inside a box the exit face is used, so standing in a slab still
             *         highlights it rather than dropping it.
             */
            float trace(vec3 dir, out int idx) {
                idx = -1;
                float best = -1.0;
                vec3 inv = 1.0 / nonZero(dir);
                for (int i = 0; i < uBoxCount; i++) {
                    vec3 t0 = uBoxMin[i] * inv;
                    vec3 t1 = uBoxMax[i] * inv;
                    vec3 lo = min(t0, t1);
                    vec3 hi = max(t0, t1);
                    float tn = max(max(lo.x, lo.y), lo.z);
                    float tf = min(min(hi.x, hi.y), hi.z);
                    if (tf < max(tn, 0.0)) {
                        continue;
                    }
                    float t = tn > 0.0 ? tn : tf;
                    if (t <= 0.0) {
                        continue;
                    }
                    if (best < 0.0 || t < best) {
                        best = t;
                        idx = i;
                    }
                }
                return best;
            }

            /** 1 where the block is, 0 where it is not. Used for the ring taps. */
            float hitMask(vec2 uv) {
                int idx;
                return trace(rayFor(uv), idx) > 0.0 ? 1.0 : 0.0;
            }

            void main() {
                // The pass is a fullscreen triangle; this is the region it is allowed to
                // touch. Clamped on the CPU, so however wrong a projection went the
                // number compared against here is still inside the window.
                if (vPixel.x < uBounds.x || vPixel.y < uBounds.y
                        || vPixel.x > uBounds.z || vPixel.y > uBounds.w) {
                    discard;
                }
                if (uBoxCount <= 0) {
                    discard;
                }

                vec2 uv = vUv;
                vec2 px = 1.0 / uResolution;

                vec3 dir = rayFor(uv);
                int idx;
                float t = trace(dir, idx);
                float here = t > 0.0 ? 1.0 : 0.0;

                // Only the ring this fragment can use. A pixel on the block needs the
                // tight ring, to find the silhouette from inside; a pixel off it needs
                // the wide one, to find out how far the spill has to reach. Casting
                // both would double the work for nothing, and at point-blank range
                // that work covers the whole screen.
                float ring = 0.0;
                float radius = here > 0.5 ? 2.0 : max(uGlowPx, 2.0);
                if (here > 0.5 || uGlowPx > 0.5) {
                    for (int i = 0; i < 12; i++) {
                        float a = float(i) * 0.5235988;     // 2pi / 12
                        ring += hitMask(uv + vec2(cos(a), sin(a)) * radius * px);
                    }
                    ring /= 12.0;
                }

                float silhouette = here * (1.0 - ring);
                float halo = (1.0 - here) * ring;
                halo *= halo;

                if (here < 0.5 && halo < 0.004) {
                    discard;
                }

                vec3 col = uColor;
                float a = 0.0;
                vec3 rimCol = vec3(1.0);
                float rimGain = 1.0;
                vec3 haloCol = uColor * 1.2;
                float rim = silhouette;

                if (here > 0.5) {
                    vec3 p = dir * t;
                    vec3 lo = uBoxMin[idx];
                    vec3 hi = uBoxMax[idx];

                    // Face normal from which way the hit sits inside the box, measured
                    // in half-extents so a slab's thin axis is not always the winner.
                    vec3 centre = (lo + hi) * 0.5;
                    vec3 halfExtent = max((hi - lo) * 0.5, vec3(1e-5));
                    vec3 d = (p - centre) / halfExtent;
                    vec3 ad = abs(d);
                    vec3 n;
                    if (ad.x >= ad.y && ad.x >= ad.z) {
                        n = vec3(d.x < 0.0 ? -1.0 : 1.0, 0.0, 0.0);
                    } else if (ad.y >= ad.z) {
                        n = vec3(0.0, d.y < 0.0 ? -1.0 : 1.0, 0.0);
                    } else {
                        n = vec3(0.0, 0.0, d.z < 0.0 ? -1.0 : 1.0);
                    }

                    vec3 view = normalize(-dir);
                    // Grazing angle. The materials below use it where the hands pass
                    // used its depth-derived form, and it means the same thing there:
                    // a surface turning away from the eye.
                    float fres = clamp(1.0 - abs(dot(n, view)), 0.0, 1.0);

                    // How much world one pixel covers here, from the angle between this
                    // ray and its neighbour one row down. This is what keeps the
                    // wireframe the same thickness at two blocks and at forty.
                    vec3 nextRow = rayFor(uv + vec2(0.0, px.y));
                    float spread = length(normalize(nextRow) - normalize(dir));
                    float perPixel = max(length(p) * spread, 1e-5);

                    // Distance to the border of the face that was hit, ignoring the
                    // axis the face is perpendicular to. This is the geometric edge, and
                    // it is what makes the glow follow the shape instead of a box drawn
                    // around it — a stair gets its step outlined, a fence its rails.
                    vec3 near = min(p - lo, hi - p);
                    float border = 1e9;
                    if (abs(n.x) < 0.5) border = min(border, near.x);
                    if (abs(n.y) < 0.5) border = min(border, near.y);
                    if (abs(n.z) < 0.5) border = min(border, near.z);
                    float wireW = uEdgePx * perPixel;
                    if (wireW > 0.0) {
                        rim = max(rim, 1.0 - smoothstep(0.0, wireW, border));
                    }

                    // World-anchored material coordinates. The face's own two axes, so
                    // the pattern lies on the surface, and offset by the wrapped camera
                    // position so it belongs to the world rather than to the screen.
                    vec3 wp = p + uWorld;
                    vec2 face;
                    if (abs(n.x) > 0.5) {
                        face = wp.zy;
                    } else if (abs(n.y) > 0.5) {
                        face = wp.xz;
                    } else {
                        face = wp.xy;
                    }
                    vec2 mp = face * PER_METRE;

                    vec3 lightDir = normalize(vec3(-0.45, 0.72, 0.53));

                    vec2 flow = mp * 0.010;
                    float warp = fbm(flow * 1.7 + vec2(uTime * 0.13, -uTime * 0.09));
                    float liquid = fbm(flow + vec2(warp * 0.9 - uTime * 0.16,
                                                   warp * 0.6 + uTime * 0.11));
                    liquid = mix(0.5, liquid, clamp(uSwirl, 0.0, 1.0));

                    if (uMaterial == 1) {
                        // CHROME. The horizon is the tell, and here it is a real one:
                        // the normal is the face's own, so the reflected direction's y
                        // is genuinely up. On the hands this had to be inferred from a
                        // depth gradient — on a block it is exact, which is why a
                        // mirrored slab reads as metal and a mirrored hand only nearly.
                        vec3 refl = reflect(-view, n);
                        float horizon = smoothstep(-0.22, 0.22, refl.y);
                        col = mix(uColor * 0.40, uColor * 1.55 + vec3(0.34), horizon);
                        col += vec3(pow(clamp(refl.y * 0.5 + 0.5, 0.0, 1.0), 10.0)) * 0.30;

                        float ndoth = max(dot(n, normalize(lightDir + view)), 0.0);
                        col += vec3(pow(ndoth, 46.0) * 1.5 + pow(ndoth, 8.0) * 0.22);

                        a = uFill * 0.97;
                        haloCol = mix(uColor, vec3(1.0), 0.45);
                    } else if (uMaterial == 2) {
                        // BRUSHED METAL. The grain runs across the face rather than
                        // along the arm now, but it is the same long thin noise: the
                        // highlight smears into a streak instead of pooling.
                        float grain = mix(0.80, 1.20,
                                noise(vec2(mp.x * 0.75, mp.y * 0.018)));

                        float ndotl = max(dot(n, lightDir), 0.0);
                        float spec = pow(max(dot(n, normalize(lightDir + view)), 0.0), 20.0);

                        col = uColor * (0.26 + 0.58 * ndotl) * grain;
                        col += vec3(spec * grain) * 0.80;

                        float sweep = sin(mp.y * 0.010 - uTime * 0.55 + grain * 2.2);
                        col += vec3(pow(clamp(sweep * 0.5 + 0.5, 0.0, 1.0), 12.0))
                             * 0.32 * clamp(uSwirl, 0.0, 1.0);

                        a = uFill * 0.94;
                        haloCol = mix(uColor, vec3(1.0), 0.25);
                    } else if (uMaterial == 3) {
                        // GALAXY. Laid out on the face and drifting, so the sky moves
                        // across the block instead of the block moving across the sky.
                        vec2 sky = mp * 0.006 + vec2(uTime * 0.020, -uTime * 0.014);
                        float veil = fbm(sky * 0.8 + uTime * 0.03);
                        float cloud = pow(clamp(fbm(sky * 1.6 + veil * 1.8), 0.0, 1.0), 1.5);

                        vec3 deep = hueShift(uColor, -0.85) * 0.26;
                        vec3 hot = hueShift(uColor, 0.85) * 1.45 + vec3(0.22);
                        col = mix(deep, uColor * 1.02, smoothstep(0.22, 0.60, cloud));
                        col = mix(col, hot, smoothstep(0.58, 0.94, cloud));

                        vec2 sp = mp * 0.20 + vec2(uTime * 0.05, -uTime * 0.035);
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
                        // PLASMA. Interfering sines, so the surface reads as something
                        // alive and under pressure rather than as smoke.
                        vec2 q = mp * 0.020;
                        float ti = uTime * (0.7 + 1.5 * clamp(uSwirl, 0.0, 1.0));
                        float f = sin(q.x * 1.3 + ti)
                                + sin(q.y * 1.7 - ti * 1.1)
                                + sin((q.x + q.y) * 0.9 + ti * 0.7)
                                + sin(length(q - vec2(6.0, 4.0)) * 1.6 - ti * 1.3);
                        f = clamp(f * 0.125 + 0.5, 0.0, 1.0);

                        float ridge = pow(clamp(1.0 - abs(fbm(q * 1.4 + ti * 0.2) * 2.0 - 1.0),
                                0.0, 1.0), 3.5);

                        col = mix(hueShift(uColor, -0.55) * 0.42,
                                  hueShift(uColor, 0.45) * 1.30,
                                  smoothstep(0.28, 0.78, f));
                        col += vec3(pow(smoothstep(0.70, 1.0, f), 2.0)) * 0.85;
                        col += uColor * ridge * 1.05 + vec3(ridge * ridge) * 0.45;

                        a = uFill * (0.74 + 0.23 * f);
                        rimGain = 1.25;
                        rimCol = mix(vec3(1.0), hueShift(uColor, 0.45) * 1.4, 0.40);
                        haloCol = mix(uColor, vec3(1.0), 0.30);
                    } else {
                        // LIQUID GLASS, and what "Свой" runs on. Most opaque where the
                        // face turns away, so the middle of it stays readable and the
                        // edges carry the material.
                        float band = sin((mp.y * 0.016) - uTime * 1.1 + liquid * 3.4);
                        float sheen = pow(clamp(band * 0.5 + 0.5, 0.0, 1.0), 6.0);
                        float facing = pow(fres, 1.6);

                        float body = uFill * (0.34 + 0.42 * facing + 0.30 * liquid);
                        body += sheen * uFill * 0.55;

                        col = mix(uColor, uColor * 1.35 + vec3(0.22), liquid * 0.55);
                        col += vec3(sheen) * 0.42;

                        a = clamp(body, 0.0, 1.0);
                    }

                    // Let the real block through underneath. Lowers opacity rather than
                    // mixing the scene in: mixing toward a dark scene drags the surface
                    // to black, which under a straight alpha blend paints black.
                    if (uBloom > 0.001) {
                        a *= 1.0 - clamp(uBloom, 0.0, 1.0) * 0.55;
                    }
                }

                // The edges, over the top of the material — the silhouette and the
                // block's own wireframe, whichever is stronger here.
                if (rim > 0.001) {
                    float edge = pow(rim, 0.65) * uRim * rimGain;
                    col = mix(col, rimCol, clamp(edge * 0.7, 0.0, 0.85));
                    a = clamp(a + edge, 0.0, 1.0);
                }

                // The spill into the world around the block. Light coming off it, so it
                // takes the material's colour rather than more surface.
                if (halo > 0.001) {
                    float spill = halo * 0.75;
                    col = mix(col, haloCol, 0.85);
                    a = clamp(a + spill * 0.75, 0.0, 1.0);
                }

                col += (hash(vPixel + uTime) - 0.5) / 255.0;

                // Same two backstops as the hands pass, and for the same reason. A
                // near-black surface at high alpha is a hole punched in the frame, so
                // the luma is lifted — as a lift, not a per-channel clamp, so the hue
                // survives — and nothing here is ever allowed to fully replace what is
                // behind it.
                float luma = dot(col, vec3(0.2126, 0.7152, 0.0722));
                col += max(0.0, 0.055 - luma);

                fragColor = vec4(col, min(a * uAlpha, 0.965));
            }
            """;

    /**
     * Linked program name. It stays 0 until a link succeeds and returns to 0 after a failed link
     * or destroy.
     */
    private static int program;
    /**
     * Empty vertex array. The core profile needs one bound to draw, even though the triangle reads
     * no attributes.
     */
    private static int vao;
    /**
     * Set only at the very end of a fully successful init and cleared by destroy; draw returns at
     * once while it is false.
     */
    private static boolean ready;

    /**
     * Uniform locations, looked up once after linking. A uniform the shader never reads is dropped
     * by the linker and comes back as -1, and GL ignores uploads to -1, so draw can set every one
     * without checking.
     */
    private static int uResolution;
    /**
     * Pixel rectangle xmin, ymin, xmax, ymax with y pointing down. The fragment test uses strict
     * comparisons, so a pixel lying exactly on an edge is kept.
     */
    private static int uBounds;
    /**
     * rayFor multiplies a far-plane clip point by this matrix and divides by w, so every ray
     * starts at the origin, which the shader treats as the eye. Box corners must therefore be
     * given relative to the eye. The matrix is read column-major, because draw passes transpose as
     * false.
     */
    private static int uInvVP;
    /**
     * The face normal is the axis along which the hit lies furthest out, measured in half-extents.
     * For the box (0,0,0)-(1,0.5,1) hit at (0.5,0.5,0.3), the centre is (0.5,0.25,0.5) and d =
     * (0,1,-0.4), so the top face wins.
     */
    private static int uBoxMin;
    /**
     * Max box corners, packed as x,y,z per box. trace divides each corner by the ray direction.
     * With dir = (10,0,0), nonZero turns it into (10,1e-6,1e-6); a box from (2,-1,-1) to (4,1,1)
     * then gives tn = 0.2 and tf = 0.4, so the hit point is dir*0.2 = (2,0,0). With the eye inside
     * a box tn is negative, and tf is used instead.
     */
    private static int uBoxMax;
    /**
     * Loop bound for trace. draw caps it at MAX_BOXES, so a count of 20 uploads 16. The fragment
     * shader discards every pixel when the value is 0 or less.
     */
    private static int uBoxCount;
    /**
     * Added to the eye-relative hit point so that noise stays fixed to the world as the camera
     * moves. The two in-plane axes of that sum, times 250, form the material coordinate, so a one
     * metre face spans 250 units and the flow field, at 0.010 per unit, spans 2.5.
     */
    private static int uWorld;
    /**
     * Base colour in 0..1 per channel, unpacked in draw. Every material derives its surface, rim,
     * halo and hue-shifted tones from it.
     */
    private static int uColor;
    /**
     * Overall opacity, applied last after rim and halo have been added into a. The result is then
     * capped at 0.965, so the pass never fully covers what lies behind it.
     */
    private static int uAlpha;
    /**
     * Only shifts noise lookups and sine phases, so the units passed here set how fast every
     * material animates.
     */
    private static int uTime;
    /**
     * Values 1 to 4 select chrome, brushed metal, galaxy and plasma. Any other value, not only 0,
     * falls through to the liquid glass branch.
     */
    private static int uMaterial;
    /**
     * Scales the surface alpha of every material. Rim and halo are added after it, so at 0 a block
     * still shows its edges and glow.
     */
    private static int uFill;
    /**
     * Gain on the edge term, edge = rim^0.65 * uRim * rimGain, where rim is the larger of the
     * silhouette and the wireframe. The colour mix toward rimCol is capped at 0.85, while the full
     * edge value is added to alpha.
     */
    private static int uRim;
    /**
     * Radius in pixels of the ring cast off the block. At 0.5 or below no off-block ring is cast,
     * so halo stays 0 and every pixel off the block is discarded.
     */
    private static int uGlowPx;
    /**
     * Lowers surface alpha by up to 55 percent: bloom 1 leaves a*0.45, and bloom 0.5 leaves
     * a*0.725. It is applied before rim and halo, so edges keep their strength.
     */
    private static int uBloom;
    /**
     * Clamped to 0..1 wherever it is read. It blends the liquid value from a flat 0.5 toward full
     * fbm, scales the metal sweep, and speeds plasma from 0.7 to 2.2 times uTime.
     */
    private static int uSwirl;
    /**
     * Wireframe width in pixels, converted to metres at each hit. perPixel is the hit distance
     * times the angle to the next row's ray, so at 10 m with a spread of 0.001 a pixel is 0.01 m,
     * and a width of 2 gives a 0.02 m band along the face border. A width of 0 draws no wireframe.
     */
    private static int uEdgePx;

    /**
     * All state is static, so nothing ever creates an instance.
     */
    private BlockOverlayShader() {
    }

    /**
     * Needs a current GL context, since every step here is a GL call. On a compile or link failure
     * it logs and returns with ready still false, leaving the uniform locations and the vertex
     * array untouched.
     */
    public static void init() {
        // Both stages compile before either result is checked, so a failing fragment stage is
        // still logged when the vertex stage fails as well.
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

        // A failed link deletes the program and sets program back to 0, so destroy finds nothing
        // stale to free.
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
            SZeroClient.LOGGER.error("BlockOverlay shader link failed: {}",
                    GL20.glGetProgramInfoLog(program));
            GL20.glDeleteProgram(program);
            GL20.glDeleteShader(vertex);
            GL20.glDeleteShader(fragment);
            program = 0;
            return;
        }

        // A linked program keeps its own executable, so the shader objects can be detached and
        // deleted straight away.
        GL20.glDetachShader(program, vertex);
        GL20.glDetachShader(program, fragment);
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);

        // Each name must match its GLSL declaration exactly. A misspelt name yields -1, and that
        // uniform then silently keeps its default of zero.
        uResolution = GL20.glGetUniformLocation(program, "uResolution");
        uBounds = GL20.glGetUniformLocation(program, "uBounds");
        uInvVP = GL20.glGetUniformLocation(program, "uInvVP");
        uBoxMin = GL20.glGetUniformLocation(program, "uBoxMin");
        uBoxMax = GL20.glGetUniformLocation(program, "uBoxMax");
        uBoxCount = GL20.glGetUniformLocation(program, "uBoxCount");
        uWorld = GL20.glGetUniformLocation(program, "uWorld");
        uColor = GL20.glGetUniformLocation(program, "uColor");
        uAlpha = GL20.glGetUniformLocation(program, "uAlpha");
        uTime = GL20.glGetUniformLocation(program, "uTime");
        uMaterial = GL20.glGetUniformLocation(program, "uMaterial");
        uFill = GL20.glGetUniformLocation(program, "uFill");
        uRim = GL20.glGetUniformLocation(program, "uRim");
        uGlowPx = GL20.glGetUniformLocation(program, "uGlowPx");
        uBloom = GL20.glGetUniformLocation(program, "uBloom");
        uSwirl = GL20.glGetUniformLocation(program, "uSwirl");
        uEdgePx = GL20.glGetUniformLocation(program, "uEdgePx");

        // Created last, so a failure earlier in init never leaves a vertex array behind.
        vao = GL30.glGenVertexArrays();
        // Set only after every resource exists; the guard at the top of draw relies on this.
        ready = true;
        SZeroClient.LOGGER.info("BlockOverlay shader compiled");
    }

    /** Whether the program compiled and linked. */
    public static boolean isReady() {
        return ready;
    }

    /**
     * Draws the overlay over the given boxes. Leaves depth test, culling and
     * scissor disabled and blending enabled.
     */
    public static void draw(int screenWidth, int screenHeight, float[] boxMin, float[] boxMax, int count,
                            float[] invVP, float[] world, float[] bounds, int rgb, float alpha, float time,
                            int material, float fill, float rim, float glowPx, float bloom, float swirl,
                            float edgePx) {
        // Nothing is drawn and no GL state changes in these cases: init has not succeeded, alpha
        // is 0.003 or less, there are no boxes, or the window has no area.
        if (!ready || alpha <= 0.003f || count <= 0 || screenWidth <= 0 || screenHeight <= 0) {
            return;
        }

        // The program is bound before any uniform upload, because glUniform writes to the program
        // currently in use.
        GL20.glUseProgram(program);
        GL30.glBindVertexArray(vao);

        GL20.glUniform2f(uResolution, screenWidth, screenHeight);
        // bounds needs at least four entries, invVP sixteen in column-major order and world three.
        GL20.glUniform4f(uBounds, bounds[0], bounds[1], bounds[2], bounds[3]);
        GL20.glUniformMatrix4fv(uInvVP, false, invVP);
        // The vec3 count comes from the array length in whole triples, so boxMin and boxMax carry
        // three floats per box. Only the first uBoxCount boxes are traced.
        GL20.glUniform3fv(uBoxMin, boxMin);
        GL20.glUniform3fv(uBoxMax, boxMax);
        GL20.glUniform1i(uBoxCount, Math.min(count, MAX_BOXES));
        GL20.glUniform3f(uWorld, world[0], world[1], world[2]);
        // Unpacks 0xRRGGBB: for example, 0x3366FF gives 0.2, 0.4 and 1.0. Bits above the low 24
        // are ignored.
        GL20.glUniform3f(uColor, ((rgb >> 16) & 0xFF) / 255f,
                ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f);
        GL20.glUniform1f(uAlpha, alpha);
        GL20.glUniform1f(uTime, time);
        GL20.glUniform1i(uMaterial, material);
        GL20.glUniform1f(uFill, fill);
        GL20.glUniform1f(uRim, rim);
        GL20.glUniform1f(uGlowPx, glowPx);
        GL20.glUniform1f(uBloom, bloom);
        GL20.glUniform1f(uSwirl, swirl);
        GL20.glUniform1f(uEdgePx, edgePx);

        // Depth test is off because the shader decides visibility against the boxes and never
        // reads the depth buffer. Culling is off so the triangle's winding cannot drop it. Scissor
        // is off because uBounds does the clipping.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        // Colour uses straight alpha blending. Destination alpha becomes src + dst*(1 - src), so
        // the target's alpha can only grow.
        GL30.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA,
                GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);

        // The viewport must match the width and height passed in, because vPixel and the
        // 1/uResolution tap offsets assume the triangle covers exactly that many pixels.
        GL11.glViewport(0, 0, screenWidth, screenHeight);
        // Three vertices with no buffers bound; gl_VertexID 0 to 2 is all the vertex shader needs.
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);

        // Unbinds the vertex array and program, but leaves depth, cull, scissor and blend as set
        // above.
        GL30.glBindVertexArray(0);
        GL20.glUseProgram(0);
    }

    /**
     * Returns the shader name. If compilation fails, it logs the info log, deletes the shader and
     * returns 0 instead; label only names the stage in that log.
     */
    private static int compile(int type, String source, String label) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            SZeroClient.LOGGER.error("BlockOverlay {} shader failed: {}",
                    label, GL20.glGetShaderInfoLog(shader));
            GL20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Frees the program and vertex array if they exist and clears ready. A second call finds both
     * at 0 and does nothing, and afterwards init can build everything again.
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
}
