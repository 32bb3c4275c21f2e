/*
 * Keeps two row lists: COLLECTING fills between begin and end, and end publishes an immutable copy
 * that rows and at read until the next end or clear. All state is static and shared, so begin and
 * end must bracket each frame's draw calls for lookups to match what was drawn.
 */
package dev.szero.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the player-list rows drawn during a tab-list frame, together with
 * their draw-space rects, so they can be looked up by position afterwards.
 */
public final class TabRows {

	/** Text advance row height used by vanilla player-list rows. */
	private static final int ROW_HEIGHT = 9;

	/** Draw-space row rect. */
	public record Row(String text, int x1, int y1, int x2, int y2) {

		public boolean contains(double mx, double my) {
			// Right and bottom edges are exclusive, so rows stacked exactly 9 px apart never both
			// claim one point.
			return mx >= x1 && mx < x2 && my >= y1 && my < y2;
		}
	}

	private static final List<Row> COLLECTING = new ArrayList<>();
	private static List<Row> rows = List.of();
	private static boolean collecting;

	private TabRows() {
	}

	/** Starts collecting rows for the frame being built. */
	public static void begin() {
		collecting = true;
		COLLECTING.clear();
	}

	/** Freezes the collected rows and stops collecting. */
	public static void end() {
		collecting = false;
		// The copy keeps the published list fixed while a later begin reuses the buffer.
		rows = List.copyOf(COLLECTING);
	}

	/** True only between {@link #begin()} and {@link #end()}. */
	public static boolean isCollecting() {
		return collecting;
	}

	public static void add(String text, int x, int y, int width) {
		if (!collecting || text == null || text.isEmpty() || width <= 0) return;
		// The rect starts one pixel above the text y: x = 5, y = 20, width 40 gives (5, 19) to
		// (45, 28).
		COLLECTING.add(new Row(text, x, y - 1, x + width, y - 1 + ROW_HEIGHT));
	}

	public static List<Row> rows() {
		return rows;
	}

	/** Row under a draw-space point, or null. */
	public static Row at(double mx, double my) {
		// The first match in draw order wins.
		for (Row row : rows) if (row.contains(mx, my)) return row;
		return null;
	}

	/** Drops all rows, so stale rects never capture clicks. */
	public static void clear() {
		collecting = false;
		COLLECTING.clear();
		rows = List.of();
	}
}
