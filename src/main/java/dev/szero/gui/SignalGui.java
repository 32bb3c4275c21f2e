/*
 * Keeps named position markers grouped by a world-and-dimension scope, stores them as JSON and
 * shows them in an ImGui window where they can be listed, added and deleted. initialise must run
 * first: it sets the file and loads it, and until then load and save do nothing. Each frame, tick
 * keeps the visible flag and the host SignalScreen in step, and render draws only while the window
 * is visible. Every added or deleted marker, and every hide, writes the whole map back to disk.
 */
package dev.szero.gui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.szero.SZeroClient;
import dev.szero.render.Fonts;
import dev.szero.render.Theme;

import imgui.ImGui;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiCond;
import imgui.flag.ImGuiStyleVar;
import imgui.flag.ImGuiWindowFlags;
import imgui.type.ImString;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_746;

public final class SignalGui {
	/**
	 * Pretty printing keeps signals.json indented after every save.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	public record Marker(String name, double x, double y, double z) {
	}

	/**
	 * Insertion-ordered, so scopes are written back in the order they were loaded or created;
	 * render, addCurrent and currentMarkers change each list in place.
	 */
	private final Map<String, List<Marker>> markersByScope = new LinkedHashMap<>();
	/**
	 * Markers read from a top-level JSON array, which has no scope; they move into the first scope
	 * whose list is requested and are then cleared.
	 */
	private final List<Marker> legacyMarkers = new ArrayList<>();
	/**
	 * Buffer for the name input, kept across frames so typed text survives closing and reopening;
	 * 64 is the buffer capacity.
	 */
	private final ImString nameBuffer = new ImString("Новая метка", 64);
	private Path file;
	private boolean visible;

