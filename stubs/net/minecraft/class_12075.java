/* Stand-in for the host (Minecraft): the camera's render state. Plain state only. */
package net.minecraft;

public class class_12075 {
}
