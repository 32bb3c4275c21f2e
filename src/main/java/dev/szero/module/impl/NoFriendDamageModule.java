/*
 * Exposes a static check that callers use to cancel attacks on players whose name is on
 * SZeroClient's friends list.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.module.Category;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

/**
 * NoFriendDamage — refuses to attack any player who is on the client's
 * friends list.
 */
public final class NoFriendDamageModule extends dev.szero.module.Module {

    public NoFriendDamageModule() {
        super("NoFriendDamage", "Не позволяет атаковать игроков из списка друзей", Category.PLAYER);
    }

    /**
     * Whether an attack on {@code target} should be cancelled. True only when
     * the module is enabled and the target is a friend.
     */
    public static boolean blocks(class_1297 target) {
        NoFriendDamageModule mod = SZeroClient.MODULES.get(NoFriendDamageModule.class);
        if (mod == null || !mod.isEnabled()) return false;
        // Non-player targets, a null friends list and names not on the list all return false, so
        // the attack goes ahead.
        return target instanceof class_1657 p
                && SZeroClient.getFriends() != null
                && SZeroClient.getFriends().isFriend(p.method_7334().name());
    }
}
