/* Stand-in for the host (Minecraft): the signed-in user. Plain state only. */
package net.minecraft;

import java.util.Optional;
import java.util.UUID;

public class class_320 {

    public final String name;
    public final UUID uuid;
    public final String accessToken;
    public final Optional<String> xuid;
    public final Optional<String> clientId;

    public class_320(String name, UUID uuid, String accessToken, Optional<String> xuid, Optional<String> clientId) {
        this.name = name;
        this.uuid = uuid;
        this.accessToken = accessToken;
        this.xuid = xuid;
        this.clientId = clientId;
    }

    public String method_1676() {
        return name;
    }
}
