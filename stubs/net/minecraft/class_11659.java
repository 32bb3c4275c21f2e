/* Stand-in for the host (Minecraft): the render command collector. It collects nothing. */
package net.minecraft;

public class class_11659 {
}
