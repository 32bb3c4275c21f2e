/*
 * Draws one setting per call as an editable row and returns whether its value changed this frame.
 * It picks a row drawer by the setting's runtime type. Each drawer places an invisible ImGui item
 * to take input and paints the visuals itself with the window draw list. State that must survive
 * between frames is kept in identity-keyed collections: one Smoothed animation per setting, the
 * set of unfolded mode lists, and the single KeySetting waiting for a key. Each drawer sets
 * rowHovered, which render then reads to decide on the description tooltip. The class must be
 * called every frame inside an open ImGui window, since every drawer takes that window's draw
 * list.
 */
package dev.szero.gui;

import dev.szero.render.Fonts;
import dev.szero.render.GlassLayer;
import dev.szero.render.Theme;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.ColorSetting;
import dev.szero.setting.KeySetting;
import dev.szero.setting.ModeSetting;
import dev.szero.setting.NumberSetting;
import dev.szero.setting.Setting;
import dev.szero.util.Smoothed;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImVec2;
import imgui.flag.ImGuiColorEditFlags;
import imgui.flag.ImGuiMouseButton;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * Renders a module's settings inside a panel: an animated toggle switch, a slim glowing slider,
 * an unfolding mode list, a compact color swatch, a key bind chip, and hover tooltips. All
 * per-setting animation and UI state is retained here.
 */
public class SettingsRenderer {

    /**
     * Scratch RGBA floats handed to colorEdit4. The color row refills them from the setting before
     * each use, so one buffer serves every color setting without carrying values across.
     */
    private final float[] colorBuffer = new float[4];
    /**
     * Keyed by object identity rather than equals, so two settings that compare equal still
     * animate separately. No code here ever removes an entry.
     */
    private final Map<Setting<?>, Smoothed> animations = new IdentityHashMap<>();
    /**
     * Holds the mode settings whose option list is open; membership flips when the header is
     * clicked.
     */
    private final Set<Setting<?>> expanded = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * Cleared at the start of render and set by whichever row drawer ran, so the tooltip reflects
     * only the current row.
     */
    private boolean rowHovered;
    /**
     * Only one bind listens at a time: starting another chip, a right-click on any chip, or
     * capturing a key replaces or clears this.
     */
    private KeySetting binding; // the key bind currently listening for a press

    /**
     * Returns true only when the drawer reports a value change this frame. A setting of none of
     * the five handled types draws nothing, returns false and shows no tooltip, because rowHovered
     * stays false.
     */
    public boolean render(Setting<?> setting, float maxWidth) {
        // Scopes the fixed item ids such as "##switch" and "##key" so rows for different settings
        // do not share ImGui state; popped just before returning.
        ImGui.pushID(System.identityHashCode(setting));
        rowHovered = false;

        boolean changed = false;
        if (setting instanceof BooleanSetting bool) {
            changed = renderBoolean(bool, maxWidth);
        } else if (setting instanceof NumberSetting number) {
            changed = renderNumber(number, maxWidth);
        } else if (setting instanceof ModeSetting mode) {
            changed = renderMode(mode, maxWidth);
        } else if (setting instanceof ColorSetting color) {
            changed = renderColor(color, maxWidth);
        } else if (setting instanceof KeySetting key) {
            changed = renderKey(key, maxWidth);
        }

        // The tooltip appears only when the row is hovered and the description is neither null nor
        // empty.
        if (rowHovered && setting.getDescription() != null && !setting.getDescription().isEmpty()) {
            ImGui.beginTooltip();
            ImGui.pushFont(Fonts.small);
            // Long descriptions wrap at 280 pixels instead of stretching the tooltip across the
            // screen.
            ImGui.pushTextWrapPos(280f);
            ImGui.textColored(Theme.col(Theme.TEXT_DIM), setting.getDescription());
            ImGui.popTextWrapPos();
            ImGui.popFont();
            ImGui.endTooltip();
        }

        ImGui.popID();
        return changed;
    }

    /**
     * Uses the full width still free in the current content region.
     */
    public boolean render(Setting<?> setting) {
        return render(setting, ImGui.getContentRegionAvailX());
    }

