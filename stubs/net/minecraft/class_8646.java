/* Stand-in for the host (Minecraft): a scoreboard display slot. */
package net.minecraft;

public enum class_8646 {
    field_45156
}
