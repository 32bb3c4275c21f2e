/*
 * Describes one changelog release as an immutable record. Callers create a Builder with the
 * version, date and headline, then chain added, changed, fixed and removed calls in the order the
 * entries should appear. build then freezes the collected entries into an unmodifiable list. Each
 * entry pairs a Kind, which carries a display title and an RGB colour, with its text.
 */
package dev.szero.changelog;

import java.util.ArrayList;
import java.util.List;

/**
 * Один опубликованный релиз — версия, дата и пункты наполнения. Собирается
 * через {@link Builder}: так наполнение читается как список
 * «добавлено / исправлено», а не как конструктор на ворохе аргументов.
 *
 * @param version   версия релиза
 * @param date      дата релиза
 * @param headline  краткий слоган — на что этот релиз больше всего
 * @param entries   пункты релиза с их категориями
 */
public record Release(String version, String date, String headline, List<Entry> entries) {

    /** Одна строка журнала: категория и текст. */
    public record Entry(Kind kind, String text) {}

    /** Категория пункта. */
    public enum Kind {
        /**
         * The colour is a 24-bit 0xRRGGBB int with no alpha byte. The declaration order sets each
         * constant's ordinal.
         */
        ADDED("Добавлено", 0x3DDC84),
        CHANGED("Изменено", 0x38E8FF),
        FIXED("Исправлено", 0xE5A23C),
        REMOVED("Убрано", 0xE5484D);

        private final String title;
        private final int color;

        Kind(String title, int color) {
            this.title = title;
            this.color = color;
        }

        public String getTitle() {
            return title;
        }

        /** Цвет категории в виде RGB. */
        public int getColor() {
            return color;
        }
    }

    /** Накапливает пункты, а {@link #build()} собирает из них релиз. */
    public static final class Builder {

        private final String version;
        private final String date;
        private final String headline;
        /**
         * Entries keep their call order, and duplicates are kept, so calling added twice with the
         * same text gives two entries.
         */
        private final List<Entry> entries = new ArrayList<>();

        public Builder(String version, String date, String headline) {
            this.version = version;
            this.date = date;
            this.headline = headline;
        }

        /**
         * Each of the four adders appends exactly one entry and returns this same builder, so
         * calls can be chained.
         */
        public Builder added(String text) {
            entries.add(new Entry(Kind.ADDED, text));
            return this;
        }

        public Builder changed(String text) {
            entries.add(new Entry(Kind.CHANGED, text));
            return this;
        }

        public Builder fixed(String text) {
            entries.add(new Entry(Kind.FIXED, text));
            return this;
        }

        public Builder removed(String text) {
            entries.add(new Entry(Kind.REMOVED, text));
            return this;
        }

        /**
         * build can be called more than once. Each call snapshots the entries added so far, so
         * later adder calls never reach a release that was already built.
         */
        public Release build() {
            // List.copyOf — релиз не меняется после сборки, чужой список здесь неуместен.
            return new Release(version, date, headline, List.copyOf(entries));
        }
    }
}
