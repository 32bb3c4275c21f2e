/* Stand-in for the host (Minecraft): an item rarity and its text formatting. field_8906 is the common rarity, which has none. */
package net.minecraft;

public class class_1814 {

    public static final class_1814 field_8906 = new class_1814(null);

    public final class_124 formatting;

    public class_1814(class_124 formatting) {
        this.formatting = formatting;
    }

    public class_124 method_58413() {
        return formatting;
    }
}
