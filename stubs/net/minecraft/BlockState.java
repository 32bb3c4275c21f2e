/* Stand-in for the host (Minecraft): a block state: air or not, its shape and its map colour. Plain state only. */
package net.minecraft;

import java.util.List;

public class BlockState {

    public static final BlockState AIR = new BlockState(true, new class_265(List.of()), new class_3620(0));

    /** A plain full block: a unit cube, grey on the map. */
    public static final BlockState SOLID = new BlockState(false, new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1))),
            new class_3620(0x707070));

    public final boolean air;
    public final class_265 shape;
    public final class_3620 mapColor;

    public BlockState(boolean air, class_265 shape, class_3620 mapColor) {
        this.air = air;
        this.shape = shape;
        this.mapColor = mapColor;
    }

    public class_265 method_26218(ClientLevel level, class_2338 pos) {
        return shape;
    }

    public class_3620 method_26205(ClientLevel level, class_2338 pos) {
        return mapColor;
    }

    public boolean method_26215() {
        return air;
    }
}
