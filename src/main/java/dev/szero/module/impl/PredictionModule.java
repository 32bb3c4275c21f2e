/*
 * Holds the settings for drawing projectile trajectories: when to draw, which projectile kinds,
 * visual style, colour, landing marker and how many flight ticks to simulate. The constructor ties
 * each dependent setting's visibility to the style or landing toggle. The helper predicates turn
 * mode labels into booleans so callers never compare strings themselves. active() returns the
 * instance only while it is enabled.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.module.Category;
import dev.szero.module.Module;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.ColorSetting;
import dev.szero.setting.ModeSetting;
import dev.szero.setting.NumberSetting;

public class PredictionModule extends Module {
    public final ModeSetting when = register(new ModeSetting("Когда",
            "При каких условиях рисовать", "При натяжении",
            "Всегда", "При натяжении"));
    public final BooleanSetting bow = registerBoolean("Лук",
            "Лук и арбалет", true);
    public final BooleanSetting throwables = registerBoolean("Метательные",
            "Зелья, жемчуг, снежки, яйца, опыт", true);
    public final BooleanSetting trident = registerBoolean("Трезубец",
            "Трезубец и ветрозаряд", true);

    public final ModeSetting style = register(new ModeSetting("Стиль",
            "Как выглядит траектория", "Шлейф", "Шлейф", "Линия", "Точки", "Линия и точки"));
    public final NumberSetting thickness = register(new NumberSetting("Толщина",
            "Толщина линии", 2.0, 0.5, 6.0, 0.1));
    public final NumberSetting glow = register(new NumberSetting("Свечение",
            "Ореол вокруг шлейфа", 1.2, 0.0, 3.0, 0.1));
    public final ColorSetting color = register(new ColorSetting("Цвет",
            "Цвет траектории", 0xE65FC8FF));
    public final BooleanSetting fade = registerBoolean("Затухание",
            "Линия бледнеет к концу полёта", true);

    public final BooleanSetting landing = registerBoolean("Точка попадания",
            "Круг там, куда попадёт", true);
    public final NumberSetting landingSize = register(new NumberSetting("Размер точки",
            "Радиус круга в блоках", 0.45, 0.1, 2.0, 0.05));

    /**
     * Flight ticks to simulate, from 20 to 400 in steps of 10.
     */
    public final NumberSetting steps = register(new NumberSetting("Дальность",
            "Сколько тиков полёта считать", 160, 20, 400, 10));

    public PredictionModule() {
        super("Prediction", "Показывает, куда полетит выстрел", Category.RENDER);
        // Thickness is hidden only for the dots-only style, and glow is shown only for the trail
        // style.
        thickness.visibleWhen(() -> !style.is("Точки"));
        glow.visibleWhen(() -> style.is("Шлейф"));
        landingSize.visibleWhen(landing::isOn);
    }

    public static PredictionModule active() {
        PredictionModule module = SZeroClient.MODULES.get(PredictionModule.class);
        return module != null && module.isEnabled() ? module : null;
    }

    /**
     * True for the default mode, where drawing happens only while drawing back.
     */
    public boolean onlyWhileUsing() {
        return when.is("При натяжении");
    }

    public boolean drawTrail() {
        return style.is("Шлейф");
    }

    /**
     * "Линия и точки" makes both drawLine and drawDots true. The trail style is exclusive, so for
     * it only drawTrail is true.
     */
    public boolean drawLine() {
        return style.is("Линия") || style.is("Линия и точки");
    }

    public boolean drawDots() {
        return style.is("Точки") || style.is("Линия и точки");
    }

    @Override
    public String getDisplayInfo() {
        // Shows the current style label as the module's summary.
        return style.get();
    }
}
