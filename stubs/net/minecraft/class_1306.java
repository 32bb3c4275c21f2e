/* Stand-in for the host (Minecraft): an arm. OTHER is the arm opposite field_6183. */
package net.minecraft;

public enum class_1306 {
    field_6183,
    OTHER;

    /** The opposite arm. */
    public class_1306 method_5928() {
        return this == field_6183 ? OTHER : field_6183;
    }
}
