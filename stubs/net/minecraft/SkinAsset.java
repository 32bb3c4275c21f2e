/* Stand-in for the host (Minecraft): a skin texture asset. Plain state only. */
package net.minecraft;

public record SkinAsset(class_2960 comp_3627) {
}
