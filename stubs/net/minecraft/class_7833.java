/* Stand-in for the host (Minecraft): a rotation axis (X, Y, Z) that makes joml quaternions. Plain math only. */
package net.minecraft;

import org.joml.Quaternionf;

public interface class_7833 {
    /** The positive X axis. */
    class_7833 field_40714 = angle -> new Quaternionf().rotationX(angle);
    /** The positive Y axis. */
    class_7833 field_40716 = angle -> new Quaternionf().rotationY(angle);
    /** The positive Z axis. */
    class_7833 field_40718 = angle -> new Quaternionf().rotationZ(angle);

    /** A rotation about this axis by the angle in radians. */
    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
