/* Stand-in for the host (Minecraft): an effect instance on an entity. A duration of -1 means infinite. Plain state only. */
package net.minecraft;

public class class_1293 {

    public final class_6880<class_1291> effect;
    public int duration;
    public int amplifier;
    public boolean ambient;

    public class_1293(class_6880<class_1291> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false);
    }

    public class_1293(class_6880<class_1291> effect, int duration, int amplifier, boolean ambient) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
    }

    public class_6880<class_1291> method_5579() {
        return effect;
    }

    public int method_5584() {
        return duration;
    }

    public int method_5578() {
        return amplifier;
    }

    /** Infinite. */
    public boolean method_48559() {
        return duration == -1;
    }

    public boolean method_5591() {
        return ambient;
    }

    /** Ends within the given ticks (never for an infinite effect). */
    public boolean method_48557(int ticks) {
        return !method_48559() && duration <= ticks;
    }

    /** Is this holder's effect. */
    public boolean method_55654(class_6880<class_1291> holder) {
        return effect == holder;
    }
}
