/*
 * Drives client modules through the test game and checks what each one does to the player, the
 * inventory, the world or the open screen. A test gets the player from TestGame.world(), sets it
 * up, and turns one module on through enable(). Input comes in one of two ways: key mappings held
 * with hold() and a whole client tick, or key events sent through key() followed by
 * SZeroClient.MODULES.onTick(). The fields record what enable(), hold() and bind() changed, and
 * restore() undoes it after every test, because modules, settings and mappings are shared between
 * tests. Settings that a test changes by hand are put back in that test's own finally block.
 */
package dev.szero.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.szero.SZeroClient;
import dev.szero.TestGame;
import dev.szero.gui.FriendTabScreen;
import dev.szero.module.impl.AutoPotionsModule;
import dev.szero.module.impl.AutoSprintModule;
import dev.szero.module.impl.AutoSwapModule;
import dev.szero.module.impl.ClickFriendModule;
import dev.szero.module.impl.ElytraHelperModule;
import dev.szero.module.impl.JumpCircleModule;
import dev.szero.module.impl.NoFogModule;
import dev.szero.module.impl.SignalModule;
import dev.szero.module.impl.WeatherModule;
import dev.szero.render.JumpCircleRenderer;
import dev.szero.setting.KeySetting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_11908;
import net.minecraft.class_1268;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_2848;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_636;
import net.minecraft.class_746;
import net.minecraft.class_758;
import net.minecraft.class_6880;
import net.minecraft.class_7172;
import net.minecraft.class_9334;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TickModulesTest {

    /**
     * Set by enable(). A second enable() in the same test replaces it, so restore() only switches
     * off the last module enabled.
     */
    private Module module;
    private KeySetting key;
    /**
     * The code the bound setting had before bind(); restore() writes it back after releasing the
     * test's key.
     */
    private int keyWas;
    /**
     * Every mapping pressed with hold(), in order. restore() sets each one back to not down,
     * whatever their number.
     */
    private final List<class_304> held = new ArrayList<>();

    /** Holds a key mapping (movement, jump) for this test; it is let go after the test. */
    private class_304 hold(class_304 mapping) {
        mapping.setDown(true);
        held.add(mapping);
        return mapping;
    }

    /** Enables a module for this test; it is switched off again after the test. */
    private <T extends Module> T enable(Class<T> type) {
        T found = TestGame.module(type);
        found.setEnabled(true);
        module = found;
        return found;
    }

    /** Binds a key setting for this test; it is released and put back after the test. */
    private void bind(KeySetting setting, int code) {
        key = setting;
        // Read before set(code), so restore() puts back the old binding and not the test's.
        keyWas = setting.getKey();
        setting.set(code);
    }

    /**
     * A key event, as the window sends it to the game's keyboard handler. Modules that read a held
     * key are then ticked with MODULES.onTick(): a whole client tick would first poll the real
     * window, where no key is held.
     */
    private static void key(int code, int action) {
        class_310 client = TestGame.client();
        // The tests pass GLFW_PRESS or GLFW_RELEASE as action. The event reaches the keyboard
        // handler without any real key being down.
        client.keyboardHandler.method_1466(client.method_22683().method_4490(), action, new class_11908(code, 0, 0));
    }

    @AfterEach
    void restore() {
        if (module != null) module.setEnabled(false);
        held.forEach(mapping -> mapping.setDown(false));
        if (key != null) {
            // The release uses the code that is still bound, so it must come before
            // key.set(keyWas). After the set, the release would go to the old code and the test's
            // key would stay pressed.
            key(key.getKey(), GLFW.GLFW_RELEASE);
            key.set(keyWas);
            // Called once the old code is back, so no pressed state from the test's key carries
            // into the next test.
            key.releaseState();
        }
        TestGame.client().method_1507(null);
    }

    @Test
    void autoSprintSprintsWhileMovingForwardButNotWhenHungry() {
        class_746 player = TestGame.world();
        enable(AutoSprintModule.class);
        // The forward mapping is held with setDown() rather than a key event, so a whole client
        // tick drives the module here.
        hold(TestGame.client().field_1690.field_1894);
        TestGame.client().tick();
        assertTrue(player.sprinting);

        // Only the food level changes between the two ticks, and forward is still held, so hunger
        // alone must stop the sprint.
        player.food.foodLevel = 6;
        TestGame.client().tick();
        assertFalse(player.sprinting, "6 food is too hungry to sprint");
    }

    @Test
    void autoPotionsThrowsTheHotbarSplashPotionOfAMissingEffect() {
        class_746 player = TestGame.world();
        // The player is on the ground and already has the field_5904 effect. It carries splash
        // potions of field_5904 in hotbar slot 1 and of field_5910 in slot 3, so only the slot 3
        // potion, whose effect is missing, may be used.
        player.onGround = true;
        player.addEffect(new class_1293(class_1294.field_5904, 6000, 0));
        player.inventory.setItem(1, splash(class_1294.field_5904));
        player.inventory.setItem(3, splash(class_1294.field_5910));
        player.pitch = 10f;
        enable(AutoPotionsModule.class);

        TestGame.client().tick();
        // Every use made through field_1761 during the tick; a size of exactly one shows that only
        // one potion was thrown.
        List<class_636.Use> uses = TestGame.client().field_1761.uses;
        assertEquals(1, uses.size());
        assertTrue(uses.get(0).stack().method_58694(class_9334.field_49651).effects.get(0)
                .method_55654(class_1294.field_5910), "the strength potion, as speed is on");
        assertEquals(10f, player.pitch, "the head is put back");
    }

    /**
     * Builds a one-item stack whose field_49651 component lists a single class_1293 of the given
     * effect. This is the same component the assertion above reads back.
     */
    private static class_1799 splash(class_6880<class_1291> effect) {
        class_1799 potion = new class_1799(class_1802.field_8436, 1);
        potion.set(class_9334.field_49651, new class_1844(List.of(new class_1293(effect, 900, 0))));
        return potion;
    }

    @Test
    void autoSwapPutsTheWheelChoiceInTheOffhand() {
        class_746 player = TestGame.world();
        class_1799 totem = new class_1799(class_1802.field_8288, 1);
        // Slot 14 lies outside the hotbar (slots 0 to 8), so the wheel must fetch the totem from
        // the main inventory.
        player.inventory.setItem(14, totem);
        AutoSwapModule autoSwap = enable(AutoSwapModule.class);
        bind(autoSwap.wheelKey, GLFW.GLFW_KEY_X);

        key(GLFW.GLFW_KEY_X, GLFW.GLFW_PRESS);
        // Only onTick() runs here, not a whole tick, because a whole tick would poll the real
        // window, where X is not held. This pass opens the wheel.
        SZeroClient.MODULES.onTick();
        class_1041 window = TestGame.client().method_22683();
        // The cursor moves 100 above the middle of the window, and render() lets the wheel see
        // that position in a frame. The release tick then takes the sector the frame found under
        // the cursor.
        GLFW.glfwSetCursorPos(window.method_4490(), window.method_4489() / 2.0, window.method_4506() / 2.0 - 100);
        TestGame.client().render();
        key(GLFW.GLFW_KEY_X, GLFW.GLFW_RELEASE);
        SZeroClient.MODULES.onTick();

        assertSame(totem, player.method_6079(), "the sector under the cursor in the frame");
        // The move into the offhand is recorded as three clicks through field_1761.
        assertEquals(3, TestGame.client().field_1761.clicks.size());
        assertNull(TestGame.client().field_1755, "the wheel is closed");
    }

    @Test
    void elytraHelperPutsTheElytraOnOnItsKey() {
        class_746 player = TestGame.world();
        class_1799 chestplate = new class_1799(class_1802.DIAMOND_CHESTPLATE, 1);
        class_1799 elytra = new class_1799(class_1802.field_8833, 1);
        // Slot 38 is the chest armour slot and slot 20 lies in the main inventory; the key must
        // exchange the two stacks.
        player.inventory.setItem(38, chestplate);
        player.inventory.setItem(20, elytra);
        ElytraHelperModule helper = enable(ElytraHelperModule.class);
        bind(helper.swapKey, GLFW.GLFW_KEY_G);

        key(GLFW.GLFW_KEY_G, GLFW.GLFW_PRESS);
        TestGame.client().tick();

        assertSame(elytra, player.inventory.method_5438(38));
        assertSame(chestplate, player.inventory.method_5438(20));
        assertSame(class_1799.field_8037, player.field_7498.carried, "nothing left on the cursor");
    }

    @Test
    void noFogTurnsFogAndTheFovEffectOffUntilDisabled() {
        TestGame.world();
        class_7172<Double> fovEffect = TestGame.client().field_1690.method_42454();
        // The value is set to something other than zero, so both the module's zeroing and the
        // later restore to 0.7 can be seen.
        fovEffect.method_41748(0.7);
        enable(NoFogModule.class);

        TestGame.client().tick();
        assertEquals(0.0, fovEffect.method_41753());
        assertFalse(class_758.fogEnabled);

        // Disabling the module, with no tick after it, brings back both the FOV effect and the
        // fog.
        module.setEnabled(false);
        assertEquals(0.7, fovEffect.method_41753());
        assertTrue(class_758.fogEnabled);
        // The option is left at 1.0, not at 0.7, for the tests that follow. This step is skipped
        // if an assertion above fails.
        fovEffect.method_41748(1.0);
    }

    @Test
    void weatherForcesRainThunderAndTime() {
        TestGame.world();
        WeatherModule weather = enable(WeatherModule.class);
        // Both settings belong to the shared module, so their values are kept here and restored in
        // finally.
        String weatherWas = weather.weather.get(), timeWas = weather.time.get();
        // The thunderstorm and night choices, selected by their labels.
        weather.weather.set("Гроза");
        weather.time.set("Ночь");
        try {
            TestGame.client().tick();
            assertTrue(TestGame.client().field_1687.rainLevel > 0f);
            assertTrue(TestGame.client().field_1687.thunderLevel > 0f);
            // 18000 is the game's midnight day time, the value the night choice must fix the world
            // to.
            assertEquals(18000L, TestGame.client().field_1687.properties.dayTime);
        } finally {
            weather.weather.set(weatherWas);
            weather.time.set(timeWas);
        }
    }

    @Test
    void jumpCircleSpawnsACircleWhenThePlayerJumps() {
        class_746 player = TestGame.world();
        enable(JumpCircleModule.class);
        TestGame.client().tick();
        // A tick standing still spawns no circle; only the tick with the jump mapping held spawns
        // one.
        assertFalse(JumpCircleRenderer.shouldRender());

        hold(TestGame.client().field_1690.field_1903);
        TestGame.client().tick();
        assertTrue(JumpCircleRenderer.shouldRender());
    }

    @Test
    void signalKeyTogglesTheWindow() {
        TestGame.world();
        SignalModule signal = enable(SignalModule.class);
        bind(signal.menuKey, GLFW.GLFW_KEY_K);
        try {
            key(GLFW.GLFW_KEY_K, GLFW.GLFW_PRESS);
            TestGame.client().tick();
            assertTrue(SZeroClient.SIGNAL_GUI.isVisible());
        } finally {
            // The window is hidden again even if the assertion fails, because its visibility is
            // kept on the shared SIGNAL_GUI.
            SZeroClient.SIGNAL_GUI.setVisible(false);
        }
    }

    @Test
    void clickFriendKeyOpensTheTabWhileHeld() {
        TestGame.world();
        ClickFriendModule clickFriend = enable(ClickFriendModule.class);

        // The default listKey code is used without bind(), so restore() sends no release for it,
        // and the test sends the release itself below.
        key(clickFriend.listKey.getKey(), GLFW.GLFW_PRESS);
        SZeroClient.MODULES.onTick();
        assertInstanceOf(FriendTabScreen.class, TestGame.client().field_1755);

        key(clickFriend.listKey.getKey(), GLFW.GLFW_RELEASE);
        SZeroClient.MODULES.onTick();
        // Releasing the key closes the tab again, so the tab stays open only while the key is
        // held.
        assertNull(TestGame.client().field_1755);
    }

    // ---- Rules the jobs above rest on ----

    @Test
    void autoSprintStopsWhileUsingAnItemOrSwimmingWhenTold() {
        class_746 player = TestGame.world();
        AutoSprintModule autoSprint = enable(AutoSprintModule.class);
        hold(TestGame.client().field_1690.field_1913);
        TestGame.client().tick();
        assertFalse(player.sprinting, "sideways is not forward");

        // Released by hand because hold() only lets mappings go after the test. Otherwise it would
        // stay down together with forward.
        TestGame.client().field_1690.field_1913.setDown(false);
        hold(TestGame.client().field_1690.field_1894);
        // Setting usingHand counts as using an item; it is cleared again before the water case.
        player.usingHand = class_1268.field_5808;
        TestGame.client().tick();
        assertFalse(player.sprinting, "using an item");

        player.usingHand = null;
        player.inWater = true;
        // A value of false tells the module not to sprint in water. The finally block sets it to
        // true rather than to a saved value.
        autoSprint.inWater.set(false);
        try {
            TestGame.client().tick();
            assertFalse(player.sprinting, "in water, told not to");
        } finally {
            autoSprint.inWater.set(true);
        }
    }

    @Test
    void autoSwapEmptyHandSectorPutsTheOffhandAway() {
        class_746 player = TestGame.world();
        class_1799 shield = new class_1799(class_1802.field_8255, 1);
        player.inventory.setItem(40, shield);
        // Bread fills hotbar slot 0, so slot 1 is the first free one, and the shield taken from
        // the offhand slot 40 must land there.
        player.inventory.setItem(0, new class_1799(class_1802.BREAD, 1));
        AutoSwapModule autoSwap = enable(AutoSwapModule.class);
        bind(autoSwap.wheelKey, GLFW.GLFW_KEY_X);

        key(GLFW.GLFW_KEY_X, GLFW.GLFW_PRESS);
        SZeroClient.MODULES.onTick();
        // Choice 0 is the empty-hand entry, labelled "Убрать".
        assertEquals("Убрать", autoSwap.getChoices().get(0).label());
        var wheel = TestGame.client().field_1755;
        // Instead of moving the real cursor, the open screen is drawn once with a mouse point 100
        // above half of its field_22789 and field_22790. The release then picks the sector under
        // that point.
        wheel.method_25394(new class_332(), wheel.field_22789 / 2, wheel.field_22790 / 2 - 100, 0f);
        key(GLFW.GLFW_KEY_X, GLFW.GLFW_RELEASE);
        SZeroClient.MODULES.onTick();

        assertTrue(player.method_6079().method_7960());
        assertSame(shield, player.inventory.method_5438(1), "the first free slot");
    }

    @Test
    void elytraHelperSwapsFromTheHotbarAndTakesOff() {
        class_746 player = TestGame.world();
        class_1799 elytra = new class_1799(class_1802.field_8833, 1);
        player.inventory.setItem(2, elytra);
        // With canGlide set, the swap is followed by a take-off, seen in the one packet checked
        // below.
        player.canGlide = true;
        ElytraHelperModule helper = enable(ElytraHelperModule.class);
        bind(helper.swapKey, GLFW.GLFW_KEY_G);

        key(GLFW.GLFW_KEY_G, GLFW.GLFW_PRESS);
        TestGame.client().tick();

        assertSame(elytra, player.inventory.method_5438(38));
        assertTrue(player.inventory.method_5438(2).method_7960());
        // Exactly one packet goes out, and its action is compared.
        var sent = TestGame.client().connection.sent;
        assertEquals(1, sent.size());
        assertEquals(class_2848.class_2849.field_12982,
                ((class_2848) sent.get(0)).action);
    }
}
