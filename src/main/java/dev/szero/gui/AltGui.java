/*
 * Shows a centred, animated alt-account picker over an AltScreen and routes its clicks and typed
 * names to AltManager, reporting each result as a short status line. open() and close() flip the
 * visible flag, reverse the animation and swap screens. The syncingScreen flag keeps the screen
 * callback from switching screens a second time while a swap is already under way. render() is
 * called every frame: it advances the animation, and for as long as anything remains to show it
 * lays out a header, a scrolling card list and an input footer inside one fixed window.
 */
package dev.szero.gui;

import dev.szero.SZeroClient;
import dev.szero.alt.AltManager;
import dev.szero.render.Fonts;
import dev.szero.render.GlassLayer;
import dev.szero.render.Theme;
import dev.szero.util.Animation;
import dev.szero.util.Easing;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImVec2;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiCond;
import imgui.flag.ImGuiInputTextFlags;
import imgui.flag.ImGuiStyleVar;
import imgui.flag.ImGuiWindowFlags;
import imgui.type.ImString;

import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * The alt-account picker: a glass panel driving {@link AltManager}, carried by an
 * {@link AltScreen}. One animated flag shows, hides and closes the screen.
 */
public final class AltGui {

    /**
     * The window is positioned and sized from code every frame, so moving, collapsing, scrolling
     * and saved layout are all disabled.
     */
    private static final int WINDOW_FLAGS = ImGuiWindowFlags.NoTitleBar
            | ImGuiWindowFlags.NoMove | ImGuiWindowFlags.NoScrollbar
            | ImGuiWindowFlags.NoCollapse | ImGuiWindowFlags.NoSavedSettings;
    /**
     * Byte capacity of the ImString that backs the name field; typed input is limited to this
     * length.
     */
    private static final int NAME_CAPACITY = 24;
    /**
     * A status message stays on screen for this many milliseconds after say() records it.
     */
    private static final long STATUS_MS = 2600;

    private final Animation openAnimation = new Animation(300, Easing::outCubic);
    private final ImString nameBuffer = new ImString(NAME_CAPACITY);

    /**
     * The logical open state; the animation can still be fading out after this becomes false,
     * which is why isVisible() also checks it.
     */
    private boolean visible;
    /**
     * One-shot request to give keyboard focus to the name field on the next footer draw.
     */
    private boolean focusField;
    private String status = "";
    private long statusAt;
    /**
     * True while this class is itself changing the current screen, so close() reached through the
     * screen callback only updates state.
     */
    private boolean syncingScreen;

    public boolean isOpen() {
        return visible;
    }

    /** True while the screen should still be on display, visible or mid close-fade. */
    public boolean isVisible() {
        return visible || openAnimation.isVisible();
    }

    /**
     * Does nothing if already open. Otherwise it resets the field and status, starts the fade-in
     * and installs a fresh AltScreen that remembers the parent. The guard flag is held across
     * method_1507 and is restored in finally even if the call throws.
     */
    public void open(class_437 parent) {
        if (visible) return;
        visible = true;
        openAnimation.setForward(true);
        focusField = true;
        nameBuffer.clear();
        status = "";
        syncingScreen = true;
        try {
            class_310.method_1551().method_1507(new AltScreen(parent));
        } finally {
            syncingScreen = false;
        }
    }

    /**
     * Does nothing when already closed, so the nested call that comes back through
     * AltScreen.method_25432 returns here at once.
     */
    public void close() {
        if (!visible) return;
        visible = false;
        openAnimation.setForward(false);
        if (syncingScreen) return; // re-entered from setScreen -> removed() below

        class_310 mc = class_310.method_1551();
        // Only an AltScreen that is currently shown is dismissed; its method_25419 returns to the
        // parent screen.
        if (mc.field_1755 instanceof AltScreen screen) {
            syncingScreen = true;
            try {
                screen.method_25419();
            } finally {
                syncingScreen = false;
            }
        }
    }

