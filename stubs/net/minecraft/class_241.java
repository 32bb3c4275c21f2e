/* Stand-in for the host (Minecraft): a 2D vector of floats. Plain state only. */
package net.minecraft;

public class class_241 {

    public final float field_1342;
    public final float field_1343;

    public class_241(float x, float y) {
        this.field_1342 = x;
        this.field_1343 = y;
    }
}
