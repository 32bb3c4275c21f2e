/* Stand-in for the host (Minecraft): the pose stack, a real stack of joml matrices. Plain state only. */
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class class_4587 {

    /** One entry of the stack: it holds the pose matrix. */
    public static class Pose {
        public final Matrix4f pose;

        public Pose(Matrix4f pose) {
            this.pose = pose;
        }

        public Matrix4f method_23761() {
            return pose;
        }
    }

    public final Deque<Pose> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Pose(new Matrix4f()));
    }

    /** The top of the stack. */
    public Pose method_23760() {
        return stack.peek();
    }

    /** Push: a copy of the top becomes the new top. */
    public void method_22903() {
        stack.push(new Pose(new Matrix4f(stack.peek().pose)));
    }

    /** Pop: drops the top (the last entry stays). */
    public void pop() {
        if (stack.size() <= 1) throw new IllegalStateException("pose stack underflow");
        stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        stack.peek().pose.translate(x, y, z);
    }

    public void method_22907(Quaternionfc rotation) {
        stack.peek().pose.rotate(rotation);
    }

    public void method_22905(float x, float y, float z) {
        stack.peek().pose.scale(x, y, z);
    }

    /** Sets the top pose to the identity. */
    public void method_34426() {
        stack.peek().pose.identity();
    }
}
