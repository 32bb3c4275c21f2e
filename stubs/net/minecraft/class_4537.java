/* Stand-in for the host (Minecraft): an item class, a throwable potion. */
package net.minecraft;

public class class_4537 extends class_1792 {

    /** Throw speed (a stand-in value). */
    public static final float field_55046 = 0.5f;

    public class_4537(class_2960 id) {
        super(id);
    }
}
