/*
 * Stand-in for the host (Minecraft): the local player. Plain state only: food, abilities, movement
 * input, the connection (field_3944) and the hands-busy flag, on top of what every player has.
 */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {

    public final FoodData food = new FoodData();
    public final Abilities abilities = new Abilities();
    public ClientInput field_3913 = new ClientInput();
    public ClientPacketListener field_3944;
    /** method_3144. */
    public boolean handsBusy;

    public class_746(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    public FoodData method_7344() {
        return food;
    }

    public Abilities method_31549() {
        return abilities;
    }

    public boolean method_3144() {
        return handsBusy;
    }
}
