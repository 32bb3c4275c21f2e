/*
 * Runs an on-screen editor for moving and scaling HUD elements, drawn each frame through ImGui.
 * renderBackdrop must run before render in a frame, because it advances the fade and stores the
 * progress value that render and every drawing helper read. While the editor is open, render
 * filters the placeable, measured elements and runs input handling. A press hit-tests the
 * elements, drag frames apply a move with snapping or a resize, and release re-anchors the element
 * and saves. Keys and the wheel edit the selection and are saved once input settles. Opening and
 * closing keep a HudEditorScreen or the cursor in step, and any pending edit is saved on close.
 */
package dev.szero.hud;

import dev.szero.SZeroClient;
import dev.szero.render.Fonts;
import dev.szero.render.GlassLayer;
import dev.szero.render.Theme;
import dev.szero.util.Animation;

import imgui.ImDrawList;
import imgui.ImFont;
import imgui.ImGui;
import imgui.flag.ImGuiMouseButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * Runtime controller for the movable-HUD editing mode.
 * <ul>
 *   <li>Opens/closes a free-mouse overlay screen ({@link HudEditorScreen}) and unlocks
 *       or locks the cursor when no screen can be used.</li>
 *   <li>Draws the backdrop, the {@link GlassLayer} panels, the accent selection frame,
 *       the name/scale chip and the alignment guides directly through {@link ImGui}.</li>
 *   <li>Drags (move / resize), keyboard nudging, alignment snapping and the
 *       R / Delete resets all live here. Saving is deferred to the end of a drag
 *       so the config file is not rewritten every frame.</li>
 * </ul>
 */
public final class HudEditor {

    /** Snap threshold in pixels. */
    private static final float SNAP = 6f;
    /** Size of the resize handle in the bottom-right corner. */
    private static final float HANDLE = 12f;

    /**
     * Runs forward on open and backward on close. isVisible stays true until it finishes running
     * backward, so the chrome keeps drawing while input is off.
     */
    private final Animation fade = new Animation(240);

    /**
     * The logical state; it can be false while the fade is still running.
     */
    private boolean open;
    /** Last grabbed element; cleared by clicking empty space. */
    private HudElement selected;
    /** Element currently being dragged, or null. */
    private HudElement dragged;
    /**
     * Picks resize instead of move, and only matters while dragged is non-null.
     */
    private boolean resizing;
    /** Grab offset (cursor minus element origin) for a move, captured at mouse-down. */
    private float grabX, grabY;
    /**
     * Element scale when the resize grab began; applyResize multiplies this rather than the live
     * scale, so the result never drifts over many frames.
     */
    private float startScale = 1f;
    /** Cursor diagonal distance from the grabbed element's origin at resize start. */
    private float startDiagonal = 1f;
    /** The box's top-left corner at resize start, which the resize scales around. */
    private float startX, startY;

    /** Guide lines drawn for the current frame: {x1, y1, x2, y2} screen segments. */
    private final List<float[]> guides = new ArrayList<>();

    /** Persistent edge tracking for reliable one-shot key handling. */
    private final boolean[] keyWasDown = new boolean[GLFW.GLFW_KEY_LAST + 1];
    /** True while values changed and should be committed to disk once the operation ends. */
    private boolean dirty;

    /** Current fade progress (for backdrop + chrome alpha). */
    private float progress;

    // --- state ------------------------------------------------------------

    public boolean isOpen() { return open; }

    /** True while the editor should render — covers the close fade-out as well. */
    public boolean isVisible() { return open || fade.isVisible(); }

    public void open() { setOpen(true); }

    public void close() { setOpen(false); }

    public void toggle() { setOpen(!open); }

    private void setOpen(boolean value) {
        // The early return means repeated open or close calls never touch the screen or the cursor
        // again.
        if (open == value) return;
        open = value;
        fade.setForward(value);
        // On close, any drag is abandoned without reanchor, and unsaved edits are flushed before
        // the screen is removed.
        if (!value) {
            dragged = null;
            resizing = false;
            if (dirty) {
                SZeroClient.saveConfig();
                dirty = false;
            }
        }
        syncScreen(value);
    }

