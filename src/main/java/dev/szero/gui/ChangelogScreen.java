/*
 * Screen that stands in for the ImGui changelog: it draws nothing itself, remembers the screen it
 * was opened over and hands it back on method_25419, and on method_25432 tells the shared
 * CHANGELOG_GUI, so the overlay's visible state follows the screen.
 */
package dev.szero.gui;

import dev.szero.SZeroClient;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ChangelogScreen extends class_437 {
    private final class_437 parent;

    public ChangelogScreen(class_437 parent) {
        super(class_2561.method_43470("Changelog"));
        this.parent = parent;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // No background, so the world stays visible behind the overlay.
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // The changelog itself is drawn with ImGui by ChangelogGui.
    }

    @Override
    public void method_25419() {
        // Returns to the parent given at construction; ChangelogGui.close relies on this to leave
        // the screen.
        class_310.method_1551().method_1507(parent);
    }

    @Override
    public void method_25432() {
        SZeroClient.CHANGELOG_GUI.onScreenClosed();
    }
}
