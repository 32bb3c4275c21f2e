/*
 * Draws a card with an optional header, a nine-column grid of inventory stacks and a row of
 * equipment stacks. Each render clears two reused lists, fills them in collect according to the
 * module's toggles, measures the card from their sizes, calls place, and only then draws, since
 * drawing reads the box that place records. drawSlot handles each cell, adding the icon and, when
 * enabled, durability and count overlays.
 */
package dev.szero.hud;

import dev.szero.SZeroClient;
import dev.szero.hud.HudManager.HudContext;
import dev.szero.module.impl.InventoryModule;
import dev.szero.render.ItemIcons;
import dev.szero.render.Theme;

import imgui.ImDrawList;
import imgui.ImFont;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1799;

/** HUD card showing the player's inventory, armour and offhand. */
public class InventoryElement extends HudElement {
    /** End of the hotbar slots in the inventory. */
    private static final int HOTBAR_END = 9;
    /**
     * Slots from HOTBAR_END up to MAIN_END form the 27 non-hotbar slots that collect always reads.
     */
    private static final int MAIN_END = 36;
    private static final int COLUMNS = 9;
    private static final class_1304[] ARMOR = {
            class_1304.field_6169,
            class_1304.field_6174,
            class_1304.field_6172,
            class_1304.field_6166
    };

    /** Reused as mutable scratch storage so the HUD does not allocate steadily. */
    private final List<class_1799> mainItems = new ArrayList<>(MAIN_END);
    private final List<class_1799> equipmentItems = new ArrayList<>(5);

    public InventoryElement() {
        // Anchored at the bottom-left: on a 1080-tall screen a 100-tall card lands at x 6, y 1080
        // - 6 - 100 = 974.
        super(0f, 1f, 6, -6);
    }

    @Override
    public String id() {
        return "inventory";
    }

    @Override
    public String displayName() {
        return "InventoryHUD";
    }

    @Override
    public boolean isActive() {
        InventoryModule module = SZeroClient.MODULES.get(InventoryModule.class);
        return module != null && module.isEnabled() && mc.field_1724 != null;
    }

    @Override
    public void render(HudContext hc) {
        InventoryModule mod = SZeroClient.MODULES.get(InventoryModule.class);
        if (mod == null) {
            return;
        }

        // Both scratch lists are emptied first, otherwise stacks from the previous frame would
        // pile up.
        mainItems.clear();
        equipmentItems.clear();
        collect(mod, mainItems, equipmentItems);

        float slot = hc.s(mod.slotSize.getFloat());
        float gap = hc.s(2);
        float pad = hc.s(6);
        // Ceiling division: 27 stacks give (27 + 8) / 9 = 3 rows and 36 give 4; at least one row
        // is always kept.
        int gridRows = Math.max(1, (mainItems.size() + COLUMNS - 1) / COLUMNS);
        // With slot 18 and gap 2 at scale 1, the grid is 9 x 18 + 8 x 2 = 178 pixels wide.
        float gridWidth = COLUMNS * slot + (COLUMNS - 1) * gap;
        float gridHeight = gridRows * slot + (gridRows - 1) * gap;
        // The equipment row adds one slot plus its gap only when it holds items.
        float equipmentHeight = equipmentItems.isEmpty() ? 0 : slot + gap;

        ImFont font = font(hc);
        ImFont small = smallFont(hc);
        float labelSize = font.getFontSize() * hc.scale();
        float metaSize = small.getFontSize() * hc.scale();
        String label = "Инвентарь";
        // Filled stacks over total shown slots, e.g. 12/32 with the hotbar off and armour and
        // offhand on.
        String meta = filled(mainItems, equipmentItems) + "/" + (mainItems.size() + equipmentItems.size());
        float icon = labelSize * 0.9f;
        float iconLabel = hc.s(6);
        float headerH = 0;
        float headerGap = 0;
        float headerW = 0;
        if (mod.header.isOn()) {
            headerH = labelSize;
            headerGap = hc.s(7);
            float labelW = textWidth(font, label) * hc.scale();
            float metaW = textWidth(small, meta) * hc.scale();
            // The header width includes a fixed 14-pixel gap between label and count; the card
            // takes the wider of header and grid.
            headerW = icon + iconLabel + labelW + hc.s(14) + metaW;
        }

        float contentW = Math.max(gridWidth, headerW);
        float width = contentW + pad * 2;
        float height = headerH + headerGap + gridHeight + equipmentHeight + pad * 2;
        // place must come before x() and y(), which return the box it records.
        place(hc, width, height);

        float x = x();
        float y = y();
        plate(hc, x, y, x + width, y + height);

        float contentY = y + pad;
        if (mod.header.isOn()) {
            chest(hc, x + pad, contentY + (headerH - icon) * 0.5f, icon);
            text(hc, font, labelSize, x + pad + icon + iconLabel, contentY,
                    Theme.col(Theme.TEXT), label);

            float metaW = textWidth(small, meta) * hc.scale();
            // The count is right-aligned against the card's inner padding.
            float metaX = x + width - pad - metaW;
            text(hc, small, metaSize, metaX, contentY + (headerH - metaSize) * 0.5f,
                    Theme.col(Theme.TEXT_FAINT), meta);

            // The accent rule sits 45% of the way into the gap below the header, at half opacity.
            float rule = contentY + headerH + headerGap * 0.45f;
            accentBar(hc, x + pad, rule, x + width - pad, rule + Math.max(1, hc.s(1)), 0.5f);
            contentY += headerH + headerGap;
        }

        for (int index = 0; index < mainItems.size(); index++) {
            // Row-major layout: index 10 lands in column 1 of row 1.
            float sx = x + pad + (index % COLUMNS) * (slot + gap);
            float sy = contentY + (index / COLUMNS) * (slot + gap);
            drawSlot(hc, mod, mainItems.get(index), sx, sy, slot, false);
        }

        for (int index = 0; index < equipmentItems.size(); index++) {
            float sx = x + pad + index * (slot + gap);
            // Equipment sits one gap below the grid, matching the slot plus gap reserved in the
            // height.
            float sy = contentY + gridHeight + gap;
            drawSlot(hc, mod, equipmentItems.get(index), sx, sy, slot, true);
        }
    }

