/*
 * Renders the config tab in two panes: renderList draws one card per name in the cached listing
 * and turns card clicks into loadFrom or deleteConfig calls, while renderPane draws the name field
 * and the buttons that call saveAs or open the folder. Both panes share the cached configs list,
 * the lastUsed name, and one status message with its timestamp. lastUsed both highlights a card
 * and names the overwrite button. Every action that may change files calls refresh, so the next
 * frame lists current names; otherwise poll re-reads the list at most once per POLL_MS. onOpen is
 * meant to run when the tab is shown.
 */
package dev.szero.gui;

import dev.szero.SZeroClient;
import dev.szero.config.ConfigManager;
import dev.szero.render.Fonts;
import dev.szero.render.GlassLayer;
import dev.szero.render.Theme;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImVec2;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiInputTextFlags;
import imgui.type.ImString;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_156;

/**
 * The Configs tab: a list of saved configs on the left (click to load, a
 * two-click cross to delete) and a pane on the right to create a named config
 * from the current state, overwrite the last used one or open the folder.
 *
 * <p>The listing is re-read from {@link ConfigManager} on open and on a short
 * poll, so configs added on disk or from chat show up without reopening.
 */
public final class ConfigTab {
    /**
     * Size given to the ImString that backs the name field.
     */
    private static final int    NAME_CAPACITY = 56;
    /**
     * How long a status line stays, in milliseconds; drawStatus clears it once it is older than
     * this.
     */
    private static final long   STATUS_MS     = 3200;
    /**
     * A second click on the same cross within this many milliseconds deletes the config; a later
     * click only arms the card again.
     */
    private static final long   CONFIRM_MS    = 2600;
    /**
     * Minimum gap in milliseconds between refreshes started by poll.
     */
    private static final long   POLL_MS       = 1200;

    private final ImString nameBuffer   = new ImString(NAME_CAPACITY);
    /**
     * Replaced whole by refresh and never null, so the list can be drawn before the first refresh.
     */
    private List<String>  configs       = List.of();
    private long          polledAt;
    /**
     * A one-shot request: drawNameField reads it on the next frame, asks for keyboard focus once
     * and resets it.
     */
    private boolean       focusField;

    /**
     * An empty string means no status line is drawn.
     */
    private String status      = "";
    private long   statusAt;
    private String lastUsed;                // the last config saved or loaded in this session
    private String pendingDelete;           // card armed for deletion, until a second click
    /**
     * Time the card was armed; arming lapses once CONFIRM_MS has passed since then, even without a
     * click.
     */
    private long   pendingDeleteAt;

    /** Puts the caret in the name field and takes a fresh listing. */
    void onOpen() {
        focusField     = true;
        // Dropping any armed card means a cross clicked on an earlier visit never deletes without
        // a fresh confirming click.
        pendingDelete  = null;
        refresh();
    }

    // ============================== listing ==============================

    private void refresh() {
        ConfigManager config = SZeroClient.getConfig();
        // A missing ConfigManager gives an empty list rather than null, so the loop in renderList
        // needs no null check.
        configs   = config == null ? List.of() : config.listConfigs();
        // The timestamp is updated even when there is no manager, so poll does not retry on every
        // frame.
        polledAt  = System.currentTimeMillis();
    }

    private void poll() {
        // With POLL_MS at 1200, a refresh at t=0 is followed by the next one on the first frame
        // after t=1200.
        if (System.currentTimeMillis() - polledAt > POLL_MS) refresh();
    }

    /** The list of saved configs. */
    void renderList(float width) {
        ConfigManager config = SZeroClient.getConfig();
        // The heading is drawn before the null check, so the pane keeps its title even with no
        // manager.
        poll();

        ImGui.setCursorPos(16, 14);
        ImGui.pushFont(Fonts.small);
        ImGui.textColored(Theme.col(Theme.TEXT_FAINT), "СОХРАНЁННЫЕ КОНФИГИ");
        ImGui.popFont();
        ImGui.dummy(0, 4);

        if (config == null) return;

        if (configs.isEmpty()) {
            ImGui.setCursorPosX(16);
            ImGui.pushFont(Fonts.small);
            ImGui.pushTextWrapPos(width - 16);
            ImGui.textColored(Theme.col(Theme.TEXT_FAINT),
                    "Пока пусто. Введите название справа и нажмите «Создать» — конфиг ляжет в szero/config/ и переживёт перезапуск.");
            ImGui.popTextWrapPos();
            ImGui.popFont();
            return;
        }

        for (int i = 0; i < configs.size(); i++) {
            ImGui.setCursorPosX(16);
            String action = drawCard(configs.get(i), width - 32, config);
            // The loop stops after an action because refresh has just replaced the list it
            // indexes; the remaining cards are drawn again on the next frame.
            if (action != null) { say(action); refresh(); break; }   // the list may have changed
        }
    }

