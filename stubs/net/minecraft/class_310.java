/*
 * Stand-in for the host (Minecraft): the client. It holds the plain state that every part of the
 * game reaches through it (player, world, options, screen, renderers...) and the game's own steps
 * that the game loop calls: tick, render, the attack and the item use. Creating it starts the
 * mods' client entrypoints, as Fabric Loader does from the game's constructor.
 */
package net.minecraft;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;

import org.lwjgl.glfw.GLFW;

public class class_310 {

    private static class_310 instance;

    {
        instance = this;
    }

    public class_746 field_1724;
    public ClientLevel field_1687;
    public Options field_1690 = new Options();
    public class_1297 field_1692;
    public class_329 field_1705 = new class_329();
    public MouseHandler field_1729 = new MouseHandler();
    public class_437 field_1755;
    public class_636 field_1761;
    public class_239 field_1765;
    public class_327 field_1772 = new class_327();
    public class_757 field_1773 = new class_757();
    public final class_309 keyboardHandler = new class_309();
    public final class_761 levelRenderer = new class_761();
    public ServerData serverData;
    public ClientPacketListener connection;
    public IntegratedServer singleplayerServer;
    public int fps;

    private final class_320 field_1726 = new class_320("Steve", class_4844.method_43344("Steve"), "",
            java.util.Optional.empty(), java.util.Optional.empty());
    private int field_1752;
    private int field_1771;
    private final class_1041 window;
    private final class_276 mainRenderTarget;
    private final TextureManager textureManager = new TextureManager();
    private final AtlasManager atlasManager = new AtlasManager();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final DeltaTracker deltaTracker = new DeltaTracker();

    /** window may be null: the client then runs without one, as in the tests. */
    public class_310(class_1041 window) {
        this.window = window;
        this.mainRenderTarget = window != null ? new class_276(window.method_4489(), window.method_4506()) : null;
        FabricLoaderImpl.INSTANCE.invokeClientEntrypoints();
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Shows a screen, or none for null; the old screen is told it was removed. */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) {
            int width = window != null ? window.method_4489() : 0;
            int height = window != null ? window.method_4506() : 0;
            screen.init(this, width, height);
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, width, height);
        }
    }

    /** Joins a world as the given player: a connection that lists the world's players and a game mode. */
    public void joinWorld(ClientLevel level, class_746 player) {
        connection = new ClientPacketListener();
        for (class_742 listed : level.players) connection.add(new class_640(listed.method_7334(), null));
        player.field_3944 = connection;
        field_1687 = level;
        field_1724 = player;
        field_1761 = new class_636();
    }

    /** The attack: hits the entity under the crosshair, if any, or starts the miss cooldown. */
    public boolean method_1536() {
        if (field_1724 == null || field_1761 == null) return false;
        if (field_1692 != null) {
            field_1761.method_2918(field_1724, field_1692);
            return true;
        }
        field_1771 = 10;
        return false;
    }

    /**
     * The item use: waits out the right-click delay, then uses the item in each hand; while the use
     * key is held, the main hand's item stays in use until the key is released.
     */
    public void startUseItem() {
        if (field_1724 == null || field_1761 == null || field_1752 > 0) return;
        field_1752 = 4;
        for (class_1268 hand : List.of(class_1268.field_5808, class_1268.field_5810)) {
            field_1761.method_2919(field_1724, hand);
        }
        if (field_1690.field_1904.method_1434() && !field_1724.method_6047().method_7960()) {
            field_1724.usingHand = class_1268.field_5808;
            field_1724.useTicks = 0;
        }
    }

    /** One client tick: the player's move and effects, the pick, cooldowns, the game renderer's tick, then the mods' end-of-tick event. */
    public void tick() {
        if (field_1724 != null && field_1687 != null) {
            field_1724.tickMovement(field_1690);
            field_1724.tickEffects();
            if (field_1724.usingHand != null) field_1724.useTicks++;
            field_1773.pick();
        }
        if (field_1752 > 0) field_1752--;
        if (field_1771 > 0) field_1771--;
        if (field_1687 != null) field_1773.method_3182();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: the world, the hands, the HUD and the open screen into the main target (drawing nothing), shown, then swapped. */
    public void render() {
        if (mainRenderTarget.field_1482 != window.method_4489() || mainRenderTarget.field_1481 != window.method_4506()) {
            mainRenderTarget.resize(window.method_4489(), window.method_4506());
        }
        mainRenderTarget.clear(0, 0, 0, 1);
        class_332 graphics = new class_332();
        float partialTick = deltaTracker.method_60637(true);
        if (field_1687 != null && field_1724 != null) {
            field_1773.renderLevel(partialTick);
            field_1773.renderItemInHand(partialTick);
            field_1705.render(graphics, partialTick);
        }
        if (field_1755 != null) {
            double[] x = new double[1], y = new double[1];
            GLFW.glfwGetCursorPos(window.method_4490(), x, y);
            field_1755.method_25394(graphics, (int) x[0], (int) y[0], partialTick);
        }
        mainRenderTarget.blitToScreen(window.method_4489(), window.method_4506());
        window.swapBuffers();
    }

    /** The game's stop, once the window is closing. */
    public void stop() {
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_276 method_1522() {
        return mainRenderTarget;
    }

    public TextureManager method_1531() {
        return textureManager;
    }

    public class_320 method_1548() {
        return field_1726;
    }

    public ServerData method_1558() {
        return serverData;
    }

    public ClientPacketListener method_1562() {
        return connection;
    }

    public IntegratedServer method_1576() {
        return singleplayerServer;
    }

    public int method_47599() {
        return fps;
    }

    public DeltaTracker method_61966() {
        return deltaTracker;
    }

    public ItemModelResolver method_65386() {
        return itemModelResolver;
    }

    public AtlasManager method_72703() {
        return atlasManager;
    }
}
