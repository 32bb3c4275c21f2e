/* Stand-in for the host (Minecraft): the chat; keeps its lines and prints each to standard output. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class ChatComponent {

    public final List<class_2561> messages = new ArrayList<>();

    public void method_1812(class_2561 text) {
        messages.add(text);
        System.out.println(text.getString());
    }
}
