/* Stand-in for the host (Minecraft): a packet sent to the server. */
package net.minecraft;

public interface Packet {
}
