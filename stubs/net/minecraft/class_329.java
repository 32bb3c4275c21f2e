/* Stand-in for the host (Minecraft): the in-game HUD. Draws nothing; records which overlays ran. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_329 {

    public static final class_2960 PUMPKIN_BLUR = class_2960.method_60655("minecraft", "textures/misc/pumpkinblur.png");
    public static final class_2960 POWDER_SNOW_OUTLINE =
            class_2960.method_60655("minecraft", "textures/misc/powder_snow_outline.png");

    private final ChatComponent chat = new ChatComponent();
    private final class_355 tabList = new class_355();
    /** Overlays that ran (were not cancelled) in the last render, in order. */
    public final List<String> drawnOverlays = new ArrayList<>();

    /** One HUD frame: vignette, spyglass, helmet overlays, portal, nausea. */
    public void render(class_332 graphics, float partialTick) {
        drawnOverlays.clear();
        class_310 client = class_310.method_1551();
        method_1735(graphics, client.field_1724);
        method_32598(graphics, 1.0F);
        method_31977(graphics, PUMPKIN_BLUR, 1.0F);
        method_31977(graphics, POWDER_SNOW_OUTLINE, 1.0F);
        method_1746(graphics, 1.0F);
        method_61980(graphics, 1.0F);
    }

    /** The sprite id of an effect's icon, from the holder's registry key; null without a key. */
    public static class_2960 method_71644(class_6880<class_1291> effect) {
        return effect.method_40230()
                .map(key -> class_2960.method_60655(key.method_29177().method_12836(),
                        "mob_effect/" + key.method_29177().method_12832()))
                .orElse(null);
    }

    public ChatComponent method_1743() {
        return chat;
    }

    public class_355 method_1750() {
        return tabList;
    }

    public void method_1735(class_332 graphics, class_1297 entity) {
        drawnOverlays.add("vignette");
    }

    public void method_1746(class_332 graphics, float alpha) {
        drawnOverlays.add("portal");
    }

    public void method_61980(class_332 graphics, float strength) {
        drawnOverlays.add("nausea");
    }

    public void method_32598(class_332 graphics, float scale) {
        drawnOverlays.add("spyglass");
    }

    public void method_31977(class_332 graphics, class_2960 texture, float alpha) {
        drawnOverlays.add("overlay:" + texture);
    }
}
