/*
 * Polls a configurable key every tick and toggles SZeroClient.SIGNAL_GUI on each consumed press.
 * The key starts as GLFW_KEY_UNKNOWN, so it does nothing until bound. The distance range runs from
 * 64 to 10000 in steps of 64.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.setting.KeySetting;
import dev.szero.setting.NumberSetting;
import org.lwjgl.glfw.GLFW;

public final class SignalModule extends Module {
    public final KeySetting menuKey = register(new KeySetting("Меню Signal",
            "Открывает редактор меток", GLFW.GLFW_KEY_UNKNOWN));
    public final NumberSetting distance = register(new NumberSetting("Дальность",
            "Максимальная дальность отображения меток", 2048, 64, 10000, 64));

    public SignalModule() {
        super("Signal", "Именованные координатные метки с визуализатором", Category.VISUALS);
    }

    @Override
    public void onTick() {
        if (menuKey.consumePress()) SZeroClient.SIGNAL_GUI.toggle();
    }
}
