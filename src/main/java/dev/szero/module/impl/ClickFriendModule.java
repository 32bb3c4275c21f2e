/*
 * Shows a friend-list tab screen over the world while a key is held, lets player-list rows be
 * added to or removed from the friend list, and holds the settings for tinting friends on the tab
 * and haloing them nearby. Each tick compares the key state with the open flag. A press opens a
 * FriendTabScreen only when no other screen is up. A release, or the loss of the player or world,
 * closes it. Every close path clears the open flag and TabRows together, whether close() runs here
 * or onScreenClosed() is called after the screen went away some other way.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.command.ChatCommands;
import dev.szero.gui.FriendTabScreen;
import dev.szero.gui.TabRows;
import dev.szero.module.Category;
import dev.szero.render.CubeGlowShader;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.ColorSetting;
import dev.szero.setting.KeySetting;
import dev.szero.setting.ModeSetting;
import dev.szero.setting.NumberSetting;
import dev.szero.social.FriendManager;

import net.minecraft.class_640;

import org.lwjgl.glfw.GLFW;

/** ClickFriend — a tab of friends while a key is held. */
public class ClickFriendModule extends dev.szero.module.Module {

    /** Bind the list to a key: hold to open the tab with a cursor, release to close. */
    public final KeySetting listKey = register(new KeySetting("Бинд списка",
            "Зажать — таб с курсором", GLFW.GLFW_KEY_Z));
    /**
     * Turns tab tinting on or off; nameColour is only shown while this is on.
     */
    public final BooleanSetting tabColour = register(new BooleanSetting("Зелёный в табе",
            "Красить друзей в списке игроков", true));
    /** Colour friends render in on the tab. */
    public final ColorSetting nameColour = register(new ColorSetting("Цвет ника",
            "Цвет друга в табе", 0xFF3DDC84));
    /** Outline nearby friends with a shader. */
    public final BooleanSetting glow = register(new BooleanSetting("Подсветка",
            "Обводить друзей рядом шейдером", true));
    /** How the friend halo is drawn. */
    public final ModeSetting glowMode = register(new ModeSetting("Режим",
            "Как рисовать подсветку", "Стекло",
            "Стекло", "Свечение", "Контур", "Углы"));
    /**
     * The halo colour, offered only while glow is on.
     */
    public final ColorSetting glowColour = register(new ColorSetting("Цвет подсветки",
            "Цвет обводки", 0xB33DDC84));
    public final NumberSetting range = register(new NumberSetting("Радиус",
            "До какой дистанции подсвечивать", 64.0, 8.0, 256.0, 8.0));
    public final NumberSetting glowSize = register(new NumberSetting("Свечение",
            "Размер ореола", 7.0, 0.0, 32.0, 1.0));
    public final NumberSetting thickness = register(new NumberSetting("Толщина",
            "Толщина линий", 1.5, 1.0, 6.0, 0.5));
    public final NumberSetting fill = register(new NumberSetting("Заливка",
            "Насколько плотное стекло", 0.28, 0.0, 1.0, 0.05));
    public final NumberSetting refract = register(new NumberSetting("Преломление",
            "Искажение мира под стеклом", 1.0, 0.0, 3.0, 0.1));
    public final BooleanSetting fadeFar = register(new BooleanSetting("Гаснуть вдали",
            "Слабее по мере удаления", true));
    public final BooleanSetting throughWalls = register(new BooleanSetting("Через стены",
            "Видно сквозь блоки", true));

    /**
     * Set on the tick that opens the tab screen and cleared by close() or onScreenClosed(); this
     * flag, not the current screen, decides whether a key release has anything to close.
     */
    private boolean open;

    public ClickFriendModule() {
        super("ClickFriend", "Друзья по клику в табе", Category.PLAYER);
        // Hide the sub-settings that the current options have no use for.
        nameColour.visibleWhen(tabColour::isOn);
        glowMode.visibleWhen(glow::isOn);
        glowColour.visibleWhen(glow::isOn);
        range.visibleWhen(glow::isOn);
        // Each mode shows only the sizes it uses: outline mode hides the halo size, glow mode
        // hides line thickness, and only glass mode shows fill and refraction.
        glowSize.visibleWhen(() -> glow.isOn() && !glowMode.is("Контур"));
        thickness.visibleWhen(() -> glow.isOn() && !glowMode.is("Свечение"));
        fill.visibleWhen(() -> glow.isOn() && glowMode.is("Стекло"));
        refract.visibleWhen(() -> glow.isOn() && glowMode.is("Стекло"));
        fadeFar.visibleWhen(glow::isOn);
        throughWalls.visibleWhen(glow::isOn);
    }