    /**
     * Lazily creates a Smoothed for the setting, snapped to the initial value, so the first frame
     * shows the current state rather than animating in from zero. Once an entry exists, initial is
     * ignored and callers steer it only through approach.
     */
    private Smoothed animation(Setting<?> setting, float initial) {
        Smoothed s = animations.get(setting);
        if (s == null) {
            s = new Smoothed(60);
            s.snapTo(initial);
            animations.put(setting, s);
        }
        return s;
    }

    // --------------------------------------------------------------------------------- boolean

    private boolean renderBoolean(BooleanSetting setting, float width) {
        float h = 28f;
        float switchW = 34f;
        float switchH = 18f;
        ImVec2 pos = ImGui.getCursorScreenPos();
        // The whole 28-pixel-high row is the hit area, so clicking the label toggles as well as
        // clicking the switch.
        boolean clicked = ImGui.invisibleButton("##switch", width, h);
        boolean hovered = ImGui.isItemHovered();
        rowHovered = hovered;

        boolean changed = false;
        if (clicked) {
            setting.toggle();
            changed = true;
        }

        // Created after any toggle, so a setting first drawn on the frame it is clicked starts at
        // its new state. The value "on" runs from 0 to 1 and drives both the label color and the
        // switch.
        Smoothed anim = animation(setting, setting.isOn() ? 1f : 0f);
        float on = anim.approach(setting.isOn() ? 1f : 0f);

        ImDrawList draw = ImGui.getWindowDrawList();
        // Right-aligned and vertically centered: with width 200, switchX is pos.x + 166, and
        // switchY is pos.y + (28 − 18) / 2 = pos.y + 5.
        float switchX = pos.x + width - switchW;
        float switchY = pos.y + (h - switchH) * 0.5f;

        ImGui.pushFont(Fonts.small);
        draw.addText(pos.x, pos.y + 6f, Theme.mix(Theme.TEXT_DIM, Theme.TEXT, on, hovered ? 1f : 0.9f), setting.getName());
        ImGui.popFont();

        ClickGui.drawSwitch(draw, switchX, switchY, switchW, switchH, on, hovered);
        return changed;
    }

    // ---------------------------------------------------------------------------------- number

    private boolean renderNumber(NumberSetting setting, float width) {
        float rowH = 38f;
        float barH = 6f;
        ImVec2 pos = ImGui.getCursorScreenPos();
        // The click result is not used; dragging relies on isItemActive, so the value keeps
        // following the mouse while the button is held, even outside the row.
        ImGui.invisibleButton("##slider", width, rowH);
        boolean active = ImGui.isItemActive();
        boolean hovered = ImGui.isItemHovered();
        rowHovered = hovered;

        float barX = pos.x;
        float barW = width;
        float barY = pos.y + 26f;

        boolean changed = false;
        if (active) {
            // Maps the mouse x onto the bar: with barX 100, width 200 and the mouse at 150, the
            // fraction is 0.25. Past either end the fraction goes below 0 or above 1 and is passed
            // on unclamped here. Math.max keeps a zero width from dividing by zero.
            double fraction = (ImGui.getMousePosX() - barX) / Math.max(1f, barW);
            double before = setting.get().doubleValue();
            setting.setFraction(fraction);
            // A drag that lands on the same value reports no change.
            changed = setting.get().doubleValue() != before;
        }

        float targetFill = (float) setting.getFraction();
        float fill = animation(setting, targetFill).approach(targetFill);

        ImDrawList draw = ImGui.getWindowDrawList();

        // Label and live value (monospaced).
        boolean integral = setting.getStep() >= 1;
        // A step of 1 or more prints no decimals, so 3.0 shows as "3"; smaller steps show two
        // decimals, so 0.25 shows as "0.25".
        String valueText = String.format(integral ? "%.0f" : "%.2f", setting.get());
        ImGui.pushFont(Fonts.small);
        draw.addText(pos.x, pos.y + 2f, Theme.col(hovered || active ? Theme.TEXT : Theme.TEXT_DIM), setting.getName());
        ImGui.popFont();
        ImGui.pushFont(Fonts.monoSmall);
        // The value is measured after the monospaced font is pushed, so its right edge lines up
        // with the row's right edge.
        float valueW = ImGui.calcTextSizeX(valueText);
        draw.addText(pos.x + width - valueW, pos.y + 2f, Theme.col(active ? Theme.accent() : Theme.TEXT_DIM), valueText);
        ImGui.popFont();

        // Track + gradient fill.
        ClickGui.sliver(barX, barY, barX + barW, barY + barH, 0f, 0.85f, draw);
        // Uses the animated fill, not the target, so the gradient and knob glide toward the value;
        // fills under a pixel are not drawn.
        float fillW = barW * fill;
        if (fillW > 1f) {
            Theme.gradientX(draw, barX, barY, barX + fillW, barY + barH, 0.95f, barH * 0.5f);
        }

        // Luminous knob.
        float knobX = barX + fillW;
        // The knob grows from 6 when idle, to 7 on hover, to 8 while dragging.
        float knobRadius = active ? 8f : (hovered ? 7f : 6f);
        float knobY = barY + barH * 0.5f;
        Theme.glow(draw, knobX - knobRadius, knobY - knobRadius, knobX + knobRadius, knobY + knobRadius, Theme.accent(),
                active ? 0.70f : 0.35f, 8f, knobRadius);
        draw.addCircleFilled(knobX, knobY, knobRadius, Theme.col(0xFFFFFF, 0.98f));
        draw.addCircleFilled(knobX, knobY, knobRadius * 0.45f, Theme.col(Theme.accent(), 0.95f));

        // The 2-pixel dummy spaces this row from the next.
        ImGui.dummy(0f, 2f);
        return changed;
    }

