/*
 * Draws a shader highlight over the block the module targets, once per frame. render asks the
 * module for the target, and collect fills WORLD with up to 16 world-space boxes from the block's
 * shape. module.advance then returns a fade factor. The boxes are turned into camera-relative
 * floats for the shader, and their projected corners give a screen rectangle that limits drawing.
 * All buffers are static and reused every frame, and worldCount decides how many records are
 * valid. When the target is lost, the last collected boxes stay in WORLD and keep being drawn
 * while the overlay fades out.
 */
package dev.szero.render;

import dev.szero.SZeroClient;
import dev.szero.module.impl.BlockOverlayModule;

import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_310;
import net.minecraft.class_3620;
import net.minecraft.class_4184;

import org.joml.Matrix4f;

/**
 * Шейдерный оверлей выбранного блока: форма блока переводится в камера-относительные
 * боксы и экранную рамку, внутри которой шейдер рисует заливку, обводку и свечение.
 */
public final class BlockOverlayRenderer {

    /** Число double на один бокс: min xyz, max xyz. */
    private static final int RECORD = 6;
    /**
     * World-space records of six doubles each; only the first worldCount are meaningful.
     */
    private static final double[] WORLD = new double[BlockOverlayShader.MAX_BOXES * RECORD];
    private static int worldCount;

    /** Камера-относительные AABB для шейдера: до 16 боксов × (min xyz, max xyz). */
    private static final float[] BOX_MIN = new float[BlockOverlayShader.MAX_BOXES * 3];
    private static final float[] BOX_MAX = new float[BlockOverlayShader.MAX_BOXES * 3];

    /**
     * Filled from the JOML matrix in column-major order.
     */
    private static final float[] INV_VP = new float[16];
    /**
     * Camera position wrapped into [0, 256) on each axis, so it stays precise as a float.
     */
    private static final float[] ORIGIN = new float[3];

    /**
     * Screen rectangle in pixels: minX, minY, maxX, maxY.
     */
    private static final float[] BOUNDS = new float[4];

    /** Шаг упаковки координат. */
    private static final double WRAP = 256.0;

    private BlockOverlayRenderer() {
    }

    public static boolean shouldRender() {
        BlockOverlayModule module = SZeroClient.MODULES.get(BlockOverlayModule.class);
        if (module == null || !module.isEnabled()) return false;

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return false;

        // isPrimed keeps rendering going even when no block is targeted.
        return module.findTarget() != null || module.isPrimed();
    }

    /** Собирает форму блока, продвигает появление/угасание и рисует оверлей. */
    public static void render(class_1041 window) {
        BlockOverlayModule module = SZeroClient.MODULES.get(BlockOverlayModule.class);
        if (module == null || !module.isEnabled() || !BlockOverlayShader.isReady()) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        if (mc.field_1690 != null && mc.field_1690.field_1842) return;

        int sw = window.method_4489();
        int sh = window.method_4506();
        // A zero-sized window, such as a minimised one, gives nothing to draw.
        if (sw <= 0 || sh <= 0) return;

        class_2338 target = module.findTarget();
        if (target != null) {
            module.setTarget(target);
            collect(mc, module, target);
        }

        // A negative factor means the fade-out has finished; worldCount is cleared so a later
        // fade-in cannot reuse an old shape.
        float factor = module.advance(target != null && worldCount > 0);
        if (factor < 0f) {
            worldCount = 0;
            return;
        }
        if (worldCount <= 0) return;

        int argb = module.color.getArgb();
        float opacity = factor * module.opacity.getFloat();
        if (module.source.is("Свой")) {
            // For a custom colour, its alpha scales the opacity: an alpha of 128 multiplies it by
            // about 0.502.
            opacity *= ((argb >>> 24) & 0xFF) / 255f;
        }
        // Below about 1/255 the overlay could not change a pixel, so the draw is skipped.
        if (opacity <= 0.004f) return;

        class_4184 camera = mc.field_1773 == null ? null : mc.field_1773.method_19418();
        if (camera == null) return;
        Matrix4f inverse = WorldProjection.inverseCameraRelative(mc, window);
        if (inverse == null) return;
        inverse.get(INV_VP);
        for (float v : INV_VP) {
            // A singular or broken projection would put NaN or infinity into the shader, so the
            // frame is dropped instead.
            if (!Float.isFinite(v)) return;
        }
        class_243 camPos = camera.method_71156();
        if (!toCameraSpace(camPos)) return;

        // Example: x = -300.25 gives floor(-1.17) = -2, so the result is -300.25 + 512 = 211.75.
        ORIGIN[0] = (float) (camPos.field_1352 - WRAP * Math.floor(camPos.field_1352 / WRAP));
        ORIGIN[1] = (float) (camPos.field_1351 - WRAP * Math.floor(camPos.field_1351 / WRAP));
        ORIGIN[2] = (float) (camPos.field_1350 - WRAP * Math.floor(camPos.field_1350 / WRAP));

        BlockOverlayModule.Look look = module.look();
        float shortSide = Math.min(sw, sh);
        // Radius is a fraction of the shorter screen side: 0.01 on a 1080-pixel side gives 10.8
        // px. Any nonzero radius is at least 2 px, and near-zero values become 0.
        float radiusPx = look.radius() <= 0.0001f ? 0f : Math.max(2f, look.radius() * shortSide);
        float edge = module.edge.getFloat();
        // A false result means the whole padded rectangle is off screen.
        if (!screenBounds(mc, window, radiusPx, edge)) return;

        int resolvedColor = resolveColor(mc, module, target, argb);
        BlockOverlayShader.draw(sw, sh, BOX_MIN, BOX_MAX, worldCount, INV_VP, ORIGIN, BOUNDS,
                resolvedColor, opacity,
                (float) ((System.nanoTime() / 1_000_000_000.0) % 3600.0),
                module.materialId(), look.fill(), look.rim(), radiusPx, look.bloom(), look.swirl(), edge);
    }

