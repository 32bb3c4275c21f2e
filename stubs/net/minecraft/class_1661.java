/*
 * Stand-in for the host (Minecraft): a player's inventory. 41 slots as the game numbers them:
 * 0-8 hotbar, 9-35 main, 36-39 armour (feet, legs, chest, head), 40 off hand; plus the selected
 * hotbar slot. Plain state only.
 */
package net.minecraft;

import java.util.Arrays;

public class class_1661 {

    public static final int SIZE = 41;

    public final class_1799[] slots = new class_1799[SIZE];
    public int selected;

    public class_1661() {
        Arrays.fill(slots, class_1799.field_8037);
    }

    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < SIZE ? slots[slot] : class_1799.field_8037;
    }

    /** Puts a stack into a slot; null empties it. */
    public void setItem(int slot, class_1799 stack) {
        slots[slot] = stack == null ? class_1799.field_8037 : stack;
    }

    public int method_67532() {
        return selected;
    }

    public void method_61496(int slot) {
        selected = slot;
    }

    /** First empty slot among 0-35, or -1. */
    public int method_7376() {
        for (int slot = 0; slot < 36; slot++) {
            if (slots[slot].method_7960()) return slot;
        }
        return -1;
    }

    public class_1799 method_7391() {
        return method_5438(selected);
    }
}
