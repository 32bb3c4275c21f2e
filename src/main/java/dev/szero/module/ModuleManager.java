/*
 * Holds the registered modules in registration order, finds one by its class or lists those of a
 * category, and ticks the enabled ones.
 */
package dev.szero.module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleManager {

	private final List<Module> modules = new ArrayList<>();
	private final Map<Class<?>, Module> byClass = new HashMap<>();

	public void register(Module... toAdd) {
		for (Module module : toAdd) {
			modules.add(module);
			byClass.put(module.getClass(), module);
		}
	}

	public List<Module> getModules() {
		return modules;
	}

	/** The registered module of that class, or null. */
	public <T extends Module> T get(Class<T> type) {
		return type.cast(byClass.get(type));
	}

	public List<Module> get(Category category) {
		return modules.stream().filter(m -> m.getCategory() == category).toList();
	}

	public Iterable<Module> getEnabled() {
		return modules.stream().filter(Module::isEnabled).toList();
	}

	public void onTick() {
		for (Module module : modules) {
			if (module.isEnabled()) module.onTick();
		}
	}
}