    // ------------------------------------------------------------------------------------ mode

    private boolean renderMode(ModeSetting setting, float width) {
        float headerH = 32f;
        ImVec2 pos = ImGui.getCursorScreenPos();
        boolean clicked = ImGui.invisibleButton("##mode", width, headerH);
        boolean hovered = ImGui.isItemHovered();
        rowHovered = hovered;

        boolean open = expanded.contains(setting);
        if (clicked) {
            if (open) expanded.remove(setting);
            else expanded.add(setting);
            // The local flag is flipped too, so the unfold target and the option list follow the
            // click on the same frame.
            open = !open;
        }
        float unfold = animation(setting, open ? 1f : 0f).approach(open ? 1f : 0f);

        ImDrawList draw = ImGui.getWindowDrawList();
        float headerX1 = pos.x, headerY1 = pos.y, headerX2 = pos.x + width, headerY2 = pos.y + headerH;
        GlassLayer.panel(headerX1, headerY1, headerX2, headerY2, Theme.WIDGET_ROUNDING,
                1f, hovered ? -0.04f : 0f,
                Theme.glassBlur() * 0.35f, Theme.glassRefract() * 0.8f,
                Theme.glassLiquid() * 0.5f, Theme.glassStrengthRaised() * (hovered ? 1.0f : 0.8f),
                0f, Theme.glassTintRaised(), Theme.accent(), GlassLayer.clipOf(draw));
        draw.addRect(headerX1, headerY1, headerX2, headerY2, Theme.col(0xFFFFFF, 0.05f), Theme.WIDGET_ROUNDING, 0, 1f);

        ImGui.pushFont(Fonts.small);
        draw.addText(headerX1 + 10f, headerY1 + 8f, Theme.col(Theme.TEXT_DIM), setting.getName());
        String current = setting.get();
        float currentW = ImGui.calcTextSizeX(current);
        draw.addText(headerX2 - currentW - 26f, headerY1 + 8f, Theme.col(Theme.accent(), 0.95f), current);
        ImGui.popFont();

        // Chevron: points down when closed and turns a quarter turn as the list unfolds.
        float chevX = headerX2 - 14f, chevY = headerY1 + headerH * 0.5f;
        float s = 4f;
        // The angle runs from 0 when closed to a quarter turn when open. At 0 (cos 1, sin 0) the
        // two strokes start at (chevX − 4, chevY − 4) and (chevX + 4, chevY − 4) and meet at
        // (chevX, chevY + 2.4).
        float angle = unfold * (float) (Math.PI * 0.5);
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        int arrowColor = Theme.col(Theme.TEXT_DIM);
        draw.addLine(chevX - s * cos + s * sin, chevY - s * sin - s * cos, chevX, chevY + s * 0.6f, arrowColor, 1.6f);
        draw.addLine(chevX + s * cos + s * sin, chevY + s * sin - s * cos, chevX, chevY + s * 0.6f, arrowColor, 1.6f);

        boolean changed = false;
        // While folding, the options are still laid out at their full 26-pixel height and stay
        // clickable. Only their alpha fades, until unfold drops to 0.01.
        if (unfold > 0.01f) {
            List<String> modes = setting.getModes();
            float optionH = 26f;
            ImGui.pushFont(Fonts.small);
            for (String mode : modes) {
                // Scopes each option's "##option" id by its mode string.
                ImGui.pushID(mode);
                ImVec2 optPos = ImGui.getCursorScreenPos();
                boolean pick = ImGui.invisibleButton("##option", width, optionH);
                boolean optionHovered = ImGui.isItemHovered();
                float x1 = optPos.x + 10f, y1 = optPos.y, x2 = optPos.x + width, y2 = y1 + optionH;
                boolean isCurrent = setting.is(mode);
                if (optionHovered || isCurrent) {
                    // The current mode is tinted 35% toward the accent; a hovered but unselected
                    // option keeps the plain glass tint.
                    int tint = Theme.mixRgb(Theme.glassTint(), Theme.accent(), isCurrent ? 0.35f : 0f);
                    GlassLayer.panel(x1, y1, x2, y2, Theme.WIDGET_ROUNDING, unfold, 0f,
                            Theme.glassBlur() * 0.3f, Theme.glassRefract() * 0.75f,
                            Theme.glassLiquid() * 0.45f,
                            (isCurrent ? 0.55f : 0.40f) * unfold, 0f, tint, Theme.accent(), GlassLayer.clipOf(draw));
                }
                ClickGui.sliver(x1, y1 + 6f, x1 + 2.5f, y2 - 6f, isCurrent ? 1f : 0f, (isCurrent ? 1f : 0.25f) * unfold, draw);
                draw.addText(x1 + 14f, y1 + 5f, Theme.col(isCurrent ? Theme.TEXT : Theme.TEXT_FAINT, unfold), mode);

                // Picking the mode that is already selected changes nothing and reports no change.
                if (pick && !isCurrent) {
                    setting.set(mode);
                    changed = true;
                }
                ImGui.popID();
            }
            ImGui.popFont();
        }

        ImGui.dummy(0f, 2f);
        return changed;
    }

