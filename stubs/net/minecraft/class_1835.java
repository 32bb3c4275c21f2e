/* Stand-in for the host (Minecraft): an item class, a trident. */
package net.minecraft;

public class class_1835 extends class_1792 {

    public class_1835(class_2960 id) {
        super(id);
    }
}
