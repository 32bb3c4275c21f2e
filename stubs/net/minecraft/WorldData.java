/* Stand-in for the host (Minecraft): a saved world's data. Plain state only. */
package net.minecraft;

public class WorldData {

    public String levelName;

    public WorldData(String levelName) {
        this.levelName = levelName;
    }

    public String method_150() {
        return levelName;
    }
}
