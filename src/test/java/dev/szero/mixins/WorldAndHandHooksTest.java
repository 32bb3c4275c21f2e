/*
 * Renders a level, a dropped item, first-person hands and an elytra layer through the renderer
 * methods, and reads back what those renderers record: a section fade time, the last pose, a pose
 * per hand and a layer draw count. Each test compares the vanilla result with the one produced
 * while a single module is on, and restores that module and its settings in finally. The hand
 * tests share mainHand, which renders one frame at swing progress 0.5, and vanillaHand, which
 * builds the expected unmodified pose.
 */
package dev.szero.mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.szero.TestGame;
import dev.szero.module.impl.ChunkAnimatorModule;
import dev.szero.module.impl.HandsModule;
import dev.szero.module.impl.ItemPhysicModule;
import dev.szero.module.impl.SwingAnimatorModule;
import dev.szero.module.impl.WingsModule;

import net.minecraft.ItemStackRenderState;
import net.minecraft.class_10034;
import net.minecraft.class_10039;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_761;
import net.minecraft.class_846;
import net.minecraft.class_897;
import net.minecraft.class_916;
import net.minecraft.class_979;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

/** Chunk fade, dropped items, the first-person hands and the wings layer. */
class WorldAndHandHooksTest {

    @Test
    void chunkAnimatorSetsTheSectionFadeTime() {
        TestGame.world();
        ChunkAnimatorModule chunks = TestGame.module(ChunkAnimatorModule.class);
        class_761 levelRenderer = new class_761();
        class_846.class_851 section = new class_846.class_851();
        levelRenderer.sections.add(section);
        // Vanilla copies this 500 ms onto the section.
        levelRenderer.fadeMillis = 500L;
        levelRenderer.method_3269();
        assertEquals(500L, section.fadeMillis);
        chunks.setEnabled(true);
        try {
            levelRenderer.method_3269();
            // The module replaces it with its slider value of 750 ms.
            assertEquals(750L, section.fadeMillis, "the «Длительность» slider");
        } finally {
            chunks.setEnabled(false);
        }
    }

    @Test
    void itemPhysicLaysADroppedItemOnTheGround() {
        TestGame.world();
        ItemPhysicModule physic = TestGame.module(ItemPhysicModule.class);
        class_916 itemRenderer = new class_916();
        class_10039 state = new class_10039();
        // With 5 here, the vanilla baseline expects a bob of sin(0.5) × 0.1 ≈ 0.0479 and a spin
        // with m00 = cos(0.25) ≈ 0.9689.
        state.field_53328 = 5f;
        // A box with a half-height of 0.25. The enabled pose rests at 0.251, which is 0.25 plus
        // 0.001.
        state.field_55310 = new ItemStackRenderState(new class_238(-0.125, -0.25, -0.125, 0.125, 0.25, 0.125));
        itemRenderer.method_3996(state, new class_4587(), new class_11659(), new class_12075());
        assertEquals((float) Math.sin(0.5) * 0.1f, itemRenderer.lastPose.m31(), 1e-6f, "vanilla bob");
        assertEquals(Math.cos(0.25), itemRenderer.lastPose.m00(), 1e-6f, "vanilla spin");
        physic.setEnabled(true);
        try {
            itemRenderer.method_3996(state, new class_4587(), new class_11659(), new class_12075());
            assertEquals(0.251f, itemRenderer.lastPose.m31(), 1e-6f, "resting on the box bottom");
            assertEquals(1f, itemRenderer.lastPose.m00(), 1e-6f, "no spin");
        } finally {
            physic.setEnabled(false);
        }
    }

    /** The main hand's pose after one first-person frame, halfway through a swing. */
    private static Matrix4f mainHand(class_746 player) {
        // Halfway through the swing, vanilla tilts the hand by -60°.
        player.swingProgress = 0.5f;
        class_759 renderer = new class_759();
        renderer.method_22976(0f, new class_4587(), new class_11659(), player, 0xF000F0);
        return renderer.handPoses.get(class_1268.field_5808);
    }