    /** Складывает форму блока в мировые AABB. */
    private static void collect(class_310 mc, BlockOverlayModule module, class_2338 target) {
        worldCount = 0;
        class_265 shape = mc.field_1687.method_8320(target).method_26218(mc.field_1687, target);

        // An empty shape still gets a highlight of the whole unit cube.
        if (shape.method_1110()) {
            // Пустая форма — берём весь куб блока.
            store(0, target.method_10263(), target.method_10264(), target.method_10260(),
                    target.method_10263() + 1.0, target.method_10264() + 1.0, target.method_10260() + 1.0);
            worldCount = 1;
            return;
        }

        if (module.shape.isOn()) {
            List<class_238> boxes = shape.method_1090();
            // With no boxes or more than 16, the code falls through to the single box from
            // method_1107, because the buffers hold at most 16.
            if (!boxes.isEmpty() && boxes.size() <= BlockOverlayShader.MAX_BOXES) {
                int index = 0;
                for (class_238 box : boxes) {
                    // Shape boxes are relative to the block, so the block's integer coordinates
                    // are added to each corner.
                    store(index++,
                            target.method_10263() + box.field_1323, target.method_10264() + box.field_1322,
                            target.method_10260() + box.field_1321,
                            target.method_10263() + box.field_1320, target.method_10264() + box.field_1325,
                            target.method_10260() + box.field_1324);
                }
                worldCount = index;
                return;
            }
        }

        class_238 framing = shape.method_1107();
        store(0, target.method_10263() + framing.field_1323, target.method_10264() + framing.field_1322,
                target.method_10260() + framing.field_1321,
                target.method_10263() + framing.field_1320, target.method_10264() + framing.field_1325,
                target.method_10260() + framing.field_1324);
        worldCount = 1;
    }

    private static void store(int index, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        int at = index * RECORD;
        WORLD[at] = minX;
        WORLD[at + 1] = minY;
        WORLD[at + 2] = minZ;
        WORLD[at + 3] = maxX;
        WORLD[at + 4] = maxY;
        WORLD[at + 5] = maxZ;
    }

    /**
     * Переводит боксы в камера-относительные float-координаты для шейдера. Вычитание
     * камеры идёт в double, чтобы не терять точность на больших координатах.
     */
    private static boolean toCameraSpace(class_243 camera) {
        for (int i = 0; i < worldCount; i++) {
            int at = i * RECORD;
            // Subtracting in double first keeps sub-block detail that a float would lose at large
            // world coordinates.
            float minX = (float) (WORLD[at] - camera.field_1352);
            float minY = (float) (WORLD[at + 1] - camera.field_1351);
            float minZ = (float) (WORLD[at + 2] - camera.field_1350);
            float maxX = (float) (WORLD[at + 3] - camera.field_1352);
            float maxY = (float) (WORLD[at + 4] - camera.field_1351);
            float maxZ = (float) (WORLD[at + 5] - camera.field_1350);
            if (!Float.isFinite(minX) || !Float.isFinite(minY) || !Float.isFinite(minZ)
                    || !Float.isFinite(maxX) || !Float.isFinite(maxY) || !Float.isFinite(maxZ)) return false;

            int out = i * 3;
            // min and max are taken again, so the shader always gets min ≤ max even if a record
            // was stored reversed.
            BOX_MIN[out] = Math.min(minX, maxX);
            BOX_MIN[out + 1] = Math.min(minY, maxY);
            BOX_MIN[out + 2] = Math.min(minZ, maxZ);
            BOX_MAX[out] = Math.max(minX, maxX);
            BOX_MAX[out + 1] = Math.max(minY, maxY);
            BOX_MAX[out + 2] = Math.max(minZ, maxZ);
        }
        return true;
    }

