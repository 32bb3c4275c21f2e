/* Stand-in for the host (Minecraft): an item class, a snowball. */
package net.minecraft;

public class class_1823 extends class_1792 {

    public class_1823(class_2960 id) {
        super(id);
    }
}
