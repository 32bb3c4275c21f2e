/* Stand-in for the host (Minecraft): a raycast request, from a start to an end. Plain state only. */
package net.minecraft;

public class class_3959 {

    public final class_243 from;
    public final class_243 to;
    public final class_3960 block;
    public final class_242 fluid;
    public final class_1297 entity;

    public class_3959(class_243 from, class_243 to, class_3960 block, class_242 fluid, class_1297 entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    /** Which block shape the ray collides with. */
    public enum class_3960 {
        field_17558
    }

    /** Which fluids the ray collides with. */
    public enum class_242 {
        field_1348
    }
}
