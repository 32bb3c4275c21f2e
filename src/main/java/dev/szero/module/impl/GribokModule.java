/*
 * Produces a nausea-style screen distortion in two layers, mixed by the selected mode: a nausea
 * amount passed to the vanilla warp, and a matrix distortion of its own. The static hooks look the
 * module up in SZeroClient.MODULES and forward to instance methods. When the module is absent they
 * return neutral values. tickState must run every tick: it eases fade, advances phase and stamps
 * lastTickNs, and forcedNausea and warp read that state through clock() to interpolate between
 * ticks. While the vanilla warp is in use, the screen effect scale option is held at 1.0, and the
 * earlier value is written back once it is not.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.mixin.GameRendererAccessor;
import dev.szero.mixin.OptionInstanceAccessor;
import dev.szero.module.Category;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.ModeSetting;
import dev.szero.setting.NumberSetting;

import org.joml.Matrix4f;

/**
 * Gribok — turns up the vanilla nausea warp and adds its own screen wobble.
 */
public class GribokModule extends dev.szero.module.Module {

    /**
     * Modes are matched by string through mode.is, so these constants must equal the choices given
     * to the ModeSetting exactly; FLY_AGARIC is also the default.
     */
    private static final String FLY_AGARIC = "Мухомор";
    private static final String WAVE = "Волна";
    private static final String TRIP = "Полный трип";

    /** Top of the Strength slider and cap of the vanilla blend. */
    private static final float MAX_BLEND = 2.0f;

    public final ModeSetting mode =
            register(new ModeSetting("Режим",
                    "Мухомор — вани\u0301льная тошнота во всю силу: мир тянется вбок и медленно крутится вокруг взгляда.\n" +
                            "Волна — своя качка: экран кренится, плывёт и дышит, без вани\u0301льной растяжки.\n" +
                            "Полный трип — и то и другое сразу, плюс медленный пульс силы и дыхание FOV.",
                    FLY_AGARIC, FLY_AGARIC, WAVE, TRIP));

    public final NumberSetting strength = register(new NumberSetting("Сила",
            "Насколько сильно калбасит. 1.0 — настоящий мухомор на максимуме, 2.0 — уже не разобрать, куда идёшь",
            1.2, 0.0, MAX_BLEND, 0.05));

    public final NumberSetting speed = register(new NumberSetting("Скорость",
            "Как быстро крутит и качает. Множитель к вани\u0301льной скорости вращения",
            1.0, 0.1, 3.0, 0.1));

    /** Amplitude of the module's own wobble (roll, shift, stretch). */
    public final NumberSetting wobble = register(new NumberSetting("Качка",
            "Своя качка: крен, смещение и растяжение экрана. В режиме «Мухомор» не используется",
            1.0, 0.0, 2.0, 0.05));

    public final BooleanSetting haze =
            register(new BooleanSetting("Зелёная дымка",
                    "Вани\u0301льная зелёная пелена поверх экрана. Выключи — останется только качка",
                    true));

    public final BooleanSetting breathe =
            register(new BooleanSetting("Дыхание FOV",
                    "Обзор медленно наезжает и отъезжает",
                    true));

    /** Set while the culling pass runs; the warp is skipped then. */
    private static boolean culling;
    /** Multiplies both effects; eases in/out so disabling doesn't snap. */
    private float fade;
    /** Oscillator phase, advanced every tick by the speed setting. */
    private float phase;
    /** Time of the last advance; clock() interpolates from it. */
    private long lastTickNs = System.nanoTime();

    /** Screen effect scale to restore once the vanilla warp is no longer used. */
    private Double savedScale;

    public GribokModule() {
        super("Gribok", "Мухомор: экран калбасит туда-сюда", Category.RENDER);

        // ownAmount returns zero in FLY_AGARIC, so wobble has no effect there; distort reads breathe only
        // in TRIP.
        wobble.visibleWhen(() -> !mode.is(FLY_AGARIC));
        breathe.visibleWhen(() -> mode.is(TRIP));
    }