    /**
     * Считает экранную коробку, в которую вкладывается блок. Наружу она уходит на добавку
     * свечения и обводки, чтобы они не обрезались.
     */
    private static boolean screenBounds(class_310 mc, class_1041 window, float radiusPx, float edge) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        boolean off = false;

        outer:
        for (int box = 0; box < worldCount; box++) {
            int at = box * RECORD;
            // Bits 0, 1 and 2 of the corner index pick max over min for x, y and z. For example,
            // corner 5 (binary 101) is maxX, minY, maxZ.
            for (int corner = 0; corner < 8; corner++) {
                double wx = WORLD[at + ((corner & 1) == 0 ? 0 : 3)];
                double wy = WORLD[at + ((corner & 2) == 0 ? 1 : 4)];
                double wz = WORLD[at + ((corner & 4) == 0 ? 2 : 5)];
                WorldProjection.Point point = WorldProjection.project(mc, window, wx, wy, wz);
                // A single corner behind the camera or non-finite makes the projected rectangle
                // unreliable, so the full screen is used.
                if (!point.visible || !Float.isFinite(point.x) || !Float.isFinite(point.y)) {
                    off = true;
                    break outer;
                }
                minX = Math.min(minX, point.x);
                maxX = Math.max(maxX, point.x);
                minY = Math.min(minY, point.y);
                maxY = Math.max(maxY, point.y);
            }
        }

        // Слишком большой экранный след (блок у самой камеры) — рисуем на весь экран.
        float screenMax = Math.max(window.method_4489(), window.method_4506()) * 3f;
        // The limit is three times the larger window side, 5760 px on a 1920-wide window.
        if (!off && (maxX - minX > screenMax || maxY - minY > screenMax)) off = true;

        if (off) {
            // Угол вне обзора или не конечен — берём весь экран.
            BOUNDS[0] = 0f;
            BOUNDS[1] = 0f;
            BOUNDS[2] = window.method_4489();
            BOUNDS[3] = window.method_4506();
            return true;
        }

        // Padding leaves room for glow and outline: a radius of 10.8 with edge 2 gives 23.76 + 2 +
        // 4 = 29.76 px.
        float pad = radiusPx * 2.2f + edge + 4f;
        BOUNDS[0] = minX - pad;
        BOUNDS[1] = minY - pad;
        BOUNDS[2] = maxX + pad;
        BOUNDS[3] = maxY + pad;
        // The padded rectangle lies entirely outside the window, so nothing would be visible.
        if (BOUNDS[2] < 0 || BOUNDS[3] < 0 || BOUNDS[0] > window.method_4489() || BOUNDS[1] > window.method_4506()) {
            return false;
        }
        // Clamped to the window, so the shader never gets a region past the screen edges.
        BOUNDS[0] = Math.max(BOUNDS[0], 0f);
        BOUNDS[1] = Math.max(BOUNDS[1], 0f);
        BOUNDS[2] = Math.min(BOUNDS[2], window.method_4489());
        BOUNDS[3] = Math.min(BOUNDS[3], window.method_4506());
        return true;
    }

    private static int resolveColor(class_310 mc, BlockOverlayModule module, class_2338 target, int argb) {
        return switch (module.source.get()) {
            // «Свой» берёт только RGB: альфа уже учтена в непрозрачности.
            case "Свой" -> argb & 0xFFFFFF;
            // advanceBlockColor receives the raw block colour every frame; what it returns is what
            // gets drawn.
            case "Блок" -> module.advanceBlockColor(blockColor(mc, target));
            default -> Theme.accent();
        };
    }

    /** Цвет блока по карте; отсутствующий или чёрный заменяется акцентом темы. */
    private static int blockColor(class_310 mc, class_2338 target) {
        if (target == null || mc.field_1687 == null) return Theme.accent();
        class_3620 color = mc.field_1687.method_8320(target).method_26205(mc.field_1687, target);
        // The mask drops the top byte; a null or pure-black colour falls back to the theme accent.
        if (color == null || (color.field_16011 & 0xFFFFFF) == 0) return Theme.accent();
        return color.field_16011 & 0xFFFFFF;
    }

}
