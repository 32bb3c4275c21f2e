/* Stand-in for the host (Minecraft): a container click type. field_7790 picks up/puts down, field_7791 swaps with a hotbar slot. */
package net.minecraft;

public enum class_1713 {
    field_7790,
    field_7791
}
