/*
 * Checks ConfigManager with WingsModule. A saved config brings back the enabled state, key bind
 * and each setting after they were changed. A config holding an unusable value still loads the
 * rest.
 */
package dev.szero.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.szero.SZeroClient;
import dev.szero.TestGame;
import dev.szero.module.impl.WingsModule;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ConfigManagerTest {

    @Test
    void savedConfigRestoresStateKeyAndSettings() throws Exception {
        TestGame.client();
        WingsModule wings = TestGame.module(WingsModule.class);
        wings.setEnabled(true);
        wings.setKeyCode(GLFW.GLFW_KEY_G);
        wings.size.set(1.2);
        wings.style.set("Демон");
        wings.colour.set(0x80112233);
        SZeroClient.saveConfig();

        // Every value is moved away from what was saved, so each assertion below can only pass if
        // load restored it.
        wings.setEnabled(false);
        wings.setKeyCode(-1);
        wings.size.set(0.5);
        wings.style.set("Стандарт");
        wings.colour.set(0xFFFFFFFF);
        SZeroClient.getConfig().load();

        assertTrue(Files.isRegularFile(SZeroClient.getConfig().getDirectory().resolve("config.json")));
        assertTrue(wings.isEnabled());
        assertEquals(GLFW.GLFW_KEY_G, wings.getKeyCode());
        assertEquals(1.2, wings.size.get());
        assertEquals("Демон", wings.style.get());
        assertEquals(0x80112233, wings.colour.getArgb());
        // Turns the module off and unbinds it again, since the same module instance is shared by
        // every test in the run.
        wings.setEnabled(false);
        wings.setKeyCode(-1);
    }

    @Test
    void unreadableSettingIsSkippedAndTheRestLoads() throws Exception {
        TestGame.client();
        WingsModule wings = TestGame.module(WingsModule.class);
        Files.createDirectories(SZeroClient.getConfig().configsDirectory());
        // The test expects the saved form value to be refused, so style stays Джетпак, and a size
        // of 99 to be clamped by NumberSetting to its maximum of 1.6.
        Files.writeString(SZeroClient.getConfig().configsDirectory().resolve("broken.json"),
                "{\"modules\":{\"Wings\":{\"settings\":{\"Форма\":\"Круг\",\"Размер\":99}}}}");
        wings.style.set("Джетпак");

        // loadFrom returns true when the named file is read, even with one setting skipped, and
        // false when no such file exists.
        assertTrue(SZeroClient.getConfig().loadFrom("broken"));
        assertEquals("Джетпак", wings.style.get());
        assertEquals(1.6, wings.size.get(), "clamped to its maximum");
        assertFalse(SZeroClient.getConfig().loadFrom("missing"));
    }
}
