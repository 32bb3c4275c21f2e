/* Stand-in for the host (Minecraft): the registries. */
package net.minecraft;

public class class_7923 {

    public static final ItemRegistry field_41178 = new ItemRegistry();
}