    /** Called by {@link AltScreen#method_25432()} so a back-press or swap keeps state in sync. */
    void onScreenClosed() {
        // A screen swap that this class did not start, such as a back-press, still runs the same
        // state reset as close(). The flag stops close() from trying to dismiss the screen again.
        if (!visible) return;
        syncingScreen = true;
        try {
            close();
        } finally {
            syncingScreen = false;
        }
    }

    /**
     * Null or empty results are ignored so that they never replace a status that is still showing;
     * a message also restarts the display timer.
     */
    private void say(String message) {
        if (message == null || message.isEmpty()) return;
        status = message;
        statusAt = System.currentTimeMillis();
    }

    public void render(class_1041 window) {
        openAnimation.update();
        // The window stays drawn during the close fade and is skipped only once the animation is
        // fully hidden.
        if (!openAnimation.isVisible()) return;

        // Example: for a 1920x1080 window with open = 0.5, the size is min(560, 998.4) by min(600,
        // 842.4) = 560x600. A scale of 0.98 gives 548.8x588, so px = 685.6 and py = 246 + 13 =
        // 259, and the panel rises 26 px while it fades in.
        float open = (float) openAnimation.getValue();
        float sw = window.method_4489();
        float sh = window.method_4506();
        float width = Math.min(560F, sw * 0.52F);
        float height = Math.min(600F, sh * 0.78F);
        float scale = 0.96F + 0.04F * open;
        width *= scale;
        height *= scale;
        float px = (sw - width) * 0.5F;
        float py = (sh - height) * 0.5F + (1 - open) * 26F;

        ImGui.setNextWindowPos(px, py, ImGuiCond.Always);
        ImGui.setNextWindowSize(width, height, ImGuiCond.Always);
        ImGui.pushStyleVar(ImGuiStyleVar.Alpha, open);
        ImGui.pushStyleVar(ImGuiStyleVar.WindowPadding, 0F, 0F);

        // ImGui requires end() whether or not begin() returns true, and popStyleVar(2) balances
        // the alpha and padding pushes.
        if (ImGui.begin("##szero-alts", WINDOW_FLAGS)) {
            drawBody(px, py, px + width, py + height, open);
            // The list gets whatever height is left after the fixed header and footer bands, for
            // example 600 - 92 - 58 = 450.
            float headerHeight = 92F;
            float footerHeight = 58F;
            drawHeader(px, py, width, headerHeight);

            ImGui.setCursorPos(0, headerHeight);
            drawList(width, height - headerHeight - footerHeight);

            ImGui.setCursorPos(0, height - footerHeight);
            drawFooter(width, footerHeight);
        }
        ImGui.end();
        ImGui.popStyleVar(2);
    }

    private void drawBody(float x1, float y1, float x2, float y2, float open) {
        ImDrawList draw = ImGui.getWindowDrawList();
        float radius = Theme.PANEL_ROUNDING;

        GlassLayer.panel(x1, y1, x2, y2, radius, open, 0F,
                Theme.glassBlur(), Theme.glassRefract(), Theme.glassLiquid(),
                Theme.glassStrength(), 1F, Theme.glassTint(), Theme.accent());

        // The clip rectangle is 3 px tall, so the accent gradient shows only as a strip along the
        // top edge.
        draw.pushClipRect(x1, y1, x2, y1 + 3F, true);
        Theme.gradientX(draw, x1 + 40F, y1, x2 - 40F, y1 + 2.5F, 0.95F, 0F);
        draw.popClipRect();

        draw.addRect(x1, y1, x2, y2, Theme.col(0xFFFFFF, 0.14F), radius, 0, 1F);
        draw.addLine(x1 + radius, y1 + 0.5F, x2 - radius, y1 + 0.5F,
                Theme.col(0xFFFFFF, 0.20F), 1F);
    }

