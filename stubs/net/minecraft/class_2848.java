/* Stand-in for the host (Minecraft): the player-command packet. Plain state only. */
package net.minecraft;

public class class_2848 implements Packet {

    public final class_1297 entity;
    public final class_2849 action;

    public class_2848(class_1297 entity, class_2849 action) {
        this.entity = entity;
        this.action = action;
    }

    /** The command; field_12982 starts fall flying. */
    public enum class_2849 {
        field_12982
    }
}
