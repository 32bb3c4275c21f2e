/* Stand-in for the host (Minecraft): an item class, an experience bottle. */
package net.minecraft;

public class class_1779 extends class_1792 {

    public class_1779(class_2960 id) {
        super(id);
    }
}
