/*
 * Drives the tab list, keyboard handler, options, input polling and session user through the
 * client's own entry points, all on the single client from TestGame. Each test undoes what it
 * touched (friends, tab rows, module state, key bindings, alts and the user) in a finally block.
 * Two tests type real keys with java.awt.Robot and poll GLFW until the window reports the wanted
 * key state, so they need a live display with the game window under the pointer.
 */
package dev.szero.mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.szero.SZeroClient;
import dev.szero.TestGame;
import dev.szero.alt.AltManager;
import dev.szero.gui.TabRows;
import dev.szero.mixin.MinecraftAccessor;
import dev.szero.module.impl.ClickFriendModule;
import dev.szero.module.impl.FullBrightModule;
import dev.szero.module.impl.HandsModule;
import dev.szero.module.impl.ZoomModule;
import dev.szero.setting.KeySetting;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.List;

import net.minecraft.MutableComponent;
import net.minecraft.class_11908;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_442;
import net.minecraft.class_640;
import net.minecraft.class_7172;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The tab list, the keyboard, options written by modules, and the session user. */
class ClientHooksTest {

    /**
     * The one client shared by every test, which is why each test restores what it changes.
     */
    private final class_310 client = TestGame.client();

    @Test
    void clickFriendColoursFriendsAndCollectsTabRows() {
        TestGame.world();
        TestGame.player("Alex", 2, 64, 0);
        ClickFriendModule module = TestGame.module(ClickFriendModule.class);
        class_355 tab = client.field_1705.method_1750();
        // Copied in connection order: index 0 is the local Tester and index 1 is Alex, as the rows
        // assertion below confirms.
        List<class_640> entries = List.copyOf(client.connection.method_2880());
        SZeroClient.getFriends().add("Alex");
        // Alex is already a friend, but with the module off the name gets no colour.
        assertNull(((MutableComponent) tab.method_1918(entries.get(1))).getColour());
        module.setEnabled(true);
        try {
            assertEquals(module.tabColourOf(), ((MutableComponent) tab.method_1918(entries.get(1))).getColour());
            assertNull(((MutableComponent) tab.method_1918(entries.get(0))).getColour(), "Tester is no friend");
            class_332 graphics = new class_332();
            // Rows are collected only between begin and end, so the tab draw must sit inside them.
            TabRows.begin();
            tab.method_1919(graphics, 400, null, null);
            TabRows.end();
            assertEquals(List.of("Tester", "Alex"), TabRows.rows().stream().map(TabRows.Row::text).toList());
            // A kept row's y1 is one above the y its text was drawn at. For example, text drawn at
            // 20 gives a row starting at 19.
            assertEquals(graphics.texts.get(1).y() - 1, TabRows.rows().get(1).y1(), "the row drawn is the row kept");
        } finally {
            module.setEnabled(false);
            // Clearing the rows keeps collected rows out of later tests.
            TabRows.clear();
            SZeroClient.getFriends().remove("Alex");
        }
    }

    @Test
    void aKeyEventReachesTheBoundKeySetting() {
        TestGame.world();
        KeySetting listKey = TestGame.module(ClickFriendModule.class).listKey;
        // The test relies on listKey being bound to Z, and sends a press and then a release of
        // that key through the handler.
        class_11908 z = new class_11908(GLFW.GLFW_KEY_Z, 0, 0);
        client.keyboardHandler.method_1466(0L, GLFW.GLFW_PRESS, z);
        assertTrue(listKey.isDown());
        // After one press, consumePress returns true.
        assertTrue(listKey.consumePress());
        client.keyboardHandler.method_1466(0L, GLFW.GLFW_RELEASE, z);
        assertFalse(listKey.isDown());
    }

    @Test
    void fullBrightWritesGammaAndRestoresIt() {
        TestGame.world();
        FullBrightModule module = TestGame.module(FullBrightModule.class);
        class_7172<Double> gamma = client.field_1690.method_42473();
        double before = gamma.method_41753();
        // A tick with the module off must leave gamma untouched.
        client.tick();
        assertEquals(before, gamma.method_41753());
        module.setEnabled(true);
        try {
            client.tick();
            assertEquals(10.0, gamma.method_41753(), "«Яркость»");
        } finally {
            module.setEnabled(false);
        }
        // Disabling must write back the gamma that was there before enabling.
        assertEquals(before, gamma.method_41753());
    }

