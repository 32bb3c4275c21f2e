/* Stand-in for the host (Minecraft): a mob effect, its name and colour. Plain state only. */
package net.minecraft;

public class class_1291 {

    public final String name;
    public final int color;

    public class_1291(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public class_2561 method_5560() {
        return class_2561.method_43470(name);
    }

    public int method_5556() {
        return color;
    }
}
