/*
 * Stand-in for the host (Minecraft): a player. Plain state only: game profile, inventory, the
 * inventory menu (field_7498) and the open menu (field_7512, the inventory menu unless set), the
 * hand in use, attack strength and plain flags. Equipment is read from the inventory: armour
 * from slots 36-39, off hand from 40, main hand from the selected hotbar slot.
 */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {

    public final GameProfile profile;
    public final class_1661 inventory = new class_1661();
    public ContainerMenu field_7498 = new ContainerMenu(0);
    public ContainerMenu field_7512 = field_7498;
    /** The hand using an item, or null while none is used; useTicks counts the ticks of use. */
    public class_1268 usingHand;
    public int useTicks;
    /** Attack cooldown progress, 0 to 1. */
    public float attackStrength = 1f;
    public boolean spectator;
    /** method_23668: the player can start gliding. */
    public boolean canGlide;
    public class_1306 mainArm = class_1306.field_6183;

    public class_1657(ClientLevel level, GameProfile profile) {
        super(level);
        this.profile = profile;
        if (profile != null) {
            if (profile.id() != null) uuid = profile.id();
            if (profile.name() != null) name = profile.name();
        }
        width = 0.6f;
        height = 1.8f;
        eyeHeight = 1.62f;
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_6118(class_1304 slot) {
        return inventory.method_5438(slot.inventorySlot);
    }

    public class_1799 method_6079() {
        return inventory.method_5438(40);
    }

    public class_1799 method_6047() {
        return inventory.method_7391();
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5810 ? method_6079() : method_6047();
    }

    public boolean method_6115() {
        return usingHand != null;
    }

    public class_1799 method_6030() {
        return usingHand == null ? class_1799.field_8037 : method_5998(usingHand);
    }

    public int method_6048() {
        return useTicks;
    }

    public float method_7261(float partialTick) {
        return attackStrength;
    }

    public boolean method_7325() {
        return spectator;
    }

    public class_1306 method_6068() {
        return mainArm;
    }

    public boolean method_23668() {
        return canGlide;
    }
}
