/*
 * Draws the tab list as a screen over the live world and turns left clicks on its rows into friend
 * toggles for the active ClickFriendModule. Each render wraps the tab list draw in TabRows.begin
 * and TabRows.end, so TabRows holds this frame's row rectangles and text. The hover outline and
 * the click handler both look rows up through TabRows.at, so a click is resolved against the last
 * rendered frame. A row is matched to a player by comparing its text with the display name the tab
 * list gives each entry. Closing the screen tells the module and clears TabRows.
 */
package dev.szero.gui;

import dev.szero.module.impl.ClickFriendModule;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_640;
import net.minecraft.class_8646;

/**
 * The tab list shown while ClickFriend is open. Clicking a player's row
 * toggles them as a friend.
 *
 * <p>The hit-test uses the rows the tab list reported for this frame via
 * {@link TabRows}, so the hover and a click agree on which row is under the
 * cursor.
 */
public final class FriendTabScreen extends class_437 {
    private static final class_2561 HINT = class_2561.method_43470("ЛКМ по нику — друг / не друг");

    public FriendTabScreen() {
        super(class_2561.method_43470("SZero ClickFriend"));
    }

    /** Does not pause the game. */
    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // No background: the world stays visible.
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        ClickFriendModule module = ClickFriendModule.active();
        // With no open active module, null is handed to field_22787.method_1507 and nothing is
        // drawn.
        if (module == null || !module.isOpen()) {
            if (field_22787 != null) field_22787.method_1507(null);
            return;
        }

        if (this.field_22787 == null || this.field_22787.field_1687 == null || this.field_22787.field_1705 == null) {
            // Clearing TabRows here stops hover and click lookups from hitting rows left over from
            // an earlier frame.
            TabRows.clear();
            return;
        }

        class_269 scoreboard = this.field_22787.field_1687.method_8428();
        class_266 objective = scoreboard.method_1189(class_8646.field_45156);

        // Rendering the tab list refills TabRows for this frame.
        TabRows.begin();
        try {
            graphics.method_71048();
            this.field_22787.field_1705.method_1750().method_1919(graphics, this.field_22789, scoreboard, objective);
        } finally {
            // Running end in finally keeps TabRows from being left half-filled if drawing the tab
            // list throws.
            TabRows.end();
        }

        // Hover outline plus an instruction line.
        TabRows.Row hovered = TabRows.at(mouseX, mouseY);
        if (hovered != null) {
            int c = 0x803DDC84;
            // Four 1-px strips along the row's edges form the outline.
            graphics.method_25294(hovered.x1(), hovered.y1(), hovered.x2(), hovered.y1() + 1, c);
            graphics.method_25294(hovered.x1(), hovered.y2() - 1, hovered.x2(), hovered.y2(), c);
            graphics.method_25294(hovered.x1(), hovered.y1(), hovered.x1() + 1, hovered.y2(), c);
            graphics.method_25294(hovered.x2() - 1, hovered.y1(), hovered.x2(), hovered.y2(), c);
        }

        graphics.method_27535(this.field_22787.field_1772, HINT, 4, this.field_22790 - 14, 0xFF55606E);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Only button 0 is handled here; every other button goes to the default handling.
        if (event.method_74245() != 0) return super.method_25402(event, doubleClick);

        // Resolve the click against the rows the last render produced.
        TabRows.Row row = TabRows.at(event.comp_4798(), event.comp_4799());
        if (row == null) return super.method_25402(event, doubleClick);

        ClickFriendModule module = ClickFriendModule.active();
        if (module == null) return super.method_25402(event, doubleClick);

        // Map the drawn text back to its player by comparing with the name the
        // tab list displays. Rows that match no player are ignored.
        if (this.field_22787 == null || this.field_22787.field_1705 == null || this.field_22787.method_1562() == null) {
            return super.method_25402(event, doubleClick);
        }
        // The first entry whose displayed name equals the row text is toggled and the click is
        // consumed; entries without a username are skipped.
        for (class_640 info : this.field_22787.method_1562().method_2880()) {
            String name = ClickFriendModule.usernameOf(info);
            if (name == null) continue;
            if (this.field_22787.field_1705.method_1750().method_1918(info).getString().equals(row.text())) {
                module.toggleFriend(name);
                return true;
            }
        }
        return super.method_25402(event, doubleClick);
    }

    @Override
    public void method_25432() {
        ClickFriendModule module = ClickFriendModule.active();
        // The module is notified only while it still reports open, so a screen closed after the
        // module already closed does not report back again.
        if (module != null && module.isOpen()) module.onScreenClosed();
        TabRows.clear();
    }
}
