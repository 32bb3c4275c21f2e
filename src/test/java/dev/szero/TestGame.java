/*
 * The stand-in game for the tests: one client, made as the game makes it (with a window when a
 * display is there), so SZeroClient starts through its fabric.mod.json entrypoint; and a fresh
 * stand-in world with the local player "Tester" at 0, 64, 0 and an empty inventory.
 */
package dev.szero;

import com.mojang.authlib.GameProfile;

import net.minecraft.ClientLevel;
import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_4844;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.junit.jupiter.api.Assumptions;

public final class TestGame {

    private TestGame() {
    }

    public static class_310 client() {
        class_310 client = class_310.method_1551();
        return client != null ? client : new class_310(class_1041.create(1280, 720, "test"));
    }

    /** Joins a new world as "Tester", leaving any screen open before. */
    public static class_746 world() {
        class_310 client = client();
        client.method_1507(null);
        ClientLevel level = new ClientLevel();
        class_746 player = new class_746(level, profile("Tester"));
        player.setPos(0, class_746.GROUND, 0);
        level.players.add(player);
        client.joinWorld(level, player);
        return player;
    }

    /** Leaves the world: no player, world, connection or game mode. */
    public static class_310 leave() {
        class_310 client = client();
        client.field_1724 = null;
        client.field_1687 = null;
        client.connection = null;
        client.field_1761 = null;
        return client;
    }

    /** Another player in the current world, listed on the connection too. */
    public static class_742 player(String name, double x, double y, double z) {
        class_310 client = client();
        class_742 other = new class_742(client.field_1687, profile(name));
        other.setPos(x, y, z);
        client.field_1687.players.add(other);
        client.connection.add(new net.minecraft.class_640(other.method_7334(), null));
        return other;
    }

    public static GameProfile profile(String name) {
        return new GameProfile(class_4844.method_43344(name), name);
    }

    /** Skips the caller unless the ImGui overlay can start: its native library exists for x86_64 only, and it needs a display. */
    public static void assumeOverlay() {
        String arch = System.getProperty("os.arch");
        Assumptions.assumeTrue((arch.equals("amd64") || arch.equals("x86_64")) && client().method_22683() != null,
                "the ImGui native library and a display are needed");
    }

    public static <T extends dev.szero.module.Module> T module(Class<T> type) {
        return SZeroClient.MODULES.get(type);
    }
}
