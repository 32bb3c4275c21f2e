/* Stand-in for the host (Minecraft): the singleplayer server. Plain state only. */
package net.minecraft;

public class IntegratedServer {

    public final WorldData worldData;

    public IntegratedServer(WorldData worldData) {
        this.worldData = worldData;
    }

    public WorldData method_27728() {
        return worldData;
    }
}
