/*
 * Draws a changelog overlay with ImGui while a companion ChangelogScreen is installed through
 * class_310.method_1551().method_1507. open() and close() flip the visible flag and the direction
 * of openAnimation, and keep the screen in step with them; onScreenClosed lets the screen report
 * its own removal. render() must be called every frame: it advances the animation, sizes and
 * places the panel from the window, then draws the body, the header, a clickable release rail and
 * the entries of the selected release. The rail changes selected and selectionChangedAt on click,
 * and the entry list times its cascade from them.
 */
package dev.szero.gui;

import dev.szero.changelog.Changelog;
import dev.szero.changelog.Release;
import dev.szero.render.Fonts;
import dev.szero.render.GlassLayer;
import dev.szero.render.Theme;
import dev.szero.util.Animation;
import dev.szero.util.Easing;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImVec2;
import imgui.flag.ImGuiCond;
import imgui.flag.ImGuiStyleVar;
import imgui.flag.ImGuiWindowFlags;

import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * "What's new" overlay listing releases and their entries, drawn with ImGui
 * on top of a {@link ChangelogScreen}. Entry rows replay a staggered fade-in
 * whenever another release is selected.
 */
public final class ChangelogGui {
    private static final int WINDOW_FLAGS = ImGuiWindowFlags.NoTitleBar
            | ImGuiWindowFlags.NoMove
            | ImGuiWindowFlags.NoScrollbar
            | ImGuiWindowFlags.NoCollapse
            | ImGuiWindowFlags.NoSavedSettings;

    /**
     * Drives the whole panel over 300 ms with outCubic easing: its value p scales size, offset and
     * alpha in render.
     */
    private final Animation openAnimation = new Animation(300L, Easing::outCubic);

    private Release selected = Changelog.latest();
    /**
     * Nanosecond timestamp of the last selection change; drawEntries measures each row's fade-in
     * from it, so resetting it replays the cascade.
     */
    private long selectionChangedAt = System.nanoTime();
    private boolean visible;
    /**
     * Set while this class is itself changing screens, so a close() reached through that change
     * stops after clearing visible instead of closing the screen a second time.
     */
    private boolean syncingScreen;

    public boolean isOpen() { return visible; }
    /**
     * Stays true after close() while the animation still reports visible, so callers keep calling
     * render during the closing transition.
     */
    public boolean isVisible() { return visible || openAnimation.isVisible(); }

    public void open(class_437 parent) {
        // Reopening while already open is ignored, so the selection and cascade are not reset
        // mid-view.
        if (visible) return;
        visible = true;
        openAnimation.setForward(true);
        // Each open starts on the latest release with a fresh cascade.
        selected = Changelog.latest();
        selectionChangedAt = System.nanoTime();

        // The flag is set around the screen change, and the finally clears it even if method_1507
        // throws, so later close() calls are not blocked for good.
        syncingScreen = true;
        try {
            class_310.method_1551().method_1507(new ChangelogScreen(parent));
        } finally {
            syncingScreen = false;
        }
    }

    public void close() {
        if (!visible) return;
        visible = false;
        openAnimation.setForward(false);
        // When close is entered from onScreenClosed or during open, the screen change is already
        // under way, so only the animation state changes here.
        if (syncingScreen) return;

        class_310 mc = class_310.method_1551();
        // Only a ChangelogScreen is closed; if another screen is current, the overlay just fades
        // out over it.
        if (mc.field_1755 instanceof ChangelogScreen changelogScreen) {
            syncingScreen = true;
            // method_25419 passes the parent to method_1507; if that reaches onScreenClosed,
            // visible is already false, so it returns at once.
            try { changelogScreen.method_25419(); }
            finally { syncingScreen = false; }
        }
    }

    /** Called by {@link ChangelogScreen} when it is removed. */
    void onScreenClosed() {
        // After close() visible is false, so a removal that close() itself caused ends here.
        if (!visible) return;
        syncingScreen = true;
        try { close(); }
        finally { syncingScreen = false; }
    }