    private static Matrix4f vanillaHand(float swingDegrees) {
        // The pose expected with no module: a fixed offset followed by a rotation about X by the
        // swing angle.
        return new Matrix4f().translate(0.5f, -0.5f, -0.7f).rotateX((float) Math.toRadians(swingDegrees));
    }

    @Test
    void swingAnimatorReplacesTheVanillaSwing() {
        class_746 player = TestGame.world();
        SwingAnimatorModule swing = TestGame.module(SwingAnimatorModule.class);
        assertTrue(vanillaHand(-60f).equals(mainHand(player), 1e-5f));
        String animation = swing.animation.get();
        double sway = swing.sway.get();
        swing.animation.set("Рывок");
        // Sway 0 removes the module's extra movement, leaving only the lunge.
        swing.sway.set(0.0);
        swing.setEnabled(true);
        try {
            // The lunge's own translation and -8° tilt, applied before an untilted vanilla pose.
            Matrix4f lunge = new Matrix4f().translate(-0.04f, 0f, -0.42f).rotateX((float) Math.toRadians(-8))
                    .mul(vanillaHand(0f));
            assertTrue(lunge.equals(mainHand(player), 1e-5f), "own lunge, no vanilla tilt («Ваниль» 0)");
        } finally {
            swing.setEnabled(false);
            swing.animation.set(animation);
            swing.sway.set(sway);
        }
    }

    @Test
    void handsMoveTheHandAndSoftenTheSwing() {
        class_746 player = TestGame.world();
        HandsModule hands = TestGame.module(HandsModule.class);
        assertTrue(vanillaHand(-60f).equals(mainHand(player), 1e-5f));
        double posX = hands.posX.get();
        hands.posX.set(0.1);
        hands.setEnabled(true);
        try {
            // sin(0.3π) ≈ 0.809, so the swing reaches about -48.5° instead of -60°.
            float softened = (float) -Math.sin(0.5 * 0.6 * Math.PI) * 60f; // «Сила замаха» 0.6
            // posX 0.1 is added as a translation in front of the softened vanilla pose.
            Matrix4f moved = new Matrix4f().translate(0.1f, 0f, 0f).mul(vanillaHand(softened));
            assertTrue(moved.equals(mainHand(player), 1e-5f));
            // Slot 40 holds the bread, which makes an offhand pose appear.
            player.method_31548().setItem(40, new class_1799(class_1802.BREAD, 1));
            class_759 renderer = new class_759();
            renderer.method_22976(0f, new class_4587(), new class_11659(), player, 0xF000F0);
            // The offhand sits at -0.6, the -0.5 base moved a further 0.1 the opposite way.
            assertTrue(new Matrix4f().translate(-0.6f, -0.5f, -0.7f).equals(renderer.handPoses.get(class_1268.field_5810), 1e-5f),
                    "«Зеркалить левую»: the offhand on the left arm moves the other way");
        } finally {
            hands.setEnabled(false);
            hands.posX.set(posX);
        }
    }

    @Test
    void wingsSkipTheLocalPlayersElytraLayer() {
        class_746 player = TestGame.world();
        WingsModule wings = TestGame.module(WingsModule.class);
        class_897 entityRenderer = new class_897();
        class_10034 mine = new class_10034();
        class_10034 theirs = new class_10034();
        // Render states are filled for the local player and for Alex, so the layer can tell them
        // apart.
        entityRenderer.method_62354(player, mine, 0f);
        entityRenderer.method_62354(TestGame.player("Alex", 2, 64, 0), theirs, 0f);
        class_979 layer = new class_979();
        layer.method_17161(new class_4587(), new class_11659(), 0, mine, 0f, 0f);
        // With the module off, the layer draws the local player's state once.
        assertEquals(1, layer.drawCount);
        wings.setEnabled(true);
        try {
            layer.method_17161(new class_4587(), new class_11659(), 0, mine, 0f, 0f);
            layer.method_17161(new class_4587(), new class_11659(), 0, theirs, 0f, 0f);
            assertEquals(theirs, layer.lastState);
            // The local player's draw is skipped and Alex's goes through, so the total rises only
            // to 2.
            assertEquals(2, layer.drawCount);
        } finally {
            wings.setEnabled(false);
        }
    }
}
