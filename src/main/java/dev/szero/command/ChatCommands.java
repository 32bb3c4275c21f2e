/*
 * Intercepts outgoing chat on the client and runs dot-prefixed messages as local commands for
 * named configs and the friends list. register hooks ALLOW_CHAT once. Its listener returns true to
 * let a message go to the server, or false to swallow it after handle has run. handle splits the
 * text into command, action and argument, then dispatches to config or friend, which call
 * SZeroClient's config manager and friend store. Every reply goes through send, which writes a
 * "[SZero] " prefixed line to local chat, or to the log when there is no chat.
 */
package dev.szero.command;

import dev.szero.SZeroClient;

import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Команды с точкой в начале: {@code .cfg} и {@code .friend}.
 * Перехватываем отправку чата и смотрим, не команда ли это; всё, что не начинается
 * с точки и не является командой, уходит на сервер как обычно.
 *
 * <p>Первый символ после точки — цифра? Тогда это не команда, а обычная строка
 * вроде {@code .1999} — пусть уходит в чат.
 */
public final class ChatCommands {

    private static final String PREFIX = ".";

    private ChatCommands() {}

    public static void register() {
        ClientSendMessageEvents.ALLOW_CHAT.register(message -> {
            // Returning true passes the message on untouched, so null and any message without the
            // dot prefix are never treated as commands.
            if (message == null || !message.startsWith(PREFIX)) return true;
            String body = message.substring(PREFIX.length()).trim();
            // A bare dot, or a dot followed by a digit such as ".1999", goes to chat. Anything
            // else is consumed, including an unknown command, which only prints an error locally.
            if (body.isEmpty() || Character.isDigit(body.charAt(0))) return true;
            handle(body);
            return false;
        });
    }

    private static void handle(String body) {
        // Example: "cfg  save My Pvp" gives command "cfg", action "save" and argument "My Pvp".
        // The \s+ split collapses runs of spaces.
        String[] parts = body.split("\\s+");
        // Locale.ROOT keeps matching independent of the system locale. Only command and action are
        // lowercased; the argument keeps its case.
        String command = parts[0].toLowerCase(Locale.ROOT);
        String action = parts.length > 1 ? parts[1].toLowerCase(Locale.ROOT) : "";
        // Every word after the action is rejoined with single spaces, so config names and nicks
        // may contain spaces.
        String argument = parts.length > 2
                ? String.join(" ", List.of(parts).subList(2, parts.length)) : "";

        switch (command) {
            case "cfg", "config" -> config(action, argument);
            case "friend", "friends" -> friend(action, argument);
            case "help", "?" -> usage();
            default -> {
                error("Неизвестная команда: ." + command);
                usage();
            }
        }
    }

    // --- .cfg ---

    private static void config(String action, String name) {
        // An empty action, as in a bare ".cfg", falls through to the default branch and prints the
        // short help.
        switch (action) {
            case "save" -> {
                if (name.isEmpty()) { error("Укажи название: .cfg save <название>"); return; }
                // saveAs returns the sanitised name it actually used, so the confirmation can
                // differ from what was typed. null means the name cleaned down to nothing or the
                // write failed.
                String saved = SZeroClient.getConfig().saveAs(name);
                if (saved == null) { error("Не получилось сохранить конфиг"); return; }
                ok("Конфиг сохранён: " + saved);
            }
            case "load" -> {
                if (name.isEmpty()) { error("Укажи название: .cfg load <название>"); return; }
                if (SZeroClient.getConfig().loadFrom(name)) ok("Конфиг загружен: " + name);
                else error("Конфиг не найден: " + name);
            }
            case "del", "delete", "remove" -> {
                if (name.isEmpty()) { error("Укажи название: .cfg del <название>"); return; }
                if (SZeroClient.getConfig().deleteConfig(name)) ok("Конфиг удалён: " + name);
                else error("Конфиг не найден: " + name);
            }
            case "list" -> {
                List<String> configs = SZeroClient.getConfig().listConfigs();
                if (configs.isEmpty()) info("Конфигов пока нет — .cfg save <название>");
                else info("Конфиги (" + configs.size() + "): " + String.join(", ", configs));
            }
            default -> info("Команды: .cfg save/load/del <название>, .cfg list");
        }
    }

    // --- .friend ---

    private static void friend(String action, String name) {
        switch (action) {
            case "add" -> {
                if (name.isEmpty()) { error("Укажи ник: .friend add <ник>"); return; }
                // A false result from add is shown as one message covering both a duplicate and a
                // rejected nick, because the boolean alone does not separate them.
                if (SZeroClient.getFriends().add(name)) ok("Друг добавлен: " + name);
                else error(name + " уже в друзьях или ник некорректный");
            }
            case "del", "delete", "remove" -> {
                if (name.isEmpty()) { error("Укажи ник: .friend del <ник>"); return; }
                if (SZeroClient.getFriends().remove(name)) ok("Друг удалён: " + name);
                else error(name + " не в друзьях");
            }
            case "list" -> {
                List<String> friends = SZeroClient.getFriends().getNames();
                if (friends.isEmpty()) info("Друзей пока нет — .friend add <ник>");
                else info("Друзья (" + friends.size() + "): " + String.join(", ", friends));
            }
            // An empty action, as in a bare ".friend", lands here too.
            default -> info("Команды: .friend add/del <ник>, .friend list");
        }
    }

    // --- Вывод в чат ---

    private static void usage() {
        info("Команды SZero:");
        info("  .cfg save <название> — сохранить конфиг");
        info("  .cfg load <название> — загрузить конфиг");
        info("  .cfg del <название> — удалить конфиг");
        info("  .cfg list — список конфигов");
        info("  .friend add <ник> — добавить друга");
        info("  .friend del <ник> — удалить друга");
        info("  .friend list — список друзей");
    }

    /**
     * Lets other code print a status line in the command reply format, using the ok colour when
     * good is true and the error colour otherwise.
     */
    public static void announce(String text, boolean good) {
        send(text, good ? class_124.field_1060 : class_124.field_1061);
    }

    private static void ok(String text) {
        send(text, class_124.field_1060); // зелёный
    }

    private static void error(String text) {
        send(text, class_124.field_1061); // красный
    }

    private static void info(String text) {
        send(text, class_124.field_1080);
    }

    private static void send(String text, class_124 colour) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1705 == null) {
            // Чата нет — хотя бы в лог, чтобы команда не прошла совсем тихо.
            SZeroClient.LOGGER.info("{}", text);
            return;
        }
        // The line is a "[SZero] " prefix with its own fixed formatting, followed by the text in
        // the chosen colour. Only the body's colour differs between ok, error and info.
        mc.field_1705.method_1743().method_1812(
                class_2561.method_43470("[SZero] ")
                        .method_27692(class_124.field_1075)
                        .method_10852(class_2561.method_43470(text).method_27692(colour)));
    }
}
