/* Stand-in for the host (Minecraft): a container menu, its sync id and the stack carried on the cursor. Plain state only. */
package net.minecraft;

public class ContainerMenu {

    public int field_7763;
    public class_1799 carried = class_1799.field_8037;

    public ContainerMenu(int syncId) {
        this.field_7763 = syncId;
    }

    public class_1799 method_34255() {
        return carried;
    }
}