    /** Keeps Minecraft's screen / cursor state in sync with the editor. */
    private void syncScreen(boolean value) {
        class_310 mc = class_310.method_1551();
        if (value) {
            // A HudEditorScreen is installed only when field_1687 is set and field_1755 is empty;
            // otherwise field_1729.method_1610 is called instead.
            if (mc.field_1687 != null && mc.field_1755 == null) {
                mc.method_1507(new HudEditorScreen());
            } else if (mc.field_1729 != null) {
                mc.field_1729.method_1610();
            }
        } else if (mc.field_1755 instanceof HudEditorScreen) {
            mc.method_1507(null);
        } else if (mc.field_1729 != null && mc.field_1755 == null) {
            mc.field_1729.method_1612();
        }
    }

    /** Called when {@link HudEditorScreen} is removed. */
    void onScreenClosed() {
        // When setOpen(false) removes the screen, open is already false, so this returns at once
        // and the save is not repeated. Only a removal from elsewhere gets past this line.
        if (!open) return;
        open = false;
        fade.setForward(false);
        dragged = null;
        resizing = false;
        if (dirty) {
            SZeroClient.saveConfig();
            dirty = false;
        }
    }

    /** Mod tick: reopens the editor screen if it went missing, closes the editor if another screen took over. */
    public void tick() {
        if (!open) return;
        class_310 mc = class_310.method_1551();
        // If field_1755 is empty the screen is put back; if it holds any other screen the editor
        // closes and gives way to it.
        if (mc.field_1687 != null && !(mc.field_1755 instanceof HudEditorScreen)) {
            if (mc.field_1755 == null) {
                syncScreen(true);
            } else {
                close();
            }
        }
    }

    // --- rendering --------------------------------------------------------

    /** Screen backdrop — rendered BEFORE the element preview it sits underneath. */
    public void renderBackdrop(float screenW, float screenH) {
        // This is the only place the fade advances, so progress holds steady for the rest of the
        // frame.
        progress = (float) fade.update();
        // Below 1% alpha nothing is drawn. render uses the same cutoff, so both skip together.
        if (progress <= 0.01f) return;
        ImGui.getBackgroundDrawList().addRectFilled(0, 0, screenW, screenH,
                Theme.col(0x03070C, 0.42f * progress));
    }

    /** Selection chrome + input handling — rendered AFTER the preview, on top of it. */
    public void render(float screenW, float screenH) {
        if (progress <= 0.01f) return;

        // Rebuilt each frame, so elements that have not yet been measured are never hit-tested,
        // snapped to or framed.
        List<HudElement> placeable = new ArrayList<>();
        for (HudElement e : SZeroClient.HUD.getElements()) {
            if (e.isPlaceable() && e.isMeasured()) placeable.add(e);
        }

        // Guides are cleared before input because applyMove adds this frame's lines. During the
        // fade-out, input is skipped and no guides appear.
        guides.clear();
        if (open) handleInput(placeable, screenW, screenH);

        ImDrawList draw = ImGui.getForegroundDrawList();
        for (HudElement element : placeable) drawFrame(draw, element, element == selected, progress);
        drawGuides(draw, progress);
        drawHint(draw, screenW, screenH, progress);
    }

    // --- input: drag / resize / snap / keys -------------------------------

