/*
 * Owns the fixed list of HUD elements and draws them each frame onto ImGui's background draw list.
 * render draws the editor backdrop, then the elements, then the editor overlay, so the editor sits
 * above the cards and its backdrop below them. Each element receives a context whose scale is the
 * HUD module's global scale times the element's own scale.
 */
package dev.szero.hud;

import dev.szero.SZeroClient;
import dev.szero.module.impl.HudModule;

import imgui.ImDrawList;
import imgui.ImGui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1041;

public class HudManager {
    /**
     * Construction order is draw order, so later elements are drawn over earlier ones where they
     * overlap.
     */
    private final List<HudElement> elements = new ArrayList<>();
    private final HudEditor editor = new HudEditor();

    public HudManager() {
        elements.add(new WatermarkElement());
        elements.add(new ModuleListElement());
        elements.add(new KeystrokesElement());
        elements.add(new TargetHudElement());
        elements.add(new CoordinatesElement());
        elements.add(new InventoryElement());
        elements.add(new PotionsElement());
        elements.add(new BetterNearElement());
    }

    public List<HudElement> getElements() {
        return elements;
    }

    public HudEditor getEditor() {
        return editor;
    }

    /**
     * Linear search returning the first element with a matching id, or null when none matches.
     */
    public HudElement byId(String id) {
        for (HudElement el : elements) {
            if (el.id().equals(id)) {
                return el;
            }
        }
        return null;
    }

    public boolean shouldRender() {
        // An open editor forces rendering even with the HUD module disabled or no element active.
        if (editor.isVisible()) {
            return true;
        }
        HudModule hud = SZeroClient.MODULES.get(HudModule.class);
        if (hud == null || !hud.isEnabled()) {
            return false;
        }
        for (HudElement el : elements) {
            if (el.isActive()) {
                return true;
            }
        }
        return false;
    }

    public void render(class_1041 window) {
        float sw = window.method_4489();
        float sh = window.method_4506();
        boolean edit = editor.isVisible();

        if (edit) {
            editor.renderBackdrop(sw, sh);
        }
        renderElements(sw, sh, edit);
        if (edit) {
            editor.render(sw, sh);
        }
    }

    private void renderElements(float sw, float sh, boolean edit) {
        HudModule hud = SZeroClient.MODULES.get(HudModule.class);
        if (hud == null) {
            return;
        }
        // Outside the editor both the module switch and hideInMenu gate drawing; in edit mode
        // neither applies, so cards can be placed while the HUD is off.
        if (!edit && !hud.isEnabled()) {
            return;
        }
        if (!edit && hud.hideInMenu.isOn() && SZeroClient.GUI.isOpen()) {
            return;
        }

        // One context per frame; each element gets a copy scaled by its own factor, so a global
        // 1.5 with an element scale of 0.8 gives 1.2.
        HudContext ctx = new HudContext(ImGui.getBackgroundDrawList(), sw, sh, hud.scale.getFloat(), hud, edit);
        for (HudElement el : elements) {
            // Edit mode shows every placeable element even if inactive; otherwise only active ones
            // draw.
            if (edit ? !el.isPlaceable() : !el.isActive()) {
                continue;
            }
            // A runtime failure in one element is logged and the loop continues with the next
            // element.
            try {
                el.render(ctx.scaled(el.getScale()));
            } catch (RuntimeException e) {
                SZeroClient.LOGGER.error("HUD element {} failed", el.getClass().getSimpleName(), e);
            }
        }
    }

    public record HudContext(
            ImDrawList list,
            float screenWidth,
            float screenHeight,
            float scale,
            HudModule settings,
            boolean editing
    ) {
        /**
         * Converts a base measurement into scaled pixels.
         */
        public float s(float value) {
            return value * scale;
        }

        public HudContext scaled(float extra) {
            return new HudContext(list, screenWidth, screenHeight, scale * extra, settings, editing);
        }
    }
}
