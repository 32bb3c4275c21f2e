/* Stand-in for the host (Minecraft): chat formatting colours. Plain state only. */
package net.minecraft;

public enum class_124 {
    field_1060(0x55FF55), // green
    field_1061(0xFF5555), // red
    field_1075(0x55FFFF), // aqua
    field_1080(0xAAAAAA); // gray

    private final Integer colour;

    class_124(Integer colour) {
        this.colour = colour;
    }

    public Integer method_532() {
        return colour;
    }
}
