/* Stand-in for the host (Minecraft): a seeded random source. */
package net.minecraft;

import java.util.Random;

public class class_5819 {

    public final Random random;

    public class_5819(long seed) {
        this.random = new Random(seed);
    }

    public static class_5819 method_43049(long seed) {
        return new class_5819(seed);
    }
}
