/* Stand-in for the host (Minecraft): an item class, a wind charge. */
package net.minecraft;

public class class_9239 extends class_1792 {

    /** Throw speed (a stand-in value). */
    public static final float field_55047 = 1.5f;

    public class_9239(class_2960 id) {
        super(id);
    }
}