    // ----------------------------------------------------------------------------------- color

    private boolean renderColor(ColorSetting setting, float width) {
        float rowH = 30f;
        float swatchW = 54f;
        ImVec2 pos = ImGui.getCursorScreenPos();
        ImDrawList draw = ImGui.getWindowDrawList();

        ImGui.pushFont(Fonts.small);
        draw.addText(pos.x, pos.y + 7f, Theme.col(Theme.TEXT_DIM), setting.getName());
        ImGui.popFont();

        // Unpacks ARGB into RGBA floats from 0 to 1: 0x80FF0000 becomes r 1, g 0, b 0 and a
        // 128/255 ≈ 0.502.
        int argb = setting.getBaseArgb();
        colorBuffer[0] = ((argb >> 16) & 255) / 255f;
        colorBuffer[1] = ((argb >> 8) & 255) / 255f;
        colorBuffer[2] = (argb & 255) / 255f;
        colorBuffer[3] = ((argb >>> 24) & 255) / 255f;

        // Moves the cursor so colorEdit4 draws its swatch right-aligned, 4 pixels below the row
        // top.
        ImGui.setCursorScreenPos(pos.x + width - swatchW, pos.y + 4f);
        ImGui.setNextItemWidth(swatchW);
        boolean changed = false;
        if (ImGui.colorEdit4("##color", colorBuffer, ImGuiColorEditFlags.NoInputs | ImGuiColorEditFlags.NoLabel
                | ImGuiColorEditFlags.AlphaBar | ImGuiColorEditFlags.AlphaPreview | ImGuiColorEditFlags.DisplayHSV)) {
            // Repacks with rounding, so 0.5 × 255 = 127.5 stores as 128.
            int a = Math.round(colorBuffer[3] * 255f);
            int r = Math.round(colorBuffer[0] * 255f);
            int g = Math.round(colorBuffer[1] * 255f);
            int b = Math.round(colorBuffer[2] * 255f);
            setting.set((a << 24) | (r << 16) | (g << 8) | b);
            changed = true;
        }
        // Read from the colorEdit item, so the tooltip shows only over the swatch, not over the
        // label.
        rowHovered = ImGui.isItemHovered();

        // Places the cursor below the 30-pixel row whatever height colorEdit4 used.
        ImGui.setCursorScreenPos(pos.x, pos.y + rowH);
        ImGui.dummy(0f, 2f);
        return changed;
    }

