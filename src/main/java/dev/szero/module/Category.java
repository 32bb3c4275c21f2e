/*
 * The tabs of the click menu, in the order the rail shows them. CONFIGS holds no modules: it is
 * the configs tab.
 */
package dev.szero.module;

public enum Category {
	VISUALS("Визуалы", "Мир и игроки"),
	MOVEMENT("Движение", "Перемещение"),
	PLAYER("Игрок", "Бой и предметы"),
	HUD("HUD", "Элементы экрана"),
	RENDER("Рендер", "Камера и экран"),
	CLIENT("Клиент", "Тема и меню"),
	CONFIGS("Настройки", "Конфиги");

	private final String title;
	private final String subtitle;

	Category(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}
}
