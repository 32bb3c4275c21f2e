/* Stand-in for the host (Minecraft): an item entity's render state. Plain state only. */
package net.minecraft;

public class class_10039 extends class_10017 {

    /** Age in ticks (with the partial tick). */
    public float field_53328;
    /** The item's own bob offset. */
    public float field_53435;
    public ItemStackRenderState field_55310;
}
