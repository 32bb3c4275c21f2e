/*
 * Drives the camera, projection and HUD hooks directly through renderer, GUI and overlay calls,
 * comparing a result taken with a module off against one taken with it on. Each test records the
 * vanilla result first, enables one module, asserts, then disables it and puts back any setting it
 * changed in a finally block, so the shared game is left as it was found. Before each test the
 * renderer is rebuilt with nonzero hurt, walk and bob values, and the tilt option is forced to
 * 1.0. After each test the tilt option gets its saved value back.
 */
package dev.szero.mixins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.szero.TestGame;
import dev.szero.module.impl.AspectModule;
import dev.szero.module.impl.GribokModule;
import dev.szero.module.impl.NoHurtCamModule;
import dev.szero.module.impl.NoRenderModule;
import dev.szero.module.impl.ViewClipModule;

import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4603;
import net.minecraft.class_7172;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Camera, projection and screen-overlay hooks, each called where the game calls it. */
class CameraAndScreenHooksTest {

    /**
     * Rebuilt before every test so no pose state carries from one test to the next.
     */
    private class_757 renderer;
    private class_7172<Double> tilt;
    /**
     * Holds the option value from before join overwrote it, so restore can put it back and the
     * tilt does not leak into other tests that share the game.
     */
    private double savedTilt;

    @BeforeEach
    void join() {
        TestGame.world();
        renderer = new class_757();
        // Nonzero hurt, walk and bob values give the vanilla pose calls something to apply, which
        // the moved(...) baselines below assert.
        renderer.hurtTime = 5;
        renderer.walkDistance = renderer.prevWalkDistance = 0.5f;
        renderer.bobAmount = renderer.prevBobAmount = 0.1f;
        tilt = TestGame.client().field_1690.method_48974();
        savedTilt = tilt.method_41753();
        // Full-scale tilt, whatever the user's saved option was, so the vanilla baseline is moved.
        tilt.method_41748(1.0);
    }

    @AfterEach
    void restore() {
        tilt.method_41748(savedTilt);
    }

    /**
     * Compares the pose's current matrix with identity at 1e-6 per element, so it is true once any
     * call has left a translation or rotation in the pose.
     */
    private static boolean moved(class_4587 pose) {
        return !new Matrix4f().equals(pose.method_23760().method_23761(), 1e-6f);
    }

    @Test
    void viewClipReturnsTheSliderDistance() {
        ViewClipModule viewClip = TestGame.module(ViewClipModule.class);
        // Vanilla hands back the distance passed in (2); with the module on the same call returns
        // 4, the slider value, whatever was passed.
        assertEquals(2f, TestGame.client().field_1773.method_19418().method_19318(2f));
        viewClip.setEnabled(true);
        try {
            assertEquals(4f, TestGame.client().field_1773.method_19418().method_19318(2f));
        } finally {
            viewClip.setEnabled(false);
        }
    }

    @Test
    void noHurtCamCancelsTheHurtTilt() {
        NoHurtCamModule noHurtCam = TestGame.module(NoHurtCamModule.class);
        class_4587 vanilla = new class_4587();
        // The vanilla baseline proves this call moves the pose, so the assertFalse below shows a
        // cancellation and not a call that never moved anything.
        renderer.method_3198(vanilla, 0f);
        assertTrue(moved(vanilla));
        noHurtCam.setEnabled(true);
        try {
            class_4587 pose = new class_4587();
            renderer.method_3198(pose, 0f);
            assertFalse(moved(pose));
        } finally {
            noHurtCam.setEnabled(false);
        }
    }

    @Test
    void noRenderCancelsShakeAndViewBob() {
        NoRenderModule noRender = TestGame.module(NoRenderModule.class);
        class_4587 vanilla = new class_4587();
        renderer.method_3198(vanilla, 0f);
        // Both calls go into one pose, so the check covers their combined effect and fails if
        // either still moves it.
        renderer.method_3186(vanilla, 0f);
        assertTrue(moved(vanilla));
        // The bob option is saved here and written back in finally, because the test forces it on.
        boolean bob = noRender.bob.get();
        noRender.bob.set(true);
        noRender.setEnabled(true);
        try {
            class_4587 pose = new class_4587();
            renderer.method_3198(pose, 0f);
            renderer.method_3186(pose, 0f);
            assertFalse(moved(pose), "shake 0 and «Покачивание» on");
        } finally {
            noRender.setEnabled(false);
            noRender.bob.set(bob);
        }
    }

