/* Stand-in for the host (Minecraft): a player's food. Plain state only. */
package net.minecraft;

public class FoodData {

    public int foodLevel = 20;

    public int method_7586() {
        return foodLevel;
    }
}