    /** Presses or releases C on the X display (over the game window) and waits until GLFW has seen it. */
    private void holdC(Robot robot, boolean down) throws InterruptedException {
        // The pointer is moved to 100,100 so the key goes to the window placed there.
        robot.mouseMove(100, 100);
        if (down) robot.keyPress(KeyEvent.VK_C);
        else robot.keyRelease(KeyEvent.VK_C);
        int wanted = down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE;
        long window = client.method_22683().method_4490();
        // Up to 100 rounds of 10 ms (about one second), pumping GLFW events each round. The
        // assertion after the loop fails if the state never arrived.
        for (int i = 0; i < 100 && GLFW.glfwGetKey(window, GLFW.GLFW_KEY_C) != wanted; i++) {
            Thread.sleep(10);
            GLFW.glfwPollEvents();
        }
        assertEquals(wanted, GLFW.glfwGetKey(window, GLFW.GLFW_KEY_C));
    }

    @Test
    void zoomNarrowsTheFovWhileTheKeyIsHeldAndRestoresIt() throws Exception {
        TestGame.world();
        ZoomModule module = TestGame.module(ZoomModule.class);
        class_7172<Integer> fov = client.field_1690.method_41808();
        int before = fov.method_41753();
        // Saved so the test can check that zooming leaves mouse sensitivity as it was.
        double sensitivity = client.field_1690.method_42495().method_41753();
        Robot robot = new Robot();
        holdC(robot, true);
        try {
            // C is held but the module is off, so the FOV stays put.
            client.tick();
            assertEquals(before, fov.method_41753());
            module.setEnabled(true);
            // Forty ticks roughly 10 ms apart give the eased FOV time to reach its target.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(10); // the FOV eases in over real time
                client.tick();
            }
            // The FOV is a quarter of the original, rounded. For example, 70 gives round(17.5) =
            // 18.
            assertEquals((int) Math.round(before / 4.0), fov.method_41753(), "«Приближение» 4");
        } finally {
            module.setEnabled(false);
            holdC(robot, false);
        }
        assertEquals(before, fov.method_41753());
        assertEquals(sensitivity, client.field_1690.method_42495().method_41753());
    }

    @Test
    void aModuleKeyTogglesTheModuleOnlyWithNoScreenOpen() throws Exception {
        TestGame.world();
        HandsModule hands = TestGame.module(HandsModule.class);
        hands.setKeyCode(GLFW.GLFW_KEY_C);
        Robot robot = new Robot();
        try {
            // With a screen open, pressing the bound key must not toggle the module.
            client.method_1507(new class_442());
            holdC(robot, true);
            client.tick();
            assertFalse(hands.isEnabled(), "typed into the open screen");
            // Releasing and ticking before the second press makes it a fresh press rather than a
            // held key.
            holdC(robot, false);
            client.tick();
            client.method_1507(null);
            holdC(robot, true);
            client.tick();
            assertTrue(hands.isEnabled());
        } finally {
            holdC(robot, false);
            // Setting -1 unbinds the key again for other tests.
            hands.setKeyCode(-1);
            hands.setEnabled(false);
        }
    }

    @Test
    void switchingAltChangesTheSessionUserOutsideAWorld() {
        TestGame.world();
        AltManager alts = SZeroClient.getAlts();
        class_320 user = client.method_1548();
        // Inside a world, apply refuses with this message and leaves the session user unchanged.
        assertEquals("Выйди из мира, чтобы сменить аккаунт", alts.apply("Alt_1"));
        assertEquals(user, client.method_1548());
        // After leaving the world the same alt is accepted, and the session user takes its name.
        TestGame.leave();
        try {
            assertEquals("Аккаунт: Alt_1", alts.apply("Alt_1"));
            assertEquals("Alt_1", client.method_1548().method_1676());
        } finally {
            // The alt is removed, and the original user is put back through the accessor, since
            // apply replaced it.
            alts.remove("Alt_1");
            ((MinecraftAccessor) client).szero$setUser(user);
        }
    }
}
