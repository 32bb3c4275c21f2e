/* Stand-in for the host (Minecraft): a button (message, rectangle, press action). Plain state only. */
package net.minecraft;

public class class_4185 {

    @FunctionalInterface
    public interface PressAction {
        void onPress(class_4185 button);
    }

    public static class Builder {
        private final class_2561 message;
        private final PressAction onPress;
        /**
         * Unset, the position and size stay 0 here; the game's builder defaults to 150 by 20.
         */
        private int x;
        private int y;
        private int width;
        private int height;

        public Builder(class_2561 message, PressAction onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }

    public class_2561 message;
    public int x;
    public int y;
    public int width;
    public int height;
    public final PressAction onPress;

    public class_4185(int x, int y, int width, int height, class_2561 message, PressAction onPress) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, PressAction onPress) {
        return new Builder(message, onPress);
    }

    public void onPress() {
        onPress.onPress(this);
    }

    public boolean contains(double px, double py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
