/*
 * Drives the ImGui overlay once per frame at frame end. It starts ImGui and the GL resources on
 * first use, asks every overlay renderer whether it has something to show and, if any do, builds
 * one ImGui frame, lets each draw into it and submits the draw data. The game's GL state is
 * captured before ImGui work and restored in finally, even when rendering fails. Any failure sets
 * failed, which keeps the overlay off from then on; shutdown releases resources only after a
 * successful start.
 */
package dev.szero.render;

import static org.lwjgl.opengl.GL30.*;

import com.mojang.blaze3d.opengl.GlStateManager;

import dev.szero.SZeroClient;
import dev.szero.gui.SwapWheelRenderer;
import dev.szero.gui.TitleScreenButtons;
import dev.szero.module.impl.MenuBlurModule;

import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.assertion.ImAssertCallback;
import imgui.flag.ImGuiConfigFlags;
import imgui.gl3.ImGuiImplGl3;
import imgui.glfw.ImGuiImplGlfw;

import net.minecraft.class_1041;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL30;

public final class SZeroRenderer {
    private SZeroRenderer() {}

    /**
     * X11 hands a modifier key's own press and release on with the modifiers as they were before
     * it, so ImGui kept Shift held after Right Shift opened the menu and turned the wheel into a
     * sideways scroll. The key's own modifier bit is set or cleared here before the backend reads it.
     */
    private static final ImGuiImplGlfw IMPL_GLFW = new ImGuiImplGlfw() {
        @Override
        public void keyCallback(long window, int key, int scancode, int action, int mods) {
            int own = switch (key) {
                case GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT -> GLFW.GLFW_MOD_SHIFT;
                case GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL -> GLFW.GLFW_MOD_CONTROL;
                case GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT -> GLFW.GLFW_MOD_ALT;
                case GLFW.GLFW_KEY_LEFT_SUPER, GLFW.GLFW_KEY_RIGHT_SUPER -> GLFW.GLFW_MOD_SUPER;
                default -> 0;
            };
            super.keyCallback(window, key, scancode, action, action == GLFW.GLFW_RELEASE ? mods & ~own : mods | own);
        }
    };
    private static final ImGuiImplGl3 IMPL_GL3 = new ImGuiImplGl3();

    /**
     * initialised is set only by a successful initialise and cleared by shutdown; failed is never
     * cleared here, so once set every later frame returns at once.
     */
    private static boolean initialised;
    private static boolean failed;

    public static void onFrameEnd(class_1041 window) {
        if (failed || window == null)
            return;

        // Runs every frame, even when nothing is drawn afterwards.
        WorldProjection.beginFrame();
        Theme.sync();

        if (!initialised) {
            // Initialisation changes GL state, so it has its own capture and restore.
            GlStateGuard initGuard = GlStateGuard.capture();
            try {
                if (!initialise(window)) {
                    failed = true;
                    return;
                }
            } finally {
                initGuard.restore();
            }
        }

        boolean menuOpen = SZeroClient.GUI.isVisible();
        boolean hudVisible = SZeroClient.HUD.shouldRender();
        // every renderer is queried so each one refreshes its per-frame state
        boolean blockOverlay = BlockOverlayRenderer.shouldRender();
        boolean handsGlow = HandsGlowRenderer.shouldRender();
        boolean friendGlow = FriendGlowRenderer.shouldRender();
        boolean worldVisible = blockOverlay || handsGlow || friendGlow;
        boolean predictionVisible = PredictionRenderer.shouldRender();
        boolean circleVisible = JumpCircleRenderer.shouldRender();
        boolean cosmeticVisible = CosmeticRenderer.shouldRender();
        boolean signalsVisible = SignalRenderer.shouldRender();

        // With the menu open, world overlays are hidden even though their shouldRender calls have
        // already refreshed their state; signals are instead skipped at draw time.
        if (menuOpen) {
            worldVisible = false;
            predictionVisible = false;
            circleVisible = false;
            cosmeticVisible = false;
        }

        boolean titleVisible = TitleScreenButtons.anyOpen();
        boolean wheelVisible = SwapWheelRenderer.shouldRender();

        // When nothing is visible no ImGui frame is built, but HandMask is still invalidated as it
        // is after a drawn frame.
        if (!menuOpen && !hudVisible && !worldVisible && !titleVisible && !wheelVisible
                && !predictionVisible && !circleVisible && !cosmeticVisible && !signalsVisible
                && !SZeroClient.SIGNAL_GUI.isVisible()) {
            HandMask.invalidate();
            return;
        }

        GlStateGuard guard = GlStateGuard.capture();
        try {
            // Both backend frames start before ImGui.newFrame.
            IMPL_GL3.newFrame();
            IMPL_GLFW.newFrame();
            ImGui.newFrame();

            // Under the open menu MenuWater draws its water with the menu's open progress; without
            // it the whole window is dimmed with near-black at 84% opacity.
            if (menuOpen && MenuBlurModule.active() != null)
                WaterBackground.render(window, SZeroClient.GUI.getOpenAnimation().getValue());
            else if (menuOpen)
                ImGui.getBackgroundDrawList().addRectFilled(0, 0, window.method_4489(), window.method_4506(),
                        Theme.col(0x050608, 0.84f));

            // Call order sets layering: world overlays first, then circles, prediction, cosmetics
            // and signals, then HUD and GUIs on top.
            if (worldVisible) {
                HandsGlowRenderer.render(window);
                BlockOverlayRenderer.render(window);
                FriendGlowRenderer.render(window);
            }
            if (circleVisible)
                JumpCircleRenderer.render(window);

            if (predictionVisible)
                PredictionRenderer.render(window);

            if (cosmeticVisible)
                CosmeticRenderer.render(window);

            if (signalsVisible && !menuOpen)
                SignalRenderer.render(window);

            // HUD and both GUIs are called whatever the flags above say.
            SZeroClient.HUD.render(window);
            SZeroClient.GUI.render(window);
            SZeroClient.SIGNAL_GUI.render(window.method_4489(), window.method_4506());

            if (titleVisible)
                TitleScreenButtons.render(window);

            if (wheelVisible)
                SwapWheelRenderer.render(window.method_4489(), window.method_4506());

            // Glass panels need a scene capture first; when capture fails, haveScene false is
            // passed on to flush.
            if (GlassLayer.hasPanels()) {
                boolean haveScene = SceneCapture.capture(window.method_4489(), window.method_4506());
                GlassLayer.flush(window.method_4489(), window.method_4506(), haveScene);
            }

            ImGui.render();
            IMPL_GL3.renderDrawData(ImGui.getDrawData());
        } catch (RuntimeException e) {
            SZeroClient.LOGGER.error("SZero overlay render failed, disabling overlay", e);
            failed = true;
        } finally {
            SceneCapture.release();
            GlassLayer.discard();
            HandMask.invalidate();
            guard.restore();
        }
    }

