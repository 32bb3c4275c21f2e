/*
 * Stand-in for the host (Minecraft): the game's start and loop. It opens a real GLFW window with an
 * OpenGL 3.2 core context, creates the client (which starts the mods), shows the title screen or,
 * with --quickPlaySingleplayer, joins the stand-in world at once, and then polls input, ticks 20
 * times a second and draws frames until the window closes. Keys, mouse buttons, the cursor and the
 * wheel go to the client's keyboard and mouse handlers. Each line typed on standard input is sent
 * as the player's chat message.
 */
package net.minecraft;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.mojang.authlib.GameProfile;

import org.lwjgl.glfw.GLFW;

public final class Main {

    private Main() {
    }

    public static void main(String[] args) {
        class_1041 window = class_1041.create(1280, 720, "Minecraft (stand-in)");
        if (window == null) throw new IllegalStateException("No window: is there a display (xvfb-run)?");
        long handle = window.method_4490();
        class_310 client = new class_310(window);

        GLFW.glfwSetKeyCallback(handle, (win, key, scancode, action, mods) ->
                client.keyboardHandler.method_1466(win, action, new class_11908(key, scancode, mods)));
        GLFW.glfwSetMouseButtonCallback(handle, (win, button, action, mods) -> mouseButton(client, win, button, action));
        GLFW.glfwSetCursorPosCallback(handle, (win, x, y) -> client.field_1729.onMove(client, x, y));
        GLFW.glfwSetScrollCallback(handle, (win, x, y) -> client.field_1729.onScroll(client, y));

        if (List.of(args).contains("--quickPlaySingleplayer")) {
            joinWorld(client);
        } else {
            client.method_1507(new class_442());
        }

        ConcurrentLinkedQueue<String> chat = new ConcurrentLinkedQueue<>();
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) chat.add(line);
            } catch (java.io.IOException ignored) {
                // standard input closed: no more chat
            }
        }, "Chat input");
        input.setDaemon(true);
        input.start();

        long tickNanos = 50_000_000L;
        long nextTick = System.nanoTime();
        long fpsStart = nextTick;
        int frames = 0;
        while (!GLFW.glfwWindowShouldClose(handle)) {
            GLFW.glfwPollEvents();
            for (String line; (line = chat.poll()) != null; ) {
                if (client.connection != null) client.connection.sendChat(line);
                else System.out.println("Not in a world: start with --quickPlaySingleplayer to chat");
            }
            long now = System.nanoTime();
            while (now - nextTick >= 0) {
                client.tick();
                nextTick += tickNanos;
            }
            client.method_61966().partialTick = 1 - (nextTick - now) / (float) tickNanos;
            client.render();
            frames++;
            if (now - fpsStart >= 1_000_000_000L) {
                client.fps = frames;
                frames = 0;
                fpsStart = now;
            }
        }
        client.stop();
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
        System.exit(0);
    }

    private static void mouseButton(class_310 client, long win, int button, int action) {
        double[] x = new double[1], y = new double[1];
        GLFW.glfwGetCursorPos(win, x, y);
        boolean press = action == GLFW.GLFW_PRESS;
        if (client.field_1755 != null) {
            if (press) client.field_1755.method_25402(new class_11909(x[0], y[0], button), false);
            return;
        }
        if (client.field_1687 == null) return;
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            client.field_1690.field_1886.setDown(press);
            if (press) client.method_1536();
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            client.field_1690.field_1904.setDown(press);
            if (press) client.startUseItem();
            else if (client.field_1724 != null) client.field_1724.usingHand = null;
        }
    }

    /** The stand-in world: the local player with some items (splash potions of Strength) and an effect, two players near, a block in front (in one chunk section). */
    static void joinWorld(class_310 client) {
        ClientLevel level = new ClientLevel();
        class_320 user = client.method_1548();
        class_746 player = new class_746(level, new GameProfile(class_4844.method_43344(user.method_1676()), user.method_1676()));
        player.setPos(0, class_746.GROUND, 0);
        class_1661 inventory = player.method_31548();
        inventory.setItem(0, new class_1799(class_1802.NETHERITE_SWORD, 1));
        inventory.setItem(1, new class_1799(class_1802.field_49814, 1));
        class_1799 strength = new class_1799(class_1802.field_8436, 3);
        strength.set(class_9334.field_49651, new class_1844(List.of(new class_1293(class_1294.field_5910, 20 * 45, 0))));
        inventory.setItem(2, strength);
        inventory.setItem(3, new class_1799(class_1802.BREAD, 16));
        inventory.setItem(4, new class_1799(class_1802.field_63387, 1));
        inventory.setItem(5, new class_1799(class_1802.field_8639, 16));
        inventory.setItem(9, new class_1799(class_1802.field_8833, 1));
        inventory.setItem(10, new class_1799(class_1802.field_8288, 1));
        inventory.setItem(11, new class_1799(class_1802.field_8463, 8));
        inventory.setItem(38, new class_1799(class_1802.DIAMOND_CHESTPLATE, 1));
        player.addEffect(new class_1293(class_1294.field_5904, 20 * 60 * 5, 0));
        level.players.add(player);
        for (String name : List.of("Alex", "Notch")) {
            class_742 other = new class_742(level, new GameProfile(class_4844.method_43344(name), name));
            other.setPos(level.players.size() * 2 + 1, class_746.GROUND, 3);
            level.players.add(other);
        }
        level.setBlock(new class_2338(0, 64, 2), BlockState.SOLID);
        client.levelRenderer.sections.add(new class_846.class_851());
        client.joinWorld(level, player);
        client.singleplayerServer = new IntegratedServer(new WorldData("World"));
    }
}
