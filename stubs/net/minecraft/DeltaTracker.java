/* Stand-in for the host (Minecraft): the frame's partial tick, set by the game loop. Plain state only. */
package net.minecraft;

public class DeltaTracker {

    public float partialTick;

    public float method_60637(boolean ignoreFrozen) {
        return partialTick;
    }
}
