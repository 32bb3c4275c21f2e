/*
 * Draws the client's module menu with ImGui each frame and keeps its open state in step with the
 * game's current screen. Visibility changes go through setVisible, which drives the open
 * animation, saves the config when hiding and calls syncScreen. tick repairs the state when
 * another screen replaces SZeroScreen. render picks one of two layouts: a draggable panel with a
 * category rail, module cards and a settings pane, or, when Theme.isCatLavan() is set, a fixed
 * grid of category columns. Both layouts share selectedCategory, selectedModule and bindWait, and
 * captureBind runs after either window whenever a module is waiting for a key.
 */
package dev.szero.gui;

import dev.szero.SZeroClient;
import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.module.impl.HudModule;
import dev.szero.render.Fonts;
import dev.szero.render.GlassLayer;
import dev.szero.render.Theme;
import dev.szero.setting.Setting;
import dev.szero.util.Animation;
import dev.szero.util.Easing;
import dev.szero.util.Smoothed;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImVec2;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiCond;
import imgui.flag.ImGuiMouseButton;
import imgui.flag.ImGuiStyleVar;
import imgui.flag.ImGuiWindowFlags;

import java.util.Locale;

import net.minecraft.class_1041;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

public class ClickGui {
    private static final int WINDOW_FLAGS = ImGuiWindowFlags.NoTitleBar | ImGuiWindowFlags.NoScrollbar
            | ImGuiWindowFlags.NoCollapse | ImGuiWindowFlags.NoSavedSettings;
    /**
     * Minimum gap in pixels that the clamps in render keep between the dragged panel and every
     * screen edge.
     */
    private static final float EDGE_MARGIN = 4.0F;

    /**
     * Open/close progress over 320 ms. Its value t drives opacity, scale and the slide offset, and
     * it keeps the menu drawn during the close animation after visible is already false.
     */
    private final Animation openAnimation = new Animation(320, Easing::outCubic);
    /**
     * Smoothed vertical position of the selected-category marker in the rail, so the marker slides
     * between tabs instead of jumping.
     */
    private final Smoothed marker = new Smoothed(70);
    /**
     * Smoothed tilt input for the panel glass, eased toward the mouse's normalized vertical offset
     * from the panel centre.
     */
    private final Smoothed parallax = new Smoothed(180);
    /**
     * Reference time for the staggered card reveal in renderModuleList. It is reset whenever the
     * GUI opens or the category changes, so the reveal replays.
     */
    private long selectionStartedAt = System.nanoTime();

    /**
     * NaN until the first frame or a setPanelPosition call. render centres the panel while either
     * coordinate is still NaN.
     */
    private float panelX = Float.NaN;
    private float panelY = Float.NaN;
    private boolean dragging;
    /**
     * Mouse offset from the panel's top-left corner, captured when a drag starts so the panel does
     * not jump to the cursor.
     */
    private float dragOffsetX;
    private float dragOffsetY;
    /**
     * Time in milliseconds of the previous header press, used to detect a double click.
     */
    private long lastHeaderClick;

    /**
     * Target state only; it can be false while the close animation is still playing.
     */
    private boolean visible;
    private Category selectedCategory = Category.VISUALS;
    private Module selectedModule;
    /**
     * Module whose next key press becomes its keybind; null when no bind is being captured.
     */
    private Module bindWait;

    private final SettingsRenderer settings = new SettingsRenderer();
    private final ConfigTab configTab = new ConfigTab();

    public void toggle() {
        setVisible(!visible);
    }

    /**
     * Repeated calls with the same value are ignored, so the animation, config save and screen
     * sync happen once per change. Opening into the CONFIGS category refreshes the config tab.
     * Hiding also cancels any pending bind capture.
     */
    public void setVisible(boolean value) {
        if (visible == value) return;
        visible = value;
        openAnimation.setForward(value);
        if (value) {
            selectionStartedAt = System.nanoTime();
            if (selectedCategory == Category.CONFIGS) configTab.onOpen();
        }
        if (!value) {
            bindWait = null;
            SZeroClient.saveConfig();
        }
        syncScreen(value);
    }

    /** Hides the GUI after its screen was closed, without touching the screen again. */
    void onScreenClosed() {
        // Setting syncingScreen makes the nested syncScreen call return early, so the screen that
        // is already closing is not closed or replaced a second time.
        if (!visible) return;
        syncingScreen = true;
        try {
            setVisible(false);
        } finally {
            syncingScreen = false;
        }
    }

    /**
     * Re-entrancy guard, true while syncScreen or onScreenClosed runs. Screen changes that call
     * back into this class therefore do not recurse.
     */
    private boolean syncingScreen;

    /**
     * Opening shows a new SZeroScreen through method_1507 only when field_1687 is set and
     * field_1755 is null; otherwise it calls method_1610 on field_1729. Closing clears the screen
     * only if it is an SZeroScreen, and otherwise calls method_1612 when no screen is open. The
     * guard covers the whole body, so a callback from method_1507 into onScreenClosed or
     * setVisible does nothing.
     */
    private void syncScreen(boolean value) {
        if (syncingScreen) return;
        class_310 mc = class_310.method_1551();
        syncingScreen = true;
        try {
            if (value) {
                if (mc.field_1687 != null && mc.field_1755 == null) {
                    mc.method_1507(new SZeroScreen());
                } else if (mc.field_1729 != null) {
                    mc.field_1729.method_1610();
                }
            } else if (mc.field_1755 instanceof SZeroScreen) {
                mc.method_1507(null);
            } else if (mc.field_1729 != null && mc.field_1755 == null) {
                mc.field_1729.method_1612();
            }
        } finally {
            syncingScreen = false;
        }
    }

    /**
     * True while shown or while the close animation still has a visible value, so callers keep
     * rendering during the fade-out.
     */
    public boolean isVisible() {
        return visible || openAnimation.isVisible();
    }

