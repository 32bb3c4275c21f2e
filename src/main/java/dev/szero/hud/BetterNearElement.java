/*
 * Draws a HUD list of other players near the local player, either as one auto-sized plate per row
 * or, under the CatLavan theme, as a fixed-width card with a header. nearby() gathers, filters,
 * sorts and trims the players. render() then measures every label so that place() gets the final
 * box size before anything is drawn at x() and y(). When no one qualifies, nothing is drawn except
 * a sample row while the HUD is being edited, so the element can still be moved. The module's
 * toggles for heads, distance, health, friends and sorting are read again on every frame.
 */
package dev.szero.hud;

import dev.szero.SZeroClient;
import dev.szero.module.impl.BetterNearModule;
import dev.szero.render.PlayerHeads;
import dev.szero.render.Theme;

import imgui.ImFont;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_742;

public class BetterNearElement extends HudElement {

    public BetterNearElement() { super(0, 0.5f, 6, -40); }

    @Override public String id() { return "better-near"; }
    @Override public String displayName() { return "BetterNear"; }

    /**
     * Visible only while BetterNearModule is registered and enabled; a missing module counts as
     * inactive instead of failing.
     */
    @Override
    public boolean isActive() {
        BetterNearModule m = SZeroClient.MODULES.get(BetterNearModule.class);
        return m != null && m.isEnabled();
    }

    @Override
    public void render(HudManager.HudContext ctx) {
        BetterNearModule m = SZeroClient.MODULES.get(BetterNearModule.class);
        if (m == null) return;

        List<class_742> pl = nearby(m);
        // With nobody to list there is no plate at all outside edit mode; in edit mode the
        // placeholder keeps a box to drag.
        if (pl.isEmpty()) {
            if (ctx.editing()) drawPlaceholder(ctx, m);
            return;
        }

        if (Theme.isCatLavan()) {
            renderCatLavan(ctx, pl, m);
            return;
        }

        ImFont font = font(ctx);
        float ts    = font.getFontSize() * ctx.scale();
        float pad   = ctx.s(7), padY = ctx.s(4);
        // Head size follows the text height plus a small margin, and both head and gap drop to
        // zero when heads are off, so every width formula below works the same in either mode.
        float head  = m.heads.isOn() ? ts + ctx.s(2) : 0;
        float gap   = m.heads.isOn() ? ctx.s(6) : 0;
        // A row is as tall as the taller of text and head plus vertical padding; step adds the
        // spacing between rows.
        float rowH  = Math.max(ts, head) + padY * 2;
        float step  = rowH + ctx.s(2);

        List<String> labels = new ArrayList<>(pl.size());
        float w = 0;
        // First pass builds each label once and keeps the widest row, because place() needs the
        // box width before drawing and right-anchored rows align to it.
        for (class_742 p : pl) {
            String l = label(m, p);
            labels.add(l);
            w = Math.max(w, textWidth(font, l) * ctx.scale() + pad * 2 + head + gap);
        }
        // The last row has no spacing after it: with three rows, rowH 20 and spacing 2, step is 22
        // and h is 66 - 2 = 64.
        float h = step * pl.size() - ctx.s(2);
        place(ctx, w, h);

        float rx = x(), ry = y();
        // When anchored on the right half, each row plate is pushed to the right edge of the box,
        // so shorter labels line up on that edge.
        boolean rightAnchor = getAnchorX() > 0.5f;

        for (int i = 0; i < pl.size(); i++) {
            class_742 p = pl.get(i);
            String label = labels.get(i);
            // Each plate uses its own label width, recomputed with the first-pass formula, so it
            // never exceeds w.
            float lw = textWidth(font, label) * ctx.scale() + pad * 2 + head + gap;
            float px = rightAnchor ? rx + w - lw : rx;
            float py = ry + step * i;
            plate(ctx, px, py, px + lw, py + rowH);

            float cx = px + pad;
            if (m.heads.isOn()) {
                float hy = py + (rowH - head) * 0.5f;
                PlayerHeads.draw(ctx.list(), p.method_52814(), cx, hy, head, 1f, true);
                cx += head + gap;
            }
            boolean friend = isFriend(p);
            // Friends get a colour from Theme.mix; everyone else gets the plain theme text colour.
            int col = friend ? Theme.mix(0x3FD07A, Theme.TEXT, 0.15f, 1.0f) : Theme.col(Theme.TEXT);
            text(ctx, font, ts, cx, py + (rowH - ts) * 0.5f, col, label);
        }
    }

