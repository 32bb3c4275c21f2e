/* Stand-in for the host (Minecraft): the screen effect overlays (fire, water, block). They draw nothing; they count. */
package net.minecraft;

public class class_4603 {

    public static int fireDraws;
    public static int waterDraws;
    public static int blockDraws;

    public static void method_23070(class_4587 pose, class_4597 buffers, class_1058 sprite) {
        fireDraws++;
    }

    public static void method_23069(class_310 client, class_4587 pose, class_4597 buffers) {
        waterDraws++;
    }

    public static void method_23068(class_1058 sprite, class_4587 pose, class_4597 buffers) {
        blockDraws++;
    }
}