    /**
     * Counts stacks that are non-null and for which method_7960 is false, across both lists.
     */
    private int filled(List<class_1799> rows, List<class_1799> equipment) {
        int count = 0;
        for (class_1799 stack : rows) {
            if (stack != null && !stack.method_7960()) {
                count++;
            }
        }
        for (class_1799 stack : equipment) {
            if (stack != null && !stack.method_7960()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Built from three rounded rectangles: an accent-coloured lower body, a lid above it mixed 35%
     * toward white, and a small sunken block across their seam.
     */
    private void chest(HudContext hc, float x, float y, float size) {
        ImDrawList list = hc.list();
        int accent = accentColor(hc);
        int lid = Theme.col(Theme.mixRgb(hc.settings().accent.getArgb() & 0xFFFFFF, 0xFFFFFF, 0.35f), 0.95f);
        float round = hc.s(1.5f);

        list.addRectFilled(x, y + size * 0.42f, x + size, y + size * 0.94f, accent, round);
        list.addRectFilled(x, y + size * 0.16f, x + size, y + size * 0.44f, lid, round);
        list.addRectFilled(x + size * 0.40f, y + size * 0.34f, x + size * 0.60f, y + size * 0.58f,
                Theme.col(Theme.PANEL_SUNKEN, 0.9f), round * 0.5f);
    }

    private void collect(InventoryModule mod, List<class_1799> mainRows, List<class_1799> equipment) {
        if (mc.field_1724 == null) {
            // Without a player, show an empty grid as a preview.
            for (int index = 0; index < MAIN_END - HOTBAR_END; index++) {
                mainRows.add(class_1799.field_8037);
            }
            return;
        }
        class_1661 inv = mc.field_1724.method_31548();

        // Hotbar stacks come first when enabled, so they fill the top grid row.
        if (mod.hotbar.isOn()) {
            for (int slot = 0; slot < HOTBAR_END; slot++) {
                mainRows.add(inv.method_5438(slot));
            }
        }
        for (int slot = HOTBAR_END; slot < MAIN_END; slot++) {
            mainRows.add(inv.method_5438(slot));
        }
        // The filter runs on the combined list after both ranges are collected.
        if (mod.hideEmpty.isOn()) {
            mainRows.removeIf(class_1799::method_7960);
            if (mainRows.isEmpty()) {
                // Keep one empty row so the card is not blank.
                for (int index = 0; index < HOTBAR_END; index++) {
                    mainRows.add(class_1799.field_8037);
                }
            }
        }

        if (mod.armor.isOn()) {
            // Equipment order follows the ARMOR array, with the offhand stack last.
            for (class_1304 slot : ARMOR) {
                equipment.add(mc.field_1724.method_6118(slot));
            }
        }
        if (mod.offhand.isOn()) {
            equipment.add(mc.field_1724.method_6079());
        }
        // Empty equipment is dropped too, but unlike the grid no placeholders are added, so the
        // whole row can disappear.
        if (mod.hideEmpty.isOn()) {
            equipment.removeIf(class_1799::method_7960);
        }
    }

    private void drawSlot(HudContext hc, InventoryModule mod, class_1799 stack,
                          float x, float y, float slot, boolean equipment) {
        ImDrawList list = hc.list();
        float round = hc.s(3);
        if (mod.cells.isOn()) {
            // Equipment cells use a lighter well (0.55 against 0.8) plus an accent underline to
            // set them apart from the grid.
            sunken(hc, x, y, x + slot, y + slot, round, equipment ? 0.55f : 0.8f);
            if (equipment) {
                accentBar(hc, x, y + slot - hc.s(1.5f), x + slot, y + slot, 0.7f);
            }
        }
        // Empty or missing stacks still get their cell, but no icon or overlays.
        if (stack == null || stack.method_7960()) {
            return;
        }

        // A 9% inset on each side: an 18-pixel slot gets a 14.76-pixel icon.
        float inset = slot * 0.09f;
        ItemIcons.draw(list, stack, x + inset, y + inset, slot - inset * 2.0f, 1.0f);
        if (mod.durability.isOn() && stack.method_31578()) {
            drawDurability(hc, stack, x, y, slot);
        }
        if (mod.counts.isOn() && stack.method_7947() > 1) {
            drawCount(hc, stack, x, y, slot);
        }
    }

    private void drawDurability(HudContext hc, class_1799 stack,
                                float x, float y, float slot) {
        // The bar is at least one pixel tall and sits 12% in from the slot's sides and bottom.
        float height = Math.max(1, hc.s(2));
        float inset = slot * 0.12f;
        float barY = y + slot - inset - height;
        float fillStart = x + inset;
        float fillEnd = x + slot - inset;
        sunken(hc, fillStart, barY, fillEnd, barY + height, height * 0.5f, 0.9f);

        // The fill fraction is clamped to 0..1 so the coloured bar never leaves its track; a zero
        // fraction leaves only the track.
        float fraction = Math.max(0.0f, Math.min(stack.method_31579() / 13.0f, 1.0f));
        if (fraction > 0.0f) {
            // The colour's alpha byte is dropped and the fill is drawn at full opacity.
            bar(hc, fillStart, barY, fillStart + (fillEnd - fillStart) * fraction,
                    barY + height, height * 0.5f, stack.method_31580() & 0xFFFFFF, 1f);
        }
    }

    private void drawCount(HudContext hc, class_1799 stack, float x, float y, float slot) {
        ImFont font = smallFont(hc);
        String count = String.valueOf(stack.method_7947());
        // The text size never goes below 8: an 18-pixel slot gives 7.56, raised to 8, while a
        // 30-pixel slot gives 12.6.
        float size = Math.max(8, slot * 0.42f);
        // Width is measured at the font's own size, then scaled to the drawn size for
        // right-alignment.
        float scale = size / font.getFontSize();
        float width = textWidth(font, count) * scale;
        float textX = x + slot - width - hc.s(1.5f);
        float textY = y + slot - size - hc.s(0.5f);
        // The dark shadow is always drawn here, independent of the textShadow setting that text()
        // honours.
        plainText(hc.list(), font, size, textX + hc.s(1), textY + hc.s(1), Theme.col(0, 0.75f), count);
        plainText(hc.list(), font, size, textX, textY, Theme.col(Theme.TEXT), count);
    }
}