    private void renderCatLavan(HudManager.HudContext ctx, List<class_742> pl, BetterNearModule m) {
        ImFont font = font(ctx);
        ImFont small = smallFont(ctx);
        float ts = font.getFontSize() * ctx.scale();
        float hs = small.getFontSize() * ctx.scale();
        // The card shows at most four players whatever the module limit is, and its height grows
        // with that count: two rows give 25 + 2*23 + 5 = 76 before scaling.
        int shown = Math.min(4, pl.size());
        float w = ctx.s(142);
        float headerH = ctx.s(25);
        float rowH = ctx.s(23);
        float h = headerH + shown * rowH + ctx.s(5);
        place(ctx, w, h);
        float x = x(), y = y();
        plate(ctx, x, y, x + w, y + h);
        ctx.list().addCircle(x + ctx.s(12), y + ctx.s(13), ctx.s(4), Theme.col(Theme.accent()), 14, ctx.s(1.2f));
        text(ctx, font, ts, x + ctx.s(22), y + ctx.s(7), Theme.col(Theme.TEXT), "Better Near");
        for (int i = 0; i < shown; i++) {
            class_742 p = pl.get(i);
            float ry2 = y + headerH + i * rowH;
            float head = ctx.s(13);
            PlayerHeads.draw(ctx.list(), p.method_52814(), x + ctx.s(9), ry2 + ctx.s(4), head, 1f, true);
            text(ctx, small, hs, x + ctx.s(28), ry2 + ctx.s(6), Theme.col(Theme.TEXT), p.method_5477().getString());
            // Distance falls back to 0m without a local player.
            String dist = mc.field_1724 == null ? "0m" : String.format(java.util.Locale.ROOT, "%.0fm", mc.field_1724.method_5739(p));
            float dw = textWidth(small, dist) * ctx.scale();
            text(ctx, small, hs, x + w - ctx.s(9) - dw, ry2 + ctx.s(6), Theme.col(Theme.TEXT_FAINT), dist);
        }
    }

    // ---- Редактирование: образец строки, коробка ровно под ним ----

    private void drawPlaceholder(HudManager.HudContext ctx, BetterNearModule m) {
        // Sizes the sample row with the same padding, head and gap formulas as render(), so the
        // edit box matches a real one-player row; the local player's own head is drawn when
        // available.
        ImFont font = font(ctx);
        float ts   = font.getFontSize() * ctx.scale();
        float pad  = ctx.s(7), padY = ctx.s(4);
        float head = m.heads.isOn() ? ts + ctx.s(2) : 0;
        float gap  = m.heads.isOn() ? ctx.s(6) : 0;
        String sample = "Игрок   32 м";
        float w = textWidth(font, sample) * ctx.scale() + pad * 2 + head + gap;
        float h = Math.max(ts, head) + padY * 2;
        place(ctx, w, h);
        plate(ctx, x(), y(), x() + w, y() + h);

        float cx = x() + pad;
        if (m.heads.isOn() && mc.field_1724 != null) {
            PlayerHeads.draw(ctx.list(), mc.field_1724.method_52814(), cx, y() + (h - head) * 0.5f, head, 1f, true);
            cx += head + gap;
        }
        text(ctx, font, ts, cx, y() + (h - ts) * 0.5f, Theme.col(Theme.TEXT_DIM), sample);
    }

    // ---- Логика ----

    private List<class_742> nearby(BetterNearModule m) {
        List<class_742> all = new ArrayList<>();
        // Without a world or local player the list stays empty, which render() treats as nothing
        // to show.
        if (mc.field_1687 == null || mc.field_1724 == null) return all;
        double range = m.range.get().doubleValue();
        // Comparing against the squared range skips a square root per player: with range 8, anyone
        // whose method_5858 value exceeds 64 is dropped.
        double rr = range * range;
        for (class_742 player : mc.field_1687.method_18456()) {
            if (player == mc.field_1724) continue;
            if (player.method_5858(mc.field_1724) > rr) continue;
            if (m.onlyFriends.isOn() && !isFriend(player)) continue;
            all.add(player);
        }
        Comparator<class_742> cmp;
        // Name sorting lowercases with Locale.ROOT so letter case does not split the order; any
        // other sort value orders by method_5858 to the local player, smallest first.
        if (m.sort.is("По имени")) {
            cmp = Comparator.comparing(p -> p.method_5477().getString().toLowerCase(java.util.Locale.ROOT));
        } else {
            cmp = Comparator.comparingDouble(p -> p.method_5858(mc.field_1724));
        }
        // Friends-first is skipped when only friends are listed, since it could not change
        // anything; false sorts before true, so friends lead and the chosen order breaks ties
        // within each group.
        if (m.friendsFirst.isOn() && !m.onlyFriends.isOn()) {
            Comparator<class_742> ff = Comparator.comparing(p -> !isFriend(p));
            cmp = ff.thenComparing(cmp);
        }
        all.sort(cmp);
        // The limit is clamped to the list size; the returned subList is a view over this local
        // list.
        int limit = Math.min(m.limit.getInt(), all.size());
        return all.subList(0, limit);
    }

    private boolean isFriend(class_742 p) {
        // A null friends registry means nobody counts as a friend; matching is by the name string.
        return SZeroClient.getFriends() != null && SZeroClient.getFriends().isFriend(p.method_5477().getString());
    }

    /**
     * The label is the name followed by optional distance and health, each set off by three
     * spaces, e.g. "Name   12 м   20 hp"; health below zero is shown as 0.
     */
    private String label(BetterNearModule m, class_742 p) {
        StringBuilder s = new StringBuilder(p.method_5477().getString());
        if (m.distance.isOn() && mc.field_1724 != null)
            s.append(String.format(java.util.Locale.ROOT, "   %.0f м", mc.field_1724.method_5739(p)));
        if (m.health.isOn())
            s.append(String.format(java.util.Locale.ROOT, "   %.0f hp", Math.max(0, p.method_6032())));
        return s.toString();
    }
}
