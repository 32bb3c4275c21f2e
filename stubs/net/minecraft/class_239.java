/* Stand-in for the host (Minecraft): a hit result, its kind and location. Plain state only. */
package net.minecraft;

public abstract class class_239 {

    public final class_240 type;
    public final class_243 location;

    protected class_239(class_240 type, class_243 location) {
        this.type = type;
        this.location = location;
    }

    public class_240 method_17783() {
        return type;
    }

    public class_243 method_17784() {
        return location;
    }

    /** Hit kind: field_1333 a miss, field_1332 a block, ENTITY an entity. */
    public enum class_240 {
        field_1333,
        field_1332,
        ENTITY
    }
}