    @Test
    void noRenderCancelsHudOverlaysButKeepsPowderSnow() {
        NoRenderModule noRender = TestGame.module(NoRenderModule.class);
        class_329 gui = TestGame.client().field_1705;
        gui.render(new class_332(), 0f);
        // With no module the GUI records six overlay draws. The recorded list is the same object
        // compared after enabling.
        assertEquals(6, gui.drawnOverlays.size());
        noRender.setEnabled(true);
        try {
            gui.render(new class_332(), 0f);
            // Enabled, the list drops to three entries, and the powder-snow outline survives by
            // name.
            assertEquals(List.of("vignette", "spyglass", "overlay:" + class_329.POWDER_SNOW_OUTLINE),
                    gui.drawnOverlays, "pumpkin, portal and nausea cancelled; vignette and spyglass are off");
        } finally {
            noRender.setEnabled(false);
        }
    }

    /** The three screen effects drawn once; returns how many draws the stand-in has counted. */
    private int drawScreenEffects() {
        class_4603.method_23070(new class_4587(), renderer.bufferSource, null);
        class_4603.method_23069(TestGame.client(), new class_4587(), renderer.bufferSource);
        class_4603.method_23068(null, new class_4587(), renderer.bufferSource);
        // The counters are cumulative across calls and tests, so callers compare against a
        // snapshot rather than zero.
        return class_4603.fireDraws + class_4603.waterDraws + class_4603.blockDraws;
    }

    @Test
    void noRenderCancelsFireWaterAndBlockOverlays() {
        NoRenderModule noRender = TestGame.module(NoRenderModule.class);
        // The snapshot is taken once before both passes. For example, from 10 the vanilla pass
        // reaches 13, and the second drawn + 3 holds only if the enabled pass added no draws.
        int drawn = class_4603.fireDraws + class_4603.waterDraws + class_4603.blockDraws;
        assertEquals(drawn + 3, drawScreenEffects());
        noRender.setEnabled(true);
        try {
            assertEquals(drawn + 3, drawScreenEffects());
        } finally {
            noRender.setEnabled(false);
        }
    }

    @Test
    void aspectRescalesTheProjectionAlongX() {
        AspectModule aspect = TestGame.module(AspectModule.class);
        class_1041 window = TestGame.client().method_22683();
        Matrix4f vanilla = renderer.method_22973(70f);
        boolean smooth = aspect.smooth.get();
        // Smoothing is switched off so that this single projection call is expected to carry the
        // whole preset.
        aspect.smooth.set(false);
        aspect.setEnabled(true);
        try {
            Matrix4f matrix = renderer.method_22973(70f);
            float real = (float) window.method_4489() / window.method_4506();
            // Only the x scale changes, by real / (64/27). On a 16:9 window (≈1.778) m00 becomes
            // vanilla × 0.75, while m11 stays unchanged.
            assertEquals(vanilla.m00() * real / (64f / 27f), matrix.m00(), 1e-5f, "21:9 preset");
            assertEquals(vanilla.m11(), matrix.m11(), 1e-6f);
        } finally {
            aspect.setEnabled(false);
            aspect.smooth.set(smooth);
        }
    }

    @Test
    void gribokWarpsTheProjectionButNotTheCullingOne() {
        GribokModule gribok = TestGame.module(GribokModule.class);
        Matrix4f vanilla = renderer.method_22973(70f);
        String mode = gribok.mode.get();
        // The mode is set to «Волна» and the previous value is restored in finally.
        gribok.mode.set("Волна");
        gribok.setEnabled(true);
        try {
            // One tick first, so the warp is already active when the projection is read.
            renderer.method_3182();
            assertFalse(vanilla.equals(renderer.method_22973(70f), 1e-4f));
            // The second projection method must stay identical to vanilla while the first is
            // warped.
            assertTrue(vanilla.equals(renderer.method_74751(70f), 1e-6f));
        } finally {
            gribok.setEnabled(false);
            for (int i = 0; i < 100; i++) renderer.method_3182(); // the warp fades out over ticks
            gribok.mode.set(mode);
        }
        // After the module is disabled and ticked 100 times, the warped projection must be back to
        // vanilla within 1e-6.
        assertTrue(vanilla.equals(renderer.method_22973(70f), 1e-6f));
    }
}
