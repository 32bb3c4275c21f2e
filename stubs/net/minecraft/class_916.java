/*
 * Stand-in for the host (Minecraft): the item entity renderer. It draws nothing; it places the
 * item on the pose stack from the state's age and bob offset (a bob up and down, a spin).
 */
package net.minecraft;

import org.joml.Matrix4f;

public class class_916 {

    /** The pose the last item was placed at. */
    public final Matrix4f lastPose = new Matrix4f();

    public void method_3996(class_10039 state, class_4587 pose, class_11659 collector, class_12075 cameraState) {
        pose.method_22903();
        float bob = (float) Math.sin(state.field_53328 / 10f + state.field_53435) * 0.1f;
        pose.method_46416(0f, bob, 0f);
        pose.method_22907(class_7833.field_40716.rotation(state.field_53328 / 20f + state.field_53435));
        lastPose.set(pose.method_23760().method_23761());
        pose.pop();
    }
}
