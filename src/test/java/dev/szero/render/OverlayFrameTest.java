/*
 * Renders frames with the ImGui overlay running and checks what it draws: menu vertices, the hand
 * mask, the water behind the menu, jump circles and wing geometry. The overlay check runs once
 * before all tests. Each test starts from a joined world after one rendered frame. overlayFrame()
 * builds a frame that holds only one renderer's output, and the helpers measure it by vertex
 * count, by horizontal extent, or by a pixel read back from GL. Shared state that a test changes,
 * such as the menu toggle and module settings, is put back in finally blocks.
 */
package dev.szero.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.szero.SZeroClient;
import dev.szero.TestGame;
import dev.szero.module.impl.HandsGlowModule;
import dev.szero.module.impl.JumpCircleModule;
import dev.szero.module.impl.MenuBlurModule;
import dev.szero.module.impl.WingsModule;

import imgui.ImDrawData;
import imgui.ImGui;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.minecraft.class_1041;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

/** Frames of the ImGui overlay under Xvfb; its native library exists for x86_64 only. */
class OverlayFrameTest {

    private class_310 mc;

    @BeforeAll
    static void overlayCanStart() {
        TestGame.assumeOverlay();
    }

    @BeforeEach
    void join() {
        mc = TestGame.client();
        TestGame.world();
        // One frame is rendered before each test, so the overlay has already run once when the
        // test starts.
        mc.render();
    }

    @Test
    void frameStartsTheOverlayAndDrawsTheMenu() {
        SZeroClient.GUI.toggle();
        try {
            mc.render();
            assertTrue(WaterBackground.isReady());
            assertTrue(ImGui.getDrawData().getTotalVtxCount() > 0);
        } finally {
            // A second toggle closes the menu again, even when an assertion fails.
            SZeroClient.GUI.toggle();
        }
    }

    @Test
    void handsMaskIsCapturedOnlyWithHandsGlow() {
        HandsGlowModule glow = TestGame.module(HandsGlowModule.class);
        glow.emptyHands.set(true);
        mc.field_1773.renderItemInHand(0);
        // With the module still off, drawing the hands leaves no valid mask.
        assertFalse(HandMask.isValid());
        glow.setEnabled(true);
        try {
            mc.field_1773.renderItemInHand(0);
            assertTrue(HandMask.isValid());
            assertEquals(mc.method_1522().field_1482, HandMask.getWidth());
        } finally {
            glow.setEnabled(false);
        }
    }

    @Test
    void menuWaterIsDrawnUnderTheOpenMenuOnlyWhileOn() {
        class_1041 window = mc.method_22683();
        SZeroClient.GUI.toggle();
        // The open animation is finished at once, so the pixel reads see the menu fully open.
        SZeroClient.GUI.getOpenAnimation().finish();
        MenuBlurModule water = TestGame.module(MenuBlurModule.class);
        try {
            assertTrue(brightnessBehindMenu(window) > 128, "water over a white frame");
            water.setEnabled(false);
            assertTrue(brightnessBehindMenu(window) < 64, "plain dim");
        } finally {
            water.setEnabled(true);
            SZeroClient.GUI.toggle();
        }
    }

    private static int brightnessBehindMenu(class_1041 window) {
        // Clearing to white gives a known background: water drawn over it reads above 128 in
        // green, and the plain dim reads below 64.
        GL11.glClearColor(1, 1, 1, 1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        SZeroRenderer.onFrameEnd(window);
        ByteBuffer pixel = ByteBuffer.allocateDirect(4);
        // One pixel, at x 5 and half of method_4506 high, is read as four unsigned bytes. Byte 1
        // is green, and masking with 0xFF gives a value from 0 to 255.
        GL11.glReadPixels(5, window.method_4506() / 2, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixel);
        return pixel.get(1) & 0xFF;
    }

    @Test
    void jumpCircleDrawsBloomAndSparkOnlyWhenSet() {
        JumpCircleModule circle = TestGame.module(JumpCircleModule.class);
        circle.setEnabled(true);
        try {
            circle.bloom.set(false);
            circle.spark.set(false);
            int ring = ringVertexCount();
            circle.bloom.set(true);
            // Bloom adds exactly one quad, 4 vertices, to the ring's count.
            assertEquals(ring + 4, ringVertexCount(), "the bloom sprite quad");
            circle.bloom.set(false);
            circle.spark.set(true);
            assertTrue(ringVertexCount() > ring, "the spark dots");
        } finally {
            circle.bloom.set(true);
            circle.spark.set(true);
            circle.setEnabled(false);
        }
    }

    private int ringVertexCount() {
        // The renderer is cleared and the circle spawned the same way on each call, so counts
        // taken under different settings can be compared.
        JumpCircleRenderer.clear();
        JumpCircleRenderer.spawn(0, 64, 3, 1, 0.1f);
        return overlayFrame(() -> {
            // Called before render as onFrameEnd does; its result is not used.
            JumpCircleRenderer.shouldRender();
            JumpCircleRenderer.render(mc.method_22683());
        }).getTotalVtxCount();
    }

    @Test
    void demonWingsTakeTheirOwnProportions() {
        WingsModule wings = TestGame.module(WingsModule.class);
        // Puts a second player in the world for the EVERYONE scope to include.
        TestGame.player("Alex", 0, 64, 4);
        wings.scope.set(PlayerScope.EVERYONE);
        wings.setEnabled(true);
        try {
            float standard = drawnWidth();
            wings.style.set("Демон");
            // Demon wings must come out more than 10% wider: above 110 if the standard width is
            // 100.
            assertTrue(drawnWidth() > standard * 1.1f);
        } finally {
            // Reset to fixed values, "Стандарт" and SELF, rather than to saved ones.
            wings.style.set("Стандарт");
            wings.scope.set(PlayerScope.SELF);
            wings.setEnabled(false);
        }
    }

    /** Horizontal extent of what the cosmetics draw in one overlay frame. */
    private float drawnWidth() {
        ImDrawData data = overlayFrame(() -> {
            CosmeticRenderer.shouldRender();
            CosmeticRenderer.render(mc.method_22683());
        });
        // With no vertices the result is -Float.MAX_VALUE minus Float.MAX_VALUE, which overflows
        // to negative infinity.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (int list = 0; list < data.getCmdListsCount(); list++) {
            ByteBuffer vertices = data.getCmdListVtxBufferData(list).order(ByteOrder.nativeOrder());
            for (int v = 0; v < data.getCmdListVtxBufferSize(list); v++) {
                // ImGui vertices are 20 bytes each: position x and y as floats, then u and v, then
                // a 4-byte colour. So x is the float at v * 20.
                float x = vertices.getFloat(v * 20);
                min = Math.min(min, x);
                max = Math.max(max, x);
            }
        }
        return max - min;
    }

    /** One ImGui frame holding only what the renderer draws, as onFrameEnd builds it. */
    private static ImDrawData overlayFrame(Runnable renderer) {
        // The world projection is set up before the ImGui frame opens, as the renderers draw into
        // that frame.
        WorldProjection.beginFrame();
        ImGui.newFrame();
        renderer.run();
        ImGui.render();
        return ImGui.getDrawData();
    }
}