    private void handleInput(List<HudElement> placeable, float screenW, float screenH) {
        float mx = ImGui.getMousePosX();
        float my = ImGui.getMousePosY();
        boolean down = ImGui.isMouseDown(ImGuiMouseButton.Left);

        // Release is handled before a new press. The element is re-anchored from its final
        // position and saved once, instead of on every drag frame.
        if (!down && dragged != null) {
            // Drag ended — commit the free position to the nearest anchor and persist.
            dragged.reanchor(screenW, screenH);
            dragged = null;
            resizing = false;
            SZeroClient.saveConfig();
            dirty = false;
        }

        // isMouseClicked fires only on the press frame, so holding the button over empty space
        // does not hit-test again every frame.
        if (down && dragged == null && ImGui.isMouseClicked(ImGuiMouseButton.Left)) {
            beginDrag(placeable, mx, my);
        }

        // This also runs on the frame beginDrag succeeds. The move uses the grab offset just
        // captured, so the element does not jump.
        if (dragged != null && down) {
            if (resizing) applyResize(mx, my, screenW, screenH);
            else {
                applyMove(placeable, mx, my, screenW, screenH);
            }
            dirty = true;
        }

        // Keys and the wheel are read every open frame, even while dragging.
        handleKeys(screenW, screenH);
    }

    private void beginDrag(List<HudElement> placeable, float mx, float my) {
        // Hit-test in reverse so the last element in the list wins.
        for (int i = placeable.size() - 1; i >= 0; i--) {
            HudElement e = placeable.get(i);
            // The handle is checked only for the element that is already selected. Grabbing an
            // unselected element's corner moves it, and resizing never changes the selection.
            if (e == selected && onHandle(e, mx, my)) {
                dragged = e;
                resizing = true;
                startScale = e.getScale();
                startX = e.getBoxX();
                startY = e.getBoxY();
                // A floor of 8 px keeps the later ratio away from dividing by near zero when the
                // grab lands on the origin.
                startDiagonal = Math.max(8f, diagonalTo(mx, my));
                return;
            }
            if (e.contains(mx, my)) {
                selected = e;
                dragged = e;
                resizing = false;
                grabX = mx - e.getBoxX();
                grabY = my - e.getBoxY();
                return;
            }
        }
        // Reached only when nothing was hit; the selection clears and dragged stays null.
        selected = null;
    }

    private boolean onHandle(HudElement e, float mx, float my) {
        // The hit area is a 24 px square centred on the box's bottom-right corner. A box ending at
        // (200,100) takes clicks in x 188..212 and y 88..112.
        float hx = e.getBoxX() + e.getBoxWidth();
        float hy = e.getBoxY() + e.getBoxHeight();
        return mx >= hx - HANDLE && mx <= hx + HANDLE
                && my >= hy - HANDLE && my <= hy + HANDLE;
    }