    public void render(class_1041 window) {
        openAnimation.update();
        // Nothing is drawn once the animation reports not visible, which covers both never opened
        // and fully faded out.
        if (!openAnimation.isVisible()) return;

        float p = (float) openAnimation.getValue();
        float screenW = window.method_4489();
        float screenH = window.method_4506();

        // ~70% of width, capped at 880px.
        float baseWidth = Math.min(880f, screenW * 0.7f);
        // Height is 78% of the screen, capped at 600px; on a 1920x1080 window this gives 880 by
        // 600.
        float baseHeight = Math.min(600f, screenH * 0.78f);
        // Slide-out feel: panel grows from `minScale` to full size and floats up.
        float minScale = 0.96f;
        // At p = 0 scale is 0.96, giving 844.8 by 576 for that window; at p = 1 it is 1 and the
        // panel is full size.
        float scale = minScale + (1f - minScale) * p;
        float width = baseWidth * scale;
        float height = baseHeight * scale;
        float headerHeight = 88f;
        float navWidth = 190f;

        float x1 = (screenW - width) * 0.5f;
        // The panel starts 26px below centre and rises to centre as p reaches 1.
        float y1 = (screenH - height) * 0.5f + (1f - p) * 26f;

        ImGui.setNextWindowPos(x1, y1, ImGuiCond.Always);
        ImGui.setNextWindowSize(width, height, ImGuiCond.Always);
        // Window alpha follows p, so everything in the window fades with the animation; zero
        // padding lets the child layouts start at the panel edge.
        ImGui.pushStyleVar(ImGuiStyleVar.Alpha, p);
        ImGui.pushStyleVar(ImGuiStyleVar.WindowPadding, 0f, 0f);

        // With NoSavedSettings and Always conditions the window's position and size come only from
        // render, set again every frame.
        if (ImGui.begin("##szero-changelog", WINDOW_FLAGS)) {
            float x2 = x1 + width;
            float y2 = y1 + height;

            // Body first, so the header and children draw over the glass shell.
            drawBody(x1, y1, x2, y2, p);
            drawHeader(x1, y1, width, headerHeight);

            // Rail and entries share one row below the header: sameLine with zero spacing puts the
            // entries child directly right of the 190px rail.
            ImGui.setCursorPos(0, headerHeight);
            drawVersionRail(navWidth, height - headerHeight);
            ImGui.sameLine(0, 0);
            drawEntries(width - navWidth, height - headerHeight);
        }
        // end() and popStyleVar run whether or not begin returned true, since ImGui requires each
        // begin and push to be paired.
        ImGui.end();

        ImGui.popStyleVar(2);
    }

    /**
     * Glass shell with an accent gradient along the top edge, a faint outline
     * and a highlight line just below the top border.
     */
    private void drawBody(float x1, float y1, float x2, float y2, float p) {
        ImDrawList dl = ImGui.getWindowDrawList();
        float rounding = Theme.PANEL_ROUNDING;

        GlassLayer.panel(x1, y1, x2, y2, rounding,
                p, 0, Theme.glassBlur(), Theme.glassRefract(), Theme.glassLiquid(),
                Theme.glassStrength(), 1f, Theme.glassTint(), Theme.accent());

        // The clip keeps the accent gradient to the top 3px strip, and the 40px inset keeps it off
        // the rounded corners.
        dl.pushClipRect(x1, y1, x2, y1 + 3f, true);
        Theme.gradientX(dl, x1 + 40f, y1, x2 - 40f, y1 + 2.5f,
                0.95f, 0f);
        dl.popClipRect();

        dl.addRect(x1, y1, x2, y2, Theme.col(0xFFFFFF, 0.14f), rounding, 0, 1f);
        // The highlight runs between the corner radii and half a pixel down, so it sits inside the
        // rounded outline.
        dl.addLine(x1 + rounding, y1 + 0.5f, x2 - rounding, y1 + 0.5f,
                Theme.col(0xFFFFFF, 0.20f), 1f);

    }

