/*
 * A screen for one row of mods: installed and latest version, a status pill and a scrollable
 * changelog, with buttons to re-check, open the mod page after confirmation, or go back. With
 * several mods it adds one tab per mod, and sel picks the mod shown. init starts a check for any
 * mod still IDLE. tick compares the Info stamp and the selection with the last seen values, and on
 * a change rebuildLog re-wraps the text into lines. renderBackground draws everything from lines
 * and scroll, and mouseScrolled keeps scroll within maxScroll.
 */
package dev.jaltavik.newerageolosys.updater;

import java.util.ArrayList;
import java.util.List;

import dev.jaltavik.newerageolosys.updater.NewEraUpdater.Kind;
import dev.jaltavik.newerageolosys.updater.NewEraUpdater.Mod;
import dev.jaltavik.newerageolosys.updater.UpdateService.State;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Update window for a row of mods (one per category; the "Other" category has one tab per mod).
 *
 * <p>Changelog text is split once per data change and drawn in a scissored,
 * scrollable area.
 */
final class UpdateWindow extends Screen {

	/**
	 * Fixed logical window size, centred in init.
	 */
	private static final int W = 330;
	private static final int H = 230;

	private final Screen parent;
	private final List<Mod> mods;
	private final Kind theme;

	/**
	 * Index into mods for the shown tab; it stays 0 when there are no tabs.
	 */
	private int sel;

	// layout
	private int left, top;
	private int logX, logY, logW, logH;

	// changelog view
	private List<FormattedCharSequence> lines = List.of();
	private int scroll;
	/**
	 * -1 matches no real stamp or index, so the first tick always builds the log.
	 */
	private int seenStamp = -1;
	private int seenSel = -1;

	UpdateWindow(Screen parent, List<Mod> mods) {
		super(Component.literal("New Era updates"));
		this.parent = parent;
		this.mods = mods;
		// The first mod's kind picks the title and scene for the whole window.
		this.theme = mods.get(0).kind();
	}

	private static final int SCENE_H = 54;

	private Mod cur() {
		return mods.get(sel);
	}

	@Override
	protected void init() {
		// init runs again on resize, so every position is recomputed from the current screen size.
		left = (width - W) / 2;
		top = (height - H) / 2;

		int by = top + H - 26;
		addRenderableWidget(Button.builder(Component.literal("Check again"), b -> {
			// Resets scroll; the bumped stamp makes the next tick rebuild the log.
			UpdateService.check(cur());
			scroll = 0;
		}).bounds(left + 8, by, 100, 20).build());
		addRenderableWidget(Button.builder(Component.literal("CurseForge"), b -> openLink(cur().pageUrl()))
				.bounds(left + 112, by, 100, 20).build());
		addRenderableWidget(Button.builder(Component.translatable("gui.back"), b -> onClose())
				.bounds(left + W - 108, by, 100, 20).build());

		// tabs only for the "Other" category
		boolean tabs = mods.size() > 1;
		if (tabs) {
			// Tabs split the inner width evenly; three mods get (330 - 16) / 3 = 104 each, drawn 2
			// narrower to leave a gap.
			int tw = (W - 16) / mods.size();
			for (int i = 0; i < mods.size(); i++) {
				int idx = i;
				// idx copies i for the lambda. Clearing seenSel forces a rebuild even when the
				// current tab is clicked again.
				Button tb = Button.builder(Component.literal(mods.get(i).name().replace("New Era ", "")), b -> {
					sel = idx;
					scroll = 0;
					seenSel = -1;
				}).bounds(left + 8 + i * tw, top + 20, tw - 2, 16).build();
				addRenderableWidget(tb);
			}
		}

		logX = left + 8;
		logW = W - 16;
		// The log sits below the title or tabs, the scene, 6 units of spacing and 36 units of
		// version rows and pill. Without tabs that is top + 118, and logH runs to 6 above the
		// buttons: 204 - 6 - 118 = 80, which holds 8 lines.
		logY = top + (tabs ? 40 : 22) + SCENE_H + 6 + 36;
		logH = by - 6 - logY;
		// Forces a rebuild on the next tick after init.
		seenSel = -1;

		for (Mod m : mods) {
			UpdateService.Info i = UpdateService.info(m);
			// Only IDLE mods start a check; OK, OUTDATED, ERROR and CHECKING entries are left as
			// they are when the window reopens.
			if (i.state == State.IDLE) {
				UpdateService.check(m);
			}
		}
	}

	private void openLink(String url) {
		Minecraft mc = Minecraft.getInstance();
		// Whichever choice is made, control returns to this window, not to the parent.
		mc.setScreen(new ConfirmLinkScreen(yes -> {
			if (yes) {
				Util.getPlatform().openUri(url);
			}
			mc.setScreen(this);
		}, url, true));
	}

	@Override
	public void tick() {
		UpdateService.Info i = UpdateService.info(cur());
		// Rebuilds only when the data or the tab changed, not on every tick.
		if (i.stamp != seenStamp || sel != seenSel) {
			rebuildLog();
		}
	}

