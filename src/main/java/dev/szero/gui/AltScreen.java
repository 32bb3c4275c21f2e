/*
 * Is the screen that carries the ImGui-drawn picker. It draws nothing itself, returns to the
 * screen it was opened from when dismissed, and tells AltGui when it is removed so that the
 * picker's state follows screen changes.
 */
package dev.szero.gui;

import dev.szero.SZeroClient;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * The menu-side carrier for {@link AltGui}. Rendering is left empty here; the picker
 * itself is drawn by {@link AltGui} in ImGui's own pass.
 */
public final class AltScreen extends class_437 {

    private final class_437 parent;

    public AltScreen(class_437 parent) {
        super(class_2561.method_43470("Alt Manager"));
        this.parent = parent;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Intentionally empty — no background is drawn.
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Intentionally empty — AltGui draws in ImGui's own pass.
    }

    /**
     * Dismissal always goes back to the stored parent screen.
     */
    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(parent);
    }

    /**
     * This runs on any removal, including a swap that AltGui did not start.
     */
    @Override
    public void method_25432() {
        SZeroClient.ALTS_GUI.onScreenClosed();
    }
}
