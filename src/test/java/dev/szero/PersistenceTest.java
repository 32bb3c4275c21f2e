/*
 * Checks that a friend and an alt added through the running client reach disk. A new
 * FriendManager, after load, and a new AltManager over the same directories must both see them.
 * The finally block removes both again, so later tests find the lists as before.
 */
package dev.szero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.szero.alt.AltManager;
import dev.szero.social.FriendManager;

import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class PersistenceTest {

    @Test
    void friendsAndAltsSurviveAReload() {
        TestGame.leave();
        SZeroClient.getFriends().add("Alex");
        SZeroClient.getAlts().apply("Builder_1");
        try {
            FriendManager friends = new FriendManager(SZeroClient.getConfig().getDirectory());
            friends.load();
            AltManager alts = new AltManager(FabricLoader.getInstance().getGameDir());
            assertTrue(friends.isFriend("Alex"));
            assertEquals(List.of("Builder_1"), alts.getAlts());
        } finally {
            SZeroClient.getFriends().remove("Alex");
            SZeroClient.getAlts().remove("Builder_1");
        }
    }
}
