/*
 * Draws a box overlay by covering the screen with one triangle and letting a fragment shader
 * rebuild the box, pixel by pixel, from its eight projected corners. init compiles and links the
 * two GLSL sources, stores the uniform locations in static fields and creates an empty vertex
 * array, and only then sets ready. draw uploads the corners, the bounds, the colour and the style
 * values, sets depth, cull, scissor, blend and viewport state, and issues a three-vertex draw.
 * draw does nothing until init has succeeded. destroy frees the program and the vertex array and
 * clears ready, after which init can build them again. All state is static and shared by every
 * caller, and every call issues GL commands, so a current GL context is required.
 */
package dev.szero.render;

import dev.szero.SZeroClient;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Draws a box from its eight projected corners in one fullscreen pass, as
 * glass, glow, outline or corner brackets.
 *
 * The fragment shader does the hidden-line removal: an edge is drawn only
 * when at least one of its two faces points at the camera, and it counts as
 * silhouette when exactly one does.
 */
public final class CubeGlowShader {

    /**
     * Passed to draw as mode and matched by integer literals in the fragment shader. Glass is the
     * only mode that adds the refracting fill, and its halo weight is 0.30.
     */
    public static final int MODE_GLASS = 0;
    /**
     * Glow skips the wireframe entirely, so only the halo is drawn, at weight 0.9.
     */
    public static final int MODE_GLOW = 1;
    /**
     * Outline draws the halo at weight 0.38 with every visible edge on top.
     */
    public static final int MODE_OUTLINE = 2;
    /**
     * Corners uses the outline drawing but blanks any line pixel farther than cornerLen pixels
     * from a corner that lies on a front face.
     */
    public static final int MODE_CORNERS = 3;

    /**
     * For gl_VertexID 0, 1 and 2, q is (0,0), (2,0) and (0,2), giving clip positions (-1,-1),
     * (3,-1) and (-1,3), a triangle that covers the whole viewport. With W and H from uResolution,
     * vPixel at those vertices is (0,H), (2W,H) and (0,-H). After interpolation the screen's
     * top-left corner therefore gets (0,0) and y grows downward, which matches the space of
     * uCorners.
     */
    private static final String VERTEX = """
            #version 150 core

            uniform vec2 uResolution;

            out vec2 vPixel;

            // One oversized triangle, no vertex buffer — same trick the water
            // background uses. vPixel extrapolates linearly past the screen, so
            // the pixel coordinate stays correct on the off-screen part too.
            void main() {
                vec2 q = vec2((gl_VertexID << 1) & 2, gl_VertexID & 2);
                gl_Position = vec4(q * 2.0 - 1.0, 0.0, 1.0);
                vPixel = vec2(q.x * uResolution.x, (1.0 - q.y) * uResolution.y);
            }
            """;

