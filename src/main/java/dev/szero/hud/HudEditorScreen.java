/*
 * Holds input for the HUD editor while drawing nothing: both render overrides are empty. On
 * removal it calls the editor's onScreenClosed, which ends editing and saves pending edits unless
 * the editor already closed itself.
 */
package dev.szero.hud;

import dev.szero.SZeroClient;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * The HUD-edit screen. It is deliberately empty: all visuals are drawn by
 * {@link HudEditor} through ImGui. Its only job is to take the mouse and keyboard
 * (via Minecraft's screen system) so ImGui receives input, and to notify
 * {@link HudEditor} when it is removed so editing mode cannot stay half-alive.
 */
public final class HudEditorScreen extends class_437 {

    public HudEditorScreen() {
        super(class_2561.method_43470("SZero HUD"));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    }

    /**
     * A close that came from the editor's own setOpen(false) arrives here with open already false,
     * so the call does nothing.
     */
    @Override
    public void method_25432() {
        // The editor must never believe it is open after its host screen is gone.
        SZeroClient.HUD.getEditor().onScreenClosed();
    }
}
