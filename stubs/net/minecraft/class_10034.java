/* Stand-in for the host (Minecraft): a player's render state. Plain state only. */
package net.minecraft;

public class class_10034 extends class_10017 {

    public float bodyRot;
    public float xRot;
}