    /**
     * Disables the ini file and enables keyboard navigation, loads fonts and theme, then starts
     * the backends and shaders. Any Throwable is logged and returns false, which the caller turns
     * into a lasting failed flag.
     */
    private static boolean initialise(class_1041 window) {
        try {
            ImGui.createContext();
            ImGuiIO io = ImGui.getIO();
            io.setIniFilename(null);
            io.setConfigFlags(ImGuiConfigFlags.NavEnableKeyboard);

            ImGui.setAssertCallback(new ImAssertCallback() {
                @Override
                public void imAssertCallback(String assertion, int line, String file) {
                    SZeroClient.LOGGER.warn("ImGui assertion at {}:{} — {}", file, line, assertion);
                }
            });

            Fonts.load();
            Theme.apply();

            IMPL_GLFW.init(window.method_4490(), true);
            IMPL_GL3.init("#version 150");
            WaterBackground.init();
            GlassLayer.init();
            BlockOverlayShader.init();
            CubeGlowShader.init();
            HandsGlowShader.init();

            initialised = true;
            SZeroClient.LOGGER.info("ImGui backend ready ({})", ImGui.getVersion());
            return true;
        } catch (Throwable t) {
            SZeroClient.LOGGER.error("Failed to start ImGui backend", t);
            return false;
        }
    }

    /**
     * Destroys resources with the ImGui context last; a runtime exception is logged and
     * initialised is cleared either way.
     */
    public static void shutdown() {
        if (!initialised)
            return;
        try {
            WaterBackground.destroy();
            GlassLayer.destroy();
            BlockOverlayShader.destroy();
            CubeGlowShader.destroy();
            HandsGlowShader.destroy();
            HandMask.destroy();
            SceneCapture.destroy();
            IMPL_GL3.shutdown();
            IMPL_GLFW.shutdown();
            ImGui.destroyContext();
        } catch (RuntimeException e) {
            SZeroClient.LOGGER.warn("ImGui shutdown was not clean", e);
        }
        initialised = false;
    }

    /**
     * Snapshot of the GL bindings, blend factors, viewport and capability toggles that overlay
     * rendering may change.
     */
    private record GlStateGuard(
        int program, int vao, int arrayBuffer, int elementBuffer,
        int activeTexture, int texture,
        boolean blend, boolean cullFace, boolean depthTest, boolean scissorTest,
        int blendSrcRgb, int blendDstRgb, int blendSrcAlpha, int blendDstAlpha,
        int[] viewport
    ) {
        static GlStateGuard capture() {
            var viewport = new int[4];
            glGetIntegerv(GL_VIEWPORT, viewport);
            return new GlStateGuard(
                glGetInteger(GL_CURRENT_PROGRAM),
                glGetInteger(GL_VERTEX_ARRAY_BINDING),
                glGetInteger(GL_ARRAY_BUFFER_BINDING),
                glGetInteger(GL_ELEMENT_ARRAY_BUFFER_BINDING),
                glGetInteger(GL_ACTIVE_TEXTURE),
                glGetInteger(GL_TEXTURE_BINDING_2D),
                glIsEnabled(GL_BLEND),
                glIsEnabled(GL_CULL_FACE),
                glIsEnabled(GL_DEPTH_TEST),
                glIsEnabled(GL_SCISSOR_TEST),
                glGetInteger(GL_BLEND_SRC_RGB),
                glGetInteger(GL_BLEND_DST_RGB),
                glGetInteger(GL_BLEND_SRC_ALPHA),
                glGetInteger(GL_BLEND_DST_ALPHA),
                viewport
            );
        }

        /**
         * Puts back program, vertex array, buffers, texture, blend factors and viewport, then the
         * enabled capabilities.
         */
        void restore() {
            GL30.glUseProgram(program);
            GL30.glBindVertexArray(vao);
            GL30.glBindBuffer(GL_ARRAY_BUFFER, arrayBuffer);
            GL30.glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, elementBuffer);
            GlStateManager._activeTexture(activeTexture);
            GlStateManager._bindTexture(texture);
            GL30.glBlendFuncSeparate(blendSrcRgb, blendDstRgb, blendSrcAlpha, blendDstAlpha);
            glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            toggle(GL_BLEND, blend);
            toggle(GL_CULL_FACE, cullFace);
            toggle(GL_DEPTH_TEST, depthTest);
            toggle(GL_SCISSOR_TEST, scissorTest);
        }

        private static void toggle(int cap, boolean enabled) {
            if (enabled)
                glEnable(cap);
            else
                glDisable(cap);
        }
    }
}
