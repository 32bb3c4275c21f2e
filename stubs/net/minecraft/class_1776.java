/* Stand-in for the host (Minecraft): an item class, an egg. */
package net.minecraft;

public class class_1776 extends class_1792 {

    /** Throw speed (a stand-in value). */
    public static final float field_55033 = 1.5f;

    public class_1776(class_2960 id) {
        super(id);
    }
}