    /**
     * One config card. A click on the card loads it; the cross at the right
     * deletes it after a second click within the confirm window.
     *
     * @return a status line to show, or {@code null}
     */
    private String drawCard(String name, float cardW, ConfigManager config) {
        // Scopes the shared "##config" button id to this card's name, so each card's invisible
        // button is a separate widget.
        ImGui.pushID(name);
        try {
            final float cardH = 50;
            ImVec2 cursor = ImGui.getCursorScreenPos();

            // The invisible button covers the whole card, cross included, so one click result
            // serves both load and delete, and overRemove decides which.
            boolean clicked = ImGui.invisibleButton("##config", cardW, cardH);
            boolean hovered = ImGui.isItemHovered();
            boolean active  = name.equals(lastUsed);
            boolean arming  = name.equals(pendingDelete)
                    && System.currentTimeMillis() - pendingDeleteAt < CONFIRM_MS;

            ImDrawList list = ImGui.getWindowDrawList();
            final float x1 = cursor.x, y1 = cursor.y, x2 = x1 + cardW, y2 = y1 + cardH;

            float h = hovered ? 1 : 0;
            // The blend amount is the larger of the hover and active weights: a hovered card mixes
            // 0.75 toward the raised tint, an unhovered active card 0.5, and any other card 0.
            int tint = Theme.mixRgb(Theme.glassTint(), Theme.glassTintRaised(), Math.max(h * 0.75f, active ? 0.5f : 0f));
            GlassLayer.panel(x1, y1, x2, y2, Theme.CARD_ROUNDING,
                    1f, -0.07f * h, Theme.glassBlur() * 0.6f - 2f * h,
                    Theme.glassRefract() * (0.85f + 0.5f * h), Theme.glassLiquid() * 0.7f,
                    Theme.glassStrengthRaised() + 0.12f * (1f - h), hovered ? 0.7f : 0f,
                    tint, Theme.accent(), GlassLayer.clipOf(list));

            float s = active ? 1f : 0f;   // the sliver answers to the loaded config, not the hover
            ClickGui.sliver(x1 + 1, y1 + 8, x1 + 4, y2 - 8, s, 0.35f + 0.65f * s, list);

            final int destructive = 0xE5484D;   // red used for the delete state
            // Priority is armed, then active, then plain white; the matching edge alphas are 0.55,
            // 0.45 and 0.05.
            int edge = arming ? destructive : (active ? Theme.accent() : 0xFFFFFF);
            list.addRect(x1, y1, x2, y2, Theme.col(edge, arming ? 0.55f : (active ? 0.45f : 0.05f)),
                    Theme.CARD_ROUNDING, 0, 1f);

            // The config of this session gets the brighter name colour.
            ImGui.pushFont(Fonts.body);
            list.addText(x1 + 18, y1 + 8, Theme.col(active ? Theme.TEXT : Theme.TEXT_DIM), name);
            ImGui.popFont();

            ImGui.pushFont(Fonts.small);
            String hint = arming ? "ещё раз по ✕ — удалить" : active ? "загружен в этой сессии" : "ЛКМ — загрузить";
            list.addText(x1 + 18, y1 + 28, Theme.col(arming ? destructive : Theme.TEXT_FAINT, arming ? 0.95f : 0.72f), hint);
            ImGui.popFont();

            // Delete cross, right edge, vertically centered.
            final float dx2 = x2 - 14, dx1 = dx2 - 26, dy1 = y1 + (cardH - 26) * 0.5f;
            // The cross hit area is a 26 by 26 square that ends 14 px from the right edge; on a 50
            // px card its top sits 12 px below y1.
            boolean overRemove = ImGui.isMouseHoveringRect(dx1, dy1, dx2, dy1 + 26);
            ImGui.pushFont(Fonts.body);
            list.addText(dx1 + 9, dy1 + 4,
                    Theme.col((overRemove || arming) ? destructive : Theme.TEXT_FAINT, hovered || arming ? 1f : 0.5f), "✕");
            ImGui.popFont();

            // Hover, arming and hints are drawn every frame; only a click goes on to change state.
            if (!clicked) return null;

            if (overRemove) {
                // The first click on the cross only arms the card and returns null, so no status
                // line replaces the current one.
                if (!arming) { pendingDelete = name; pendingDeleteAt = System.currentTimeMillis(); return null; }
                pendingDelete = null;
                // Clearing lastUsed removes the overwrite button, so it cannot write the deleted
                // name back to disk.
                if (name.equals(lastUsed)) lastUsed = null;
                return config.deleteConfig(name) ? "Конфиг удалён: " + name : "Не удалось удалить: " + name;
            }

            // Loading needs no confirmation.
            pendingDelete = null;
            // Any click on the card body has already cleared an armed delete, even one on another
            // card; a failed load leaves lastUsed unchanged.
            if (config.loadFrom(name)) { lastUsed = name; return "Конфиг загружен: " + name; }
            return "Конфиг не найден: " + name;
        } finally {
            // Runs on every return path, keeping the ImGui ID stack balanced and the cards 6 px
            // apart.
            ImGui.popID();
            ImGui.dummy(0, 6);
        }
    }