    /**
     * Per pixel: anything outside uBounds is discarded, and each face is marked front when its
     * projected signed area is negative. The front face with the lowest faceSdf becomes hit, and a
     * negative value (best) means the pixel lies inside the silhouette. The edge loop then finds
     * the distance to the nearest edge that has any front face and to the nearest silhouette edge.
     * Halo, glass fill (mode 0 only) and wireframe (every mode but 1) are stacked with over in
     * that order. A result below 0.003 alpha is discarded, and uAlpha scales only the final alpha.
     */
    private static final String FRAGMENT = """
            #version 150 core

            in vec2 vPixel;
            out vec4 fragColor;

            uniform sampler2D uScene;
            uniform vec2  uResolution;
            uniform vec2  uCorners[8];   // projected box corners, pixels, y down
            uniform vec4  uBounds;       // screen box incl. halo margin, for early-out
            uniform vec3  uColor;
            uniform float uAlpha;
            uniform int   uMode;
            uniform float uGlow;         // halo radius, pixels
            uniform float uThickness;    // line width, pixels
            uniform float uSoft;         // extra edge softness, pixels
            uniform float uCornerLen;    // bracket length for the corners mode
            uniform float uFill;         // glass opacity, 0..1
            uniform float uTime;
            uniform float uHasScene;
            uniform float uRefract;
            uniform float uLiquid;

            // Corner index bits: 1 = +X, 2 = +Y, 4 = +Z.
            // Each face lists its four corners counter-clockwise seen from
            // outside the box, which is what makes the winding test below work.
            const int FACE_IDX[24] = int[24](
                0, 4, 6, 2,   // -X
                1, 3, 7, 5,   // +X
                0, 1, 5, 4,   // -Y
                2, 6, 7, 3,   // +Y
                0, 2, 3, 1,   // -Z
                4, 5, 7, 6);  // +Z

            const vec3 NORMALS[6] = vec3[6](
                vec3(-1.0, 0.0, 0.0), vec3(1.0, 0.0, 0.0),
                vec3(0.0, -1.0, 0.0), vec3(0.0, 1.0, 0.0),
                vec3(0.0, 0.0, -1.0), vec3(0.0, 0.0, 1.0));

            // The twelve edges, with the two faces each one borders. Four along
            // X, then four along Y, then four along Z.
            const int EDGE_A[12]  = int[12](0, 2, 4, 6,  0, 1, 4, 5,  0, 1, 2, 3);
            const int EDGE_B[12]  = int[12](1, 3, 5, 7,  2, 3, 6, 7,  4, 5, 6, 7);
            const int EDGE_F0[12] = int[12](2, 3, 2, 3,  0, 1, 0, 1,  0, 1, 0, 1);
            const int EDGE_F1[12] = int[12](4, 4, 5, 5,  4, 4, 5, 5,  2, 2, 3, 3);

            float cross2(vec2 a, vec2 b) {
                return a.x * b.y - a.y * b.x;
            }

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

            /**
             * Twice the signed area of a projected face. Negative means the face
             * points at the camera: the corner order is counter-clockwise from
             * outside, and projecting into a y-down space reverses that.
             */
            float faceArea(int f) {
                vec2 a = uCorners[FACE_IDX[f * 4 + 0]];
                vec2 b = uCorners[FACE_IDX[f * 4 + 1]];
                vec2 c = uCorners[FACE_IDX[f * 4 + 2]];
                vec2 d = uCorners[FACE_IDX[f * 4 + 3]];
                return cross2(a, b) + cross2(b, c) + cross2(c, d) + cross2(d, a);
            }

            /**
             * Signed distance to a front-facing quad: negative inside, and exactly
             * the distance to the nearest side there, which is all the fill needs.
             * Front faces wind clockwise on screen, so inside is where every edge
             * cross product is negative.
             *
             * A face whose corners all landed on the same pixel has no usable edge
             * at all. Returning the -1e9 that the running maximum starts at would
             * claim every pixel on screen is deep inside it, so that case reports
             * "nowhere near" instead.
             */
            float faceSdf(int f, vec2 p) {
                float m = -1e9;
                int used = 0;
                for (int k = 0; k < 4; k++) {
                    vec2 a = uCorners[FACE_IDX[f * 4 + k]];
                    vec2 b = uCorners[FACE_IDX[f * 4 + ((k + 1) & 3)]];
                    vec2 e = b - a;
                    float len = length(e);
                    if (len > 1e-5) {
                        m = max(m, cross2(e, p - a) / len);
                        used++;
                    }
                }
                return used == 0 ? 1e9 : m;
            }

            float segDist(vec2 p, vec2 a, vec2 b) {
                vec2 e = b - a;
                float l2 = dot(e, e);
                float t = l2 < 1e-6 ? 0.0 : clamp(dot(p - a, e) / l2, 0.0, 1.0);
                return length(p - (a + e * t));
            }

            vec3 sampleScene(vec2 uv, float radius) {
                vec3 sum = texture(uScene, uv).rgb;
                for (int i = 0; i < 6; i++) {
                    float a = float(i) * 2.399963;                  // golden angle
                    float r = sqrt((float(i) + 0.5) / 6.0);
                    vec2 o = vec2(cos(a), sin(a)) * radius * r / uResolution;
                    sum += texture(uScene, clamp(uv + o, vec2(0.001), vec2(0.999))).rgb;
                }
                return sum / 7.0;
            }

            /** src laid over dst, both straight (non-premultiplied) alpha. */
            vec4 over(vec4 src, vec4 dst) {
                float a = src.a + dst.a * (1.0 - src.a);
                if (a < 1e-5) {
                    return vec4(0.0);
                }
                return vec4((src.rgb * src.a + dst.rgb * dst.a * (1.0 - src.a)) / a, a);
            }

            void main() {
                vec2 p = vPixel;
                // The pass is fullscreen, but the block is not: everything outside
                // the halo margin is thrown away before any of the work below.
                if (p.x < uBounds.x || p.y < uBounds.y || p.x > uBounds.z || p.y > uBounds.w) {
                    discard;
                }

                bool front[6];
                for (int f = 0; f < 6; f++) {
                    front[f] = faceArea(f) < 0.0;
                }

                // Nearest front face under this pixel. They tile the silhouette
                // without overlapping, so "nearest" is only breaking ties on the
                // seams where two of them meet.
                int hit = -1;
                float best = 1e9;
                for (int f = 0; f < 6; f++) {
                    if (front[f]) {
                        float d = faceSdf(f, p);
                        if (d < best) {
                            best = d;
                            hit = f;
                        }
                    }
                }
                if (hit < 0) {
                    discard;   // camera inside the box: no face points back at us
                }
                bool inside = best < 0.0;

                float dVisible = 1e9;   // nearest edge that is not hidden
                float dSil = 1e9;       // nearest silhouette edge
                for (int i = 0; i < 12; i++) {
                    bool f0 = front[EDGE_F0[i]];
                    bool f1 = front[EDGE_F1[i]];
                    if (!f0 && !f1) {
                        continue;       // both faces face away: the edge is behind the box
                    }
                    float d = segDist(p, uCorners[EDGE_A[i]], uCorners[EDGE_B[i]]);
                    dVisible = min(dVisible, d);
                    if (f0 != f1) {
                        dSil = min(dSil, d);   // exactly one front face: this is the outline
                    }
                }

                // Signed silhouette distance. Taken from the silhouette edges only,
                // never from the face distances: the seams between the three visible
                // faces run through the middle of the shape, and using those would
                // draw a dark crease down the cube.
                float silSigned = inside ? -dSil : dSil;

                if (uMode == 3) {
                    // Corner brackets: keep the line only near a corner that is on
                    // a face we can see. The one corner hidden behind the box has
                    // all three of its faces pointing away.
                    float dc = 1e9;
                    for (int c = 0; c < 8; c++) {
                        bool vis = front[(c & 1) == 0 ? 0 : 1]
                                || front[(c & 2) == 0 ? 2 : 3]
                                || front[(c & 4) == 0 ? 4 : 5];
                        if (vis) {
                            dc = min(dc, length(p - uCorners[c]));
                        }
                    }
                    if (dc > uCornerLen) {
                        dVisible = 1e9;
                    }
                }

                vec3 tint = uColor;
                float soft = 1.0 + uSoft;

                // Halo. It falls off from the true silhouette, so it hugs the cube
                // instead of ringing a rectangle around it.
                float halo = 0.0;
                if (uGlow > 0.5) {
                    halo = exp(-max(silSigned, 0.0) / max(1.0, uGlow * 0.55));
                    halo *= halo;
                }

                vec4 acc = vec4(0.0);

                // --- halo, underneath everything
                float haloWeight = uMode == 1 ? 0.9 : (uMode == 0 ? 0.30 : 0.38);
                acc = over(vec4(tint * 1.15, halo * haloWeight), acc);

                // --- glass fill, only where a face actually covers the pixel
                if (uMode == 0 && inside && uFill > 0.001) {
                    vec2 uv = vec2(p.x / uResolution.x, 1.0 - p.y / uResolution.y);

                    // Centre of the face this pixel belongs to; the direction away
                    // from it stands in for the in-plane normal, and rolls the
                    // refraction off toward the middle the way real glass does.
                    vec2 fc = (uCorners[FACE_IDX[hit * 4 + 0]] + uCorners[FACE_IDX[hit * 4 + 1]]
                             + uCorners[FACE_IDX[hit * 4 + 2]] + uCorners[FACE_IDX[hit * 4 + 3]]) * 0.25;
                    float bevel = clamp(1.0 + best / 14.0, 0.0, 1.0);
                    bevel = smoothstep(0.0, 1.0, bevel);

                    vec2 dir = normalize(p - fc + vec2(1e-5));

                    // A slow noise swell on top, so the pane is never dead flat.
                    float ls = 0.02;
                    float lt = uTime * 0.8;
                    float h  = noise(p * ls + vec2(lt * 0.11, -lt * 0.07));
                    float hx = noise((p + vec2(3.0, 0.0)) * ls + vec2(lt * 0.11, -lt * 0.07));
                    float hy = noise((p + vec2(0.0, 3.0)) * ls + vec2(lt * 0.11, -lt * 0.07));
                    vec2 ripple = vec2(h - hx, h - hy) * uLiquid * 16.0;

                    vec2 offset = (dir * (0.18 + bevel * 1.5) + ripple) * uRefract * 2.2 / uResolution;

                    vec3 scene = vec3(0.0);
                    if (uHasScene > 0.5) {
                        vec2 s = clamp(uv + offset, vec2(0.001), vec2(0.999));
                        float radius = 1.5 + bevel * 4.0;
                        scene = sampleScene(s, radius);
                        // Dispersion follows the bend, so the fringe shows at the
                        // rim and disappears across the middle.
                        vec2 split = offset * (0.12 + bevel * 0.30);
                        scene.r = sampleScene(clamp(s + split, vec2(0.001), vec2(0.999)), radius).r;
                        scene.b = sampleScene(clamp(s - split, vec2(0.001), vec2(0.999)), radius).b;
                    }

                    // Each face lit by its own world normal. This is the whole
                    // reason the fill reads as a solid cube: the top catches the
                    // light, the sides fall away, and the shape is legible even
                    // when the outline is switched off.
                    vec3 n = NORMALS[hit];
                    vec3 lightDir = normalize(vec3(0.32, 0.86, 0.40));
                    float shade = 0.46 + 0.54 * max(dot(n, lightDir), 0.0);

                    vec3 body = mix(scene, tint * shade * 1.25, uFill);
                    body += tint * pow(bevel, 2.2) * 0.35;              // lit rim
                    body += vec3(1.0) * pow(bevel, 8.0) * 0.18;         // specular catch

                    // Wide gradients band on an 8-bit buffer; dither them.
                    body += (hash(p + uTime) - 0.5) / 255.0;

                    // Antialias the fill against the silhouette rather than the
                    // face border, or the seams would be cut out of the shape.
                    float cover = 1.0 - smoothstep(-1.0, 1.0, silSigned);
                    acc = over(vec4(body, cover * (0.30 + uFill * 0.62)), acc);
                }

                // --- the wireframe on top
                if (uMode != 1) {
                    float w = max(0.6, uThickness) * 0.5;
                    float line = 1.0 - smoothstep(w - soft, w + soft, dVisible);
                    if (line > 0.002) {
                        // Hidden-line removal keeps the far edges out, but the near
                        // silhouette should still read stronger than the seams.
                        float sil = 1.0 - smoothstep(w + 1.0, w + 3.0, dSil);
                        float core = 1.0 - smoothstep(0.0, max(1.0, w), dVisible);
                        vec3 lineCol = mix(tint * 1.25, vec3(1.0), core * 0.5);
                        acc = over(vec4(lineCol, line * (0.72 + sil * 0.28)), acc);
                    }
                }

                if (acc.a < 0.003) {
                    discard;
                }
                fragColor = vec4(acc.rgb, acc.a * uAlpha);
            }
            """;

