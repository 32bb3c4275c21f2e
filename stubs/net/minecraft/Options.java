/* Stand-in for the host (Minecraft): the game options. Each option holds its value. Plain state only. */
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.glfw.GLFW;

/**
 * Keeps eight options and eight key mappings with fixed defaults, far fewer than Minecraft's
 * options, and writes only those eight options to options.txt.
 */
public class Options {

    private final class_7172<Double> gamma = new class_7172<>("gamma", 0.5);
    private final class_7172<Integer> fov = new class_7172<>("fov", 70);
    private final class_7172<Double> sensitivity = new class_7172<>("mouseSensitivity", 0.5);
    private final class_7172<Double> damageTilt = new class_7172<>("damageTiltStrength", 1.0);
    private final class_7172<Double> screenEffectScale = new class_7172<>("screenEffectScale", 1.0);
    private final class_7172<Double> fovEffectScale = new class_7172<>("fovEffectScale", 1.0);
    private final class_7172<Integer> viewDistance = new class_7172<>("renderDistance", 12);
    private final class_7172<Boolean> bobView = new class_7172<>("bobView", true);

    public boolean field_1842;
    public CameraType cameraType = CameraType.FIRST_PERSON;

    public final class_304 field_1894 = new class_304("key.forward", GLFW.GLFW_KEY_W, false);
    public final class_304 field_1913 = new class_304("key.left", GLFW.GLFW_KEY_A, false);
    public final class_304 field_1881 = new class_304("key.back", GLFW.GLFW_KEY_S, false);
    public final class_304 field_1849 = new class_304("key.right", GLFW.GLFW_KEY_D, false);
    public final class_304 field_1903 = new class_304("key.jump", GLFW.GLFW_KEY_SPACE, false);
    public final class_304 field_1867 = new class_304("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, false);
    public final class_304 field_1886 = new class_304("key.attack", GLFW.GLFW_MOUSE_BUTTON_LEFT, true);
    public final class_304 field_1904 = new class_304("key.use", GLFW.GLFW_MOUSE_BUTTON_RIGHT, true);

    public final List<class_304> keyMappings = List.of(
            field_1894, field_1913, field_1881, field_1849, field_1903, field_1867, field_1886, field_1904);

    public class_7172<Double> method_42473() {
        return gamma;
    }

    public class_7172<Integer> method_41808() {
        return fov;
    }

    public class_7172<Double> method_42495() {
        return sensitivity;
    }

    public class_7172<Double> method_48974() {
        return damageTilt;
    }

    public class_7172<Double> method_42453() {
        return screenEffectScale;
    }

    public class_7172<Double> method_42454() {
        return fovEffectScale;
    }

    public class_7172<Integer> method_42524() {
        return viewDistance;
    }

    public class_7172<Boolean> method_42448() {
        return bobView;
    }

    public CameraType method_31044() {
        return cameraType;
    }

    /** Saves the options as key:value lines to options.txt in the game directory. */
    public void method_1640() {
        List<String> lines = new ArrayList<>();
        for (class_7172<?> option : List.of(gamma, fov, sensitivity, damageTilt, screenEffectScale,
                fovEffectScale, viewDistance, bobView)) {
            // No key bindings or version entry are written, unlike Minecraft's save, which writes
            // them along with every option.
            lines.add(option.key + ":" + option.field_37868);
        }
        try {
            Path dir = FabricLoader.getInstance().getGameDir();
            Files.createDirectories(dir);
            Files.write(dir.resolve("options.txt"), lines);
        } catch (IOException e) {
            System.err.println("Failed to save options: " + e);
        }
    }
}
