/* Stand-in for the host (Minecraft): a buffer source. Nothing is drawn into it. */
package net.minecraft;

public interface class_4597 {
}
