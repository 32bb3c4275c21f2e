/*
 * Client entry point that registers the feature modules, loads settings, friends and alts, and
 * then drives everything from the end of each client tick. Shared singletons sit in static fields
 * so other code reaches them through this class; config, friends and alts are only assigned inside
 * onInitializeClient, so their getters return null before it runs. Each tick polls GLFW for the
 * menu key and module keybinds, then ticks the GUIs and modules. onRawKey is a separate static
 * path that feeds raw press and release events to bound key settings. A shutdown hook saves the
 * config when the JVM exits.
 */
package dev.szero;

import dev.szero.alt.AltManager;
import dev.szero.config.ConfigManager;
import dev.szero.gui.AltGui;
import dev.szero.gui.ClickGui;
import dev.szero.hud.HudManager;
import dev.szero.module.ModuleManager;
import dev.szero.module.impl.AspectModule;
import dev.szero.module.impl.AutoMaceSwapModule;
import dev.szero.module.impl.AutoPotionsModule;
import dev.szero.module.impl.AutoSpearModule;
import dev.szero.module.impl.AutoSprintModule;
import dev.szero.module.impl.AutoSwapModule;
import dev.szero.module.impl.BetterNearModule;
import dev.szero.module.impl.BlockOverlayModule;
import dev.szero.module.impl.ChinaHatModule;
import dev.szero.module.impl.ChunkAnimatorModule;
import dev.szero.module.impl.ClickFriendModule;
import dev.szero.module.impl.ClientModule;
import dev.szero.module.impl.ElytraHelperModule;
import dev.szero.module.impl.FastUseModule;
import dev.szero.module.impl.FullBrightModule;
import dev.szero.module.impl.GribokModule;
import dev.szero.module.impl.HandsGlowModule;
import dev.szero.module.impl.HandsModule;
import dev.szero.module.impl.HudModule;
import dev.szero.module.impl.InventoryModule;
import dev.szero.module.impl.ItemPhysicModule;
import dev.szero.module.impl.JumpCircleModule;
import dev.szero.module.impl.KeystrokesModule;
import dev.szero.module.impl.MenuBlurModule;
import dev.szero.module.impl.NoFogModule;
import dev.szero.module.impl.NoFriendDamageModule;
import dev.szero.module.impl.NoHurtCamModule;
import dev.szero.module.impl.NoRenderModule;
import dev.szero.module.impl.PotionsModule;
import dev.szero.module.impl.PredictionModule;
import dev.szero.module.impl.SignalModule;
import dev.szero.module.impl.SwingAnimatorModule;
import dev.szero.module.impl.TargetHudModule;
import dev.szero.module.impl.ViewClipModule;
import dev.szero.module.impl.WatermarkModule;
import dev.szero.module.impl.WeatherModule;
import dev.szero.module.impl.WingsModule;
import dev.szero.module.impl.ZoomModule;
import dev.szero.social.FriendManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SZeroClient implements ClientModInitializer {

    public static final String NAME = "SZero";

    /**
     * Read from the metadata of the mod container with id "szero"; when no such container is
     * found, the version falls back to "development".
     */
    public static final String VERSION = FabricLoader.getInstance()
            .getModContainer("szero")
            .map(c -> c.getMetadata().getVersion().getFriendlyString())
            .orElse("development");

    public static final Logger LOGGER = LoggerFactory.getLogger(NAME);

    /**
     * These are built when the class is initialised, ahead of onInitializeClient, so their
     * constructors run before config, friends or alts exist.
     */
    public static final ModuleManager MODULES = new ModuleManager();
    public static final ClickGui GUI = new ClickGui();
    public static final dev.szero.gui.SignalGui SIGNAL_GUI = new dev.szero.gui.SignalGui();
    public static final HudManager HUD = new HudManager();
    public static final AltGui ALTS_GUI = new AltGui();
    public static final dev.szero.gui.ChangelogGui CHANGELOG_GUI = new dev.szero.gui.ChangelogGui();

    /**
     * Assigned once in onInitializeClient; saveConfig guards against the null these hold before
     * that.
     */
    private static ConfigManager config;
    private static FriendManager friends;
    private static AltManager alts;

    /**
     * Right-shift state from the previous poll, so holding the key toggles the menu once instead
     * of on every tick.
     */
    private boolean menuKeyWasDown;
    /**
     * Modules whose keybind was down at the last poll; a module toggles only when it is newly
     * added here, and it is removed again on release.
     */
    private final java.util.Set<dev.szero.module.Module> heldModules = new java.util.HashSet<>();

    @Override
    public void onInitializeClient() {
        LOGGER.info("{} v{} starting", NAME, VERSION);
        MODULES.register(
                new ClientModule(),
                new HudModule(),
                new WatermarkModule(),
                new KeystrokesModule(),
                new TargetHudModule(),
                new InventoryModule(),
                new PotionsModule(),
                new BetterNearModule(),
                new AutoSprintModule(),
                new AutoMaceSwapModule(),
                new AutoSpearModule(),
                new AutoSwapModule(),
                new AutoPotionsModule(),
                new FastUseModule(),
                new ElytraHelperModule(),
                new ZoomModule(),
                new NoHurtCamModule(),
                new HandsModule(),
                new SwingAnimatorModule(),
                new HandsGlowModule(),
                new BlockOverlayModule(),
                new JumpCircleModule(),
                new ChunkAnimatorModule(),
                new WingsModule(),
                new ChinaHatModule(),
                new PredictionModule(),
                new ItemPhysicModule(),
                new AspectModule(),
                new GribokModule(),
                new FullBrightModule(),
                new NoFogModule(),
                new NoRenderModule(),
                new WeatherModule(),
                new ViewClipModule(),
                new ClickFriendModule(),
                new NoFriendDamageModule(),
                new SignalModule(),
                new MenuBlurModule()
        );
        // The config directory is handed to SIGNAL_GUI and FriendManager below, so the config must
        // be created and loaded first.
        config = new ConfigManager(FabricLoader.getInstance().getGameDir());
        config.load();
        SIGNAL_GUI.initialise(config.getDirectory());
        {
            // Reset an out-of-range option value to 240 and persist the options
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            // The options object can be null this early, so the check is skipped rather than
            // throwing.
            if (mc.field_1690 != null) {
                int distance = mc.field_1690.method_42524().method_41753();
                // Example: 0 or 300 is replaced by 240 and saved, while 1 or 240 is left
                // unchanged.
                if (distance <= 0 || distance > 240) {
                    mc.field_1690.method_42524().method_41748(240);
                    mc.field_1690.method_1640();
                }
            }
        }
        friends = new FriendManager(config.getDirectory());
        friends.load();
        // Uses the game directory instead of the config directory; AltManager loads its list in
        // its own constructor.
        alts = new AltManager(FabricLoader.getInstance().getGameDir());
        dev.szero.gui.TitleScreenButtons.register();
        dev.szero.command.ChatCommands.register();
        // The window handle is needed for GLFW polling, so SIGNAL_GUI.tick and pollKeys are
        // skipped while it is null; the GUI, HUD editor and modules still tick every time.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.method_22683() != null) {
                SIGNAL_GUI.tick(client.method_22683().method_4490());
                pollKeys(client.method_22683().method_4490());
            }
            GUI.tick();
            HUD.getEditor().tick();
            MODULES.onTick();
        });
        Runtime.getRuntime().addShutdownHook(
                new Thread(SZeroClient::saveConfig, "SZero-Config-Save"));

        LOGGER.info("{} ready — {} modules, press RIGHT SHIFT for the menu",
                NAME, MODULES.getModules().size());
    }

    /**
     * Detects the rising edge of right shift, then updates the bound key settings and toggles
     * modules on fresh keybind presses.
     */
    private void pollKeys(long window) {
        boolean down = org.lwjgl.glfw.GLFW.glfwGetKey(window,
                org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT)
                == org.lwjgl.glfw.GLFW.GLFW_PRESS;
        // When the HUD editor is open, right shift closes it instead of toggling the menu.
        if (down && !menuKeyWasDown) {
            if (HUD.getEditor().isOpen()) {
                HUD.getEditor().close();
            } else {
                GUI.toggle();
            }
        }
        menuKeyWasDown = down;

        // While one of the client's own GUIs is open, held state is wiped and every key setting is
        // released so nothing stays pressed. Because heldModules is empty afterwards, a keybind
        // still held when the GUI closes counts as a new press on the next poll.
        if (GUI.isOpen() || HUD.getEditor().isOpen() || SIGNAL_GUI.isVisible()) {
            heldModules.clear();
            releaseKeySettings();
            return;
        }

        for (dev.szero.module.Module m : MODULES.getModules()) {
            for (dev.szero.setting.Setting<?> setting : m.getSettings()) {
                // Only bound key settings are polled; unbound ones keep whatever state
                // releaseKeySettings last left.
                if (setting instanceof dev.szero.setting.KeySetting ks && ks.isBound()) {
                    ks.updateState(org.lwjgl.glfw.GLFW.glfwGetKey(window, ks.getKey())
                            == org.lwjgl.glfw.GLFW.GLFW_PRESS);
                }
            }
            if (!m.hasKeybind()) {
                continue;
            }
            int code = m.getKeyCode();
            boolean pressed = org.lwjgl.glfw.GLFW.glfwGetKey(window, code)
                    == org.lwjgl.glfw.GLFW.GLFW_PRESS;
            // Each module keeps its own held state, so every module bound to the key toggles; a key
            // pressed while a game screen is open (chat, for one) is typed there and toggles nothing.
            if (pressed && heldModules.add(m) && net.minecraft.class_310.method_1551().field_1755 == null) {
                m.toggle();
            } else if (!pressed) {
                // Forgetting the module on release lets its next press toggle it again.
                heldModules.remove(m);
            }
        }
    }

    /**
     * Releases every key setting, bound or not, across all registered modules.
     */
    private void releaseKeySettings() {
        for (dev.szero.module.Module m : MODULES.getModules()) {
            for (dev.szero.setting.Setting<?> setting : m.getSettings()) {
                if (setting instanceof dev.szero.setting.KeySetting ks) {
                    ks.releaseState();
                }
            }
        }
    }

    /**
     * Static hook for raw key events. GLFW_KEY_UNKNOWN and any action other than PRESS or RELEASE,
     * such as GLFW_REPEAT, are dropped. Every bound key setting whose key matches receives the
     * event, across all modules.
     */
    public static void onRawKey(int keyCode, int action) {
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_UNKNOWN) {
            return;
        }
        boolean down = action == org.lwjgl.glfw.GLFW.GLFW_PRESS;
        // Here down is false, so the action must be RELEASE to continue; any other action ends the
        // call.
        if (!down && action != org.lwjgl.glfw.GLFW.GLFW_RELEASE) {
            return;
        }
        if (GUI.isOpen() || HUD.getEditor().isOpen() || SIGNAL_GUI.isVisible()) {
            return;
        }
        for (dev.szero.module.Module m : MODULES.getModules()) {
            for (dev.szero.setting.Setting<?> setting : m.getSettings()) {
                if (setting instanceof dev.szero.setting.KeySetting ks
                        && ks.isBound() && ks.getKey() == keyCode) {
                    if (down) {
                        ks.onRawPress();
                    } else {
                        ks.onRawRelease();
                    }
                }
            }
        }
    }

    public static ConfigManager getConfig() {
        return config;
    }

    public static AltManager getAlts() {
        return alts;
    }

    public static FriendManager getFriends() {
        return friends;
    }

    /**
     * This is also the shutdown hook target; the null check covers calls made before
     * initialisation.
     */
    public static void saveConfig() {
        if (config != null) {
            config.save();
        }
    }
}
