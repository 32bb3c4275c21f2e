/*
 * Checks that booting the client runs SZeroClient's entrypoint with the expected version and
 * module count. It also checks that the title screen's two added buttons open ChangelogScreen and
 * AltScreen, and that closing the changelog returns to the title screen.
 */
package dev.szero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.szero.gui.AltScreen;
import dev.szero.gui.ChangelogScreen;

import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_442;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void bootStartsTheEntrypointNamedInFabricModJson() {
        TestGame.client();
        assertEquals("1.5.0", SZeroClient.VERSION);
        assertEquals(38, SZeroClient.MODULES.getModules().size());
    }

    @Test
    void titleScreenButtonsOpenTheChangelogAndTheAltManager() {
        class_310 mc = TestGame.leave();
        class_442 title = new class_442();
        mc.method_1507(title);
        List<class_4185> buttons = Screens.getButtons(title);
        assertEquals(List.of("Что нового", "Аккаунты"), buttons.stream().map(b -> b.message.getString()).toList());

        // Presses one unit inside the first button's top-left corner, so the hit lands on that
        // button and not beside it.
        title.method_25402(new class_11909(buttons.get(0).x + 1, buttons.get(0).y + 1, 0), false);
        assertInstanceOf(ChangelogScreen.class, mc.field_1755);
        // Closing the changelog must bring back the title screen, because the second click below
        // is sent to whatever screen is current.
        mc.field_1755.method_25419();
        assertTrue(mc.field_1755 instanceof class_442);

        mc.field_1755.method_25402(new class_11909(buttons.get(1).x + 1, buttons.get(1).y + 1, 0), false);
        assertInstanceOf(AltScreen.class, mc.field_1755);
        mc.field_1755.method_25419();
        // Clears the screen so later tests do not start on the title screen.
        mc.method_1507(null);
    }
}
