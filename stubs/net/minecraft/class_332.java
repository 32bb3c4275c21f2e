/* Stand-in for the host (Minecraft): GUI graphics. Draws nothing; records the calls. Plain state only. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {

    public record Fill(int x1, int y1, int x2, int y2, int colour) {
    }

    public record Text(String text, int x, int y, int colour) {
    }

    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    public int layers;

    /**
     * Records the corners as given; the game's fill first puts each corner pair in order.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int colour) {
        fills.add(new Fill(x1, y1, x2, y2, colour));
    }

    public void method_27535(class_327 font, class_2561 text, int x, int y, int colour) {
        texts.add(new Text(text.getString(), x, y, colour));
    }

    public void method_71048() {
        layers++;
    }

    public void clear() {
        fills.clear();
        texts.clear();
        layers = 0;
    }
}
