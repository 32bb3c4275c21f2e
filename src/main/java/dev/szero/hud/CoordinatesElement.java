/*
 * Shows the local player's X, Y and Z in one plate, with labels in the accent colour and values in
 * plain text, or, under the CatLavan theme, as a card that adds a BPS figure. Both layouts measure
 * every piece first, pass the total to place(), and then draw with a cursor that advances by the
 * same widths. The measuring and drawing loops must therefore stay in step, or text overruns the
 * plate.
 */
package dev.szero.hud;

import dev.szero.SZeroClient;
import dev.szero.module.impl.HudModule;
import dev.szero.render.Fonts;
import dev.szero.render.Theme;

import imgui.ImFont;

import java.util.Locale;

public class CoordinatesElement extends HudElement {

    private static final String[] LABELS = { "X", "Y", "Z" };

    public CoordinatesElement() { super(0, 1f, 6, -6); }

    @Override public String id()          { return "coordinates"; }
    @Override public String displayName() { return "Координаты"; }

    @Override
    public boolean isActive() {
        HudModule m = SZeroClient.MODULES.get(HudModule.class);
        // The coordinates toggle lives on HudModule; without a local player the element is
        // inactive.
        return m != null && m.coordinates.isOn() && mc.field_1724 != null;
    }

    @Override
    public void render(HudManager.HudContext ctx) {
        // Without a player, rendering still goes ahead in edit mode and uses sample values, so the
        // box can be positioned.
        if (mc.field_1724 == null && !ctx.editing()) return;
        ImFont font = Fonts.monoSmall;
        float ts   = font.getFontSize() * ctx.scale();
        float scale = ctx.scale();

        String[] values;
        if (mc.field_1724 == null) {
            values = new String[]{ "-1000.0", "100.0", "-1000.0" };
        } else {
            // Values have one decimal and use Locale.ROOT, so the decimal separator is always a
            // dot.
            values = new String[]{
                String.format(Locale.ROOT, "%.1f", mc.field_1724.method_23317()),
                String.format(Locale.ROOT, "%.1f", mc.field_1724.method_23318()),
                String.format(Locale.ROOT, "%.1f", mc.field_1724.method_23321())
            };
        }

        if (Theme.isCatLavan()) { renderCatLavan(ctx, font, ts, values); return; }

        // Pairs are separated by the width of two spaces in the same font.
        float gap  = textWidth(font, "  ") * scale;

        // Базовая ширина с учётом масштаба
        float baseW = 0;
        for (int i = 0; i < 3; i++) {
            baseW += textWidth(font, LABELS[i] + " ") * scale;
            baseW += textWidth(font, values[i]) * scale;
            // Only two gaps are added, between pairs, with none after Z.
            if (i < 2) baseW += gap;
        }

        float pad  = ctx.s(7), padY = ctx.s(5);
        float w = baseW + pad * 2;
        float h = ts + padY * 2;
        place(ctx, w, h);
        float rx = x(), ry = y();
        plate(ctx, rx, ry, rx + w, ry + h);

        float tx = rx + pad;
        for (int i = 0; i < 3; i++) {
            String label = LABELS[i] + " ";
            text(ctx, font, ts, tx, ry + padY, accentColor(ctx), label);
            tx += textWidth(font, label) * scale;
            text(ctx, font, ts, tx, ry + padY, Theme.col(Theme.TEXT), values[i]);
            tx += textWidth(font, values[i]) * scale;
            if (i < 2) tx += gap;
        }
    }

    private void renderCatLavan(HudManager.HudContext ctx, ImFont font, float ts, String[] values) {
        float small = ts * 0.82f;
        // Speed is the magnitude of the field_1352 and field_1350 components times 20: components
        // 0.3 and 0.4 give 0.5, shown as 10.0.
        double bps = mc.field_1724 == null ? 0 : Math.sqrt(mc.field_1724.method_18798().field_1352 * mc.field_1724.method_18798().field_1352 + mc.field_1724.method_18798().field_1350 * mc.field_1724.method_18798().field_1350) * 20.0;
        String[] labels = { "X", "Y", "Z", "BPS" };
        String[] vals = { values[0], values[1], values[2], String.format(Locale.ROOT, "%.1f", bps) };
        float pad = ctx.s(9), gap = ctx.s(14), w = ctx.s(25);
        // Width starts at 25 scaled units for the padding and arrow, then adds each label, value
        // and gap, including one gap after BPS.
        for (int i = 0; i < labels.length; i++) w += textWidth(font, labels[i] + " ") * ctx.scale() + textWidth(font, vals[i]) * ctx.scale() + gap;
        float h = ts + ctx.s(12);
        place(ctx, w, h);
        float x = x(), y = y();
        plate(ctx, x, y, x + w, y + h);
        float tx = x + pad;
        text(ctx, font, ts, tx, y + ctx.s(6), Theme.col(Theme.accent()), "↳");
        tx += ctx.s(17);
        for (int i = 0; i < labels.length; i++) {
            // The BPS label takes the accent colour, while X, Y and Z use the dim text colour.
            text(ctx, font, small, tx, y + ctx.s(7), Theme.col(i == 3 ? Theme.accent() : Theme.TEXT_DIM), labels[i] + " ");
            tx += textWidth(font, labels[i] + " ") * ctx.scale();
            text(ctx, font, small, tx, y + ctx.s(7), Theme.col(Theme.TEXT), vals[i]);
            tx += textWidth(font, vals[i]) * ctx.scale() + gap;
        }
    }
}