    private void drawHeader(float x1, float y1, float width, float height) {
        ImDrawList draw = ImGui.getWindowDrawList();
        AltManager alts = SZeroClient.getAlts();
        float left = x1 + 24F;

        ImGui.pushFont(Fonts.title);
        draw.addText(left, y1 + 18F, Theme.col(Theme.TEXT), "Alt Manager");
        ImGui.popFont();

        ImGui.pushFont(Fonts.small);
        String current = alts.currentName();
        String badge = current.isEmpty() ? "нет аккаунта" : current;
        // The extra 34 px leaves room for the status dot at +14 and the text at +24, with padding
        // on the right. The badge is right-aligned 24 px from the panel edge.
        float badgeWidth = ImGui.calcTextSizeX(badge) + 34F;
        float badgeX2 = x1 + width - 24F;
        float badgeX1 = badgeX2 - badgeWidth;
        float badgeY1 = y1 + 26F;
        float badgeY2 = badgeY1 + 26F;

        GlassLayer.panel(badgeX1, badgeY1, badgeX2, badgeY2, (badgeY2 - badgeY1) * 0.5F, 1F, 0F,
                Theme.glassBlur() * 0.5F, Theme.glassRefract() * 1.15F, Theme.glassLiquid() * 0.8F,
                Theme.glassStrengthRaised() * 0.8F, 0F, Theme.glassTintRaised(), Theme.accent());

        boolean connected = alts.isConnected();
        // The dot turns a fixed amber while connected and uses the accent colour otherwise.
        int dotColor = connected ? 0xE5A23C : Theme.accent();
        float dotX = badgeX1 + 14F;
        float dotY = (badgeY1 + badgeY2) * 0.5F;
        Theme.glow(draw, dotX - 2.5F, dotY - 2.5F, dotX + 2.5F, dotY + 2.5F,
                dotColor, 0.75F, 7F, 2.5F);
        draw.addCircleFilled(dotX, dotY, 3F, Theme.col(dotColor, 0.95F));
        draw.addText(badgeX1 + 24F, badgeY1 + 5F, Theme.col(Theme.TEXT), badge);

        draw.addText(left, y1 + 52F, Theme.col(Theme.TEXT_FAINT), connected
                ? "Выйди из мира, чтобы сменить аккаунт"
                : "Оффлайн-ники. Пароли и токены не хранятся.");
        ImGui.popFont();

        // Hairline separator, brightest at the centre.
        float lineY = y1 + height - 1F;
        int faint = Theme.col(Theme.BORDER, 0F);
        int strong = Theme.col(Theme.BORDER, 0.9F);
        // Corner colours run upper-left, upper-right, lower-right, lower-left. Each half therefore
        // fades from transparent at its outer end to 0.9 alpha where the two halves meet.
        draw.addRectFilledMultiColor(x1 + 16F, lineY, x1 + width * 0.5F, lineY + 1F,
                faint, strong, strong, faint);
        draw.addRectFilledMultiColor(x1 + width * 0.5F, lineY, x1 + width - 16F, lineY + 1F,
                strong, faint, faint, strong);
    }

