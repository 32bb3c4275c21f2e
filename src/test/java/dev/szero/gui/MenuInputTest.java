/*
 * Drives the click menu and the HUD editor with java.awt.Robot on the real display. After each
 * move it polls GLFW events and renders frames, so the overlay sees input as it would in play.
 * Each test acts at fixed screen points, checks module or file state, and restores that state in
 * finally. The whole class is skipped when the overlay cannot start.
 */
package dev.szero.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.szero.SZeroClient;
import dev.szero.TestGame;
import dev.szero.hud.HudEditor;
import dev.szero.hud.HudElement;
import dev.szero.hud.KeystrokesElement;
import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.module.impl.HandsModule;
import dev.szero.module.impl.KeystrokesModule;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The click menu and the HUD editor under the mouse and keys of the X display (Xvfb), as a user works them. */
class MenuInputTest {

    private class_310 mc;
    private Robot robot;

    @BeforeAll
    static void overlayCanStart() {
        TestGame.assumeOverlay();
    }

    @BeforeEach
    void join() throws Exception {
        mc = TestGame.client();
        TestGame.world();
        robot = new Robot();
        frames(2);
    }

    /** Input events are taken in and frames drawn, as the game loop does. */
    private void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // The short sleep gives the display server time to deliver the robot's events before
            // glfwPollEvents reads them.
            Thread.sleep(20);
            GLFW.glfwPollEvents();
            mc.render();
        }
    }

    /**
     * Move, press and release each get their own frames, so the menu sees hover, press and release
     * as separate events.
     */
    private void click(int x, int y, int button) throws InterruptedException {
        robot.mouseMove(x, y);
        frames(2);
        robot.mousePress(button);
        frames(2);
        robot.mouseRelease(button);
        frames(2);
    }

    private List<Module> enabledVisuals() {
        return SZeroClient.MODULES.get(Category.VISUALS).stream().filter(Module::isEnabled).toList();
    }

    private void openMenu() throws InterruptedException {
        SZeroClient.GUI.toggle();
        // Finishing the open animation puts the menu in its final layout, so the first click lands
        // where the coordinates expect.
        SZeroClient.GUI.getOpenAnimation().finish();
        frames(2);
    }

    private void closeMenu() {
        SZeroClient.GUI.toggle();
        // Turns every visual module off, since any of them may have been toggled by the clicks.
        for (Module module : SZeroClient.MODULES.get(Category.VISUALS)) module.setEnabled(false);
    }

    @Test
    void aRightClickOnAModuleRowTogglesIt() throws Exception {
        HandsModule hands = TestGame.module(HandsModule.class);
        openMenu();
        try {
            // The point 540, 233 is expected to be the first row of the Визуалы list; a right
            // click there toggles Hands.
            click(540, 233, InputEvent.BUTTON3_DOWN_MASK);
            assertTrue(hands.isEnabled(), "the first row of «Визуалы»");
            click(540, 233, InputEvent.BUTTON3_DOWN_MASK);
            assertFalse(hands.isEnabled());
        } finally {
            closeMenu();
        }
    }

    @Test
    void theWheelScrollsTheModuleListAfterShiftWasReleased() throws Exception {
        openMenu();
        try {
            robot.mouseMove(540, 400);
            // Pressing and releasing Shift first checks that the wheel scrolls the list once Shift
            // is up again.
            robot.keyPress(KeyEvent.VK_SHIFT);
            frames(2);
            robot.keyRelease(KeyEvent.VK_SHIFT);
            frames(2);
            robot.mouseWheel(1);
            frames(3);
            // After one wheel step the same point is over a later row, so exactly one visual
            // module, not Hands, is turned on.
            click(540, 233, InputEvent.BUTTON3_DOWN_MASK);
            List<Module> on = enabledVisuals();
            assertEquals(1, on.size());
            assertFalse(on.get(0) instanceof HandsModule, "the list has moved up under the cursor");
        } finally {
            // Scrolls back, so the list is no longer scrolled when the menu closes.
            robot.mouseWheel(-1);
            frames(3);
            closeMenu();
        }
    }

    @Test
    void theCreateButtonSavesTheNameTypedWithoutEnter() throws Exception {
        Path file = SZeroClient.getConfig().configsDirectory().resolve("beta.json");
        openMenu();
        try {
            // The first click is expected to open the configs tab and the second to focus the name
            // field. The name is then typed one key per frame, with no Enter.
            click(250, 500, InputEvent.BUTTON1_DOWN_MASK);
            click(972, 298, InputEvent.BUTTON1_DOWN_MASK);
            for (char c : "beta".toCharArray()) {
                robot.keyPress(KeyEvent.getExtendedKeyCodeForChar(c));
                frames(1);
                robot.keyRelease(KeyEvent.getExtendedKeyCodeForChar(c));
                frames(1);
            }
            // Clicks the create button under the field; the file must exist even though Enter was
            // never pressed.
            click(972, 352, InputEvent.BUTTON1_DOWN_MASK);
            assertTrue(Files.isRegularFile(file), "«Создать конфиг» under the field");
        } finally {
            click(250, 200, InputEvent.BUTTON1_DOWN_MASK);
            closeMenu();
            Files.deleteIfExists(file);
        }
    }

    @Test
    void resizingScalesAroundTheTopLeftCornerItHadWhenTheDragBegan() throws Exception {
        KeystrokesModule keys = TestGame.module(KeystrokesModule.class);
        HudElement element = SZeroClient.HUD.getElements().stream()
                .filter(e -> e instanceof KeystrokesElement).findFirst().orElseThrow();
        HudEditor editor = SZeroClient.HUD.getEditor();
        keys.setEnabled(true);
        editor.open();
        try {
            // Twelve frames give the editor time to open before the element is picked.
            frames(12);
            // Clicks inside the element to select it, so the press on its corner that follows
            // resizes it.
            click((int) element.getBoxX() + 10, (int) element.getBoxY() + 10, InputEvent.BUTTON1_DOWN_MASK);
            // The box is read after selection; these values are the element's state when the drag
            // begins.
            float x = element.getBoxX(), y = element.getBoxY();
            float right = x + element.getBoxWidth(), bottom = y + element.getBoxHeight();
            robot.mouseMove((int) right, (int) bottom);
            frames(2);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            // The target corner lies 30% farther from the top-left: for a box at x 10 with right
            // edge 110, toX is 10 + 100 × 1.3 = 140.
            float toX = x + (right - x) * 1.3f, toY = y + (bottom - y) * 1.3f;
            // Moves in five steps with frames between them, so the editor follows the drag rather
            // than one jump.
            for (int i = 1; i <= 5; i++) {
                robot.mouseMove((int) (right + (toX - right) * i / 5), (int) (bottom + (toY - bottom) * i / 5));
                frames(2);
            }
            frames(3);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            frames(2);
            // The top-left corner must stay within 1 pixel and the bottom-right within 3 pixels of
            // the cursor, to allow for int mouse positions.
            assertEquals(x, element.getBoxX(), 1);
            assertEquals(y, element.getBoxY(), 1, "Keystrokes, anchored at the left middle, keeps its top");
            assertEquals(toX, element.getBoxX() + element.getBoxWidth(), 3);
            assertEquals(toY, element.getBoxY() + element.getBoxHeight(), 3, "the corner stays under the cursor");
        } finally {
            editor.close();
            // resetPlacement undoes the placement the drag changed, so other tests find the
            // element where it was.
            element.resetPlacement();
            keys.setEnabled(false);
        }
    }
}
