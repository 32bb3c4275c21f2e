/* Stand-in for the host (Minecraft): a player as the client sees it, with its skin (null until set). Plain state only. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_742 extends class_1657 {

    public class_8685 skin;

    public class_742(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    public class_8685 method_52814() {
        return skin;
    }
}
