/*
 * Puts the game into a screen that does not pause and draws no background or content, and passes
 * its close event on to SZeroClient.GUI.onScreenClosed.
 */
package dev.szero.gui;

import dev.szero.SZeroClient;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** The client window screen. It draws nothing itself and notifies the GUI when closed. */
public final class SZeroScreen extends class_437 {
    public SZeroScreen() {
        super(class_2561.method_43470("SZero"));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * The empty background override leaves the world undimmed behind the screen.
     */
    @Override public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Nothing is drawn here.
    }

    @Override public void method_25432() {
        SZeroClient.GUI.onScreenClosed();
    }
}
