/* Stand-in for the host (Minecraft): the display context an item is drawn in. */
package net.minecraft;

public enum class_811 {
    /** In a GUI. */
    field_4317
}
