/* Stand-in for the host (Minecraft): a player's abilities. Plain state only. */
package net.minecraft;

public class Abilities {

    public boolean field_7478;
}
