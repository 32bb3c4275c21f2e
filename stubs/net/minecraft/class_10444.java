/* Stand-in for the host (Minecraft): an item's render state: the sprite its model resolved to. Plain state only. */
package net.minecraft;

public class class_10444 {

    public class_1058 sprite;
    public class_811 displayContext;

    /** Clears the state. */
    public void method_65605() {
        sprite = null;
        displayContext = null;
    }

    /** The sprite put into the state (null when none). */
    public class_1058 method_65603(class_5819 random) {
        return sprite;
    }
}
