/* Stand-in for the host (Minecraft): a tag key. Items carry the tags they are in (class_1792.tags). */
package net.minecraft;

public class TagKey<T> {

    public final class_2960 id;

    public TagKey(class_2960 id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "#" + id;
    }
}
