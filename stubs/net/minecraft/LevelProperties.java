/* Stand-in for the host (Minecraft): the client world's properties. Plain state only. */
package net.minecraft;

public class LevelProperties {

    public long dayTime;

    public void method_165(long dayTime) {
        this.dayTime = dayTime;
    }
}
