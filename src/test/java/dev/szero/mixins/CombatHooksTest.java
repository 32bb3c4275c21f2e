/*
 * Feeds attacks, swings, item use and ticks through the client's own attack, use and tick methods,
 * then reads what the game mode recorded in its attacked and uses lists. Each test gets the local
 * player from TestGame.world and ticks out the cooldowns first. After each test the forced
 * crosshair entity and hit result are cleared. The module tests enable one module and disable it
 * in finally.
 */
package dev.szero.mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.szero.SZeroClient;
import dev.szero.TestGame;
import dev.szero.module.impl.AutoMaceSwapModule;
import dev.szero.module.impl.AutoSpearModule;
import dev.szero.module.impl.BlockOverlayModule;
import dev.szero.module.impl.FastUseModule;
import dev.szero.module.impl.NoFriendDamageModule;

import java.util.List;

import net.minecraft.BlockState;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Attacks, swings and item use, through the client's own attack, use and tick. */
class CombatHooksTest {

    private class_310 client;
    private class_746 me;

    @BeforeEach
    void join() {
        me = TestGame.world();
        client = TestGame.client();
        // Ticking out the delays left by an earlier test lets the first attack or use here go
        // through.
        coolDown();
    }

    @AfterEach
    void clearAim() {
        // The crosshair entity and hit result are cleared so one test's forced target does not
        // steer the next test's attack.
        client.field_1692 = null;
        client.field_1765 = null;
    }

    /** Ticks out the miss and right-click cooldowns. */
    private void coolDown() {
        for (int i = 0; i < 10; i++) client.tick();
    }

    @Test
    void theTickPicksTheBlockOrThePlayerUnderTheCrosshairElseAMiss() {
        class_2338 block = new class_2338(0, 65, 2);
        // A solid block two ahead and one up, which the tick picks as the block target.
        client.field_1687.setBlock(block, BlockState.SOLID);
        client.tick();
        assertEquals(block, TestGame.module(BlockOverlayModule.class).findTarget(), "the block in front");

        class_742 alex = TestGame.player("Alex", 0, 64, 1);
        client.tick();
        // Alex at z 1 stands between the player and the block, so the attack hits Alex.
        client.method_1536();
        assertEquals(List.of(alex), client.field_1761.attacked, "Alex stands before the block");

        // Turning to yaw 180 faces away from both, so the tick yields a miss with no entity.
        me.yaw = 180;
        client.tick();
        assertEquals(class_239.class_240.field_1333, client.field_1765.method_17783());
        assertNull(client.field_1692);
    }

    @Test
    void noFriendDamageCancelsAnAttackOnAFriendOnly() {
        NoFriendDamageModule module = TestGame.module(NoFriendDamageModule.class);
        class_742 friend = TestGame.player("Alex", 2, 64, 0);
        class_742 stranger = TestGame.player("Notch", -2, 64, 0);
        class_636 gameMode = client.field_1761;
        SZeroClient.getFriends().add("Alex");
        module.setEnabled(true);
        try {
            // The friend's attack is dropped and the stranger's is recorded.
            gameMode.method_2918(me, friend);
            gameMode.method_2918(me, stranger);
            assertEquals(List.of(stranger), gameMode.attacked);
            // Disabled inside try: the same friend attack now goes through, growing the list to
            // [stranger, friend].
            module.setEnabled(false);
            gameMode.method_2918(me, friend);
            assertEquals(List.of(stranger, friend), gameMode.attacked);
        } finally {
            module.setEnabled(false);
            SZeroClient.getFriends().remove("Alex");
        }
    }

    @Test
    void autoMaceSwapTakesTheMaceForAFallingHitAndSwapsBack() {
        AutoMaceSwapModule module = TestGame.module(AutoMaceSwapModule.class);
        class_1661 inventory = me.method_31548();
        inventory.setItem(0, new class_1799(class_1802.NETHERITE_SWORD, 1));
        inventory.setItem(3, new class_1799(class_1802.field_49814, 1));
        // A fall distance of 3 makes the next attack count as a falling hit.
        me.field_6017 = 3.0;
        client.field_1692 = TestGame.player("Alex", 1, 64, 0);
        // The vanilla attack leaves the sword in slot 0 selected.
        client.method_1536();
        assertEquals(0, inventory.method_67532());
        module.setEnabled(true);
        try {
            client.method_1536();
            assertEquals(3, inventory.method_67532(), "mace for the hit");
            // Two ticks match «Задержка» 2, after which slot 0 is selected again.
            client.tick();
            client.tick();
            assertEquals(0, inventory.method_67532(), "back after «Задержка» 2");
            // Both hits are recorded, the vanilla one and the one made with the mace.
            assertEquals(2, client.field_1761.attacked.size());
        } finally {
            module.setEnabled(false);
        }
    }

    @Test
    void autoSpearTakesTheSpearForASwingAtAirAndSwapsBack() {
        AutoSpearModule module = TestGame.module(AutoSpearModule.class);
        class_1661 inventory = me.method_31548();
        inventory.setItem(0, new class_1799(class_1802.NETHERITE_SWORD, 1));
        inventory.setItem(5, new class_1799(class_1802.field_63390, 1));
        // A miss-type hit result aimed at open air, so the attack is a swing at nothing.
        client.field_1765 = new class_3965(class_239.class_240.field_1333, new class_243(0, 66, 4), new class_2338(0, 66, 4));
        client.method_1536();
        assertEquals(0, inventory.method_67532());
        // Clears the delay left by the vanilla swing so the module's swing is not blocked.
        coolDown();
        module.setEnabled(true);
        try {
            client.method_1536();
            assertEquals(5, inventory.method_67532(), "spear for the swing");
            client.tick();
            client.tick();
            assertEquals(0, inventory.method_67532(), "back to the sword");
        } finally {
            module.setEnabled(false);
        }
    }

    @Test
    void fastUseLowersTheRightClickDelay() {
        FastUseModule module = TestGame.module(FastUseModule.class);
        me.method_31548().setItem(0, new class_1799(class_1802.field_8543, 16));
        List<class_636.Use> uses = client.field_1761.uses;
        client.startUseItem();
        client.tick();
        client.startUseItem();
        // Each accepted use records one entry per hand, so two entries means the second call was
        // held back by the delay.
        assertEquals(2, uses.size(), "vanilla waits out the delay (one use per hand)");
        coolDown();
        module.setEnabled(true);
        try {
            client.startUseItem();
            client.tick();
            client.startUseItem();
            // With the module on, both calls are accepted: 2 earlier + 2 + 2 = 6 entries in the
            // shared list.
            assertEquals(6, uses.size());
        } finally {
            module.setEnabled(false);
        }
    }
}