    /**
     * Runs only while visible. If field_1687 is set and the current screen is not SZeroScreen, an
     * empty screen slot gets SZeroScreen back. Any other screen hides the GUI instead of being
     * replaced.
     */
    public void tick() {
        if (!visible) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 != null && !(mc.field_1755 instanceof SZeroScreen)) {
            if (mc.field_1755 == null) syncScreen(true);
            else setVisible(false);
        }
    }

    public boolean isOpen() {
        return visible;
    }

    public Animation getOpenAnimation() {
        return openAnimation;
    }

    /**
     * The animation advances before anything else, so closing still finishes. The method returns
     * once the animation is no longer visible.
     */
    public void render(class_1041 window) {
        openAnimation.update();
        if (!openAnimation.isVisible()) return;
        float t = (float) openAnimation.getValue();

        if (Theme.isCatLavan()) {
            renderCatLavan(window, t);
            return;
        }

        float width = window.method_4489();
        float height = window.method_4506();
        // Panel size is capped at 940x580 and is otherwise 74% and 76% of the framebuffer. For
        // example, 1280x720 gives min(940, 947.2)=940 by min(580, 547.2)=547.2.
        float panelWidth = Math.min(940f, width * 0.74f);
        float panelHeight = Math.min(580f, height * 0.76f);
        // The panel grows from 96% to 100% as t goes from 0 to 1; at t=0 a 940x580 panel is
        // 902.4x556.8.
        float scale = 0.96f + 0.04f * t;
        panelWidth *= scale;
        panelHeight *= scale;
        float headerHeight = 68;

        // Drag and clamp use the scaled size, so a panel placed near an edge stays inside the
        // screen during the open animation.
        if (Float.isNaN(panelX) || Float.isNaN(panelY)) center(width, height, panelWidth, panelHeight);
        updateDrag(width, height, panelWidth, panelHeight, headerHeight, t);
        // Math.max keeps the upper bound at least EDGE_MARGIN, so a panel larger than the screen
        // pins to the left or top margin instead of getting an inverted range.
        panelX = clamp(panelX, EDGE_MARGIN, Math.max(EDGE_MARGIN, width - panelWidth - EDGE_MARGIN));
        panelY = clamp(panelY, EDGE_MARGIN, Math.max(EDGE_MARGIN, height - panelHeight - EDGE_MARGIN));

        float x = panelX;
        // The slide-in offset applies only to drawing; panelY itself is unchanged. For example,
        // t=.5 draws the panel 15 px lower.
        float y = panelY + (1f - t) * 30f;
        ImGui.setNextWindowPos(x, y, ImGuiCond.Always);
        ImGui.setNextWindowSize(panelWidth, panelHeight, ImGuiCond.Always);
        // Two style vars are pushed here and popped after end; the count must match
        // popStyleVar(2).
        ImGui.pushStyleVar(ImGuiStyleVar.Alpha, t);
        ImGui.pushStyleVar(ImGuiStyleVar.WindowPadding, 0, 0);

        // ImGui.end is called whether or not begin returns true, as ImGui requires.
        if (ImGui.begin("##szero-clickgui", WINDOW_FLAGS)) {
            // The body is drawn before the header, so the header text and FPS capsule layer on top
            // of the glass.
            drawPanelBody(x, y, x + panelWidth, y + panelHeight, t);
            drawHeader(x, y, panelWidth, headerHeight);
            ImGui.setCursorPos(0, headerHeight);
            float railWidth = 186;
            float settingsWidth = 306;
            // The module list takes the width left after the fixed rail and settings pane, e.g.
            // 940-186-306=448 px.
            float listWidth = panelWidth - railWidth - settingsWidth;
            float bodyHeight = panelHeight - headerHeight;
            renderCategoryRail(railWidth, bodyHeight);
            ImGui.sameLine(0, 0);
            renderModuleList(listWidth, bodyHeight);
            ImGui.sameLine(0, 0);
            // The pane receives absolute screen coordinates because GlassLayer draws its
            // background in screen space, not relative to the child window.
            renderSettingsPane(settingsWidth, bodyHeight, x + panelWidth - settingsWidth, y + headerHeight);
        }
        ImGui.end();
        ImGui.popStyleVar(2);

        // Runs every frame while a module waits for a key, just as in the other layout.
        if (bindWait != null) captureBind();
    }

    /** Dense column layout inside one centred window. */
    private void renderCatLavan(class_1041 window, float t) {
        float width = window.method_4489();
        float height = window.method_4506();
        float guiWidth = Math.min(1080f, width - 36f);
        float guiHeight = Math.min(590f, height - 36f);
        float x = (width - guiWidth) * 0.5f;
        float y = (height - guiHeight) * 0.5f + (1f - t) * 14f;
        float titleHeight = 45f;
        float settingsWidth = 250f;
        // Columns share the width left by the 250 px settings pane, the 10 px padding on each side
        // and the 8 px gap before the pane. At 1920 px wide the window is 1080 px, so listWidth=802.
        float listWidth = guiWidth - settingsWidth - 28f;

        ImGui.setNextWindowPos(x, y, ImGuiCond.Always);
        ImGui.setNextWindowSize(guiWidth, guiHeight, ImGuiCond.Always);
        ImGui.pushStyleVar(ImGuiStyleVar.Alpha, t);
        // Five style vars and five colours are pushed in total. popStyleColor(5) and
        // popStyleVar(5) after end must stay in step with these counts.
        ImGui.pushStyleVar(ImGuiStyleVar.WindowPadding, 10f, 8f);
        ImGui.pushStyleVar(ImGuiStyleVar.FrameRounding, 4f);
        ImGui.pushStyleVar(ImGuiStyleVar.FramePadding, 5f, 3f);
        ImGui.pushStyleVar(ImGuiStyleVar.ItemSpacing, 4f, 4f);
        ImGui.pushStyleColor(ImGuiCol.WindowBg, Theme.col(0x07090D, .98f));
        ImGui.pushStyleColor(ImGuiCol.Border, Theme.col(Theme.accent(), .38f));
        ImGui.pushStyleColor(ImGuiCol.Button, Theme.col(0x111722, .98f));
        ImGui.pushStyleColor(ImGuiCol.ButtonHovered, Theme.col(Theme.accent(), .34f));
        ImGui.pushStyleColor(ImGuiCol.ButtonActive, Theme.col(Theme.accent(), .52f));

        if (ImGui.begin("##szero-catlavan", WINDOW_FLAGS)) {
            ImGui.pushFont(Fonts.body);
            ImGui.textColored(Theme.col(Theme.accent()), "SZero");
            ImGui.sameLine();
            ImGui.textColored(Theme.col(Theme.TEXT_DIM), "CatLavan");
            ImGui.sameLine(guiWidth - 150f);
            ImGui.textColored(Theme.col(Theme.TEXT_FAINT), "v" + SZeroClient.VERSION);
            ImGui.popFont();
            ImGui.separator();

            Category[] categories = {Category.VISUALS, Category.MOVEMENT, Category.PLAYER,
                    Category.HUD, Category.RENDER, Category.CLIENT};
            float gap = 5f;
            // The five gaps are subtracted before dividing, e.g. (802 - 25) / 6 ≈ 129.5 px per
            // column.
            float columnWidth = (listWidth - gap * (categories.length - 1)) / categories.length;
            float columnHeight = guiHeight - titleHeight - 18f;
            ImGui.pushFont(Fonts.small);
            for (int i = 0; i < categories.length; i++) {
                Category category = categories[i];
                // IDs are scoped by category and then by module name, so identical labels in
                // different columns don't collide on ImGui's ID stack.
                ImGui.pushID(category.name());
                if (i > 0) ImGui.sameLine(0, gap);
                ImGui.beginChild("##cat-column", columnWidth, columnHeight, true, ImGuiWindowFlags.NoScrollbar);
                ImGui.textColored(Theme.col(Theme.TEXT), category.getTitle());
                ImGui.separator();
                for (Module module : SZeroClient.MODULES.get(category)) {
                    ImGui.pushID(module.getName());
                    boolean enabled = module.isEnabled();
                    // Extra colour push for enabled modules. The conditional pop below reuses the
                    // enabled value read before any toggle, so push and pop stay balanced even
                    // when this click toggles the module.
                    if (enabled) ImGui.pushStyleColor(ImGuiCol.Button, Theme.col(Theme.accent(), .42f));
                    String label = (enabled ? "[ON] " : "[  ] ") + module.getName();
                    boolean click = ImGui.button(label, columnWidth - 8f, 22f);
                    boolean right = ImGui.isItemClicked(ImGuiMouseButton.Right);
                    boolean middle = ImGui.isItemClicked(ImGuiMouseButton.Middle);
                    // Any button selects the module for the settings pane. Middle click starts
                    // waiting for a key, right click cancels a pending bind, and left click
                    // toggles the module and saves.
                    if (right || middle || click) {
                        selectedCategory = category;
                        selectedModule = module;
                    }
                    if (middle) bindWait = module;
                    else if (right) bindWait = null;
                    else if (click) {
                        module.toggle();
                        SZeroClient.saveConfig();
                    }
                    if (enabled) ImGui.popStyleColor();
                    ImGui.popID();
                }
                ImGui.endChild();
                ImGui.popID();
            }
            ImGui.popFont();

            ImGui.sameLine(0, 8f);
            // The pane's glass x sits at the window's right edge minus the 10 px horizontal
            // padding pushed above, and its y sits below the title strip.
            renderSettingsPane(settingsWidth, columnHeight, x + guiWidth - settingsWidth - 10f, y + titleHeight);
        }
        ImGui.end();
        ImGui.popStyleColor(5);
        ImGui.popStyleVar(5);
        if (bindWait != null) captureBind();
    }

    /**
     * A drag starts only on the frame the left button is first pressed, inside the header strip
     * but not its rightmost 24 px, and only once opacity is above .95. Releasing ends the drag and
     * saves the config. A second press within 320 ms recentres the panel and cancels the drag.
     * While dragging, the panel follows the mouse minus the stored grab offset, and render clamps
     * it afterwards.
     */
    private void updateDrag(float screenW, float screenH, float width, float height, float headerHeight, float opacity) {
        boolean down = ImGui.isMouseDown(ImGuiMouseButton.Left);
        float mouseX = ImGui.getMousePosX();
        float mouseY = ImGui.getMousePosY();
        if (!down) {
            if (dragging) {
                dragging = false;
                SZeroClient.saveConfig();
            }
        } else if (!dragging && ImGui.isMouseClicked(ImGuiMouseButton.Left) && opacity > .95f) {
            boolean inside = mouseX >= panelX && mouseX <= panelX + width && mouseY >= panelY && mouseY <= panelY + headerHeight;
            boolean awayFromEdge = mouseX <= panelX + width - 24;
            if (inside && awayFromEdge) {
                dragging = true;
                dragOffsetX = mouseX - panelX;
                dragOffsetY = mouseY - panelY;
                long now = System.currentTimeMillis();
                // Double click on the header re-centres the panel
                if (now - lastHeaderClick < 320) {
                    center(screenW, screenH, width, height);
                    dragging = false;
                    SZeroClient.saveConfig();
                }
                lastHeaderClick = now;
            }
        }
        if (dragging) {
            panelX = mouseX - dragOffsetX;
            panelY = mouseY - dragOffsetY;
        }
    }

    /**
     * Places the top-left corner so the panel is centred, e.g. (1920-940)/2=490.
     */
    private void center(float width, float height, float panelWidth, float panelHeight) {
        panelX = (width - panelWidth) * .5f;
        panelY = (height - panelHeight) * .5f;
    }

    /**
     * Returns min for values below min and caps everything else at max. A NaN value fails the
     * comparison and comes back from Math.min as NaN.
     */
    private static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public float getPanelX() { return panelX; }

    public float getPanelY() { return panelY; }

    /**
     * Rejects NaN and infinite values, so a bad stored position leaves the current position in
     * place, including the NaN that triggers centring.
     */
    public void setPanelPosition(float x, float y) {
        if (Float.isFinite(x) && Float.isFinite(y)) {
            panelX = x;
            panelY = y;
        }
    }

    /**
     * Draws the glass backdrop, a 2.5 px accent gradient along the top clipped to the first 3 px,
     * a faint outline, and a brighter top highlight inset by the rounding.
     */
    private void drawPanelBody(float x1, float y1, float x2, float y2, float opacity) {
        ImDrawList dl = ImGui.getWindowDrawList();
        float rounding = Theme.PANEL_ROUNDING;

        float cy = (y1 + y2) * .5f;
        float half = Math.max(1f, (y2 - y1) * .5f);
        // Mouse y relative to the panel centre, divided by half the height and clamped to [-1, 1].
        // half is at least 1, so a zero-height panel does not divide by zero. With parallax off
        // the target is 0, so the tilt eases back.
        float targetParallax = Theme.parallax()
                ? Math.max(-1f, Math.min(1f, (ImGui.getMousePosY() - cy) / half))
                : 0;
        // The smoothed value scales to at most ±0.05 tilt; a mouse at the top edge gives -0.05
        // once settled.
        float tilt = parallax.approach(targetParallax) * .05f;

        float blur = Theme.glassBlur();
        float refract = Theme.glassRefract();
        float wet = Theme.glassLiquid();
        float intensity = Theme.glassStrength();
        GlassLayer.panel(x1, y1, x2, y2, rounding, opacity, tilt,
                blur, refract, wet, intensity, 1f, Theme.glassTint(), Theme.accent());

        dl.pushClipRect(x1, y1, x2, y1 + 3, true);
        Theme.gradientX(dl, x1 + 40, y1, x2 - 40, y1 + 2.5f, .95f, 0);
        dl.popClipRect();

        dl.addRect(x1, y1, x2, y2, Theme.col(0xFFFFFF, .14f), rounding, 0, 1f);
        dl.addLine(x1 + rounding, y1 + .5f, x2 - rounding, y1 + .5f, Theme.col(0xFFFFFF, .20f), 1f);
    }

    /**
     * Draws the title, version line, FPS capsule, divider and drag grip straight onto the window
     * draw list, so none of it takes ImGui layout space or receives input.
     */
    private void drawHeader(float x1, float y1, float width, float height) {
        ImDrawList dl = ImGui.getWindowDrawList();
        float x = x1 + 24;
        float y = y1 + 16;

        ImGui.pushFont(Fonts.title);
        float titleWidth = ImGui.calcTextSizeX("SZero");
        dl.addText(x, y, Theme.col(Theme.TEXT), "SZero");
        ImGui.popFont();
        Theme.gradientX(dl, x, y + 34, x + titleWidth, y + 36, .9f, 1);

        ImGui.pushFont(Fonts.small);
        dl.addText(x + titleWidth + 12, y + 18, Theme.col(Theme.TEXT_FAINT),
                "v" + SZeroClient.VERSION + "  \u00b7  1.21.11");
        ImGui.popFont();

        int fps = class_310.method_1551().method_47599();
        String fpsText = fps + " FPS";
        // Frame time is 1000/fps, and zero FPS shows 0.0 instead of dividing by zero. Locale.ROOT
        // keeps the decimal separator a dot.
        String msText = String.format(Locale.ROOT, "%.1f ms", fps > 0 ? 1000f / fps : 0f);
        ImGui.pushFont(Fonts.monoSmall);
        float fpsWidth = ImGui.calcTextSizeX(fpsText);
        float msWidth = ImGui.calcTextSizeX(msText);
        float capsuleRight = x1 + width - 24;
        // Capsule width fits both texts plus 44 px: 22 before the FPS text, 10 between the texts
        // and 12 after.
        float capsuleLeft = capsuleRight - fpsWidth - msWidth - 44;
        float capsuleTop = y1 + 21;
        float capsuleBottom = capsuleTop + 26;
        GlassLayer.panel(capsuleLeft, capsuleTop, capsuleRight, capsuleBottom,
                (capsuleBottom - capsuleTop) * .5f, 1f, 0f,
                Theme.glassBlur() * .50f, Theme.glassRefract() * 1.15f, Theme.glassLiquid() * .80f,
                Theme.glassStrengthRaised() * .80f, 0f, Theme.glassTintRaised(), Theme.accent());
        // The dot's colour blends from red at 25 FPS or below to the accent at 90 or above; 57.5
        // FPS gives quality .5.
        float quality = clamp((fps - 25f) / 65f, 0f, 1f);
        int dot = Theme.mixRgb(0xE5484D, Theme.accent(), quality);
        float dotCx = capsuleLeft + 13;
        float dotCy = (capsuleTop + capsuleBottom) * .5f;
        Theme.glow(dl, dotCx - 2.5f, dotCy - 2.5f, dotCx + 2.5f, dotCy + 2.5f, dot, .75f, 7f, 2.5f);
        dl.addCircleFilled(dotCx, dotCy, 3f, Theme.col(dot, .95f));
        float glassTextY = capsuleTop + 5;
        dl.addText(capsuleLeft + 22, glassTextY, Theme.col(Theme.TEXT), fpsText);
        dl.addText(capsuleLeft + 22 + fpsWidth + 10, glassTextY, Theme.col(Theme.TEXT_FAINT), msText);
        ImGui.popFont();

        float lineY = y1 + height - 1;
        int leftColor = Theme.col(Theme.BORDER, 0);
        int midColor = Theme.col(Theme.BORDER, .9f);
        // The two halves fade from transparent near the ends to the border colour in the middle.
        dl.addRectFilledMultiColor(x1 + 16, lineY, x1 + width * .5f, lineY + 1, leftColor, midColor, midColor, leftColor);
        dl.addRectFilledMultiColor(x1 + width * .5f, lineY, x1 + width - 16, lineY + 1, midColor, leftColor, leftColor, midColor);

        // Five dots spaced 7 px apart around the header centre, brighter while dragging.
        float gripAlpha = dragging ? .55f : .22f;
        float gx = x1 + width * .5f;
        for (int i = -2; i <= 2; i++) {
            dl.addCircleFilled(gx + i * 7f, y1 + 13, 1.6f, Theme.col(Theme.TEXT_FAINT, gripAlpha));
        }
    }

    /**
     * Each category gets an invisible button at y = 16 + i*50, with its title and subtitle drawn
     * over it; glass appears only on hover or selection. Switching category clears the selected
     * module and restarts the card reveal. The marker is drawn after the loop, so it uses the
     * index found in this frame.
     */
    private void renderCategoryRail(float railWidth, float height) {
        ImGui.beginChild("##rail", railWidth, height, false, ImGuiWindowFlags.NoScrollbar);
        ImDrawList dl = ImGui.getWindowDrawList();
        ImVec2 wp = ImGui.getWindowPos();
        float split = wp.x + railWidth - 2;
        float splitTop = wp.y + 10;
        float splitBottom = wp.y + height - 10;
        sliver(split, splitTop, wp.x + railWidth, splitBottom, 0f, .55f, dl);

        float itemHeight = 44;
        float startY = 16;
        Category[] categories = Category.values();
        int selectedIndex = 0;

        for (int i = 0; i < categories.length; i++) {
            Category category = categories[i];
            ImGui.setCursorPos(14, startY + i * (itemHeight + 6));
            boolean selected = category == selectedCategory;
            if (selected) selectedIndex = i;
            ImGui.pushID(category.name());
            ImVec2 cursor = ImGui.getCursorScreenPos();
            boolean clicked = ImGui.invisibleButton("##tab", railWidth - 28, itemHeight);
            boolean hovered = ImGui.isItemHovered();
            float x1 = cursor.x, y1 = cursor.y, x2 = cursor.x + railWidth - 28, y2 = cursor.y + itemHeight;
            if (hovered || selected) {
                GlassLayer.panel(x1, y1, x2, y2, Theme.CARD_ROUNDING, 1f, hovered ? -.05f : 0f,
                        Theme.glassBlur() * .45f, Theme.glassRefract() * .9f, Theme.glassLiquid() * .6f,
                        Theme.glassStrengthRaised() * (selected ? .85f : .65f), 0f,
                        selected ? Theme.glassTintRaised() : Theme.glassTint(), Theme.accent(), GlassLayer.clipOf(dl));
            }
            int textColor = selected ? Theme.col(Theme.TEXT)
                    : Theme.col(hovered ? Theme.TEXT_DIM : Theme.TEXT_FAINT);
            ImGui.pushFont(Fonts.heading);
            dl.addText(x1 + 18, y1 + 6, textColor, category.getTitle());
            ImGui.popFont();
            ImGui.pushFont(Fonts.small);
            dl.addText(x1 + 18, y1 + 26, Theme.col(Theme.TEXT_FAINT, selected ? .9f : .55f), category.getSubtitle());
            ImGui.popFont();
            // Clicks on the already selected tab are ignored, so its module selection and reveal
            // timing are kept.
            if (clicked && category != selectedCategory) {
                selectedCategory = category;
                selectedModule = null;
                selectionStartedAt = System.nanoTime();
                if (category == Category.CONFIGS) configTab.onOpen();
            }
            ImGui.popID();
        }
        // The target is the tab's top offset, and marker.get() returns the smoothed value. The
        // extra 10 px at the top and the height-20 bottom centre a 24 px bar in the 44 px tab.
        marker.approach(startY + selectedIndex * (itemHeight + 6));
        float markerX = wp.x + 6;
        float markerY = wp.y + marker.get() + 10;
        float markerBottom = markerY + itemHeight - 20;
        sliver(markerX, markerY, markerX + 3, markerBottom, 1f, 1f, dl);
        Theme.glow(dl, markerX, markerY, markerX + 3, markerBottom, Theme.accent(), .5f, 9f, 1.5f);
        ImGui.endChild();
    }

    /**
     * Thin glass bar. amount blends the tint from raised glass toward the accent and raises
     * refraction and strength. Rounding is capped at half the width, e.g. 1.5 for a 3 px bar.
     * Passing null for clip skips clipping, as renderSettingsPane does.
     */
    static void sliver(float x1, float y1, float x2, float y2, float amount, float opacity, ImDrawList clip) {
        int color = Theme.mixRgb(Theme.glassTintRaised(), Theme.accent(), amount);
        GlassLayer.panel(x1, y1, x2, y2, Math.min(2f, (x2 - x1) * .5f), 1f, 0f,
                Theme.glassBlur() * .35f, Theme.glassRefract() * (1f + amount * .8f),
                Theme.glassLiquid() * .40f, (.45f + amount * .50f) * opacity, 0f, color, Theme.accent(),
                clip == null ? null : GlassLayer.clipOf(clip));
    }

    /**
     * In the CONFIGS category the whole list is handed to configTab.
     */
    private void renderModuleList(float listWidth, float height) {
        ImGui.beginChild("##modules", listWidth, height, false);
        if (selectedCategory == Category.CONFIGS) {
            configTab.renderList(listWidth);
            ImGui.dummy(0, 10);
            ImGui.endChild();
            return;
        }

        ImGui.setCursorPos(16, 14);
        ImGui.pushFont(Fonts.small);
        ImGui.textColored(Theme.col(Theme.TEXT_FAINT), selectedCategory.getSubtitle().toUpperCase(Locale.ROOT));
        ImGui.popFont();
        ImGui.dummy(0, 4);

        double elapsed = (System.nanoTime() - selectionStartedAt) / 1e6;
        int index = 0;
        for (Module module : SZeroClient.MODULES.get(selectedCategory)) {
            // Each card starts 55 ms after the previous one and fades in over 300 ms with cubic
            // easing. For example, the third card (index 2) begins at 110 ms and is fully shown at
            // 410 ms.
            float reveal = (float) Easing.outCubic(Math.max(0, Math.min(1, (elapsed - index * 55) / 300.0)));
            ImGui.setCursorPosX(16);
            renderModuleCard(module, listWidth - 32, reveal);
            index++;
        }
        ImGui.dummy(0, 10);
        ImGui.endChild();
    }

    /**
     * The invisible button is submitted first, so hover and click state are known before drawing.
     * toggle is the module's animated on-state in 0..1, and reveal scales every alpha on the card.
     */
    private void renderModuleCard(Module module, float cardWidth, float reveal) {
        float toggle = (float) module.getToggleAnimation().update();
        ImGui.pushID(module.getName());

        float cardHeight = 52;
        ImVec2 cursor = ImGui.getCursorScreenPos();
        boolean clicked = ImGui.invisibleButton("##card", cardWidth, cardHeight);
        boolean hovered = ImGui.isItemHovered();
        boolean selected = module == selectedModule;
        boolean binding = module == bindWait;

        ImDrawList dl = ImGui.getWindowDrawList();
        float x1 = cursor.x, y1 = cursor.y, x2 = cursor.x + cardWidth, y2 = cursor.y + cardHeight;
        float hoverAmount = hovered ? 1f : 0f;

        // The tint blends toward the raised tint by the larger of .75 when hovered and half the
        // toggle value.
        int tint = Theme.mixRgb(Theme.glassTint(), Theme.glassTintRaised(), Math.max(hoverAmount * .75f, toggle * .5f));
        GlassLayer.panel(x1, y1, x2, y2, Theme.CARD_ROUNDING, reveal, hoverAmount * -.07f,
                Theme.glassBlur() * .60f - hoverAmount * 2f, Theme.glassRefract() * (.85f + hoverAmount * .5f), Theme.glassLiquid() * .70f,
                Theme.glassStrengthRaised() + (1f - hoverAmount) * .12f,
                hovered ? .7f : 0f, tint, Theme.accent(), GlassLayer.clipOf(dl));

        // The accent wash is skipped when the module is effectively off. Its alpha fades from left
        // to right across three quarters of the card.
        if (toggle > .01f) {
            dl.pushClipRect(x1, y1, x2, y2, true);
            dl.addRectFilledMultiColor(x1, y1, x1 + cardWidth * .75f, y2,
                    Theme.col(Theme.accent(), .16f * toggle * reveal), Theme.col(Theme.accent(), 0),
                    Theme.col(Theme.accent(), 0), Theme.col(Theme.accent(), .16f * toggle * reveal));
            dl.popClipRect();
        }
        sliver(x1 + 1, y1 + 8, x1 + 4, y2 - 8, toggle, (.35f + toggle * .65f) * reveal, dl);

        dl.addRect(x1, y1, x2, y2, Theme.col(selected ? Theme.accent() : 0xFFFFFF,
                (selected ? .45f : .05f) * reveal), Theme.CARD_ROUNDING, 0, 1f);

        ImGui.pushFont(Fonts.body);
        dl.addText(x1 + 18, y1 + 9, Theme.mix(Theme.TEXT_DIM, Theme.TEXT, toggle, reveal), module.getName());
        ImGui.popFont();

        ImGui.pushFont(Fonts.small);
        String info = module.getDisplayInfo();
        dl.addText(x1 + 18, y1 + 29, Theme.col(Theme.TEXT_FAINT, .72f * reveal),
                info != null ? info : module.getDescription());

        float toggleRight = x2 - 14;
        float toggleWidth = 34, toggleHeight = 18;
        float toggleLeft = toggleRight - toggleWidth;
        float toggleY = y1 + (cardHeight - toggleHeight) * .5f;

        // The keycap shows when a key is bound, and also while capture is waiting, when it reads
        // three dots.
        if (module.hasKeybind() || binding) {
            String keyText = binding ? "..." : keyName(module.getKeyCode());
            float keyWidth = ImGui.calcTextSizeX(keyText);
            float capRight = toggleLeft - 12;
            // The cap sits 12 px left of the switch and is 14 px wider than the key text.
            float capLeft = capRight - keyWidth - 14;
            GlassLayer.panel(capLeft, y1 + 16, capRight, y1 + 36, 5, reveal, 0f,
                    Theme.glassBlur() * .40f, Theme.glassRefract() * .90f, Theme.glassLiquid() * .45f,
                    Theme.glassStrengthRaised() * .9f, 0f,
                    binding ? Theme.mixRgb(Theme.glassTintRaised(), Theme.accent(), .55f) : Theme.glassTintRaised(), Theme.accent(), GlassLayer.clipOf(dl));
            dl.addRect(capLeft, y1 + 16, capRight, y1 + 36,
                    Theme.col(binding ? Theme.accent() : 0xFFFFFF, (binding ? .55f : .10f) * reveal), 5, 0, 1f);
            dl.addText(capLeft + 7, y1 + 18, Theme.col(binding ? Theme.TEXT : Theme.TEXT_DIM, reveal), keyText);
        }
        ImGui.popFont();

        drawSwitch(dl, toggleLeft, toggleY, toggleWidth, toggleHeight, toggle, hovered, reveal);

        // Any click selects the module. Only clicks from 8 px left of the switch rightward also
        // toggle it and save.
        if (clicked) {
            selectedModule = module;
            float mouseX = ImGui.getMousePosX();
            if (mouseX >= toggleLeft - 8) {
                module.toggle();
                SZeroClient.saveConfig();
            }
        }
        // A right click anywhere on the row selects, toggles and saves it.
        if (hovered && ImGui.isMouseClicked(ImGuiMouseButton.Right)) {
            selectedModule = module;
            module.toggle();
            SZeroClient.saveConfig();
        }
        // Middle click flips capture for this module: it starts waiting, or cancels if it was
        // already waiting.
        if (hovered && ImGui.isMouseClicked(ImGuiMouseButton.Middle)) {
            selectedModule = module;
            bindWait = binding ? null : module;
        }

        ImGui.popID();
        ImGui.dummy(0, 6);
    }

    /**
     * Full-opacity form of the switch.
     */
    static void drawSwitch(ImDrawList dl, float x, float y, float width, float height, float toggle, boolean hover) {
        drawSwitch(dl, x, y, width, height, toggle, hover, 1f);
    }

    /**
     * Track colour, refraction and glass strength follow toggle; the glow appears only above .01.
     */
    static void drawSwitch(ImDrawList dl, float x, float y, float width, float height, float toggle, boolean hover, float alpha) {
        int trackColor = Theme.mixRgb(Theme.OFF, Theme.accent(), toggle);
        GlassLayer.panel(x, y, x + width, y + height, height * .5f, alpha, 0f,
                Theme.glassBlur() * .3f, Theme.glassRefract() * (.9f + toggle * .6f), Theme.glassLiquid() * .5f,
                (.5f + toggle * .35f) * (hover ? 1f : .9f), 0f, trackColor, Theme.accent(), GlassLayer.clipOf(dl));

        if (toggle > .01f) Theme.glow(dl, x, y, x + width, y + height, Theme.accent(), .45f * toggle * alpha, 7f, height * .5f);

        // Knob radius is half the height minus 3 px, and travel is the width minus both end
        // insets. For example, 34x18 gives radius 6 and travel 16, so the knob centre moves from
        // x+9 to x+25.
        float knobRadius = height * .5f - 3;
        float travel = width - (knobRadius + 3) * 2;
        float knobX = x + knobRadius + 3 + travel * toggle;
        dl.addCircleFilled(knobX, y + height * .5f, knobRadius, Theme.col(0xFFFFFF, .97f * alpha));
    }

    /**
     * Draws the pane glass in screen space from the caller's coordinates, then one of three
     * contents: the config pane, a hint when no module is selected, or the selected module's name,
     * description, bind button, optional HUD editor button and visible settings.
     */
    private void renderSettingsPane(float paneWidth, float height, float screenX, float screenY) {
        ImGui.beginChild("##settings", paneWidth, height, false);
        GlassLayer.panel(screenX, screenY, screenX + paneWidth, screenY + height, 0, 1f, 0f,
                Theme.glassBlur() + 5f, Theme.glassRefract() * .5f, Theme.glassLiquid() * .5f, Math.min(.92f, Theme.glassStrength() + .10f),
                0f, Theme.glassTint(), Theme.accent());
        sliver(screenX, screenY + 8, screenX + 2, screenY + height - 8, 0f, .5f, null);
        if (selectedCategory == Category.CONFIGS) {
            configTab.renderPane(paneWidth);
            ImGui.endChild();
            return;
        }

        if (selectedModule == null) {
            ImGui.setCursorPos(16, height * .42f);
            ImGui.pushFont(Fonts.small);
            ImGui.pushTextWrapPos(paneWidth - 16);
            ImGui.textColored(Theme.col(Theme.TEXT_FAINT),
                    "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043c\u043e\u0434\u0443\u043b\u044c \u0441\u043b\u0435\u0432\u0430, \u0447\u0442\u043e\u0431\u044b \u043d\u0430\u0441\u0442\u0440\u043e\u0438\u0442\u044c \u0435\u0433\u043e.\n\n" +
                    "\u041b\u041a\u041c \u043f\u043e \u043f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0430\u0442\u0435\u043b\u044e \u2014 \u0432\u043a\u043b/\u0432\u044b\u043a\u043b\n" +
                    "\u041f\u041a\u041c \u043f\u043e \u0441\u0442\u0440\u043e\u043a\u0435 \u2014 \u0431\u044b\u0441\u0442\u0440\u043e\u0435 \u043f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435");
            ImGui.popTextWrapPos();
            ImGui.popFont();
            ImGui.endChild();
            return;
        }

        ImGui.setCursorPos(16, 18);
        ImGui.pushFont(Fonts.heading);
        ImGui.textColored(Theme.col(Theme.TEXT), selectedModule.getName());
        ImGui.popFont();
        ImGui.setCursorPosX(16);
        ImGui.pushFont(Fonts.small);
        ImGui.pushTextWrapPos(paneWidth - 16);
        ImGui.textColored(Theme.col(Theme.TEXT_FAINT), selectedModule.getDescription());
        ImGui.popTextWrapPos();
        ImGui.popFont();

        ImGui.dummy(0, 10);
        ImGui.setCursorPosX(16);
        ImGui.pushFont(Fonts.small);
        ImGui.textColored(Theme.col(Theme.TEXT_DIM), "\u041a\u043b\u0430\u0432\u0438\u0448\u0430");
        ImGui.sameLine();
        boolean binding = bindWait == selectedModule;
        String buttonText = binding ? "\u043d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043b\u0430\u0432\u0438\u0448\u0443..."
                : selectedModule.hasKeybind() ? keyName(selectedModule.getKeyCode()) : "\u043d\u0435\u0442";
        ImGui.pushStyleColor(ImGuiCol.Button, binding ? Theme.col(Theme.accent(), .35f) : Theme.col(Theme.PANEL_SUNKEN, .85f));
        ImGui.pushStyleColor(ImGuiCol.ButtonHovered, Theme.col(Theme.accent(), .28f));
        // The button fills the row left after the label, with a 16 px right margin, and clicking
        // toggles capture for this module. The ##bind suffix keeps the ID fixed while the text
        // changes.
        if (ImGui.button(buttonText + "##bind", paneWidth - ImGui.getCursorPosX() - 16, 26)) {
            bindWait = binding ? null : selectedModule;
        }
        ImGui.popStyleColor(2);
        ImGui.popFont();
        ImGui.dummy(0, 6);

        if (selectedModule instanceof HudModule) {
            ImGui.setCursorPosX(16);
            if (glassButton("\u0420\u0435\u0434\u0430\u043a\u0442\u043e\u0440 HUD",
                    paneWidth - 32, 34)) {
                // Hides the menu first, which also saves the config, then opens the HUD editor.
                setVisible(false);
                SZeroClient.HUD.getEditor().open();
            }
            ImGui.setCursorPosX(16);
            ImGui.pushFont(Fonts.small);
            ImGui.pushTextWrapPos(paneWidth - 16);
            ImGui.textColored(Theme.col(Theme.TEXT_FAINT),
                    "\u041f\u0435\u0440\u0435\u0442\u0430\u0441\u043a\u0438\u0432\u0430\u0439\u0442\u0435 \u044d\u043b\u0435\u043c\u0435\u043d\u0442\u044b \u043c\u044b\u0448\u044c\u044e, \u0442\u044f\u043d\u0438\u0442\u0435 \u0443\u0433\u043e\u043b \u0438\u043b\u0438 " +
                    "\u043a\u0440\u0443\u0442\u0438\u0442\u0435 \u043a\u043e\u043b\u0435\u0441\u043e \u0434\u043b\u044f \u0440\u0430\u0437\u043c\u0435\u0440\u0430, \u0441\u0442\u0440\u0435\u043b\u043a\u0438 \u2014 \u0442\u043e\u0447\u043d\u044b\u0439 \u0441\u0434\u0432\u0438\u0433.");
            ImGui.popTextWrapPos();
            ImGui.popFont();
            ImGui.dummy(0, 8);
        }

        boolean changed = false;
        // Hidden settings are skipped. The |= still renders every setting after one changes, and
        // the config is saved at most once per frame.
        for (Setting<?> setting : selectedModule.getSettings()) {
            if (!setting.isVisible()) continue;
            ImGui.setCursorPosX(16);
            changed |= settings.render(setting, paneWidth - 32);
        }
        if (changed) SZeroClient.saveConfig();
        ImGui.dummy(0, 12);
        ImGui.endChild();
    }

    /**
     * The label is pushed as the ID, so buttons sharing the inner name stay distinct. The glass
     * lifts on hover and presses while held, the label is centred on the button, and 6 px of
     * spacing follows. The return value is the invisible button's click.
     */
    static boolean glassButton(String label, float width, float height) {
        ImGui.pushID(label);
        ImVec2 cursor = ImGui.getCursorScreenPos();
        boolean clicked = ImGui.invisibleButton("##glass-button", width, height);
        boolean hovered = ImGui.isItemHovered();
        boolean active = hovered && ImGui.isMouseDown(ImGuiMouseButton.Left);
        ImDrawList dl = ImGui.getWindowDrawList();
        float x1 = cursor.x, y1 = cursor.y, x2 = cursor.x + width, y2 = cursor.y + height;
        float t = hovered ? 1f : 0f;
        GlassLayer.panel(x1, y1, x2, y2, Theme.WIDGET_ROUNDING, 1f, active ? .06f : t * -.05f,
                Theme.glassBlur() * .50f, Theme.glassRefract() * (1f + t * .4f), Theme.glassLiquid() * .70f,
                .45f + t * .25f, hovered ? .6f : 0f,
                Theme.mixRgb(Theme.glassTintRaised(), Theme.accent(), .35f + t * .30f), Theme.accent(), GlassLayer.clipOf(dl));
        dl.addRect(x1, y1, x2, y2, Theme.col(Theme.accent(), .30f + t * .30f), Theme.WIDGET_ROUNDING, 0, 1f);
        ImGui.pushFont(Fonts.body);
        float labelWidth = ImGui.calcTextSizeX(label);
        dl.addText(x1 + (width - labelWidth) * .5f, y1 + (height - Fonts.body.getFontSize()) * .5f, Theme.col(Theme.TEXT), label);
        ImGui.popFont();
        ImGui.popID();
        ImGui.dummy(0, 6);
        return clicked;
    }

    /**
     * Polls GLFW key states directly through the window handle every frame. Escape takes priority
     * and stores GLFW_KEY_UNKNOWN, clearing the bind. Otherwise the lowest pressed code from 32 to
     * 348, except right shift, is stored. Either outcome ends capture and saves; with no key down
     * nothing changes.
     */
    private void captureBind() {
        long handle = class_310.method_1551().method_22683().method_4490();
        // Escape clears the bind
        if (GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_ESCAPE) == GLFW.GLFW_PRESS) {
            bindWait.setKeyCode(GLFW.GLFW_KEY_UNKNOWN);
            bindWait = null;
            SZeroClient.saveConfig();
            return;
        }
        for (int key = GLFW.GLFW_KEY_SPACE; key <= GLFW.GLFW_KEY_LAST; key++) {
            if (key == GLFW.GLFW_KEY_RIGHT_SHIFT) continue;
            if (GLFW.glfwGetKey(handle, key) == GLFW.GLFW_PRESS) {
                bindWait.setKeyCode(key);
                bindWait = null;
                SZeroClient.saveConfig();
                return;
            }
        }
    }

    /**
     * An unbound code returns the same fixed label the settings pane uses for no key.
     * glfwGetKeyName can return null, and then the text falls back to KEY plus the numeric code.
     */
    private static String keyName(int keyCode) {
        if (keyCode == GLFW.GLFW_KEY_UNKNOWN) return "\u043d\u0435\u0442";
        String name = GLFW.glfwGetKeyName(keyCode, 0);
        return name != null ? name.toUpperCase(Locale.ROOT) : "KEY " + keyCode;
    }
}
