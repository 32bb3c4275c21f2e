/*
 * Detects jumps by comparing each listed player's ground flag and height with the previous tick,
 * and asks JumpCircleRenderer to spawn rings at the height the player last stood on. onTick walks
 * mc.field_1687.method_18456() once per tick, updates a Tracked entry for each UUID, then drops
 * entries for players no longer listed. Enabling and disabling both clear the per-player state,
 * and disabling also clears the renderer's rings.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.module.Category;
import dev.szero.render.JumpCircleRenderer;
import dev.szero.render.PlayerScope;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.ColorSetting;
import dev.szero.setting.ModeSetting;
import dev.szero.setting.NumberSetting;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_742;

/**
 * Мы сами находим прыжки. onGround уходит в false, а высота растёт — значит,
 * игрок оттолкнулся.
 */
public class JumpCircleModule extends dev.szero.module.Module {

    /** Состояние игрока с прошлого тика. */
    private static final class Tracked {
        /**
         * False until the first tick this player is seen, so a jump is only reported once a
         * previous tick exists to compare against.
         */
        boolean known;
        boolean onGround;
        double y;
        /**
         * Height of the last tick spent on the ground; it stays unchanged while the player is
         * airborne.
         */
        double groundY;
    }

    /**
     * Per-player history keyed by UUID, pruned each tick to the players listed that tick.
     */
    private final Map<UUID, Tracked> tracked = new HashMap<>();
    private final Set<UUID> present = new HashSet<>();

    public final ModeSetting scope = register(PlayerScope.setting(PlayerScope.SELF));
    public final NumberSetting range = register(new NumberSetting(
            "Дальность", "До кого считать прыжки, в блоках", 48.0, 8.0, 128.0, 4.0));
    public final NumberSetting size = register(new NumberSetting(
            "Размер", "Радиус кольца в блоках", 1.6, 0.4, 6.0, 0.1));
    public final NumberSetting life = register(new NumberSetting(
            "Время", "Сколько живёт кольцо, в секундах", 0.75, 0.2, 3.0, 0.05));
    public final NumberSetting waves = register(new NumberSetting(
            "Волны", "Сколько кругов за прыжок", 2.0, 1.0, 4.0, 1.0));
    public final NumberSetting waveGap = register(new NumberSetting(
            "Задержка волны", "Через сколько секунд идёт следующий круг", 0.12, 0.02, 0.5, 0.01));
    public final NumberSetting thickness = register(new NumberSetting(
            "Толщина", "Толщина обода", 2.2, 0.5, 6.0, 0.1));
    public final NumberSetting glow = register(new NumberSetting(
            "Свечение", "Ореол вокруг обода", 1.5, 0.0, 3.0, 0.1));
    public final BooleanSetting bloom = registerBoolean(
            "Свет на земле", "Мягкое пятно под кольцом", true);
    public final BooleanSetting spark = registerBoolean(
            "Искра", "Яркая точка в центре в начале", true);
    public final ModeSetting colourMode = register(new ModeSetting(
            "Цвет", "Откуда берётся цвет", "Свой", "Свой", "Тема"));
    public final ColorSetting colour = register(new ColorSetting(
            "Свой цвет", "Цвет кольца", 0xF255FF8C));

    public JumpCircleModule() {
        super("JumpCircle", "Кольцо света под ногами при прыжке", Category.VISUALS);
        // The gap only matters with two or more waves, and the custom colour only in mode Свой.
        waveGap.visibleWhen(() -> waves.getInt() > 1);
        colour.visibleWhen(() -> colourMode.is("Свой"));
    }

    /** Активный модуль или null. */
    public static JumpCircleModule active() {
        JumpCircleModule m = SZeroClient.MODULES.get(JumpCircleModule.class);
        return m != null && m.isEnabled() ? m : null;
    }

    /**
     * Clearing history means the first tick after enabling can never count as a jump.
     */
    @Override
    public void onEnable() { tracked.clear(); }

    @Override
    public void onDisable() {
        tracked.clear();
        JumpCircleRenderer.clear();
    }

    @Override
    public void onTick() {
        // Without both objects there is nothing to scan, and history is dropped so stale heights
        // are not compared once they return.
        if (mc.field_1687 == null || mc.field_1724 == null) {
            tracked.clear();
            return;
        }

        // Read once per tick and shared by every ring spawned this tick.
        float range = this.range.getFloat();
        int waves = this.waves.getInt();
        float gap = waveGap.getFloat();

        present.clear();
        for (class_742 player : mc.field_1687.method_18456()) {
            if (player == null || player.method_5667() == null) continue;
            present.add(player.method_5667());

            Tracked t = tracked.computeIfAbsent(player.method_5667(), k -> new Tracked());
            boolean onGround = player.method_24828();
            double y = player.method_23318();
            // Was on the ground last tick, now airborne and higher.
            boolean leftGround = t.known && t.onGround && !onGround && y > t.y + 0.0001;

            // The ring is placed at the last height the player stood on.
            double from = t.known ? t.groundY : y;
            // State is updated before the filters below, so a player skipped this tick still has
            // fresh history next tick. Example: standing at y 64.0, then airborne at 64.42 gives
            // leftGround true and from 64.0.
            t.known = true;
            t.onGround = onGround;
            t.y = y;
            if (onGround) t.groundY = y;

            if (!leftGround) continue;
            // A player failing any of these checks gets no ring even when a jump was detected.
            if (!player.method_5805() || player.method_31481() || player.method_5799()
                    || player.method_6128() || player.method_7325() || player.method_5767()) continue;
            if (!PlayerScope.matches(scope, mc, player)) continue;

            // The distance limit applies only to other players.
            if (player != mc.field_1724 && mc.field_1724.method_5739(player) > range) continue;

            // The ring sits 0.02 above the stored ground height, so the example above spawns at y
            // 64.02.
            JumpCircleRenderer.spawn(player.method_23317(), from + 0.02, player.method_23321(), waves, gap);
        }

        // Removes history for players missing from this tick's list, so the map never outgrows the
        // listed players.
        tracked.keySet().retainAll(present);
    }

    @Override
    public String getDisplayInfo() {
        return scope.get();
    }
}
