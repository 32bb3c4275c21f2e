/* Stand-in for the host (Minecraft): a block hit result (or a miss, with the block at its end). Plain state only. */
package net.minecraft;

public class class_3965 extends class_239 {

    public final class_2338 blockPos;

    public class_3965(class_240 type, class_243 location, class_2338 blockPos) {
        super(type, location);
        this.blockPos = blockPos;
    }

    public class_2338 method_17777() {
        return blockPos;
    }
}