    /**
     * Linked program handle. It stays 0 when linking failed and after destroy.
     */
    private static int program;
    /**
     * Empty vertex array. It is bound only because the three-vertex draw needs one; the shader
     * takes all positions from gl_VertexID.
     */
    private static int vao;
    /**
     * Set only at the end of a successful init and cleared by destroy. draw returns at once while
     * it is false.
     */
    private static boolean ready;

    /**
     * Sampler location. draw always points it at texture unit 0 and binds no texture itself, so
     * the glass fill samples whatever is bound to unit 0 when hasScene is true.
     */
    private static int uScene;
    private static int uResolution;
    /**
     * The float pair at 2k and 2k+1 fills corner k, whose bits pick the side of the box on each
     * axis. For example, corners[10] and corners[11] are corner 5, the +X, -Y, +Z corner. The
     * order must follow those bits because the face and edge tables index corners by them.
     */
    private static int uCorners;
    /**
     * Pixels outside this rectangle are discarded before anything else, so bounds that are too
     * tight cut off the halo along their sides.
     */
    private static int uBounds;
    private static int uColor;
    private static int uAlpha;
    private static int uMode;
    /**
     * Below 0.5 the shader draws no halo. Otherwise the halo alpha is exp(-d/s) squared, where d
     * is the pixel's distance outside the silhouette and s = max(1, 0.55 × glow). For glow 20, s
     * is 11, so 11 px out the halo is e^-2, about 0.135, before the mode weight; inside the
     * silhouette it is 1.
     */
    private static int uGlow;
    /**
     * The half-width is w = max(0.6, thickness) × 0.5, and the fade runs from w - soft to w +
     * soft, with soft = 1 + softness. For thickness 2 and softness 0 the line is full on the edge,
     * half strength 1 px away and gone at 2 px.
     */
    private static int uThickness;
    private static int uSoft;
    /**
     * Only read in corners mode. Line pixels farther than this from every visible corner lose
     * their line, so shorter values give shorter brackets.
     */
    private static int uCornerLen;
    /**
     * Below 0.001 no glass fill is drawn. Otherwise the fill alpha is coverage × (0.30 + 0.62 ×
     * fill), which is 0.61 at fill 0.5. The same value mixes the sampled scene toward the shaded
     * tint.
     */
    private static int uFill;
    /**
     * Drives the slow drift of the ripple noise and reseeds the per-pixel dither on every frame.
     */
    private static int uTime;
    /**
     * When false, the scene term stays black and no texture is read. When true, every fill pixel
     * makes three seven-tap scene samples, 21 texture reads in all.
     */
    private static int uHasScene;
    /**
     * Scales the whole refraction offset, so 0 samples the scene straight behind the pixel.
     */
    private static int uRefract;
    /**
     * Scales only the noise ripple added to the refraction direction, which leaves the edge bend
     * intact.
     */
    private static int uLiquid;

