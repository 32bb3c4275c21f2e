/* Stand-in for the host (Minecraft): system utilities; opening a folder is only recorded and printed. */
package net.minecraft;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class class_156 {

    private static final OS OS_INSTANCE = new OS();

    public static OS method_668() {
        return OS_INSTANCE;
    }

    public static class OS {

        public final List<Path> opened = new ArrayList<>();

        public void method_60932(Path path) {
            opened.add(path);
            System.out.println("Open folder: " + path);
        }
    }
}