    /** The live instance, or null when the module is off. */
    public static ClickFriendModule active() {
        ClickFriendModule module = SZeroClient.MODULES.get(ClickFriendModule.class);
        // Returns null both when the module is missing from the registry and when it is disabled,
        // so callers need only a null check.
        return (module != null && module.isEnabled()) ? module : null;
    }

    /** The real username behind a player-list row, or null when the game has none to give. */
    public static String usernameOf(class_640 info) {
        // Either the row or its profile from method_2966 can be null, and an empty name is also
        // turned into null so callers have one case to handle.
        if (info == null || info.method_2966() == null) return null;
        String name = info.method_2966().name();
        return (name == null || name.isEmpty()) ? null : name;
    }

    public boolean isFriend(String name) {
        FriendManager friends = SZeroClient.getFriends();
        // With no friend manager, every name counts as not a friend.
        return friends != null && friends.isFriend(name);
    }

    /** RGB of {@link #nameColour}, without the alpha channel. */
    public int tabColourOf() {
        // Masks off the top byte, so 0x80112233 becomes 0x112233 and the alpha set in the picker
        // is ignored.
        return nameColour.getArgb() & 0x00FFFFFF;
    }

    /** The glow mode as a numeric id (0 glass, 1 glow, 2 outline, 3 corners). */
    public int glowModeId() {
        // Any other title, including the glass mode "Стекло", falls to 0.
        return switch (glowMode.get()) {
            case "Свечение" -> CubeGlowShader.MODE_GLOW;
            case "Контур" -> CubeGlowShader.MODE_OUTLINE;
            case "Углы" -> CubeGlowShader.MODE_CORNERS;
            default -> CubeGlowShader.MODE_GLASS;
        };
    }

    public boolean isOpen() {
        return open;
    }

    /** Flips a player in or out of the friend list and reports it in chat; true when now a friend. */
    public boolean toggleFriend(String name) {
        FriendManager friends = SZeroClient.getFriends();
        // Returns false without touching the list or the chat, so a false result can mean either
        // that the player was removed or that nothing was done.
        if (friends == null || name == null || name.isEmpty()) return false;
        boolean now = friends.toggle(name);
        // The new state is passed along with the message.
        ChatCommands.announce(now ? "Друг добавлен: " + name : "Друг удалён: " + name, now);
        return now;
    }

    @Override
    public void onTick() {
        // With no player or world, the tab is closed so it cannot outlast the session.
        if (mc.field_1724 == null || mc.field_1687 == null) {
            close();
            return;
        }
        // An unbound key counts as released, so unbinding it while held closes the tab on the next
        // tick.
        boolean down = listKey.isBound() && listKey.isDown();
        // Only changes act, so holding the key does not reopen the screen every tick. While
        // another screen is up, open stays false, so the tab opens as soon as that screen goes
        // away if the key is still held.
        if (down && !open) {
            // Another screen gets its keys untouched; the bind opens over the world only.
            if (mc.field_1755 == null) {
                open = true;
                mc.method_1507(new FriendTabScreen());
            }
        } else if (!down && open) {
            close();
        }
    }

    /** Closes the tab, and its screen if that is the one showing. */
    public void close() {
        // The early return keeps a second call from dismissing whatever screen is showing by then.
        if (!open) return;
        open = false;
        TabRows.clear();
        // Only the friend tab is dismissed; any other screen that replaced it is left up.
        if (mc.field_1755 instanceof FriendTabScreen) mc.method_1507(null);
    }

    /** Resets the state after the screen was closed elsewhere. */
    public void onScreenClosed() {
        // Leaves the current screen alone, because the tab is already gone.
        open = false;
        TabRows.clear();
    }

    @Override
    public void onDisable() {
        // Disabling the module while the key is held takes the tab down at once.
        close();
    }

    @Override
    public String getDisplayInfo() {
        if (!listKey.isBound()) return "нет бинда";
        // Shows the bound key and the size of the friend list.
        FriendManager friends = SZeroClient.getFriends();
        // If getKeyName gives "Z" and three friends are saved, this shows "Z, 3"; with no manager
        // the count is 0.
        int count = friends == null ? 0 : friends.size();
        return listKey.getKeyName() + ", " + count;
    }
}
