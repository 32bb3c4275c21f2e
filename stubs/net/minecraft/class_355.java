/* Stand-in for the host (Minecraft): the player tab list. Draws one text row per player list entry. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_355 {

    public static final int ROW_HEIGHT = 9;

    /**
     * Without a display name, this gives the bare profile name; the game also applies the team's
     * decoration and the spectator style.
     */
    public class_2561 method_1918(class_640 entry) {
        if (entry.displayName != null) return entry.displayName;
        return class_2561.method_43470(entry.method_2966().name());
    }

    /**
     * Draws only the name rows and ignores the scoreboard and objective, unlike the game's list.
     */
    public void method_1919(class_332 graphics, int width, class_269 scoreboard, class_266 objective) {
        class_310 client = class_310.method_1551();
        ClientPacketListener connection = client.method_1562();
        if (connection == null) return;
        class_327 font = client.field_1772;
        List<class_2561> names = new ArrayList<>();
        int widest = 0;
        for (class_640 entry : connection.method_2880()) {
            class_2561 name = method_1918(entry);
            names.add(name);
            if (font != null) widest = Math.max(widest, font.method_27525(name));
        }
        int x = (width - widest) / 2;
        int y = 10;
        for (class_2561 name : names) {
            graphics.method_27535(font, name, x, y, 0xFFFFFFFF);
            y += ROW_HEIGHT;
        }
    }
}