    /**
     * Only static members are used, so no instance is ever made.
     */
    private CubeGlowShader() {
    }

    /**
     * Any compile or link failure is logged and returns with ready still false, so draw stays a
     * no-op afterwards.
     */
    public static void init() {
        int vs = compile(GL20.GL_VERTEX_SHADER, VERTEX, "vertex");
        int fs = compile(GL20.GL_FRAGMENT_SHADER, FRAGMENT, "fragment");
        // compile returns 0 for a failed stage, which is how failure is detected here; deleting 0
        // is ignored, so only the stage that compiled is freed.
        if (vs == 0 || fs == 0) {
            GL20.glDeleteShader(vs);
            GL20.glDeleteShader(fs);
            return;
        }
        program = GL20.glCreateProgram();
        GL20.glAttachShader(program, vs);
        GL20.glAttachShader(program, fs);
        GL20.glLinkProgram(program);
        // A link error deletes the program and puts the handle back to 0, so destroy has nothing
        // left to free.
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
            SZeroClient.LOGGER.error("CubeGlow shader link failed: {}", GL20.glGetProgramInfoLog(program));
            GL20.glDeleteProgram(program);
            GL20.glDeleteShader(vs);
            GL20.glDeleteShader(fs);
            program = 0;
            return;
        }
        // The linked program keeps its code, so the shader objects are no longer needed once
        // linking succeeds.
        GL20.glDetachShader(program, vs);
        GL20.glDetachShader(program, fs);
        GL20.glDeleteShader(vs);
        GL20.glDeleteShader(fs);

