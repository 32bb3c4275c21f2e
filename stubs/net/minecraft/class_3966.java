/* Stand-in for the host (Minecraft): an entity hit result. Plain state only. */
package net.minecraft;

public class class_3966 extends class_239 {

    public final class_1297 entity;

    public class_3966(class_1297 entity, class_243 location) {
        super(class_240.ENTITY, location);
        this.entity = entity;
    }
}
