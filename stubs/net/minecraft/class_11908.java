/* Stand-in for the host (Minecraft): a key event (key code, scancode, modifiers). Plain state only. */
package net.minecraft;

public record class_11908(int comp_4795, int scancode, int modifiers) {
}
