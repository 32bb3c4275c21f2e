/* Stand-in for the host (Minecraft): an item stack's render state, holding its model box. Plain state only. */
package net.minecraft;

public class ItemStackRenderState {

    public class_238 box;

    public ItemStackRenderState() {
    }

    public ItemStackRenderState(class_238 box) {
        this.box = box;
    }

    public class_238 method_72173() {
        return box;
    }
}