        // A uniform the compiler drops comes back as -1, and GL ignores uploads to location -1, so
        // draw needs no per-uniform check.
        uScene = GL20.glGetUniformLocation(program, "uScene");
        uResolution = GL20.glGetUniformLocation(program, "uResolution");
        uCorners = GL20.glGetUniformLocation(program, "uCorners");
        uBounds = GL20.glGetUniformLocation(program, "uBounds");
        uColor = GL20.glGetUniformLocation(program, "uColor");
        uAlpha = GL20.glGetUniformLocation(program, "uAlpha");
        uMode = GL20.glGetUniformLocation(program, "uMode");
        uGlow = GL20.glGetUniformLocation(program, "uGlow");
        uThickness = GL20.glGetUniformLocation(program, "uThickness");
        uSoft = GL20.glGetUniformLocation(program, "uSoft");
        uCornerLen = GL20.glGetUniformLocation(program, "uCornerLen");
        uFill = GL20.glGetUniformLocation(program, "uFill");
        uTime = GL20.glGetUniformLocation(program, "uTime");
        uHasScene = GL20.glGetUniformLocation(program, "uHasScene");
        uRefract = GL20.glGetUniformLocation(program, "uRefract");
        uLiquid = GL20.glGetUniformLocation(program, "uLiquid");