	public void initialise(Path directory) {
		file = directory.resolve("signals.json");
		load();
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Returns an unmodifiable snapshot, so callers cannot change the stored list; calling it can
	 * still create the scope and take in legacy markers.
	 */
	public List<Marker> markers() {
		return List.copyOf(currentMarkers());
	}

	public void toggle() {
		setVisible(!visible);
	}

	/**
	 * Only a real change counts: hiding a visible window saves, and a call with the current value
	 * does nothing.
	 */
	public void setVisible(boolean value) {
		if (visible != value) {
			visible = value;
			if (!value) save();
		}
	}

	/**
	 * While visible, a null field_1687 hides the window, no field_1755 opens a new SignalScreen
	 * through method_1507, and any other screen hides it; while hidden, a SignalScreen still shown
	 * is replaced by passing null to method_1507.
	 */
	public void tick(long window) {
		class_310 client = class_310.method_1551();
		if (visible) {
			if (client.field_1687 == null) setVisible(false);
			else if (client.field_1755 == null) client.method_1507(new SignalScreen());
			else if (!(client.field_1755 instanceof SignalScreen)) setVisible(false);
		} else if (client.field_1755 instanceof SignalScreen) {
			client.method_1507(null);
		}
	}

	/**
	 * Called when SignalScreen is removed; clears the flag and saves, so the next tick does not
	 * open the screen again.
	 */
	public void onScreenRemoved() {
		if (visible) {
			visible = false;
			save();
		}
	}

	public void render(float width, float height) {
		if (!visible) return;
		List<Marker> list = currentMarkers();
		// Leaves at least a 40 px margin on each side: a width of 400 gives w = 320 at x = 40, and
		// 1280 caps w at 500 at x = 390.
		float w = Math.min(500f, width - 80f);
		float h = Math.min(380f, height - 80f);
		ImGui.setNextWindowPos((width - w) * 0.5f, (height - h) * 0.5f, ImGuiCond.Always);
		ImGui.setNextWindowSize(w, h, ImGuiCond.Always);
		// The two style vars, two colours and the body font pushed here are popped after end()
		// whether or not begin() returned true, keeping the ImGui stacks balanced.
		ImGui.pushStyleVar(ImGuiStyleVar.WindowPadding, 14f, 12f);
		ImGui.pushStyleVar(ImGuiStyleVar.ItemSpacing, 7f, 7f);
		ImGui.pushStyleColor(ImGuiCol.WindowBg, Theme.col(0x080B10, 0.99f));
		ImGui.pushStyleColor(ImGuiCol.Border, Theme.col(Theme.accent(), 0.52f));
		ImGui.pushFont(Fonts.body);
		if (ImGui.begin("##signal-window", ImGuiWindowFlags.NoResize | ImGuiWindowFlags.NoCollapse
				| ImGuiWindowFlags.NoSavedSettings)) {
			ImGui.textColored(Theme.col(Theme.accent()), "Signal");
			ImGui.sameLine();
			ImGui.textColored(Theme.col(Theme.TEXT_DIM), "метки");
			ImGui.separator();
			ImGui.textColored(Theme.col(Theme.TEXT_DIM), "Название новой метки");
			ImGui.pushFont(Fonts.small);
			// Leaves 145 px beside the input for the 108 px add button and spacing.
			ImGui.setNextItemWidth(w - 145f);
			ImGui.inputText("##signal-name", nameBuffer);
			ImGui.sameLine();
			if (ImGui.button("Добавить", 108f, 0))
				addCurrent();
			ImGui.separator();
			if (list.isEmpty())
				ImGui.textColored(Theme.col(Theme.TEXT_FAINT), "В этом мире меток ещё нет");
			// Deletion waits until after the loop so the indices used while drawing stay valid; at
			// most one marker goes per frame.
			int remove = -1;
			for (int i = 0; i < list.size(); i++) {
				Marker marker = list.get(i);
				// The index ID keeps each repeated "Удалить" button a separate ImGui item.
				ImGui.pushID(i);
				ImGui.textColored(Theme.col(Theme.TEXT), marker.name());
				ImGui.sameLine();
				ImGui.textColored(Theme.col(Theme.TEXT_DIM),
						String.format(java.util.Locale.ROOT, "%.0f  %.0f  %.0f", marker.x(), marker.y(), marker.z()));
				ImGui.sameLine();
				if (ImGui.smallButton("Удалить")) remove = i;
				ImGui.popID();
			}
			if (remove >= 0) {
				list.remove(remove);
				save();
			}
			ImGui.dummy(0, 20f);
			if (ImGui.button("Закрыть", w - 28f, 30f))
				setVisible(false);
			ImGui.popFont();
		}
		ImGui.end();
		ImGui.popFont();
		ImGui.popStyleColor(2);
		ImGui.popStyleVar(2);
	}

	/**
	 * Gets or creates the list for the current scope; the first scope created after a legacy array
	 * was loaded takes all of its markers.
	 */
	private List<Marker> currentMarkers() {
		String scope = currentScope();
		List<Marker> list = markersByScope.get(scope);
		if (list == null) {
			list = new ArrayList<>();
			if (!legacyMarkers.isEmpty()) {
				list.addAll(legacyMarkers);
				legacyMarkers.clear();
			}
			markersByScope.put(scope, list);
		}
		return list;
	}

	/**
	 * Builds "<world>|dimension:<dimension>": the server part is lowercased, a local world uses
	 * method_150 of its data, otherwise "menu"; with no field_1687 the dimension is "none", e.g.
	 * "menu|dimension:none".
	 */
	private String currentScope() {
		class_310 client = class_310.method_1551();
		String world;
		if (client.method_1558() != null)
			world = "server:" + client.method_1558().field_3761.toLowerCase(java.util.Locale.ROOT);
		else if (client.method_1576() != null)
			world = "world:" + client.method_1576().method_27728().method_150();
		else world = "menu";
		String dimension = client.field_1687 == null
				? "none" : client.field_1687.method_27983().method_29177().toString();
		return world + "|dimension:" + dimension;
	}

	/**
	 * Does nothing without a player; an empty or question-marks-only name becomes "Метка N" with N
	 * one past the current count, so with 2 markers it is "Метка 3".
	 */
	private void addCurrent() {
		class_746 player = class_310.method_1551().field_1724;
		if (player == null) return;
		String markerName = nameBuffer.get().trim();
		if (markerName.isEmpty() || markerName.matches("\\?+\\s*\\?*")) markerName = "Метка " + (currentMarkers().size() + 1);
		currentMarkers().add(new Marker(markerName, player.method_23317(), player.method_23318(), player.method_23321()));
		save();
	}

	/**
	 * A stored name starting with '?' becomes "Метка" plus its 1-based position in its array; a
	 * missing or non-numeric field throws and ends the load.
	 */
	private Marker readMarker(JsonObject object, int index) {
		String markerName = object.get("name").getAsString();
		if (markerName.matches("\\?+.*")) markerName = "Метка " + (index + 1);
		return new Marker(markerName,
				object.get("x").getAsDouble(),
				object.get("y").getAsDouble(),
				object.get("z").getAsDouble());
	}

	private void load() {
		// Both stores are cleared first, so a missing file leaves everything empty.
		markersByScope.clear();
		legacyMarkers.clear();
		if (file == null || !Files.exists(file)) return;
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			JsonElement root = JsonParser.parseReader(reader);
			if (root.isJsonArray()) {
				int i = 0;
				for (JsonElement element : root.getAsJsonArray())
					legacyMarkers.add(readMarker(element.getAsJsonObject(), i++));
			} else if (root.isJsonObject()) {
				JsonObject object = root.getAsJsonObject();
				// A root without "scopes" is itself treated as the scope map; non-array members
				// such as "version" are skipped.
				JsonObject scopes = object.has("scopes") ? object.getAsJsonObject("scopes") : object;
				for (Map.Entry<String, JsonElement> entry : scopes.entrySet()) {
					if (!entry.getValue().isJsonArray()) continue;
					List<Marker> list = new ArrayList<>();
					int i = 0;
					for (JsonElement element : entry.getValue().getAsJsonArray())
						list.add(readMarker(element.getAsJsonObject(), i++));
					markersByScope.put(entry.getKey(), list);
				}
			}
		} catch (Exception e) {
			// Scopes read before the failure stay in memory.
			SZeroClient.LOGGER.warn("Could not load Signal markers", e);
		}
	}

	/**
	 * Always writes version 2 with every scope, including empty ones created just by viewing a
	 * world; failures are logged, not thrown.
	 */
	private void save() {
		if (file == null) return;
		try {
			Files.createDirectories(file.getParent());
			JsonObject root = new JsonObject();
			root.addProperty("version", 2);
			JsonObject scopes = new JsonObject();
			for (Map.Entry<String, List<Marker>> entry : markersByScope.entrySet()) {
				JsonArray list = new JsonArray();
				for (Marker marker : entry.getValue()) {
					JsonObject object = new JsonObject();
					object.addProperty("name", marker.name());
					object.addProperty("x", marker.x());
					object.addProperty("y", marker.y());
					object.addProperty("z", marker.z());
					list.add(object);
				}
				scopes.add(entry.getKey(), list);
			}
			root.add("scopes", scopes);
			try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
				GSON.toJson(root, writer);
			}
		} catch (Exception e) {
			SZeroClient.LOGGER.warn("Could not save Signal markers", e);
		}
	}
}