    private void drawHeader(float x1, float y1, float width, float height) {
        ImDrawList dl = ImGui.getWindowDrawList();
        float tx = x1 + 24f;

        ImGui.pushFont(Fonts.title);
        float tw = ImGui.calcTextSizeX("Что нового");
        dl.addText(tx, y1 + 18f, Theme.col(Theme.TEXT), "Что нового");
        ImGui.popFont();
        Theme.gradientX(dl, tx, y1 + 52f, tx + tw, y1 + 54f, 0.9f, 1f);

        ImGui.pushFont(Fonts.small);
        dl.addText(tx, y1 + 60f, Theme.col(Theme.TEXT_FAINT), selected.headline());

        String badge = "v" + selected.version();
        // The pill is the text width plus 13px padding on each side, right-aligned 24px from the
        // panel edge; rounding at half its 26px height gives round ends.
        float bw = ImGui.calcTextSizeX(badge) + 26f;
        float bx2 = x1 + width - 24f;
        float bx1 = bx2 - bw;
        float by1 = y1 + 26f;
        float by2 = by1 + 26f;
        
        GlassLayer.panel(bx1, by1, bx2, by2, (by2 - by1) * 0.5f,
                1f, 0, Theme.glassBlur() * 0.5f, Theme.glassRefract() * 1.15f,
                Theme.glassLiquid() * 0.8f, Theme.glassStrengthRaised() * 0.8f, 0f,
                Theme.glassTintRaised(), Theme.accent());
        
        dl.addText(bx1 + 13f, by1 + 5f, Theme.col(Theme.TEXT), badge);
        ImGui.popFont();

        float dividerY = y1 + height - 1f;
        // The divider is two halves whose colours fade from transparent at the outer ends to 0.9
        // alpha at the centre.
        int edge = Theme.col(Theme.BORDER, 0f), mid = Theme.col(Theme.BORDER, 0.9f);
        dl.addRectFilledMultiColor(x1 + 16f, dividerY, x1 + width * 0.5f, dividerY + 1f,
                edge, mid, mid, edge);
        dl.addRectFilledMultiColor(x1 + width * 0.5f, dividerY, x1 + width - 16f, dividerY + 1f,
                mid, edge, edge, mid);
    }

    private void drawVersionRail(float width, float height) {
        ImGui.beginChild("##log-rail", width, height, false, ImGuiWindowFlags.NoScrollbar);
        ImDrawList dl = ImGui.getWindowDrawList();
        ImVec2 wp = ImGui.getWindowPos();
        ClickGui.sliver(wp.x + width - 2f, wp.y + 10f, wp.x + width, wp.y + height - 10f, 0f, 0.55f, dl);

        List<Release> releases = Changelog.RELEASES;
        float itemHeight = 46f;
        for (int i = 0; i < releases.size(); i++) {
            Release release = releases.get(i);
            // Rows are placed absolutely in 52px steps (46px row plus 6px gap): the third release
            // starts at y = 120.
            ImGui.setCursorPos(14f, 16f + i * (itemHeight + 6f));
            // Pushing the version makes each "##ver" button id unique per release; two releases
            // with the same version would share one id.
            ImGui.pushID(release.version());

            ImVec2 sp = ImGui.getCursorScreenPos();
            boolean clicked = ImGui.invisibleButton("##ver", width - 28f, itemHeight);
            boolean hovered = ImGui.isItemHovered();
            // Selection is compared by reference, so only the exact Release object in
            // Changelog.RELEASES counts as active.
            boolean active = release == selected;

            float rx1 = sp.x, ry1 = sp.y, rx2 = rx1 + width - 28f, ry2 = ry1 + itemHeight;
            if (hovered || active) {
                // Hovered and selected tabs get a raised glass pane; the selected one is stronger.
                GlassLayer.panel(rx1, ry1, rx2, ry2, Theme.CARD_ROUNDING,
                        1f, hovered ? -0.05f : 0f, Theme.glassBlur() * 0.45f,
                        Theme.glassRefract() * 0.9f, Theme.glassLiquid() * 0.6f,
                        Theme.glassStrengthRaised() * (active ? 0.85f : 0.65f), 0f,
                        active ? Theme.glassTintRaised() : Theme.glassTint(), Theme.accent(),
                        GlassLayer.clipOf(dl));
            }

            ImGui.pushFont(Fonts.heading);
            dl.addText(rx1 + 18f, ry1 + 6f,
                    active ? Theme.col(Theme.TEXT) : Theme.col(hovered ? Theme.TEXT_DIM : Theme.TEXT_FAINT),
                    "v" + release.version());
            ImGui.popFont();
            ImGui.pushFont(Fonts.small);
            dl.addText(rx1 + 18f, ry1 + 27f, Theme.col(Theme.TEXT_FAINT, active ? 0.9f : 0.55f), release.date());
            ImGui.popFont();

            // The click is applied after drawing, and the header was drawn earlier in the frame,
            // so the new selection shows on the next frame; resetting the timestamp restarts the
            // entry cascade.
            if (clicked && release != selected) {
                selected = release;
                selectionChangedAt = System.nanoTime();
            }
            ImGui.popID();
        }
        ImGui.endChild();
    }

