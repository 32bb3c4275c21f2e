/* Stand-in for the host (Minecraft): the joined server's entry. Plain state only. */
package net.minecraft;

public class ServerData {

    public String field_3761;

    public ServerData(String address) {
        this.field_3761 = address;
    }
}
