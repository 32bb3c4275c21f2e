/* Stand-in for the host (Minecraft): a scoreboard objective. */
package net.minecraft;

public class class_266 {
}
