/* Stand-in for the host (Minecraft): a player skin. Plain state only. */
package net.minecraft;

public record class_8685(SkinAsset comp_1626) {
}