	/** Split changelog once per data/selection change, not per frame. */
	private void rebuildLog() {
		UpdateService.Info i = UpdateService.info(cur());
		seenStamp = i.stamp;
		seenSel = sel;
		List<FormattedCharSequence> out = new ArrayList<>();
		Font f = font;
		// 10 units narrower than the log, for the 5-unit text inset and the scrollbar.
		int tw = logW - 10;

		if (i.state == State.CHECKING) {
			out.addAll(f.split(Component.literal("Loading…"), tw));
		} else if (i.state == State.ERROR) {
			out.addAll(f.split(Component.literal("§cCould not check: " + (i.error == null ? "" : i.error)), tw));
		} else if (!i.changelog.isEmpty()) {
			for (UpdateService.Entry e : i.changelog) {
				// One header line per entry, with the date in grey only when present; each entry
				// ends with a blank line.
				out.addAll(f.split(Component.literal("§e" + e.version()
								+ (e.date().isEmpty() ? "" : " §7(" + e.date() + ")")), tw));
				if (!e.text().isBlank()) {
					out.addAll(f.split(Component.literal(e.text()), tw));
				}
				out.add(FormattedCharSequence.EMPTY);
			}
		} else {
			// The API-key hint appears only when the data did not come from the JSON endpoint and
			// apiKey() is empty.
			String m = !i.fromJson && NewEraUpdater.apiKey().isEmpty()
					? "In-game changelogs need a CurseForge API key in config/newera_updater.properties. The changelog is also on the mod page (\"CurseForge\" button)."
					: "No changelog available for this version.";
			out.addAll(f.split(Component.literal("§7" + m), tw));
		}
		lines = out;
		// Clamped again after the line count changes, so a shorter log cannot leave scroll past
		// its end.
		scroll = Math.max(0, Math.min(scroll, maxScroll()));
	}

	private int maxScroll() {
		// Lines are 10 units tall; 25 lines in an 80-unit area give 25 - 8 = 17.
		return Math.max(0, lines.size() - logH / 10);
	}

	@Override
	public boolean mouseScrolled(double mx, double my, double sx, double sy) {
		if (mx >= logX && mx <= logX + logW && my >= logY && my <= logY + logH) {
			// Each wheel step moves three lines, upward for positive sy, clamped to 0..maxScroll.
			scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(sy) * 3));
			return true;
		}
		return super.mouseScrolled(mx, my, sx, sy);
	}

	@Override
	public void onClose() {
		Minecraft.getInstance().setScreen(parent);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	@Override
	public void renderBackground(GuiGraphics g, int mx, int my, float pt) {
		super.renderBackground(g, mx, my, pt);
		panel(g, left, top, W, H);

		Mod m = cur();
		UpdateService.Info info = UpdateService.info(m);
		boolean tabs = mods.size() > 1;

		// title
		String title = theme == Kind.OTHER ? "Other New Era mods" : m.name();
		g.drawString(font, title, left + 8, top + 7, 0xFF404040, false);

		// item scene
		int sy = top + (tabs ? 40 : 22);
		Scenes.render(g, theme, left + 8, sy, W - 16, SCENE_H);

		// version row + status pill
		int iy = sy + SCENE_H + 6;
		g.drawString(font, "Installed: " + NewEraUpdater.installedVersion(m), left + 10, iy, 0xFF404040, false);
		g.drawString(font, "Latest: " + (info.latest == null ? "—" : info.latest), left + 10, iy + 11, 0xFF404040, false);
		int col = UpdatePanel.color(info.state);
		String st = switch (info.state) {
			case OK -> "Up to date";
			case OUTDATED -> "Update available";
			case CHECKING -> "Checking…";
			case ERROR -> "Check failed";
			default -> "—";
		};
		g.fill(left + 10, iy + 24, left + 18, iy + 32, 0xFF000000);
		g.fill(left + 11, iy + 25, left + 17, iy + 31, col);
		// The green and red pill states get darker text for contrast on the light face; other
		// states use dark grey.
		g.drawString(font, st, left + 23, iy + 24, col == 0xFF55FF55 ? 0xFF1E8A1E : col == 0xFFFF5555 ? 0xFFB02020 : 0xFF404040, false);

		// changelog (scissored area)
		g.fill(logX - 1, logY - 1, logX + logW + 1, logY + logH + 1, 0xFF373737);
		g.fill(logX, logY, logX + logW, logY + logH, 0xFF101014);
		// The scissor clips text lines to the log box.
		g.enableScissor(logX, logY, logX + logW, logY + logH);
		int rows = logH / 10;
		for (int i = 0; i < rows && i + scroll < lines.size(); i++) {
			g.drawString(font, lines.get(i + scroll), logX + 5, logY + 3 + i * 10, 0xFFE0E0E0, false);
		}
		g.disableScissor();
		if (maxScroll() > 0) {
			// Thumb height is the visible share of the log, at least 8 units. With 8 of 25 lines
			// in 80 units it is 80 * 8 / 25 = 25, and its position spreads the remaining 55 units
			// over 0..maxScroll.
			int bh = Math.max(8, logH * rows / Math.max(rows, lines.size()));
			int bpos = logY + (logH - bh) * scroll / maxScroll();
			g.fill(logX + logW - 3, bpos, logX + logW - 1, bpos + bh, 0xFF888888);
		}
	}

	/** Opaque window frame. */
	private static void panel(GuiGraphics g, int x, int y, int w, int h) {
		// Two offset black fills form a border with notched corners. White top-left and dark
		// bottom-right fills then form a bevel before the grey face.
		g.fill(x, y + 1, x + w, y + h - 1, 0xFF000000);
		g.fill(x + 1, y, x + w - 1, y + h, 0xFF000000);
		g.fill(x + 1, y + 1, x + w - 2, y + h - 2, 0xFFFFFFFF);
		g.fill(x + 3, y + 3, x + w - 1, y + h - 1, 0xFF555555);
		g.fill(x + 3, y + 3, x + w - 3, y + h - 3, 0xFFC6C6C6);
	}
}
