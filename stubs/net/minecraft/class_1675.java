/*
 * Stand-in for the host (Minecraft): projectile helpers. The entity raycast looks at the world's
 * players that pass the filter and whose box, grown by the margin, lies in the search box and is
 * crossed by the segment; the nearest crossing wins.
 */
package net.minecraft;

import java.util.function.Predicate;

public class class_1675 {

    public static class_3966 method_37226(ClientLevel level, class_1297 source, class_243 from, class_243 to,
            class_238 search, Predicate<class_1297> filter, float margin) {
        class_3966 nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (class_742 entity : level.players) {
            if (!filter.test(entity)) continue;
            class_238 box = boxOf(entity).method_1014(margin);
            if (!overlaps(box, search)) continue;
            class_243 hit = clip(box, from, to);
            if (hit == null) continue;
            double distance = from.method_1025(hit);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = new class_3966(entity, hit);
            }
        }
        return nearest;
    }

    private static class_238 boxOf(class_1297 entity) {
        double half = entity.width / 2.0;
        return new class_238(entity.x - half, entity.y, entity.z - half,
                entity.x + half, entity.y + entity.height, entity.z + half);
    }

    private static boolean overlaps(class_238 a, class_238 b) {
        return a.field_1323 <= b.field_1320 && a.field_1320 >= b.field_1323
                && a.field_1322 <= b.field_1325 && a.field_1325 >= b.field_1322
                && a.field_1321 <= b.field_1324 && a.field_1324 >= b.field_1321;
    }

    /** Where the segment from-to enters the box (from itself when it starts inside), or null. */
    private static class_243 clip(class_238 box, class_243 from, class_243 to) {
        double[] start = {from.field_1352, from.field_1351, from.field_1350};
        double[] delta = {to.field_1352 - from.field_1352, to.field_1351 - from.field_1351, to.field_1350 - from.field_1350};
        double[] min = {box.field_1323, box.field_1322, box.field_1321};
        double[] max = {box.field_1320, box.field_1325, box.field_1324};
        double enter = 0.0;
        double exit = 1.0;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) return null;
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) return null;
        }
        return new class_243(start[0] + delta[0] * enter, start[1] + delta[1] * enter, start[2] + delta[2] * enter);
    }
}
