/* Stand-in for the host (Minecraft): the client's connection: player list, sent packets and chat. Plain state only. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;

public class ClientPacketListener {

    public final Map<UUID, class_640> entries = new LinkedHashMap<>();
    public final List<Packet> sent = new ArrayList<>();
    public final List<String> sentChat = new ArrayList<>();

    public void add(class_640 entry) {
        entries.put(entry.method_2966().id(), entry);
    }

    public class_640 method_2871(UUID id) {
        return entries.get(id);
    }

    public Collection<class_640> method_2880() {
        return entries.values();
    }

    public void method_52787(Packet packet) {
        // Packets are only recorded in sent here, unlike Minecraft, which writes them to the
        // server connection.
        sent.add(packet);
    }

    /** The player's chat line: kept and printed unless a listener refuses it. */
    public void sendChat(String message) {
        if (!ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage(message)) return;
        // The line is kept and printed locally and no packet goes out, whereas Minecraft sends the
        // chat message to the server.
        sentChat.add(message);
        String name = null;
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_7334() != null) {
            name = client.field_1724.method_7334().name();
        } else if (client.method_1548() != null) {
            name = client.method_1548().method_1676();
        }
        System.out.println(name != null ? "<" + name + "> " + message : message);
    }
}
