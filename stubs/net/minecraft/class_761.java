/*
 * Stand-in for the host (Minecraft): the level renderer. It draws nothing; its section update
 * hands each chunk section it holds the fade-in time.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_761 {

    public final List<class_846.class_851> sections = new ArrayList<>();
    /** The fade-in time of a section, in milliseconds. */
    public long fadeMillis = 750L;

    /** Section update: every section is given the fade time. */
    public void method_3269() {
        for (class_846.class_851 section : sections) {
            section.method_76548(fadeMillis);
        }
    }
}
