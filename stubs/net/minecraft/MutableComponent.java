/* Stand-in for the host (Minecraft): a literal text with appended siblings and a colour. Plain state only. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements class_2561 {

    private final String text;
    private final List<class_2561> siblings = new ArrayList<>();
    private Integer colour;

    public MutableComponent(String text) {
        this.text = text;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text);
        for (class_2561 sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    public MutableComponent method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent method_27692(class_124 formatting) {
        this.colour = formatting.method_532();
        return this;
    }

    public MutableComponent method_54663(int rgb) {
        this.colour = rgb;
        return this;
    }

    /** The RGB colour set by a formatting or directly, or null. */
    public Integer getColour() {
        return colour;
    }
}