        // Created last, so ready is true only when every handle is in place.
        vao = GL30.glGenVertexArrays();
        ready = true;
        SZeroClient.LOGGER.info("CubeGlow shader compiled");
    }

    /**
     * @param corners eight projected corners as x0,y0,x1,y1,... in pixels with y
     *                growing downward (the space the fragment shader works in)
     * @param bounds  minX, minY, maxX, maxY for the early-out; must include the halo
     * @param rgb     0xRRGGBB
     */
    public static void draw(int screenWidth, int screenHeight, float[] corners, float[] bounds,
                            int rgb, float alpha, int mode, float glow, float thickness,
                            float softness, float cornerLen, float fill, float time,
                            boolean hasScene, float refract, float liquid) {
        // Skips all GL work while not ready, for an alpha too small to show, or for a degenerate
        // framebuffer size that would also divide by zero in the shader.
        if (!ready || alpha <= 0.003f || screenWidth <= 0 || screenHeight <= 0) {
            return;
        }

        GL20.glUseProgram(program);
        GL30.glBindVertexArray(vao);

        // The sampler must be set on every draw because glUniform applies to the program that is
        // currently bound.
        GL20.glUniform1i(uScene, 0);
        GL20.glUniform2f(uResolution, screenWidth, screenHeight);
        // Sixteen floats fill all eight uCorners entries.
        GL20.glUniform2fv(uCorners, corners);
        // bounds needs at least four entries, read as minX, minY, maxX and maxY.
        GL20.glUniform4f(uBounds, bounds[0], bounds[1], bounds[2], bounds[3]);
        // Unpacks 0xRRGGBB into 0..1 channels; for example, 0x3366FF becomes 0x33/255 = 0.2,
        // 0x66/255 = 0.4 and 1.0. Any bits above 23 are masked away.
        GL20.glUniform3f(uColor, ((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f);
        GL20.glUniform1f(uAlpha, alpha);
        GL20.glUniform1i(uMode, mode);
        GL20.glUniform1f(uGlow, glow);
        GL20.glUniform1f(uThickness, thickness);
        GL20.glUniform1f(uSoft, softness);
        GL20.glUniform1f(uCornerLen, cornerLen);
        GL20.glUniform1f(uFill, fill);
        GL20.glUniform1f(uTime, time);
        GL20.glUniform1f(uHasScene, hasScene ? 1f : 0f);
        GL20.glUniform1f(uRefract, refract);
        GL20.glUniform1f(uLiquid, liquid);

        // Depth and culling are switched off so that no depth value or triangle winding can reject
        // the pass; neither is restored afterwards.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_CULL_FACE);
        // The pass covers the whole screen; a leftover scissor would clip it.
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        // The shader outputs straight alpha, which is what the source-alpha factor expects.
        GL11.glEnable(GL11.GL_BLEND);
        // Colour blends by source alpha; destination alpha accumulates coverage.
        GL30.glBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // Matches uResolution, so each fragment's vPixel is its framebuffer pixel position.
        GL11.glViewport(0, 0, screenWidth, screenHeight);

        // Three vertices with no attributes; the vertex shader builds the screen-covering triangle
        // from their indices.
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);

        // Only the program and the vertex array are unbound; the depth, cull, scissor, blend and
        // viewport changes stay in effect for the caller.
        GL30.glBindVertexArray(0);
        GL20.glUseProgram(0);
    }

    /**
     * Returns a compiled shader name, or 0 after logging the info log and deleting the failed
     * shader.
     */
    private static int compile(int type, String source, String label) {
        int id = GL20.glCreateShader(type);
        GL20.glShaderSource(id, source);
        GL20.glCompileShader(id);
        if (GL20.glGetShaderi(id, GL20.GL_COMPILE_STATUS) == 0) {
            SZeroClient.LOGGER.error("CubeGlow {} shader failed: {}", label, GL20.glGetShaderInfoLog(id));
            GL20.glDeleteShader(id);
            return 0;
        }
        return id;
    }

    /**
     * Safe to call when init failed or was never run, because zero handles are skipped. Clearing
     * ready stops draw, and a later init can rebuild everything.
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

    /**
     * Reports whether init completed; draw already checks this itself.
     */
    public static boolean isReady() {
        return ready;
    }
}
