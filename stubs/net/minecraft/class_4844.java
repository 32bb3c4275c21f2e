/* Stand-in for the host (Minecraft): UUID helpers. Plain: an offline id is a name-based UUID of the name. */
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_4844 {

    public static UUID method_43344(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }
}
