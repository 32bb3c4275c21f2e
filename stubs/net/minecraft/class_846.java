/* Stand-in for the host (Minecraft): the section render dispatcher and its chunk sections. Plain state only. */
package net.minecraft;

public class class_846 {

    /** A chunk section; it keeps the fade duration it was given (-1: none yet). */
    public static class class_851 {
        public long fadeMillis = -1L;

        public void method_76548(long fadeMillis) {
            this.fadeMillis = fadeMillis;
        }
    }
}
