/* Stand-in for the host (Minecraft): the camera perspective. Plain state only. */
package net.minecraft;

public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK,
    THIRD_PERSON_FRONT;

    public boolean method_31034() {
        return this == FIRST_PERSON;
    }

    /** The perspective that F5 turns to. */
    public CameraType next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
