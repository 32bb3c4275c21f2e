/*
 * Types lines through the connection's sendChat and reads the lines the chat HUD gained. The .cfg
 * and .friend commands must answer locally, change the config files and friend list, and never
 * reach the server. Plain text and a dot followed by digits are sent on unchanged.
 */
package dev.szero.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.szero.SZeroClient;
import dev.szero.TestGame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.ClientPacketListener;
import net.minecraft.class_2561;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChatCommandsTest {

    private ClientPacketListener connection;

    @BeforeEach
    void join() {
        TestGame.world();
        connection = TestGame.client().connection;
    }

    /** Types a chat line and returns the reply lines it printed. */
    private List<String> type(String line) {
        List<class_2561> chat = TestGame.client().field_1705.method_1743().messages;
        // Records the chat length first, so only this line's replies are returned, whatever
        // earlier tests printed.
        int before = chat.size();
        connection.sendChat(line);
        return chat.subList(before, chat.size()).stream().map(class_2561::getString).toList();
    }

    @Test
    void cfgCommandsSaveListLoadAndDelete() {
        // Each named config is one JSON file under configsDirectory, here pvp.json for the name
        // pvp.
        Path file = SZeroClient.getConfig().configsDirectory().resolve("pvp.json");
        assertEquals(List.of("[SZero] Конфиг сохранён: pvp"), type(".cfg save pvp"));
        assertTrue(Files.isRegularFile(file));
        assertTrue(type(".cfg list").get(0).contains("pvp"));
        assertEquals(List.of("[SZero] Конфиг загружен: pvp"), type(".cfg load pvp"));
        assertEquals(List.of("[SZero] Конфиг удалён: pvp"), type(".cfg del pvp"));
        assertFalse(Files.exists(file));
        // With no name, save answers with a usage hint instead of saving.
        assertEquals(List.of("[SZero] Укажи название: .cfg save <название>"), type(".cfg save"));
        // sentChat collects what went to the server, so every command above must have left it
        // empty.
        assertTrue(connection.sentChat.isEmpty(), "commands are kept from the server");
    }

    @Test
    void friendCommandsAddListAndRemove() {
        assertEquals(List.of("[SZero] Друг добавлен: Steve"), type(".friend add Steve"));
        assertTrue(SZeroClient.getFriends().isFriend("Steve"));
        assertTrue(type(".friend list").get(0).contains("Steve"));
        assertEquals(List.of("[SZero] Друг удалён: Steve"), type(".friend remove Steve"));
        assertFalse(SZeroClient.getFriends().isFriend("Steve"));
        assertTrue(connection.sentChat.isEmpty());
    }

    @Test
    void plainChatAndNumbersPassOn() {
        assertEquals(List.of(), type("hello"));
        // A dot followed by digits is not taken as a command and goes to the server as typed.
        assertEquals(List.of(), type(".1999"));
        assertEquals(List.of("hello", ".1999"), connection.sentChat);
    }
}
