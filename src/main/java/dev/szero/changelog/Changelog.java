/*
 * Keeps the client's release notes as one constant, ordered list, where each entry is made by
 * chaining calls on a Release.Builder and closing with build(). Each builder starts with three
 * strings: a version, a day.month.year stamp and a one-line headline. It then collects short notes
 * through added, changed, fixed and removed, and Release decides how those groups are stored and
 * shown. The list runs newest first, and latest() depends on that order by taking the first
 * element instead of comparing version strings. Everything is fixed when the class loads, so
 * readers just take RELEASES or latest() and never have to set anything up first.
 */
package dev.szero.changelog;

import java.util.List;

/**
 * Declared final with only a private constructor, so it is never subclassed or instantiated. All
 * access goes through the static field and the static method.
 */
public final class Changelog {

    /**
     * List.of returns an unmodifiable list, so add, set or remove on RELEASES throws
     * UnsupportedOperationException. It also rejects null elements with NullPointerException,
     * which would surface when Changelog is first initialised, not when a note is read. Order is
     * purely by position: nothing here compares versions or detects duplicates. A new release must
     * therefore go above the 1.5.0 entry. If a 1.6.0 entry were placed after it, latest() would
     * still return 1.5.0. Unicode escapes inside the note strings, such as the one in the 1.1.0
     * SwingAnimator line, are converted by the compiler before parsing. The stored text therefore
     * holds the actual combining character, not the six escape characters.
     */
    public static final List<Release> RELEASES = List.of(
            new Release.Builder("1.5.0", "15.08.2026", "Крылья по позе игрока, точная траектория и исправленные HUD-иконки")
                    .added("Wings: формы Стандарт, Демон и Джетпак")
                    .added("ChunkAnimator — нативное плавное появление секций чанка")
                    .added("NoFriendDamage блокирует атаки по игрокам из списка друзей")
                    .added("Signal — именованные метки, меню по бинду и визуализатор в мире")
                    .added("Глобальные дизайны SZero 1.0.0, SZero 1.5.0 и CatLavan")
                    .added("Wings стабильно заменяют ванильную модель элитры без мерцания")
                    .added("PotionHUD использует настоящие иконки из GUI-атласа Minecraft")
                    .changed("Wings и ChinaHat следуют повороту торса, приседанию и elytra-позе")
                    .changed("JumpCircle стал чистым неоновым кольцом без квадратной подложки")
                    .changed("Prediction учитывает попадания в игроков и другие сущности")
                    .changed("Prediction виден вблизи и сохраняет толщину на дальней дистанции")
                    .changed("World-визуалы скрываются, пока открыт ClickGUI")
                    .fixed("SwingAnimator: скорость теперь меняет всю кривую удара")
                    .fixed("InventoryHUD повторяет загрузку item-atlas вместо вечного отключения иконок")
                    .fixed("Wings и ChinaHat корректно меняют положение при приседании и полёте")
                    .removed("TargetESP")
                    .build(),
            new Release.Builder("1.4.0", "12.08.2026", "BlockOverlay светит по настоящей форме блока")
                    .added("BlockOverlay — шейдер на блоке под прицелом, вместо BlockGlow")
                    .added("BlockOverlay берёт настоящую форму: плита, ступень, забор, кнопка")
                    .added("Свечение идёт по всем рёбрам формы, а не по одному кубу")
                    .added("Те же материалы, что у рук: стекло, хром, металл, галактика, плазма")
                    .added("Настройка «Рёбра» — толщина линий по краям, 0 значит только силуэт")
                    .added("Настройка «По форме» — выключи, если хочешь один куб как раньше")
                    .added("Цвет можно брать из самого блока — трава зелёная, песок жёлтый")
                    .added("Gribok — экран ведёт и калбасит, как от мухомора")
                    .added("Gribok: наклон, снос, дыхание кадра и мутный варп, всё настраивается")
                    .added("AutoSwap: в колесе теперь настоящие иконки предметов")
                    .changed("AutoSpear свапает на копьё по удару в воздух, а не по игроку")
                    .changed("BlockOverlay считает блок попиксельно — угол в камере больше не заливает экран")
                    .changed("Подсветка блока гаснет плавно только яркостью, форма не тянется по земле")
                    .removed("BlockGlow — заменён на BlockOverlay")
                    .build(),
            new Release.Builder("1.3.0", "11.08.2026", "Материалы рук: хром, металл, галактика, плазма")
                    .added("HandsGlow: настройка «Материал» — из чего сделаны руки")
                    .added("Хром — руки зеркальные, видно горизонт, блик по грани")
                    .added("Металл — шлифованный, блик тянется полосой по зерну")
                    .added("Галактика — туман и звёзды плывут по руке, звёзды мерцают")
                    .added("Плазма — живая энергия, белое ядро и жилы разряда")
                    .added("Материал берёт нормаль из глубины руки — отсюда и зеркало")
                    .changed("Каждый материал несёт свои числа — ползунки крутить не надо")
                    .changed("Ползунки открываются только в материале «Свой»")
                    .changed("Материал закрывает руку: прозрачность до 96%, было 94%")
                    .changed("Край и ореол теперь цвета материала, а не всегда белые")
                    .changed("Яркость по умолчанию 100% — материал должен быть материалом")
                    .changed("Палитра галактики и плазмы строится из твоего одного цвета")
                    .build(),
            new Release.Builder("1.2.2", "11.08.2026", "Чёрный экран от HandsGlow — настоящая причина")
                    .fixed("HandsGlow: мир больше не чернеет — ломался кэш текстур Blaze3D")
                    .fixed("HandsGlow оставлял юнит 1 (lightmap) пустым — отсюда мерцание")
                    .changed("HandsGlow: свечение не гаснет во время попа тотема")
                    .build(),
            new Release.Builder("1.2.1", "11.08.2026", "Траектория по шагу, надёжный свап и честный FastUse")
                    .added("ElytraHelper: авто-взлёт — после свапа сразу просит полёт")
                    .added("FastUse: тумблер «Всё» — любой предмет с правым кликом")
                    .changed("FastUse: метательное включено сразу — жемчуг, снежки, яйца, опыт")
                    .changed("FastUse пишет, почему молчит: «не тот предмет» или «пить нельзя»")
                    .fixed("Prediction: линия не плавает при ходьбе — учтена тряска камеры")
                    .fixed("BlockGlow и подсветка друзей держатся на блоке и в движении")
                    .fixed("ElytraSwap с хотбара — один пакет, ничего не висит на курсоре")
                    .fixed("ElytraSwap не тратит нажатие при открытом сундуке или курсоре")
                    .fixed("ElytraSwap: задержка 10 → 3 тика, раннее нажатие не теряется")
                    .removed("FastUse больше не обещает ускорить питьё — ваниль не даёт")
                    .build(),
            new Release.Builder("1.2.0", "11.08.2026", "Свапы по кругу, друзья и траектория выстрела")
                    .added("AutoSwap — зажми бинд, появляется круг: левая рука, тотем, щит")
                    .added("FastUse — броски зелий и паутина на своей скорости")
                    .added("AutoSpear — свап на копьё в момент удара и обратно на меч")
                    .added("ElytraHelper — бинд на свап элитры с нагрудником и бинд на фейерверк")
                    .added("ClickFriend — навёл на игрока, нажал бинд, он в друзьях")
                    .added("Друзья зелёные в табе, а рядом обведены зелёным шейдером")
                    .added("Вкладка «Настройки»: конфиги создаются и загружаются в папке клиента")
                    .added(".cfg save/del, .friend add/del прямо из чата")
                    .added("Aspect — камера шире или уже окна: 4:3, 16:10, 16:9, 21:9, 32:9, своё")
                    .added("ItemPhysic — предметы лежат на земле как предметы, а не как таблички")
                    .added("Prediction — линия полёта: лук, арбалет, трезубец, ветрозаряд, зелья")
                    .added("BetterNear — кто рядом, с головой скина и дистанцией")
                    .changed("TargetHUD показывает голову скина цели")
                    .changed("Prediction считает арбалет отдельно: фейерверк летит прямо")
                    .fixed("Prediction: гравитация и сила зелий и опыта — как в игре")
                    .fixed("Prediction: арбалет не тянет строкой в сторону при стрейфе")
                    .build(),
            new Release.Builder("1.1.0", "10.08.2026", "Бой, руки и чистый экран")
                    .added("AutoMaceSwap — свап на мейс в момент удара, до отправки пакета")
                    .added("AutoPotions — сам бросает скорость, силу и огнестойкость")
                    .added("NoRender — огонь, вода, блок в глазах, тошнота, портал, тыква, тряска")
                    .added("SwingAnimator — восемь анимаций замаха вместо одной вани\u0301льной")
                    .added("HandsGlow — сами руки становятся шейдером, силуэт берётся из глубины")
                    .changed("BlockGlow светит по граням блока, а не заливает экран")
                    .changed("Hands: замах больше не растянутая ваниль, а своя дуга")
                    .fixed("Правая кнопка по функции больше не включает её")
                    .fixed("Бинд ставится колесиком по функции")
                    .build(),
            new Release.Builder("1.0.0", "10.08.2026", "Liquid Glass, редактор HUD и менеджер аккаунтов")
                    .added("Alt Manager — оффлайн-ники, переключение без пароля")
                    .added("Экран логов с кнопкой в главном меню")
                    .added("InventoryHUD, TargetHUD, Potions, Keystrokes на шейдере")
                    .added("Редактор HUD: перетаскивание, изменение размера, привязка к краям")
                    .added("AutoSprint, Zoom, NoHurtCam, NoFog, Weather, ViewClip")
                    .added("Hands — настройка положения рук, на шейдере")
                    .added("BlockGlow — подсветка блока, несколько режимов, плавная")
                    .added("Темы клиента — палитра меняется в один кадр")
                    .changed("Меню и HUD целиком на Liquid Glass: преломление, блик, 3D-вход")
                    .changed("Меню перетаскивается за шапку, двойной клик — по центру")
                    .changed("Значок FPS стал стеклом, а не плоской плашкой")
                    .fixed("Клик по меню больше не бьёт рукой, WASD не ходит, прицел не пропадает")
                    .fixed("Состояние GL восстанавливается после кадра — мир не ломается")
                    .fixed("Атлас шрифтов больше не падает на сборке (кириллица)")
                    .removed("Плоские RGB-полосы и линии слева от функций")
                    .build()
    );

    /**
     * An empty private constructor blocks instantiation from outside. Together with the final
     * modifier, it leaves the class as a holder of static data only.
     */
    private Changelog() {
    }

    /**
     * Costs one indexed lookup and allocates nothing. Every call returns the same Release object,
     * because the list is built once during class initialisation and never changes afterwards.
     * Callers can keep the result or ask again; the answer stays the same for the life of the
     * class. The result is never null, because List.of would have refused a null entry before this
     * method could run.
     */
    public static Release latest() {
        // Index 0 is the first builder chain in the literal, currently the 1.5.0 entry. The list
        // now holds eight releases, so this lookup cannot go out of range. If every entry were
        // removed, leaving List.of() empty, each call would throw IndexOutOfBoundsException
        // instead of returning a default.
        return RELEASES.get(0);
    }
}
