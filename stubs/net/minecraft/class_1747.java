/* Stand-in for the host (Minecraft): an item class, a block item. */
package net.minecraft;

public class class_1747 extends class_1792 {

    public class_1747(class_2960 id) {
        super(id);
    }
}
