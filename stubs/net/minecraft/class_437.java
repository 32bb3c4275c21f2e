/* Stand-in for the host (Minecraft): a screen with its buttons. Draws nothing itself. Plain state only. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 {

    public final class_2561 title;
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    public final List<class_4185> buttons = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** Called by the client when the screen is set: keeps the client and size, then rebuilds the buttons. */
    public void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        buttons.clear();
        init();
    }

    /** Subclasses add their buttons here. */
    protected void init() {
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        method_25420(graphics, mouseX, mouseY, partialTick);
        class_327 font = field_22787 != null ? field_22787.field_1772 : null;
        for (class_4185 button : buttons) {
            graphics.method_25294(button.x, button.y, button.x + button.width, button.y + button.height, 0xFF404040);
            graphics.method_27535(font, button.message, button.x + 4, button.y + (button.height - 8) / 2, 0xFFFFFFFF);
        }
    }

    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    }

    public boolean method_25421() {
        return true;
    }

    public void method_25432() {
    }

    public void method_25419() {
        class_310.method_1551().method_1507(null);
    }

    /** A left click presses the first button under the point; returns whether one was pressed. */
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (click.method_74245() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return false;
        for (class_4185 button : List.copyOf(buttons)) {
            if (button.contains(click.comp_4798(), click.comp_4799())) {
                button.onPress();
                return true;
            }
        }
        return false;
    }

    /** A key press while the screen is open; Escape closes it. Returns whether the key was used. */
    public boolean keyPressed(class_11908 event) {
        if (event.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }
}
