/* Stand-in for the host (Minecraft): an armour equipment slot, with the inventory slot that holds it (36 feet .. 39 head). */
package net.minecraft;

public enum class_1304 {
    field_6166(36), // feet
    field_6172(37), // legs
    field_6174(38), // chest
    field_6169(39); // head

    public final int inventorySlot;

    class_1304(int inventorySlot) {
        this.inventorySlot = inventorySlot;
    }
}
