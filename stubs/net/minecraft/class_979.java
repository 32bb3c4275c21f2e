/* Stand-in for the host (Minecraft): the wings layer of a player. It draws nothing; it counts its draws. */
package net.minecraft;

public class class_979 {

    public int drawCount;
    public class_10034 lastState;

    public void method_17161(class_4587 pose, class_11659 collector, int light, class_10034 state, float yRot, float xRot) {
        drawCount++;
        lastState = state;
    }
}
