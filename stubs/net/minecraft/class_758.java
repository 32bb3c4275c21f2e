/* Stand-in for the host (Minecraft): the fog renderer. Fog is a plain on/off switch. */
package net.minecraft;

public class class_758 {

    public static boolean fogEnabled = true;

    /** Toggles the fog and returns whether it is now on. */
    public static boolean method_63521() {
        fogEnabled = !fogEnabled;
        return fogEnabled;
    }
}