    private static GribokModule find() {
        return SZeroClient.MODULES.get(GribokModule.class);
    }

    /** Advances fade, phase, the screen effect option and the spin. */
    public static void tickState(GameRendererAccessor renderer) {
        GribokModule module = find();
        if (module != null) {
            module.advance(renderer);
        }
    }

    /** Marks whether the culling pass is active. */
    public static void cullingPass(boolean active) {
        culling = active;
    }

    /** Nausea amount forced onto the vanilla warp. */
    public static float forcedNausea() {
        GribokModule module = find();
        // A missing module yields 0, so the hook then adds no nausea.
        return module == null ? 0f : module.vanillaBlend();
    }

    /** Whether the vanilla green overlay should be hidden. */
    public static boolean hideHaze() {
        GribokModule module = find();
        // The overlay is hidden only while some of the effect is still faded in; once fade settles
        // at 0, the vanilla overlay is left alone even with haze off.
        return module != null && module.fade > 0.001f && !module.haze.isOn();
    }

    /** Applies the module's own distortion to the given matrix. */
    public static void warp(Matrix4f matrix) {
        GribokModule module = find();
        if (module != null) {
            module.distort(matrix);
        }
    }

    private void advance(GameRendererAccessor renderer) {
        // Each tick closes 15% of the gap to the target, e.g. 0 → 0.15 → 0.2775 when enabling. It
        // snaps once within 0.001, so fade settles at exactly 0 or 1, which the > 0.001 checks
        // elsewhere depend on.
        float target = isEnabled() ? 1f : 0f;
        fade += (target - fade) * 0.15f;
        if (Math.abs(target - fade) < 0.001f) {
            fade = target;
        }

        // At speed 1.0, phase grows by 0.05 per tick; the wrap keeps it bounded so float
        // resolution stays fine enough for smooth steps.
        phase += 0.05f * speed.getFloat();
        if (phase > 100_000f) {
            phase -= 100_000f;
        }

        // Stamped after phase moves, so clock's sub-tick offset restarts from zero for the new
        // phase.
        lastTickNs = System.nanoTime();
        // Runs after the fade update, so vanillaBlend here already sees this tick's fade.
        manageOption();
        applySpin(renderer);
    }

    /**
     * Pins the screen effect scale option to 1.0 while the vanilla warp is
     * in use and restores the saved value afterwards.
     */
    private void manageOption() {
        if (mc.field_1690 == null) {
            return;
        }
        if (vanillaBlend() > 0.0001f) {
            // The value is captured only once, so later ticks cannot overwrite the user's setting
            // with the pinned 1.0. It is written back and cleared when the blend reaches zero,
            // through fade-out or a switch to WAVE.
            if (savedScale == null) {
                savedScale = mc.field_1690.method_42453().method_41753();
            }
            writeScale(1.0);
        } else if (savedScale != null) {
            writeScale(savedScale);
            savedScale = null;
        }
    }

    private void writeScale(double value) {
        // The double cast lets the compiler accept a cast to the mixin accessor interface, which
        // the option's declared type does not implement.
        ((OptionInstanceAccessor) (Object) mc.field_1690.method_42453()).szero$setValue(value);
    }

    /**
     * Scales the vanilla spinning effect by the speed setting; at speed 1.0
     * the spin is left untouched.
     */
    private void applySpin(GameRendererAccessor renderer) {
        float mul = speed.getFloat();
        // Speed 1.0 means vanilla spin is already right, and nothing is changed once faded out.
        if (fade <= 0.001f || Math.abs(mul - 1f) < 0.001f) {
            return;
        }
        float vanilla = renderer.szero$getSpinningEffectSpeed();
        if (vanilla == 0f) {
            return; // no vanilla spin to scale
        }
        // The spin time gets the extra advance and the speed is stored scaled. For example, speed
        // 0.02 with mul 2 adds 0.02 to the time and sets the speed to 0.04.
        float ours = vanilla * mul;
        renderer.szero$setSpinningEffectTime(
                renderer.szero$getSpinningEffectTime() + (ours - vanilla));
        renderer.szero$setSpinningEffectSpeed(ours);
    }