    // ============================== capture pane ==============================

    /** The right pane: create a config from the current state, plus where the files live. */
    void renderPane(float width) {
        ConfigManager config = SZeroClient.getConfig();

        ImGui.setCursorPos(16, 18);
        ImGui.pushFont(Fonts.heading);
        ImGui.textColored(Theme.col(Theme.TEXT), "Конфиги");
        ImGui.popFont();

        ImGui.setCursorPosX(16);
        ImGui.pushFont(Fonts.small);
        ImGui.pushTextWrapPos(width - 16);
        ImGui.textColored(Theme.col(Theme.TEXT_FAINT),
                "Снимок всех модулей, их настроек и раскладки HUD. Текущее состояние клиент пишет сам, а здесь лежат именованные пресеты — их можно держать несколько и переключаться между ними.");
        ImGui.popTextWrapPos();
        ImGui.popFont();

        // The heading and description still show when there is no manager; the controls do not.
        if (config == null) return;

        ImGui.dummy(0, 12);
        boolean create = drawNameField(width);

        ImGui.setCursorPosX(16);
        // Uses |= so that either Enter in the field or the button press triggers one save.
        create |= ClickGui.glassButton("Создать конфиг", width - 32, 34);

        if (create) {
            // A null result is treated as an unusable name, and the typed text stays in the buffer
            // so it can be edited. The name is read from the buffer's bytes, up to ImGui's closing
            // zero: nameBuffer.get() catches up only when the field returns true, which
            // EnterReturnsTrue keeps to the frame Enter is pressed.
            String typed = new String(nameBuffer.getData(), StandardCharsets.UTF_8);
            String written = config.saveAs(typed.substring(0, typed.indexOf('\0')));
            if (written != null) {
                // lastUsed stores the name saveAs returned rather than the raw buffer text.
                lastUsed = written;
                nameBuffer.clear();
                refresh();
                say("Конфиг сохранён: " + written);
            } else {
                say("Такое название не подходит — буквы, цифры, дефис.");
            }
        }

        // Overwrite the last saved or loaded config.
        if (lastUsed != null) {
            ImGui.setCursorPosX(16);
            if (ClickGui.glassButton("Перезаписать «" + lastUsed + "»", width - 32, 34)) {
                String written = config.saveAs(lastUsed);
                // The list is refreshed even when the write failed.
                refresh();
                say(written != null ? "Конфиг обновлён: " + written : "Не удалось записать: " + lastUsed);
            }
        }

        ImGui.setCursorPosX(16);
        if (ClickGui.glassButton("Открыть папку", width - 32, 34)) openFolder(config);

        drawStatus(width);
        drawFooter(width, config);
    }

