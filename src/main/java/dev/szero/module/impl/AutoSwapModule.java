/*
 * Shows a radial wheel while a bound key is held and, on release, moves the chosen item into slot
 * 45 of the player menu with PICKUP clicks. onTick drives the lifecycle: a press opens through
 * openWheel, holding refreshes the choices every tick, and release calls close(true). The wheel
 * screen reads choices and selected through the getters and feeds the mouse position into
 * updateSelection. choices is cleared on every close, so it holds data only while open is true.
 */
package dev.szero.module.impl;

import dev.szero.SZeroClient;
import dev.szero.gui.SwapWheelScreen;
import dev.szero.module.Category;
import dev.szero.setting.BooleanSetting;
import dev.szero.setting.KeySetting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3489;

/**
 * <p>Колесо выбора предмета для второй руки. Сектора есть только у включённых
 * и найденных в инвентаре предметов; «Убрать» — последний сектор
 */
public class AutoSwapModule extends dev.szero.module.Module {

    /**
     * Pairs a sector label with a stack test and the setting that enables it; refresh builds these
     * anew on each call.
     */
    private record Kind(String label, Predicate<class_1799> test, BooleanSetting toggle) {}

    /** Найденный в инвентаре предмет; {@code slot < 0} — сектор «Убрать» */
    public record Choice(String label, class_1799 stack, int slot) {}

    public final KeySetting wheelKey = register(new KeySetting(
            "Бинд колеса", "Зажать — появится колесо"));

    public final BooleanSetting totem = register(new BooleanSetting("Тотем", "Тотем бессмертия", true));
    public final BooleanSetting shield = register(new BooleanSetting("Щит", "Щит", true));
    public final BooleanSetting gapple = register(new BooleanSetting("Яблоко", "Золотое яблоко", true));
    public final BooleanSetting pearl = register(new BooleanSetting("Жемчуг", "Эндер-жемчуг", false));
    public final BooleanSetting arrows = register(new BooleanSetting("Стрелы", "Стрелы для лука", false));
    public final BooleanSetting blocks = register(new BooleanSetting("Блоки",
            "Обсидиан и прочие блоки", false));
    public final BooleanSetting emptyWedge = register(new BooleanSetting("Пустая рука",
            "Отдельный сектор — убрать всё из левой руки", true));

    /** Порядок секторов — как в колесе по часовой; пустая рука всегда последняя */
    private final List<Choice> choices = new ArrayList<>();

    /**
     * -1 means no sector is chosen, for example while the cursor is in the dead zone; close then
     * performs no swap.
     */
    private int selected = -1;
    private boolean open;

    public AutoSwapModule() {
        super("AutoSwap", "Колесо свапа во вторую руку", Category.PLAYER);
    }

    /** Модуль, если он включён, иначе {@code null} */
    public static AutoSwapModule active() {
        AutoSwapModule module = SZeroClient.MODULES.get(AutoSwapModule.class);
        return module != null && module.isEnabled() ? module : null;
    }

    @Override
    public void onDisable() {
        close(false);
    }

    @Override
    public void onTick() {
        // Without a player, world or field_1761 the wheel is force-closed without swapping.
        if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1761 == null) {
            close(false);
            return;
        }

