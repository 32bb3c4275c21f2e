/*
 * Stand-in for the host (Minecraft): the game mode, through which the player clicks inventory
 * slots, uses items and attacks. Plain: every call is recorded (clicks, uses, attacked).
 * Clicks act on the player's own inventory, by the inventory menu's slot numbers: 5-8 armour head
 * to feet, 9-35 main, 36-44 hotbar, 45 off hand. field_7790 swaps the slot with the stack carried
 * on the cursor; field_7791 swaps it with hotbar slot `button` (40: the off hand). A click with
 * another sync id than the inventory menu's, or on another slot, changes nothing.
 * Using an item records the use; a splash potion gives the user the effects in its contents and is
 * used up by one. An attack takes one point of health from a living target.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_636 {

    public record Click(int syncId, int slot, int button, class_1713 type) {}

    public record Use(class_1268 hand, class_1799 stack) {}

    public final List<Click> clicks = new ArrayList<>();
    public final List<Use> uses = new ArrayList<>();
    public final List<class_1297> attacked = new ArrayList<>();

    public void method_2906(int syncId, int slot, int button, class_1713 type, class_1657 player) {
        clicks.add(new Click(syncId, slot, button, type));
        ContainerMenu menu = player.field_7498;
        int index = inventorySlot(slot);
        if (syncId != menu.field_7763 || index < 0) return;
        class_1661 inventory = player.method_31548();
        class_1799 clicked = inventory.method_5438(index);
        if (type == class_1713.field_7790) {
            inventory.setItem(index, menu.carried);
            menu.carried = clicked;
        } else if (type == class_1713.field_7791 && (button >= 0 && button < 9 || button == 40)) {
            inventory.setItem(index, inventory.method_5438(button));
            inventory.setItem(button, clicked);
        }
    }

    /** The inventory slot behind an inventory-menu slot, or -1. */
    private static int inventorySlot(int menuSlot) {
        if (menuSlot >= 5 && menuSlot <= 8) return 39 - (menuSlot - 5);
        if (menuSlot >= 9 && menuSlot <= 35) return menuSlot;
        if (menuSlot >= 36 && menuSlot <= 44) return menuSlot - 36;
        if (menuSlot == 45) return 40;
        return -1;
    }

    public void method_2919(class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        uses.add(new Use(hand, stack.method_7972()));
        if (!stack.method_31574(class_1802.field_8436)) return;
        class_1844 contents = stack.method_58694(class_9334.field_49651);
        if (contents != null) {
            for (class_1293 effect : contents.method_57397()) {
                player.addEffect(new class_1293(effect.effect, effect.duration, effect.amplifier, effect.ambient));
            }
        }
        stack.count--;
    }

    public void method_2918(class_1657 player, class_1297 target) {
        attacked.add(target);
        if (target instanceof class_1309 living) living.health = Math.max(0, living.health - 1);
    }
}
