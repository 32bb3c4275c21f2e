/*
 * Stand-in for the host (Minecraft): the client world. Plain state only: its players, weather
 * levels, properties, dimension, scoreboard, minimum y and blocks (a map; a position not in it
 * holds air). The raycast walks the segment in small steps and stops at the first non-air block.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientLevel {

    private static final double RAY_STEP = 0.05;

    public final List<class_742> players = new ArrayList<>();
    public final Map<class_2338, BlockState> blocks = new HashMap<>();
    public final LevelProperties properties = new LevelProperties();
    public final class_269 scoreboard = new class_269();
    public ResourceKey<ClientLevel> dimension = new ResourceKey<>(class_2960.method_60655("minecraft", "overworld"));
    public float rainLevel;
    public float thunderLevel;
    public int minY;

    /** Puts a block state at a position; air removes the entry. */
    public void setBlock(class_2338 pos, BlockState state) {
        if (state == null || state.method_26215()) blocks.remove(pos);
        else blocks.put(pos, state);
    }

    public List<class_742> method_18456() {
        return players;
    }

    public ResourceKey<ClientLevel> method_27983() {
        return dimension;
    }

    public class_269 method_8428() {
        return scoreboard;
    }

    public int method_31607() {
        return minY;
    }

    public BlockState method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    public float method_8430(float partialTick) {
        return rainLevel;
    }

    public float method_8478(float partialTick) {
        return thunderLevel;
    }

    public void method_8519(float level) {
        rainLevel = level;
    }

    public void method_8496(float level) {
        thunderLevel = level;
    }

    public LevelProperties method_28104() {
        return properties;
    }

    /** A block hit at the first non-air block on the way from start to end, else a miss at the end. */
    public class_239 method_17742(class_3959 context) {
        class_243 from = context.from;
        class_243 to = context.to;
        int steps = Math.max(1, (int) Math.ceil(from.method_1022(to) / RAY_STEP));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            class_243 at = new class_243(from.field_1352 + (to.field_1352 - from.field_1352) * t,
                    from.field_1351 + (to.field_1351 - from.field_1351) * t,
                    from.field_1350 + (to.field_1350 - from.field_1350) * t);
            class_2338 pos = blockAt(at);
            if (!method_8320(pos).method_26215()) return new class_3965(class_239.class_240.field_1332, at, pos);
        }
        return new class_3965(class_239.class_240.field_1333, to, blockAt(to));
    }

    private static class_2338 blockAt(class_243 at) {
        return new class_2338((int) Math.floor(at.field_1352), (int) Math.floor(at.field_1351),
                (int) Math.floor(at.field_1350));
    }
}
