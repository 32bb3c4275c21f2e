/*
 * Stand-in for the host (Minecraft): the first-person item-in-hand renderer. It draws nothing; it
 * places each hand on the pose stack and keeps the pose each hand ended at.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.joml.Matrix4f;

public class class_759 {

    /** Equip progress of each hand (0 = fully raised). */
    public float mainHandEquip;
    public float offHandEquip;
    /** Where a hand sits in front of the camera; x is mirrored for the left arm. */
    public float handX = 0.5f;
    public float handY = -0.5f;
    public float handZ = -0.7f;
    /** The pose each hand was placed at in the last frame. */
    public final Map<class_1268, Matrix4f> handPoses = new HashMap<>();

    /** Both hands: the swing progress goes to the swinging hand; the offhand only when it holds something. */
    public void method_22976(float partialTick, class_4587 pose, class_11659 collector, class_746 player, int light) {
        float swing = player.method_6055(partialTick);
        class_1268 swinging = player.field_6266 == null ? class_1268.field_5808 : player.field_6266;
        float xRot = player.method_5695(partialTick);
        class_1268[] hands = {class_1268.field_5808, class_1268.field_5810};
        for (class_1268 hand : hands) {
            class_1799 stack = player.method_5998(hand);
            if (hand == class_1268.field_5810 && (stack == null || stack.method_7960())) continue;
            float equip = hand == class_1268.field_5808 ? mainHandEquip : offHandEquip;
            method_3228(player, partialTick, xRot, hand, hand == swinging ? swing : 0f, stack, equip, pose, collector, light);
        }
    }

    /** One hand: pushed, moved to its side and lowered by the equip progress, tilted by the swing. */
    public void method_3228(class_742 player, float partialTick, float xRot, class_1268 hand, float swingProgress,
                            class_1799 stack, float equipProgress, class_4587 pose, class_11659 collector, int light) {
        pose.method_22903();
        class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        float side = arm == class_1306.field_6183 ? 1f : -1f;
        pose.method_46416(side * handX, handY - equipProgress * 0.6f, handZ);
        if (swingProgress > 0f) {
            pose.method_22907(class_7833.field_40714.rotationDegrees((float) -Math.sin(swingProgress * Math.PI) * 60f));
        }
        handPoses.put(hand, new Matrix4f(pose.method_23760().method_23761()));
        pose.pop();
    }
}
