/*
 * Stand-in for the host (Minecraft): a living entity. Plain state only: name, health, armour,
 * alive, fall flying, body yaw, the swing, and its effects (a map from effect holder to instance).
 * The effect intensity (method_66279) is the value set for the effect in effectIntensity, else 1
 * while the entity has the effect and 0 without it. Each tick the effects lose one tick, and one
 * that runs out is removed (an infinite one stays).
 */
package net.minecraft;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_1309 extends class_1297 {

    public String name = "";
    public float health = 20f;
    public float maxHealth = 20f;
    public float absorption;
    public int armor;
    public boolean alive = true;
    public boolean fallFlying;
    /** Previous tick's body yaw, and the body yaw now. */
    public float field_6220, field_6283;
    /** The hand swinging. */
    public class_1268 field_6266;
    public float swingProgress;
    public final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    public final Map<class_6880<class_1291>, Float> effectIntensity = new HashMap<>();
    /** Entities this one cannot see (method_6057 is false for them). */
    public final Set<class_1297> hiddenFromView = new HashSet<>();

    public class_1309(ClientLevel level) {
        super(level);
    }

    /** Gives the entity an effect, replacing one of the same holder. */
    public void addEffect(class_1293 effect) {
        effects.put(effect.method_5579(), effect);
    }

    /** One tick of the effects. */
    public void tickEffects() {
        effects.values().removeIf(effect -> !effect.method_48559() && --effect.duration <= 0);
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public boolean method_5805() {
        return alive;
    }

    public float method_6032() {
        return health;
    }

    public float method_6063() {
        return maxHealth;
    }

    public float method_6067() {
        return absorption;
    }

    public int method_6096() {
        return armor;
    }

    public boolean method_6128() {
        return fallFlying;
    }

    public float method_6055(float partialTick) {
        return swingProgress;
    }

    public class_1293 method_6112(class_6880<class_1291> effect) {
        return effects.get(effect);
    }

    public Collection<class_1293> method_6026() {
        return effects.values();
    }

    public boolean method_6057(class_1297 other) {
        return !hiddenFromView.contains(other);
    }

    public float method_66279(class_6880<class_1291> effect, float partialTick) {
        Float set = effectIntensity.get(effect);
        if (set != null) return set;
        return effects.containsKey(effect) ? 1f : 0f;
    }
}