    /**
     * Distance from the box's top-left origin at resize start, which the resize scales around.
     */
    private float diagonalTo(float mx, float my) {
        float dx = mx - startX;
        float dy = my - startY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void applyResize(float mx, float my, float screenW, float screenH) {
        // Scale follows the distance ratio: start 1.0 at 50 px, cursor now 75 px, so the scale
        // becomes 1.0 × 75/50 = 1.5. The origin is put back each frame, since place keeps the
        // anchor point, not the top-left corner, fixed.
        float diagonal = Math.max(8f, diagonalTo(mx, my));
        dragged.setScale(startScale * (diagonal / startDiagonal));
        dragged.moveTo(startX, startY, screenW, screenH);
    }

    private void applyMove(List<HudElement> placeable, float mx, float my,
                           float screenW, float screenH) {
        // The grab offset keeps the point under the cursor fixed, so the box does not jump its
        // origin to the cursor.
        float x = mx - grabX;
        float y = my - grabY;
        float w = dragged.getBoxWidth();
        float h = dragged.getBoxHeight();

        // Each axis snaps on its own, and each successful snap adds one full-length guide line for
        // this frame.
        Snap sx = snapAxis(x, w, screenW, collectX(placeable, screenW));
        Snap sy = snapAxis(y, h, screenH, collectY(placeable, screenH));
        if (sx.snapped) {
            x = sx.value;
            guides.add(new float[]{sx.line, 0, sx.line, screenH});
        }
        if (sy.snapped) {
            y = sy.value;
            guides.add(new float[]{0, sy.line, screenW, sy.line});
        }
        // Clamping runs after snapping, so the box stays on screen. If the box is wider than the
        // screen, the upper bound drops to 0 and it is pinned at 0.
        dragged.moveTo(clamp(x, 0, Math.max(0, screenW - w)),
                clamp(y, 0, Math.max(0, screenH - h)), screenW, screenH);
    }

    /** Horizontal snap lines: screen edges + center, plus every other element's edges/center. */
    private List<Float> collectX(List<HudElement> placeable, float screenW) {
        // X coordinates: the screen's left, centre and right, plus left, centre and right of every
        // other element. The dragged one is skipped so it never snaps to itself.
        List<Float> lines = new ArrayList<>();
        lines.add(0f);
        lines.add(screenW * 0.5f);
        lines.add(screenW);
        for (HudElement e : placeable) {
            if (e == dragged) continue;
            lines.add(e.getBoxX());
            lines.add(e.getBoxX() + e.getBoxWidth() * 0.5f);
            lines.add(e.getBoxX() + e.getBoxWidth());
        }
        return lines;
    }

    private List<Float> collectY(List<HudElement> placeable, float screenH) {
        // Same as collectX for the vertical axis: top, middle and bottom of the screen and of
        // every other element.
        List<Float> lines = new ArrayList<>();
        lines.add(0f);
        lines.add(screenH * 0.5f);
        lines.add(screenH);
        for (HudElement e : placeable) {
            if (e == dragged) continue;
            lines.add(e.getBoxY());
            lines.add(e.getBoxY() + e.getBoxHeight() * 0.5f);
            lines.add(e.getBoxY() + e.getBoxHeight());
        }
        return lines;
    }

    /**
     * value is the new box origin after the snap; line is the guide coordinate to draw.
     */
    private record Snap(boolean snapped, float value, float line) {
        static final Snap NONE = new Snap(false, 0, 0);
    }

    /** Snap the moving box's start/center/end to the nearest guide line within SNAP px. */
    private static Snap snapAxis(float pos, float size, float screen, List<Float> lines) {
        // best starts at SNAP, so only distances strictly under 6 px snap. A closer later match
        // replaces an earlier one, and on a tie the first found is kept.
        float best = SNAP;
        Snap result = Snap.NONE;
        float[] lockOffsets = {0f, size * 0.5f, size};
        float[] anchors = {pos, pos + size * 0.5f, pos + size};
        for (float line : lines) {
            for (int i = 0; i < anchors.length; i++) {
                float d = Math.abs(anchors[i] - line);
                if (d < best) {
                    best = d;
                    result = new Snap(true, line - lockOffsets[i], line);
                }
            }
        }
        return result;
    }

    private void handleKeys(float screenW, float screenH) {
        long window = class_310.method_1551().method_22683().method_4490();
        boolean shift = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS;
        // Only left Shift is checked for the larger step.
        float step = shift ? 10f : 1f;

        // Arrow keys nudge the selected element — polled raw for reliable key-by-key control.
        if (selected != null) {
            // Arrows are level-checked, not edge-checked, so a held key nudges every frame. Left
            // and Right together cancel out.
            float nx = 0, ny = 0;
            if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT)  == GLFW.GLFW_PRESS) nx -= step;
            if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT) == GLFW.GLFW_PRESS) nx += step;
            if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_UP)    == GLFW.GLFW_PRESS) ny -= step;
            if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_DOWN)  == GLFW.GLFW_PRESS) ny += step;
            if (nx != 0 || ny != 0) {
                selected.nudge(nx, ny);
                dirty = true;
            }
        }

        // pressed is evaluated first, so R's edge state updates even with no selection. Reset
        // saves at once rather than waiting for input to settle.
        if (pressed(window, GLFW.GLFW_KEY_R) && selected != null) {
            selected.resetPlacement();
            commit();
        }
        // Delete resets every element, including ones not placeable or not measured, then saves.
        if (pressed(window, GLFW.GLFW_KEY_DELETE)) {
            for (HudElement e : SZeroClient.HUD.getElements()) e.resetPlacement();
            commit();
        }

        // Mouse scroll resizes the selected element.
        float wheel = ImGui.getIO().getMouseWheel();
        // Each wheel unit changes the scale by 6%: +1 multiplies by 1.06, −1 by 0.94. The settle
        // check below saves only once the wheel is still, no drag is active and no arrow is held.
        if (selected != null && wheel != 0) {
            selected.setScale(selected.getScale() * (1f + wheel * 0.06f));
            dirty = true;
        }

        // Settle a key-based change to disk once the burst of input ends.
        if (dirty && dragged == null && !anyAdjustKeyDown(window) && wheel == 0) commit();
    }

    /**
     * Lets a held nudge keep deferring the save; Shift is not included.
     */
    private static boolean anyAdjustKeyDown(long window) {
        return GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_UP) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_DOWN) == GLFW.GLFW_PRESS;
    }

    private void commit() {
        SZeroClient.saveConfig();
        dirty = false;
    }

    /** True only on the first frame a key goes down. */
    private boolean pressed(long window, int key) {
        // Edge detection keyed by GLFW code. The 349 entries cover codes up to GLFW_KEY_LAST. It
        // must run once per frame per key, or a press can be missed or seen twice.
        boolean down = GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
        boolean fired = down && !keyWasDown[key];
        keyWasDown[key] = down;
        return fired;
    }

    // --- chrome -----------------------------------------------------------

    private void drawFrame(ImDrawList draw, HudElement e, boolean sel, float progress) {
        // The frame sits 3 px outside the box, so the drawn corner is 3 px beyond the point
        // onHandle tests.
        float pad = 3f;
        float x1 = e.getBoxX() - pad, y1 = e.getBoxY() - pad;
        float x2 = e.getBoxX() + e.getBoxWidth() + pad;
        float y2 = e.getBoxY() + e.getBoxHeight() + pad;
        int accent = Theme.accent();
        // The selection is drawn almost opaque and others faint, and both are scaled by the fade.
        float al = (sel ? 0.95f : 0.30f) * progress;

        if (sel) Theme.glow(draw, x1, y1, x2, y2, accent, 0.35f * progress, 14f, 6f);
        draw.addRect(x1, y1, x2, y2, Theme.col(accent, al), 6f, 0, sel ? 1.6f : 1.0f);

        // Corner ticks — the classic "scope" look, stronger on the selection.
        float t = Math.min(10f, Math.min(x2 - x1, y2 - y1) * 0.35f);
        // Tick length is the smaller of 10 px and 35% of the frame's shorter side: a 26 px tall
        // frame gives 9.1 px.
        int tick = Theme.col(accent, al);
        // Ticks go on the top-left, top-right and bottom-left corners only; the bottom-right is
        // where the selected element's grip is drawn.
        draw.addLine(x1, y1, x1 + t, y1, tick, 1.8f); draw.addLine(x1, y1, x1, y1 + t, tick, 1.8f);
        draw.addLine(x2 - t, y1, x2, y1, tick, 1.8f); draw.addLine(x2, y1, x2, y1 + t, tick, 1.8f);
        draw.addLine(x1, y2 - t, x1, y2, tick, 1.8f); draw.addLine(x1, y2, x1 + t, y2, tick, 1.8f);

        // Only the selection gets the grip and the name chip.
        if (!sel) return;
        drawHandle(draw, x2, y2, progress);
        drawLabel(draw, e, x1, y1, progress);
    }

    /** Bottom-right resize grip, drawn as a small glass panel. */
    private void drawHandle(ImDrawList draw, float x, float y, float progress) {
        int accent = Theme.accent();
        // resizing by itself can be left over, so dragged is also required before the grip lights
        // up.
        boolean active = resizing && dragged != null;
        // The grip panel runs HANDLE px back from the padded corner to 2 px past it, inside
        // onHandle's hit square.
        GlassLayer.panel(x - HANDLE, y - HANDLE, x + 2, y + 2, 5f, 1f,
                0.0f, Theme.glassBlur() * 0.30f, Theme.glassRefract() * 1.10f,
                Theme.glassLiquid() * 0.70f, (active ? 0.85f : 0.6f) * progress, 0.0f,
                accent, accent);
        int bolt = Theme.col(0xFFFFFF, (active ? 0.95f : 0.7f) * progress);
        // Two parallel diagonal strokes mark the grip.
        draw.addLine(x - 9, y, x, y - 9, bolt, 1.6f);
        draw.addLine(x - 4, y, x, y - 4, bolt, 1.6f);
    }

    /** Name + scale chip floating just above the selected element. */
    private void drawLabel(ImDrawList draw, HudElement e, float x1, float y1, float progress) {
        ImFont font = Fonts.small;
        float size = font.getFontSize();
        String name = e.displayName();
        // Locale.ROOT keeps the digits fixed: a scale of 1.25 shows as "125%".
        String scale = String.format(Locale.ROOT, "%.0f%%", e.getScale() * 100f);
        float nameW = font.calcTextSizeAX(size, Float.MAX_VALUE, 0, name);
        float scaleW = font.calcTextSizeAX(size, Float.MAX_VALUE, 0, scale);
        // Width is 10 px left pad, name, 6 px gap, scale, and 10 px right pad; the addText offsets
        // below use the same spacing.
        float chipW = nameW + scaleW + 26;
        float chipH = size + 10;

        float cx = x1;
        float cy = y1 - chipH - 6;
        // When the chip would sit above y = 2, it flips below the box, 9 px past its bottom edge.
        if (cy < 2) cy = y1 + e.getBoxHeight() + 12;

        GlassLayer.panel(cx, cy, cx + chipW, cy + chipH, chipH * 0.5f, 1f, 0.0f,
                Theme.glassBlur() * 0.45f, Theme.glassRefract() * 1.05f,
                Theme.glassLiquid() * 0.60f, 0.75f * progress, 0.0f,
                Theme.glassTintRaised(), Theme.accent());
        draw.addText(font, Math.round(size), cx + 10, cy + 5,
                Theme.col(Theme.TEXT, progress), name);
        draw.addText(font, Math.round(size), cx + 16 + nameW, cy + 5,
                Theme.col(Theme.accent(), progress), scale);
    }

    /** Alignment guides, alt-colored so they read apart from the element frame. */
    private void drawGuides(ImDrawList draw, float progress) {
        // Guides are filled only by applyMove, so they appear only while a snapped move is in
        // progress.
        int color = Theme.col(Theme.accentAlt(), 0.75f * progress);
        for (float[] g : guides) draw.addLine(g[0], g[1], g[2], g[3], color, 1f);
    }

    /** Bottom hint strip explaining the editor controls. */
    private void drawHint(ImDrawList draw, float screenW, float screenH, float progress) {
        ImFont font = Fonts.small;
        float size = font.getFontSize();
        String hint = "Перетащи элемент  ·  угол — размер  ·  колесо — размер  ·  стрелки — сдвиг (Shift — крупнее)  ·  R — сбросить  ·  Delete — сбросить всё  ·  Esc — выход";
        float textW = font.calcTextSizeAX(size, Float.MAX_VALUE, 0, hint);
        float w = textW + 36;
        float h = size + 20;
        // Centred horizontally; sized from the measured text plus 18 px padding on each side.
        float x = (screenW - w) * 0.5f;
        // Sits 24 px above the bottom when fully shown, and slides 16 px lower as progress falls
        // toward 0.
        float y = screenH - h - 24 - (1f - progress) * 16f;

        GlassLayer.panel(x, y, x + w, y + h, h * 0.5f, 1f, 0.0f,
                Theme.glassBlur() * 0.70f, Theme.glassRefract(),
                Theme.glassLiquid() * 0.80f, 0.70f * progress, 0.70f,
                Theme.glassTint(), Theme.accent());
        draw.addText(font, Math.round(size), x + 18, y + 10,
                Theme.col(Theme.TEXT_DIM, progress), hint);
    }

    private static float clamp(float v, float lo, float hi) {
        // Callers pass hi ≥ lo. With lo 0 and hi 700, −5 becomes 0 and 720 becomes 700.
        return v < lo ? lo : Math.min(v, hi);
    }
}
