/* Stand-in for the host (Minecraft): the scoreboard; the objective shown in each display slot. Plain state only. */
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public class class_269 {

    public final Map<class_8646, class_266> displayed = new EnumMap<>(class_8646.class);

    public class_266 method_1189(class_8646 slot) {
        return displayed.get(slot);
    }
}