    // -------------------------------------------------------------------------------- key bind

    private boolean renderKey(KeySetting setting, float width) {
        float rowH = 30f;
        float chipW = 82f;
        float chipH = 22f;
        ImVec2 pos = ImGui.getCursorScreenPos();
        ImDrawList draw = ImGui.getWindowDrawList();

        ImGui.pushFont(Fonts.small);
        draw.addText(pos.x, pos.y + 7f, Theme.col(Theme.TEXT_DIM), setting.getName());
        ImGui.popFont();

        float chipX = pos.x + width - chipW;
        float chipY = pos.y + (rowH - chipH) * 0.5f;
        // Read before any input is handled, so the chip starts or stops looking like it is
        // listening on the frame after the click.
        boolean listening = binding == setting;

        ImGui.setCursorScreenPos(chipX, chipY);
        boolean clicked = ImGui.invisibleButton("##key", chipW, chipH);
        boolean hovered = ImGui.isItemHovered();
        rowHovered = hovered;
        // Keep the layout cursor below the row.
        ImGui.setCursorScreenPos(pos.x, pos.y + rowH);

        boolean changed = false;
        // Right mouse button clears the bind.
        if (hovered && ImGui.isMouseClicked(ImGuiMouseButton.Right)) {
            setting.clear();
            binding = null;
            changed = true;
        } else if (clicked) {
            // Clicking toggles listening on this chip; clicking a different chip moves listening
            // to that one.
            binding = listening ? null : setting;
        } else if (listening) {
            // The GLFW window handle returned by this chain is what the key polling below reads
            // from.
            long window = class_310.method_1551().method_22683().method_4490();
            // Escape clears the bind; otherwise capture the first key currently held, ignoring right shift.
            if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_ESCAPE) == GLFW.GLFW_PRESS) {
                setting.clear();
                binding = null;
                changed = true;
            } else {
                // Polls every key code from GLFW_KEY_SPACE up to GLFW_KEY_LAST and binds the first
                // one found pressed, so the lowest code wins when several are held. A key still
                // held when listening starts is bound at once.
                for (int key = GLFW.GLFW_KEY_SPACE; key <= GLFW.GLFW_KEY_LAST; key++) {
                    if (key == GLFW.GLFW_KEY_RIGHT_SHIFT) continue;
                    if (GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS) {
                        setting.set(key);
                        binding = null;
                        changed = true;
                        break;
                    }
                }
            }
        }

        // The listening animation only drives the outline alpha, from 0.55 up to 0.80.
        float listen = animation(setting, listening ? 1f : 0f).approach(listening ? 1f : 0f);
        float hoverT = (listening || hovered) ? 1f : 0f;
        // The chip's tint is mixed 18% toward the accent when idle and 48% when hovered or
        // listening.
        int tint = Theme.mixRgb(Theme.glassTint(), Theme.accent(), 0.18f + 0.30f * hoverT);
        GlassLayer.panel(chipX, chipY, chipX + chipW, chipY + chipH, Theme.WIDGET_ROUNDING,
                1f, hovered ? -0.03f : 0f,
                Theme.glassBlur() * 0.4f, Theme.glassRefract() * 0.85f,
                Theme.glassLiquid() * 0.5f, Theme.glassStrengthRaised() * (listening ? 1.1f : (hovered ? 1.0f : 0.85f)),
                0f, tint, Theme.accent(), GlassLayer.clipOf(draw));
        if (listening) {
            draw.addRect(chipX, chipY, chipX + chipW, chipY + chipH, Theme.col(Theme.accent(), 0.55f + 0.25f * listen),
                    Theme.WIDGET_ROUNDING, 0, 1.4f);
        }

        // Shows an ellipsis while listening instead of the current key name.
        String label = listening ? "…" : setting.getKeyName();
        ImGui.pushFont(Fonts.small);
        float labelW = ImGui.calcTextSizeX(label);
        draw.addText(chipX + (chipW - labelW) * 0.5f, chipY + 5f, Theme.col(listening ? Theme.accent() : Theme.TEXT, 0.95f), label);
        ImGui.popFont();

        return changed;
    }
}