    private void drawEntries(float width, float height) {
        ImGui.beginChild("##log-entries", width, height, false);

        // Elapsed milliseconds since the last selection, read once per frame so all rows share one
        // clock.
        double elapsedMs = (System.nanoTime() - selectionChangedAt) / 1_000_000d;
        float rowWidth = width - 32f;

        ImGui.setCursorPos(16f, 14f);
        List<Release.Entry> entries = selected.entries();
        for (int i = 0; i < entries.size(); i++) {
            // Stagger each row behind the previous one - reads as a cascade.
            double local = (elapsedMs - i * 42.0) / 300.0;
            // Row i starts 42 ms after the previous one and takes 300 ms; local is clamped to 0..1
            // before easing, so row 3 stays hidden until 126 ms and is fully in at 426 ms.
            float rp = (float) Easing.outCubic(Math.max(0, Math.min(1, local)));
            // The x is reset before every row because each row's dummy moves the cursor to the
            // next line at the child's default left position.
            ImGui.setCursorPosX(16f);
            drawEntry(entries.get(i), rowWidth, rp);
        }
        // Bottom padding after the last row.
        ImGui.dummy(0f, 10f);
        ImGui.endChild();
    }

    private void drawEntry(Release.Entry entry, float rowWidth, float p) {
        float rowHeight = 30f;
        ImVec2 pos = ImGui.getCursorScreenPos();
        // The dummy reserves the 30px row for layout and scrolling, while the drawing below uses
        // the screen position captured before it, so the slide moves only the pixels, not the
        // layout.
        ImGui.dummy(rowWidth, rowHeight);
        ImDrawList dl = ImGui.getWindowDrawList();

        float x1 = pos.x, y1 = pos.y;

        // Slide in from the right as it fades in.
        float slide = (1f - p) * 14f;
        // At p = 0 the row is drawn 14px to the right and moves left into place as p reaches 1.
        x1 += slide;

        int color = entry.kind().getColor();
        ImGui.pushFont(Fonts.small);
        String label = entry.kind().getTitle();
        float chipWidth = ImGui.calcTextSizeX(label) + 18f;
        float cy1 = y1 + 4f, cy2 = cy1 + 20f;
        // Every alpha is multiplied by p, so the chip and the text fade in together with the
        // slide.
        dl.addRectFilled(x1, cy1, x1 + chipWidth, cy2, Theme.col(color, 0.16f * p), 5f);
        dl.addRect(x1, cy1, x1 + chipWidth, cy2, Theme.col(color, 0.45f * p), 5f, 0, 1f);
        dl.addText(x1 + 9f, cy1 + 3f, Theme.col(color, 0.95f * p), label);
        ImGui.popFont();

        ImGui.pushFont(Fonts.body);
        // Text starts 14px after the chip, whose width follows the kind's title.
        dl.addText(x1 + chipWidth + 14f, y1 + 4f, Theme.col(Theme.TEXT, 0.92f * p), entry.text());
        ImGui.popFont();
    }
}
