/*
 * Checks how modules toggle and tick through SZeroClient.MODULES, how NumberSetting clamps and
 * snaps values, and that a lookup in an empty manager returns null.
 */
package dev.szero.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.szero.SZeroClient;
import dev.szero.TestGame;
import dev.szero.module.impl.NoHurtCamModule;
import dev.szero.setting.NumberSetting;

import net.minecraft.class_7172;

import org.junit.jupiter.api.Test;

class ModuleTest {

    @Test
    void toggleRunsTheHooksAndOnlyEnabledModulesTick() {
        TestGame.world();
        NoHurtCamModule noHurtCam = TestGame.module(NoHurtCamModule.class);
        class_7172<Double> tilt = TestGame.client().field_1690.method_48974();
        tilt.method_41748(0.8);
        // The option starts at 0.8 and the module strength is 0.25, so each step below has a
        // distinct value to assert.
        noHurtCam.strength.set(0.25);

        // Enabling and then ticking writes the strength, 0.25, into the tilt option.
        noHurtCam.toggle();
        SZeroClient.MODULES.onTick();
        assertEquals(0.25, tilt.method_41753());

        // Disabling writes back the 0.8 that was in place before enabling.
        noHurtCam.toggle();
        assertEquals(0.8, tilt.method_41753(), "restored on disable");
        tilt.method_41748(0.6);
        SZeroClient.MODULES.onTick();
        // Once disabled, the module does not tick, so the hand-set 0.6 survives.
        assertEquals(0.6, tilt.method_41753(), "a disabled module does not tick");
        // Reset to 1.0, the value the camera tests assume.
        tilt.method_41748(1.0);
    }

    @Test
    void numberSettingKeepsItsRangeAndStep() {
        // Default 2.39 within the range 0 to 3, with a step of 0.01.
        NumberSetting setting = new NumberSetting("n", "", 2.39, 0, 3, 0.01);
        assertEquals(2.39, setting.get());
        // A fraction above 1 clamps to the maximum, 3.0.
        setting.setFraction(1.5);
        assertEquals(3.0, setting.get());
        // 1.234 snaps to the 0.01 step, giving 1.23.
        setting.set(1.234);
        assertEquals(1.23, setting.get());
        // Values below the minimum clamp to 0.
        setting.set(-4.0);
        assertEquals(0.0, setting.get());
    }

    @Test
    void unregisteredModuleIsNull() {
        // A fresh manager with nothing registered returns null for any module class.
        assertNull(new ModuleManager().get(NoHurtCamModule.class));
    }
}
