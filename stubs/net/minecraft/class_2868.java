/* Stand-in for the host (Minecraft): the selected-hotbar-slot packet. Plain state only. */
package net.minecraft;

public class class_2868 implements Packet {

    public final int slot;

    public class_2868(int slot) {
        this.slot = slot;
    }
}
