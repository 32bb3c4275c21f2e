/*
 * Checks what several HUD elements and ChinaHat gather in a world with extra players: BetterNear's
 * list, Inventory's shown slots, TargetHud's target, ChunkAnimator's fade time and whether
 * cosmetics draw. Private state is read by reflection. enable records the module it turns on so
 * disable can turn it off after each test, and each finally block puts back the settings it
 * changed.
 */
package dev.szero.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.szero.SZeroClient;
import dev.szero.TestGame;
import dev.szero.module.Module;
import dev.szero.module.impl.BetterNearModule;
import dev.szero.module.impl.ChinaHatModule;
import dev.szero.module.impl.ChunkAnimatorModule;
import dev.szero.module.impl.InventoryModule;
import dev.szero.module.impl.TargetHudModule;
import dev.szero.render.CosmeticRenderer;
import dev.szero.render.PlayerScope;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_846;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HudDataTest {

    private Module module;

    private <T extends Module> T enable(Class<T> type) {
        T found = TestGame.module(type);
        found.setEnabled(true);
        module = found;
        return found;
    }

    @AfterEach
    void disable() {
        if (module != null) module.setEnabled(false);
    }

    /** A private field of an element: the data it keeps for its frame. */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    void betterNearListsPlayersInRangeFriendsFirstUpToTheLimit() throws ReflectiveOperationException {
        TestGame.world();
        // The players stand 3, 9, 12 and 40 blocks along x from Tester at the origin.
        class_742 near = TestGame.player("Near", 3, 64, 0);
        class_742 friend = TestGame.player("Pal", 9, 64, 0);
        TestGame.player("Third", 12, 64, 0);
        TestGame.player("Distant", 40, 64, 0);
        BetterNearModule betterNear = enable(BetterNearModule.class);
        // Range 20 drops Distant even though it is a friend. Limit 2 then keeps two of Near, Pal
        // and Third: Pal first as a friend, then Near as the closest.
        betterNear.range.set(20.0);
        betterNear.limit.set(2.0);
        SZeroClient.getFriends().add("Pal");
        SZeroClient.getFriends().add("Distant");
        try {
            HudElement element = SZeroClient.HUD.byId("better-near");
            // nearby is private, so it is found and called by reflection with the module as its
            // argument.
            Method nearby = BetterNearElement.class.getDeclaredMethod("nearby", BetterNearModule.class);
            nearby.setAccessible(true);
            assertEquals(List.of(friend, near), nearby.invoke(element, betterNear));
        } finally {
            SZeroClient.getFriends().remove("Pal");
            SZeroClient.getFriends().remove("Distant");
            // Puts range and limit back to 500 and 8 for later tests.
            betterNear.range.set(500.0);
            betterNear.limit.set(8.0);
        }
    }

    @Test
    void inventoryCollectsTheShownSlotsOnItsFrame() throws ReflectiveOperationException {
        class_746 player = TestGame.world();
        class_1799 sword = new class_1799(class_1802.NETHERITE_SWORD, 1);
        class_1799 bread = new class_1799(class_1802.BREAD, 5);
        class_1799 chestplate = new class_1799(class_1802.DIAMOND_CHESTPLATE, 1);
        class_1799 totem = new class_1799(class_1802.field_8288, 1);
        // In the game's player inventory numbering, slot 0 is hotbar, 20 is main inventory, 38 is
        // chestplate and 40 is offhand.
        player.inventory.setItem(0, sword);
        player.inventory.setItem(20, bread);
        player.inventory.setItem(38, chestplate);
        player.inventory.setItem(40, totem);
        InventoryModule inventory = enable(InventoryModule.class);
        // hideEmpty leaves empty slots out, so the lists hold only the placed stacks.
        inventory.hideEmpty.set(true);
        try {
            // One rendered frame makes the element collect its slots into the fields read below.
            TestGame.client().render();
            HudElement element = SZeroClient.HUD.byId("inventory");
            // The sword in hotbar slot 0 is missing because the hotbar is not shown by default.
            assertEquals(List.of(bread), field(element, "mainItems"), "the hotbar is off by default");
            assertEquals(List.of(chestplate, totem), field(element, "equipmentItems"));
        } finally {
            inventory.hideEmpty.set(false);
        }
    }

    @Test
    void targetHudTakesTheLivingPlayerUnderTheCrosshair() throws ReflectiveOperationException {
        class_746 player = TestGame.world();
        class_742 alex = TestGame.player("Alex", 3, 64, 0);
        enable(TargetHudModule.class);
        HudElement element = SZeroClient.HUD.byId("target-hud");
        try {
            // With the local player in field_1692 the element must stay inactive; with Alex there,
            // one frame makes it keep Alex as target.
            TestGame.client().field_1692 = player;
            assertFalse(element.isActive(), "never the local player");
            TestGame.client().field_1692 = alex;
            TestGame.client().render();
            assertSame(alex, field(element, "target"));
        } finally {
            // Clears field_1692, so later tests start with no target.
            TestGame.client().field_1692 = null;
        }
    }

    @Test
    void chunkAnimatorSetsTheFadeTimeOnlyWhileOn() {
        TestGame.world();
        var renderer = TestGame.client().levelRenderer;
        // A section added to the renderer; method_3269 sets its fadeMillis, which the test reads
        // back.
        class_846.class_851 section = new class_846.class_851();
        renderer.sections.add(section);
        renderer.fadeMillis = 400L;
        ChunkAnimatorModule animator = TestGame.module(ChunkAnimatorModule.class);
        animator.duration.set(300.0);
        try {
            // While the module is off, the renderer's 400 ms passes through unchanged; once it is
            // on, the module's 300 ms replaces it.
            renderer.method_3269();
            assertEquals(400L, section.fadeMillis, "the game's own while off");
            enable(ChunkAnimatorModule.class);
            renderer.method_3269();
            assertEquals(300L, section.fadeMillis);
        } finally {
            renderer.sections.remove(section);
            // Restores 750 ms on both the renderer and the module's duration.
            renderer.fadeMillis = 750L;
            animator.duration.set(750.0);
        }
    }

    @Test
    void chinaHatCoversThePlayersOfItsScopeWithinRange() {
        TestGame.world();
        TestGame.player("Far", 30, 64, 0);
        ChinaHatModule hat = enable(ChinaHatModule.class);
        // With scope SELF only Tester qualifies, and the test expects nothing drawn for the
        // player's own first-person view.
        assertFalse(CosmeticRenderer.shouldRender(), "only yourself, unseen in first person");
        hat.scope.set(PlayerScope.PLAYERS);
        // Far at 30 blocks is beyond 16, so nothing draws until Near is added 5 blocks away.
        hat.range.set(16.0);
        try {
            assertFalse(CosmeticRenderer.shouldRender(), "out of range");
            TestGame.player("Near", 5, 64, 0);
            assertTrue(CosmeticRenderer.shouldRender());
        } finally {
            hat.scope.set(PlayerScope.SELF);
            hat.range.set(64.0);
        }
    }
}
