/*
 * Draws a dot, ring and labelled distance over each signal marker that lies within the
 * SignalModule distance setting. shouldRender is the gate. render projects each marker to the
 * screen through WorldProjection and draws into the background draw list, skipping markers that
 * are too far away or not visible.
 */
package dev.szero.render;

import dev.szero.SZeroClient;
import dev.szero.gui.SignalGui;
import dev.szero.module.impl.SignalModule;

import imgui.ImDrawList;
import imgui.ImGui;

import java.util.Locale;

import net.minecraft.class_1041;
import net.minecraft.class_243;
import net.minecraft.class_310;

public final class SignalRenderer {
    private SignalRenderer() {
    }

    public static boolean shouldRender() {
        SignalModule module = SZeroClient.MODULES.get(SignalModule.class);
        // True only with the module present and enabled, field_1724 set and at least one marker.
        // render itself checks neither the enabled flag nor an empty list.
        return module != null
            && module.isEnabled()
            && class_310.method_1551().field_1724 != null
            && !SZeroClient.SIGNAL_GUI.markers().isEmpty();
    }

    public static void render(class_1041 window) {
        class_310 client = class_310.method_1551();
        SignalModule module = SZeroClient.MODULES.get(SignalModule.class);
        if (client.field_1724 == null || module == null) {
            return;
        }

        ImDrawList draw = ImGui.getBackgroundDrawList();
        for (SignalGui.Marker marker : SZeroClient.SIGNAL_GUI.markers()) {
            double distance = client.field_1724.method_73189().method_1022(
                new class_243(marker.x(), marker.y(), marker.z())
            );
            if (distance > module.distance.get().doubleValue()) {
                continue;
            }

            // Projects to a point 1.45 units above the marker's y, so the icon sits above the
            // marked position.
            WorldProjection.Point point = WorldProjection.project(
                client, window, marker.x(), marker.y() + 1.45, marker.z()
            );
            if (!point.visible) {
                continue;
            }

            float x = point.x;
            float y = point.y;
            draw.addCircleFilled(x, y, 3.5f, Theme.col(Theme.accent(), 0.92f), 18);
            draw.addCircle(x, y, 6.0f, Theme.col(Theme.accent(), 0.28f), 22, 1.2f);
            // The stem runs from 4 to 11 pixels below the dot's centre.
            draw.addLine(x, y + 4f, x, y + 11f, Theme.col(Theme.accent(), 0.75f), 1.4f);

            // Locale.ROOT keeps the whole-number distance formatted the same whatever the system
            // locale.
            String label = marker.name() + "  " + String.format(Locale.ROOT, "%.0fм", distance);
            int fontSize = Math.max(10, Math.round(Fonts.small.getFontSize()));
            float labelWidth = Fonts.small.calcTextSizeAX(fontSize, Float.MAX_VALUE, 0, label);
            // Centres the label box on x with 4 pixels of padding each side. For example, x 100
            // and a 60-pixel label give a box from 66 to 134.
            float left = x - labelWidth * 0.5f - 4f;
            float top = y - 18f;
            draw.addRectFilled(left, top, left + labelWidth + 8f, top + fontSize + 4f,
                Theme.col(0x080B10, 0.88f), 4f);
            draw.addText(Fonts.small, fontSize, left + 4f, top + 2f, Theme.col(Theme.TEXT), label);
        }
    }
}
