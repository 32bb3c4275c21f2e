/* Stand-in for the host (Minecraft): a hand. field_5808 is the main hand, field_5810 the off hand. */
package net.minecraft;

public enum class_1268 {
    field_5808,
    field_5810
}
