/* Stand-in for the host (Minecraft): the projectiles loaded into a crossbow. Plain state only. */
package net.minecraft;

import java.util.List;

public class class_9278 {

    public final List<class_1799> projectiles;

    public class_9278(List<class_1799> projectiles) {
        this.projectiles = projectiles;
    }

    public boolean method_57438(class_1792 item) {
        for (class_1799 stack : projectiles) {
            if (stack.method_31574(item)) return true;
        }
        return false;
    }
}