        // An unbound key counts as released, so an open wheel closes with a swap on the next tick
        // and never reopens.
        boolean down = wheelKey.isBound() && wheelKey.isDown();
        if (down && !open) {
            // Поверх любого чужого экрана колесо не нужно — открываться только в игре
            if (mc.field_1755 == null) openWheel();
        } else if (!down && open) {
            close(true);
        } else if (open) {
            refresh(); // пока колесо открыто, сектора обновляются каждый тик
        }
    }

    private void openWheel() {
        refresh();
        // Nothing to offer keeps the wheel closed; since the key is still down, onTick retries
        // openWheel on every following tick.
        if (choices.isEmpty()) return;

        open = true;
        selected = -1;
        mc.method_1507(new SwapWheelScreen());
    }

    /**
     * Закрывает колесо
     *
     * @param perform выполнить свап выбранного сектора
     */
    public void close(boolean perform) {
        if (!open) return;

        open = false;
        int pick = selected;
        selected = -1;
        // The screen is dismissed only if it is still the wheel, so a different screen opened
        // meanwhile stays up.
        if (mc.field_1755 instanceof SwapWheelScreen) mc.method_1507(null);

        // pick is bounds-checked because refresh can shrink choices between the last selection and
        // the release.
        if (perform && pick >= 0 && pick < choices.size()) swap(choices.get(pick));
        choices.clear();
    }

    public void updateSelection(double mouseX, double mouseY, double centreX, double centreY) {
        if (!open || choices.isEmpty()) return;

        double dx = mouseX - centreX;
        double dy = mouseY - centreY;

        // мёртвая зона в центре радиусом 22
        if (dx * dx + dy * dy < 484.0) {
            selected = -1;
            return;
        }

        // atan2(dx, -dy): 0 — наверху, по часовой
        double angle = Math.toDegrees(Math.atan2(dx, -dy));
        if (angle < 0) angle += 360;

        double step = 360.0 / choices.size();
        // Adding half a step centres each sector on its angle: with 4 choices the step is 90, and
        // a cursor at 50 degrees gives (50 + 45) / 90 = 1.05, sector 1, while 320 degrees wraps to
        // 5 / 90, sector 0. The next check guards a quotient that rounds up to the size.
        selected = (int) Math.floor(((angle + step * 0.5) % 360) / step);
        if (selected >= choices.size()) selected = 0;
    }

    private void refresh() {
        choices.clear();
        class_1661 inventory = mc.field_1724.method_31548();

        // Each kind yields at most one sector, for the first slot find matches; a kind whose
        // toggle is off or with no match adds nothing.
        List<Kind> kinds = List.of(
                new Kind("Тотем", stack -> stack.method_31574(class_1802.field_8288), totem),
                new Kind("Щит", stack -> stack.method_31574(class_1802.field_8255), shield),
                new Kind("Яблоко", stack -> stack.method_31574(class_1802.field_8463)
                        || stack.method_31574(class_1802.field_8367), gapple),
                new Kind("Жемчуг", stack -> stack.method_31574(class_1802.field_8634), pearl),
                new Kind("Стрелы", stack -> stack.method_31573(class_3489.field_18317), arrows),
                new Kind("Блоки", stack -> stack.method_7909() instanceof class_1747, blocks));

        for (Kind kind : kinds) {
            if (!kind.toggle().isOn()) continue;
            int slot = find(inventory, kind.test());
            if (slot < 0) continue;

            // Копия стека — для иконки в секторе
            choices.add(new Choice(kind.label(), inventory.method_5438(slot).method_7972(), slot));
        }
        // The clear sector appears only when emptyWedge is on and inventory slot 40 is not empty,
        // and it is always appended last.
        if (emptyWedge.isOn() && !inventory.method_5438(40).method_7960()) {
            choices.add(new Choice("Убрать", class_1799.field_8037, -1));
        }
    }

    /**
     * Scans slots 0-35 in order, so a hotbar match wins over the main inventory, and slot 40
     * itself is never offered.
     */
    private int find(class_1661 inventory, Predicate<class_1799> test) {
        for (int slot = 0; slot < 36; slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!stack.method_7960() && test.test(stack)) return slot;
        }
        return -1;
    }

    /**
     * <p>Свап тремя кликами {@code PICKUP}: слот, вторая рука (45), снова слот.
     * Для «Убрать» — предмет из второй руки кладётся в первый пустой слот
     */
    private void swap(Choice choice) {
        if (mc.field_1724 == null || mc.field_1761 == null) return;

        // All clicks use the container id of field_7498, in whose slot numbering the second hand
        // is 45.
        int containerId = mc.field_1724.field_7498.field_7763;

        if (choice.slot() < 0) {
            // A result below 0 aborts before any click, so nothing is left on the cursor;
            // otherwise two clicks pick up from 45 and drop into the free slot.
            int free = mc.field_1724.method_31548().method_7376();
            if (free < 0) return;
            mc.field_1761.method_2906(containerId, 45, 0, class_1713.field_7790, mc.field_1724);
            mc.field_1761.method_2906(containerId, menuSlot(free), 0, class_1713.field_7790,
                    mc.field_1724);
            return;
        }

        // First click picks up the chosen stack, second places it in 45 and takes what was there,
        // third puts that into the vacated slot.
        int menuSlot = menuSlot(choice.slot());
        mc.field_1761.method_2906(containerId, menuSlot, 0, class_1713.field_7790, mc.field_1724);
        mc.field_1761.method_2906(containerId, 45, 0, class_1713.field_7790, mc.field_1724);
        mc.field_1761.method_2906(containerId, menuSlot, 0, class_1713.field_7790, mc.field_1724);
    }

    /** Индекс инвентаря → слот меню игрока: хотбар 0–8 — это 36–44, остальное совпадает */
    private static int menuSlot(int inventorySlot) {
        // For example, hotbar index 3 maps to menu slot 39, while index 20 stays 20.
        return inventorySlot < 9 ? inventorySlot + 36 : inventorySlot;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Returns the live list itself, which refresh rebuilds every tick while open and close
     * empties.
     */
    public List<Choice> getChoices() {
        return choices;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * No bounds check here; close validates the index against choices before swapping.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public String getDisplayInfo() {
        return wheelKey.isBound() ? wheelKey.getKeyName() : "нет бинда";
    }
}
