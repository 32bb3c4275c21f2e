/* Stand-in for the host (Minecraft): a potion's contents, its effects. Plain state only. */
package net.minecraft;

import java.util.List;

public class class_1844 {

    public final List<class_1293> effects;

    public class_1844(List<class_1293> effects) {
        this.effects = effects;
    }

    public Iterable<class_1293> method_57397() {
        return effects;
    }
}
