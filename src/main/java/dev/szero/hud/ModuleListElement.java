/*
 * Draws a corner list of every enabled module except HudModule, or, under the CatLavan theme, a
 * fixed-width keybind panel instead. render gathers the modules and either sorts them by label
 * width and stacks right- or left-aligned plates coloured along an accent gradient, or hands them
 * to renderCatLavan. renderCatLavan sorts by name and shows up to seven rows with their key names.
 * Both paths size the box first and pass it to place before reading x() and y().
 */
package dev.szero.hud;

import dev.szero.SZeroClient;
import dev.szero.module.Module;
import dev.szero.module.impl.HudModule;
import dev.szero.render.Theme;

import imgui.ImFont;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.lwjgl.glfw.GLFW;

/** Corner list of enabled modules other than the HUD module. */
public class ModuleListElement extends HudElement {

    public ModuleListElement() {
        super(1.0F, 0.0F, -6.0F, 6.0F);
    }

    public String id() {
        return "module-list";
    }

    public String displayName() {
        return "Список модулей";
    }

    @Override
    public boolean isActive() {

        HudModule hud = SZeroClient.MODULES.get(HudModule.class);

        return hud != null && hud.moduleList.isOn();
    }

    @Override
    public void render(HudManager.HudContext ctx) {

        List<Module> shown = new ArrayList<>();

        for (Module module : SZeroClient.MODULES.getEnabled()) {
            if (module instanceof HudModule) {
                continue;
            }

            shown.add(module);
        }

        // Returning here also keeps the row count at one or more, so the height formula below
        // never subtracts a gap for zero rows.
        if (shown.isEmpty()) {
            return;
        }

        if (Theme.isCatLavan()) {
            renderCatLavan(ctx, shown);
            return;
        }

        ImFont font = font(ctx);

        float size = font.getFontSize() * ctx.scale();

        // The negated width sorts the longest label first; unscaled widths are enough because the
        // scale multiplies all of them alike.
        shown.sort(Comparator.comparingDouble(m -> -textWidth(font, label(m))));

        float padX = ctx.s(6F);

        float padY = ctx.s(3F);

        float rowH = size + padY * 2;

        float rowGap = ctx.s(2F);

        float widest = 0;

        for (Module module : shown) {
            widest = Math.max(widest, textWidth(font, label(module)) * ctx.scale() + padX * 2);
        }

        float totalH = shown.size() * rowH + (shown.size() - 1) * rowGap;

        place(ctx, widest, totalH);

        float boxLeft = x();

        float boxRight = boxLeft + widest;

        float y = y();

        // When the element is anchored past the middle, each row is pinned to the box's right
        // edge, so shorter rows start further right.
        boolean rightAligned = getAnchorX() > 0.5F;

        int index = 0;

        for (Module module : shown) {
            String text = label(module);

            float textW = textWidth(font, text) * ctx.scale();

            float w = textW + padX * 2;

            float x = rightAligned ? boxRight - w : boxLeft;

            float rowY = y + index * (rowH + rowGap);

            plate(ctx, x, rowY, x + w, rowY + rowH);

            // This is the gradient position from the first row to the last: with five rows t is 0,
            // 0.25, 0.5, 0.75 and 1, and a single row uses 0 instead of dividing by zero.
            float t = shown.size() < 2 ? 0 : (float) index / (shown.size() - 1);

            int color = Theme.col(Theme.mixRgb(Theme.accent(), Theme.accentAlt(), t), 1F);

            text(ctx, font, size, x + padX, rowY + padY, color, text);

            index++;
        }
    }

    private void renderCatLavan(HudManager.HudContext ctx, List<Module> shown) {
        shown.sort(Comparator.comparing(Module::getName, String.CASE_INSENSITIVE_ORDER));
        // At most seven rows are drawn, and the height follows that cap: 25 + 7 × 18 + 6 = 157
        // before scaling.
        int count = Math.min(7, shown.size());
        ImFont font = font(ctx);
        ImFont small = smallFont(ctx);
        float size = font.getFontSize() * ctx.scale();
        float smallSize = small.getFontSize() * ctx.scale();
        float width = ctx.s(126F);
        float headerH = ctx.s(25F);
        float rowH = ctx.s(18F);
        float height = headerH + count * rowH + ctx.s(6F);
        place(ctx, width, height);
        float left = x();
        float top = y();

        plate(ctx, left, top, left + width, top + height);

        text(ctx, font, size, left + ctx.s(10F), top + ctx.s(7F), Theme.col(Theme.accent()), "⌘");
        text(ctx, font, size, left + ctx.s(24F), top + ctx.s(7F), Theme.col(Theme.TEXT), "Keybinds");
        for (int i = 0; i < count; i++) {
            Module module = shown.get(i);
            float yy = top + headerH + i * rowH;
            text(ctx, small, smallSize, left + ctx.s(9F), yy + ctx.s(3F), Theme.col(Theme.TEXT), module.getName());
            String key = keyName(module.getKeyCode());
            float tw = textWidth(small, key) * ctx.scale();
            // The key name is right-aligned by subtracting its scaled width from the inner right
            // edge.
            text(ctx, small, smallSize, left + width - ctx.s(8F) - tw, yy + ctx.s(3F), Theme.col(Theme.TEXT_DIM), key);
        }
    }

    private String keyName(int keyCode) {
        // A key code of -1 is shown as "N", and codes for which GLFW returns no name become "K"
        // followed by the code.
        if (keyCode == GLFW.GLFW_KEY_UNKNOWN) return "N";
        String name = GLFW.glfwGetKeyName(keyCode, 0);
        return name == null ? "K" + keyCode : name.toUpperCase(java.util.Locale.ROOT);
    }

    private String label(Module module) {

        // A null display info gives the bare name; otherwise the info is appended after a space,
        // and this string drives both width and sort order.
        String info = module.getDisplayInfo();

        return info != null ? module.getName() + " " + info : module.getName();
    }
}