    private void drawList(float width, float height) {
        AltManager alts = SZeroClient.getAlts();
        ImGui.beginChild("##alt-list", width, height, false);

        List<String> names = alts.getAlts();
        // With no accounts, a hint is drawn; the loop below then draws nothing.
        if (names.isEmpty()) {
            ImGui.setCursorPos(24F, 24F);
            ImGui.pushFont(Fonts.body);
            ImGui.textColored(Theme.col(Theme.TEXT_FAINT), "Пусто — впиши ник ниже");
            ImGui.popFont();
        }

        ImGui.setCursorPos(16F, 14F);
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            ImGui.setCursorPosX(16F);
            // The local status shadows the field. It is non-null only when this card was clicked.
            String status = drawCard(name, width - 32F, alts);
            if (status != null) {
                say(status);
                // After the first click the loop stops, so the remaining cards are not drawn in
                // the frame in which the list was acted on.
                break;
            }
        }
        ImGui.dummy(0F, 10F);
        ImGui.endChild();
    }

    /** Draws one card; returns a status message produced by a click, or null. */
    private String drawCard(String name, float cardWidth, AltManager alts) {
        // Every card uses the same "##alt" button label, so the name scopes the ID. Two identical
        // names would share one ID.
        ImGui.pushID(name);
        try {
            float cardHeight = 54F;
            ImVec2 origin = ImGui.getCursorScreenPos();

            // One invisible button covers the whole card, including the remove glyph; which action
            // runs is decided later by removeHovered.
            boolean pressed = ImGui.invisibleButton("##alt", cardWidth, cardHeight);
            boolean hovered = ImGui.isItemHovered();
            boolean active = alts.isActive(name);

            ImDrawList draw = ImGui.getWindowDrawList();
            float x1 = origin.x;
            float y1 = origin.y;
            float x2 = x1 + cardWidth;
            float y2 = y1 + cardHeight;

            float tintMix = hovered ? 1F : 0F;
            // Example: hovering gives a mix of 0.75, an active card that is not hovered gives 0.5
            // and any other card gives 0.
            int tint = Theme.mixRgb(Theme.glassTint(), Theme.glassTintRaised(),
                    Math.max(tintMix * 0.75F, active ? 0.5F : 0F));
            GlassLayer.panel(x1, y1, x2, y2, Theme.CARD_ROUNDING, 1F, tintMix * -0.07F,
                    Theme.glassBlur() * 0.6F - tintMix * 2F,
                    Theme.glassRefract() * (0.85F + tintMix * 0.5F),
                    Theme.glassLiquid() * 0.7F, Theme.glassStrengthRaised() + (1 - tintMix) * 0.12F,
                    hovered ? 0.7F : 0F, tint, Theme.accent(), GlassLayer.clipOf(draw));

            // Active accounts wear a bright accent rail.
            float rail = active ? 1F : 0F;
            ClickGui.sliver(x1 + 1F, y1 + 8F, x1 + 4F, y2 - 8F, rail, 0.35F + rail * 0.65F, draw);

            draw.addRect(x1, y1, x2, y2,
                    Theme.col(active ? Theme.accent() : 0xFFFFFF, active ? 0.45F : 0.05F),
                    Theme.CARD_ROUNDING, 0, 1F);

            ImGui.pushFont(Fonts.body);
            draw.addText(x1 + 18F, y1 + 9F, Theme.col(active ? Theme.TEXT : Theme.TEXT_DIM), name);
            ImGui.popFont();

            ImGui.pushFont(Fonts.monoSmall);
            // Only the first 18 characters of the offline id's string form are shown. The string
            // must be at least that long, or substring throws.
            String id = alts.offlineId(name).toString();
            draw.addText(x1 + 18F, y1 + 30F,
                    Theme.col(Theme.TEXT_FAINT, 0.72F), id.substring(0, 18) + "…");
            ImGui.popFont();

            // The remove target sits inside the card; a click there deletes instead of applying.
            float removeX2 = x2 - 14F;
            float removeX1 = removeX2 - 26F;
            float removeY1 = y1 + (cardHeight - 26F) * 0.5F;
            // This is a plain hover test over a 26x26 box that is vertically centred and sits 14
            // px in from the right edge; it is not a separate ImGui item.
            boolean removeHovered = ImGui.isMouseHoveringRect(removeX1, removeY1, removeX2, removeY1 + 26F);

            ImGui.pushFont(Fonts.body);
            draw.addText(removeX1 + 9F, removeY1 + 4F,
                    Theme.col(removeHovered ? 0xE5484D : Theme.TEXT_FAINT, hovered ? 1F : 0.5F), "✕");
            ImGui.popFont();

            if (!pressed) return null;
            // A click on the card applies the account, and a click over the glyph removes it.
            // Whatever message AltManager returns becomes the status.
            return removeHovered ? removed(name, alts) : alts.apply(name);
        } finally {
            // This runs on every path, including the early return, so the ID stack stays balanced
            // and each card is followed by a 6 px gap.
            ImGui.popID();
            ImGui.dummy(0F, 6F);
        }
    }

    private String removed(String name, AltManager alts) {
        String status = alts.remove(name);
        // When remove() returns null, a default removal message naming the account is used.
        return status != null ? status : "Удалён: " + name;
    }

    private void drawFooter(float width, float height) {
        AltManager alts = SZeroClient.getAlts();
        ImDrawList draw = ImGui.getWindowDrawList();
        ImVec2 origin = ImGui.getCursorScreenPos();

        // Separator.
        int faint = Theme.col(Theme.BORDER, 0F);
        int strong = Theme.col(Theme.BORDER, 0.9F);
        draw.addRectFilledMultiColor(origin.x + 16F, origin.y, origin.x + width * 0.5F, origin.y + 1F,
                faint, strong, strong, faint);
        draw.addRectFilledMultiColor(origin.x + width * 0.5F, origin.y, origin.x + width - 16F, origin.y + 1F,
                strong, faint, faint, strong);

        ImGui.setCursorPos(16F, ImGui.getCursorPosY() + 16F);
        ImVec2 fieldOrigin = ImGui.getCursorScreenPos();
        float fieldWidth = width - 32F;
        float fieldHeight = 30F;
        GlassLayer.panel(fieldOrigin.x, fieldOrigin.y, fieldOrigin.x + fieldWidth,
                fieldOrigin.y + fieldHeight, 8F, 1F, 0F,
                Theme.glassBlur() * 0.45F, Theme.glassRefract() * 0.9F, Theme.glassLiquid() * 0.5F,
                Theme.glassStrengthRaised() * 0.9F, 0F, Theme.glassTintRaised(), Theme.accent());
        draw.addRect(fieldOrigin.x, fieldOrigin.y, fieldOrigin.x + fieldWidth,
                fieldOrigin.y + fieldHeight, Theme.col(0xFFFFFF, 0.10F), 8F, 0, 1F);

        // setKeyboardFocusHere() targets the next item, so it has to come directly before the
        // input. Clearing the flag makes focus be taken only once per request.
        if (focusField) {
            ImGui.setKeyboardFocusHere();
            focusField = false;
        }
        ImGui.pushStyleColor(ImGuiCol.FrameBg, Theme.col(0x000000, 0F));
        ImGui.pushStyleColor(ImGuiCol.FrameBgHovered, Theme.col(0xFFFFFF, 0.04F));
        ImGui.pushStyleColor(ImGuiCol.FrameBgActive, Theme.col(0xFFFFFF, 0.06F));
        ImGui.setNextItemWidth(fieldWidth);
        ImGui.pushFont(Fonts.body);
        // Enter returns true, and blank characters are rejected as they are typed.
        boolean enter = ImGui.inputTextWithHint("##alt-name", "Новый ник, Enter",
                nameBuffer, ImGuiInputTextFlags.EnterReturnsTrue | ImGuiInputTextFlags.CharsNoBlank);
        ImGui.popFont();
        ImGui.popStyleColor(3);

        // The typed text goes to AltManager as a draft before it is added. Afterwards the field is
        // cleared and refocused so another name can be typed at once.
        if (enter) {
            alts.setDraft(nameBuffer.get());
            say(alts.addFromDraft());
            nameBuffer.clear();
            focusField = true;
        }

        if (!status.isEmpty()) {
            long age = System.currentTimeMillis() - statusAt;
            if (age > STATUS_MS) {
                status = "";
            } else {
                // Fades out over the last third of the display time.
                float alpha = (float) Math.min(1.0, (STATUS_MS - age) / (STATUS_MS * 0.34));
                ImGui.pushFont(Fonts.small);
                draw.addText(fieldOrigin.x + 2F, fieldOrigin.y + fieldHeight + 6F,
                        Theme.col(Theme.TEXT_DIM, alpha), status);
                ImGui.popFont();
            }
        }
    }
}