    /** The name field. Returns true when Enter committed it. */
    private boolean drawNameField(float width) {
        ImDrawList list = ImGui.getWindowDrawList();

        ImGui.setCursorPosX(16);
        ImVec2 fieldPos = ImGui.getCursorScreenPos();
        float fieldW = width - 32, fieldH = 30;

        GlassLayer.panel(fieldPos.x, fieldPos.y, fieldPos.x + fieldW, fieldPos.y + fieldH,
                8, 1f, 0f, Theme.glassBlur() * 0.45f, Theme.glassRefract() * 0.9f, Theme.glassLiquid() * 0.5f,
                Theme.glassStrengthRaised() * 0.9f, 0f, Theme.glassTintRaised(), Theme.accent());
        list.addRect(fieldPos.x, fieldPos.y, fieldPos.x + fieldW, fieldPos.y + fieldH, Theme.col(0xFFFFFF, 0.10f), 8, 0, 1f);

        // Focus is requested just before the input widget, so it applies to that item; the flag is
        // reset so the user can click away afterwards.
        if (focusField) { ImGui.setKeyboardFocusHere(); focusField = false; }

        ImGui.pushStyleColor(ImGuiCol.FrameBg, Theme.col(0x000000, 0f));
        ImGui.pushStyleColor(ImGuiCol.FrameBgHovered, Theme.col(0xFFFFFF, 0.04f));
        ImGui.pushStyleColor(ImGuiCol.FrameBgActive, Theme.col(0xFFFFFF, 0.06f));
        ImGui.setNextItemWidth(fieldW);
        ImGui.pushFont(Fonts.body);
        boolean submitted = ImGui.inputTextWithHint("##config-name", "Название, Enter", nameBuffer,
                ImGuiInputTextFlags.EnterReturnsTrue | ImGuiInputTextFlags.CharsNoBlank);
        ImGui.popFont();
        // Pops the three colours pushed above.
        ImGui.popStyleColor(3);

        if (submitted) focusField = true;   // keep the caret in the field after Enter
        ImGui.dummy(0, 10);
        return submitted;
    }

    private void drawStatus(float width) {
        if (status.isEmpty()) return;
        long age = System.currentTimeMillis() - statusAt;
        if (age > STATUS_MS) { status = ""; return; }
        // Worked example: fade = min(1, (3200 − age) / 1088), so the text stays fully opaque until
        // age 2112 ms and then fades linearly to 0 at 3200 ms.
        float fade = (float) Math.min(1.0, (STATUS_MS - age) / 1088.0);
        ImGui.dummy(0, 2);
        ImGui.setCursorPosX(16);
        ImGui.pushFont(Fonts.small);
        ImGui.pushTextWrapPos(width - 16);
        ImGui.textColored(Theme.col(Theme.accent(), fade), status);
        ImGui.popTextWrapPos();
        ImGui.popFont();
    }

    private void drawFooter(float width, ConfigManager config) {
        ImGui.dummy(0, 10);
        ImGui.setCursorPosX(16);
        ImGui.pushFont(Fonts.small);
        ImGui.pushTextWrapPos(width - 16);
        ImGui.textColored(Theme.col(Theme.TEXT_FAINT),
                "В чате: .cfg save <название>, .cfg load <название>, .cfg del <название>, .cfg list");
        ImGui.popTextWrapPos();
        ImGui.popFont();

        ImGui.dummy(0, 6);
        ImGui.setCursorPosX(16);
        ImGui.pushFont(Fonts.monoSmall);
        ImGui.pushTextWrapPos(width - 16);
        // The resolved config directory is shown so files can be found without opening the folder.
        ImGui.textColored(Theme.col(Theme.TEXT_FAINT, 0.6f), config.configsDirectory().toString());
        ImGui.popTextWrapPos();
        ImGui.popFont();
        ImGui.dummy(0, 12);
    }

    // ============================== actions ==============================

    private void openFolder(ConfigManager config) {
        try {
            // The directory is created first so the open call always gets an existing folder;
            // RuntimeException is also caught, so a failure here becomes a status line instead of
            // escaping the render call.
            Files.createDirectories(config.configsDirectory());
            class_156.method_668().method_60932(config.configsDirectory());
            say("Открыл " + config.configsDirectory());
        } catch (IOException | RuntimeException e) {
            SZeroClient.LOGGER.warn("Could not open the config folder", e);
            say("Не удалось открыть папку");
        }
    }

    private void say(String message) {
        // Ignoring null or empty input keeps the current status line rather than blanking it.
        if (message == null || message.isEmpty()) return;
        status   = message;
        statusAt = System.currentTimeMillis();
    }
}
