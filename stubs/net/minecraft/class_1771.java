/* Stand-in for the host (Minecraft): an item class, an ender pearl. */
package net.minecraft;

public class class_1771 extends class_1792 {

    public class_1771(class_2960 id) {
        super(id);
    }
}
