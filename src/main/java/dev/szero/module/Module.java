/*
 * The base of every module: a name, a Russian description, a category, the settings it registers
 * (in registration order, which is the menu's and the config's order), an enabled state with its
 * toggle animation, and an optional key bind (-1 when unbound). Changing the state through
 * setEnabled or toggle runs onEnable or onDisable; setEnabledSilently does not.
 */
package dev.szero.module;

import dev.szero.setting.BooleanSetting;
import dev.szero.setting.Setting;
import dev.szero.util.Animation;

import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

import java.util.ArrayList;
import java.util.List;

public abstract class Module {

	protected final class_310 mc = class_310.method_1551();

	private final List<Setting<?>> settings = new ArrayList<>();
	private final Animation toggleAnimation = new Animation(200);
	private final String name;
	private final String description;
	private final Category category;
	private boolean enabled;
	private int keyCode = GLFW.GLFW_KEY_UNKNOWN;

	protected Module(String name, String description, Category category) {
		this.name = name;
		this.description = description;
		this.category = category;
	}

	protected <S extends Setting<?>> S register(S setting) {
		settings.add(setting);
		return setting;
	}

	protected BooleanSetting registerBoolean(String name, String description, boolean defaultValue) {
		return register(new BooleanSetting(name, description, defaultValue));
	}

	public List<Setting<?>> getSettings() {
		return settings;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Category getCategory() {
		return category;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled == enabled) return;
		this.enabled = enabled;
		toggleAnimation.setForward(enabled);
		if (enabled) {
			onEnable();
		} else {
			onDisable();
		}
	}

	public void toggle() {
		setEnabled(!enabled);
	}

	protected void setEnabledSilently(boolean enabled) {
		this.enabled = enabled;
		toggleAnimation.setForward(enabled);
		toggleAnimation.finish();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public void onTick() {
	}

	/** Short state shown after the name in the module list; null shows the name alone. */
	public String getDisplayInfo() {
		return null;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public boolean hasKeybind() {
		return keyCode != GLFW.GLFW_KEY_UNKNOWN;
	}

	public Animation getToggleAnimation() {
		return toggleAnimation;
	}
}