    /** Nausea amount handed to vanilla; zero in Wave mode. */
    private float vanillaBlend() {
        if (!usesVanillaWarp() || fade <= 0.001f) {
            return 0f;
        }
        // Example: strength 1.2 at full fade in TRIP is scaled by 0.44 to 1.0, giving 0.528 to
        // 1.2. The min is an upper bound at MAX_BLEND.
        float value = strength.getFloat() * fade;
        if (mode.is(TRIP)) {
            // slow pulse of the strength
            value *= 0.72f + 0.28f * (float) Math.sin(clock() * 0.37);
        }
        return Math.min(MAX_BLEND, value);
    }

    private boolean usesVanillaWarp() {
        return !mode.is(WAVE);
    }

    /** Amplitude of our own wobble; zero in fly agaric mode. */
    private float ownAmount() {
        if (mode.is(FLY_AGARIC)) {
            return 0f;
        }
        float amp = wobble.getFloat() * fade;
        // TRIP uses 70% of the wobble alongside the vanilla warp; wobble 1.0 at full fade gives
        // 0.7.
        return mode.is(TRIP) ? amp * 0.7f : amp;
    }

    /** Phase plus the time since the last tick, capped at 0.05 s. */
    private float clock() {
        // The cap equals one tick's phase step (0.05 * speed), so a delayed tick cannot push the
        // clock past the next tick's phase. Example: 30 ms after a tick at speed 1 gives phase +
        // 0.03.
        float sub = (float) Math.min(0.05, (System.nanoTime() - lastTickNs) / 1_000_000_000.0);
        return phase + sub * speed.getFloat();
    }

    /** Scales, rolls and shifts the matrix; skipped during the culling pass. */
    private void distort(Matrix4f matrix) {
        // culling is a static flag set by cullingPass, so the skip applies whatever instance is
        // found.
        if (culling || fade <= 0.001f) {
            return;
        }
        float amp = ownAmount();
        if (amp <= 0.0001f) {
            return;
        }
        float t = clock();
        // Different frequencies and offsets keep the motions out of step. At amp 1, roll reaches
        // ±0.20 rad, shifts ±0.07 and ±0.045, stretch 0.91 to 1.09, and zoom is 1.26.
        float roll = (float) Math.sin(t * 0.73) * 0.20f * amp;
        float shiftX = (float) Math.sin(t *1.13 + 0.7) * 0.070f * amp;
        float shiftY = (float) Math.sin(t * 0.91 + 2.1) * 0.045f * amp;
        float stretch = 1f + (float) Math.sin(t * 0.47) * 0.09f * amp;
        float zoom = 1f + 0.26f * amp;
        if (breathe.isOn() && mode.is(TRIP)) {
            // In TRIP, amp is already 0.7 × wobble × fade, so at defaults the breathing swings
            // about ±7%.
            zoom *= 1f + (float) Math.sin(t * 0.31) * 0.10f * amp;
        }

        // X is multiplied by stretch and Y divided by it, so stretch trades width for height while
        // the product of both scales stays zoom².
        matrix.scale(zoom * stretch, zoom / stretch, 1f);
        matrix.rotateZ(roll);
        // Editing m20 and m21 directly adds -shiftX·z and -shiftY·z to the x and y outputs, so the
        // shift scales with each input's z.
        matrix.m20(matrix.m20() - shiftX);
        matrix.m21(matrix.m21() - shiftY);
    }

    @Override
    public String getDisplayInfo() {
        return mode.get();
    }
}
