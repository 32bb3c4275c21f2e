/* Stand-in for the host (Minecraft): a player list entry. Plain state only. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {

    public final GameProfile profile;
    public class_8685 skin;
    public int latency;
    public boolean showHat = true;
    /** Tab list name; null shows the profile name. */
    public class_2561 displayName;

    public class_640(GameProfile profile, class_8685 skin) {
        this.profile = profile;
        this.skin = skin;
    }

    public GameProfile method_2966() {
        return profile;
    }

    public class_8685 method_52810() {
        return skin;
    }

    public boolean method_65195() {
        return showHat;
    }

    public int method_2959() {
        return latency;
    }
}
