/*
 * Decides which players an overlay covers, based on one ModeSetting with four string choices.
 * matches applies that choice alone. collect walks the world's player list, drops players that
 * fail its state checks, and then applies matches. It admits the local player only when
 * selfVisible holds, and other players only within range. Friend status is looked up by profile
 * name through the client's FriendManager.
 */
package dev.szero.render;

import dev.szero.SZeroClient;
import dev.szero.setting.ModeSetting;
import dev.szero.social.FriendManager;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_742;

/**
 * Shared "whom does this overlay show?" layer: a four-way scope setting and
 * the one matcher that decides whether a given player passes it, so every
 * module using it agrees on who's in scope.
 *
 * <ul>
 *   <li>{@link #SELF}     — only the local player.</li>
 *   <li>{@link #FRIENDS}  — other players on the friend list.</li>
 *   <li>{@link #PLAYERS}  — every other player.</li>
 *   <li>{@link #EVERYONE} — every player, the local one included.</li>
 * </ul>
 *
 * The self-visibility and range gates are not part of {@link #matches}; they
 * are applied by {@link #collect}, and {@link #selfVisible} is available
 * separately.
 */
public final class PlayerScope {

    /**
     * These strings are both the stored mode values and the labels offered by setting, so matches
     * compares against them directly.
     */
    public static final String SELF = "Себе";
    public static final String FRIENDS = "Друзьям";
    public static final String PLAYERS = "Игрокам";
    public static final String EVERYONE = "Всем";

    private PlayerScope() {}

    /** The shared "Кому" selector, defaulting to {@code def}. */
    public static ModeSetting setting(String def) {
        return new ModeSetting("Кому", "Кому показывать", def, SELF, FRIENDS, PLAYERS, EVERYONE);
    }

    /**
     * Whether {@code p} is in {@code scope}. Does not apply the self-visibility
     * or range gates.
     */
    public static boolean matches(ModeSetting scope, class_310 mc, class_742 p) {
        if (p == null || mc.field_1724 == null) return false;
        boolean self = p == mc.field_1724;

        // The order matters: SELF and EVERYONE are settled before the local player is excluded, so
        // the local player passes only those two modes.
        if (scope.is(SELF)) return self;
        if (scope.is(EVERYONE)) return true;
        if (self) return false;
        // PLAYERS passes every other player; any other mode value, FRIENDS included, falls through
        // to the friend check.
        return scope.is(PLAYERS) || isFriend(p);
    }

    /** Whether {@code p}'s profile name is on the friend list. */
    public static boolean isFriend(class_742 p) {
        FriendManager fm = SZeroClient.getFriends();
        // False when no FriendManager exists or the player has no profile.
        return fm != null && p.method_7334() != null && fm.isFriend(p.method_7334().name());
    }

    /** Whether your own model is visible right now (not in first person). */
    public static boolean selfVisible(class_310 mc) {
        return mc.field_1690 != null && !mc.field_1690.method_31044().method_31034();
    }

    /**
     * Gather this frame's in-scope, alive, non-spectator, non-invisible players
     * into {@code out} (cleared first). The local player is added only when its
     * model is visible; other players only within {@code range}.
     */
    public static void collect(ModeSetting scope, class_310 mc, float range, List<class_742> out) {
        // The list is cleared before the null checks, so callers get an empty list when there is
        // no world or local player.
        out.clear();
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        for (class_742 p : mc.field_1687.method_18456()) {
            if (p == null || !p.method_5805() || p.method_31481() || p.method_7325() || p.method_5767()) continue;
            if (!matches(scope, mc, p)) continue;
            // The local player bypasses the range test entirely.
            if (p == mc.field_1724) {
                if (selfVisible(mc)) out.add(p);
                continue;
            }
            // Distance is measured from the local player with method_5739; with range 32, a player
            // at distance 40 is dropped.
            if (mc.field_1724.method_5739(p) > range) continue;
            out.add(p);
        }
    }
}
