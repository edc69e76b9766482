/*
 * Draws a compact table of update status for the installed New Era mods and opens an UpdateWindow
 * for the row that is clicked. The rows come from rows(), which gives each non-OTHER mod its own
 * row and folds all OTHER mods into one trailing row. rows() is rebuilt on every render and every
 * click, so drawing and hit-testing use the same list. Layout is in logical units: a header, then
 * rows of ROW plus GAP. The widget's pixel size is that logical size times scale. Each row's
 * colour and label come from UpdateService.aggregate over the row's mods.
 */
package dev.jaltavik.newerageolosys.updater;

import java.util.ArrayList;
import java.util.List;

import dev.jaltavik.newerageolosys.updater.NewEraUpdater.Kind;
import dev.jaltavik.newerageolosys.updater.NewEraUpdater.Mod;
import dev.jaltavik.newerageolosys.updater.UpdateService.State;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Mods-menu panel listing the update state per mod row; clicking a row opens
 * {@link UpdateWindow}.
 *
 * <p>Laid out in logical (pre-scale) coordinates and drawn with a
 * translate → scale transform.
 */
final class UpdatePanel extends AbstractWidget {

	/**
	 * Logical sizes before scaling. layoutHeight, renderWidget and onClick all place rows from
	 * HEADER, GAP and ROW, so changing one of them moves drawing and hit-testing together.
	 */
	static final int HEADER = 14;
	static final int ROW = 26;
	static final int GAP = 2;
	static final int MIN_W = 116;
	static final int MAX_W = 170;

	/**
	 * A display row holds either the one mod of a named kind, or every OTHER mod grouped together.
	 */
	record Row(Kind kind, List<Mod> mods) {}

	private final Screen screen;
	private final int lw;
	private final float scale;

	/** @param lw logical (pre-scale) width, {@link #MIN_W}..{@link #MAX_W} */
	UpdatePanel(Screen screen, int x, int y, int lw, float scale) {
		// Pixel size is the logical size times scale, rounded; for example, lw 140 at scale 0.8
		// gives a width of 112. The height uses the row count at construction time.
		super(x, y, Math.round(lw * scale), Math.round(layoutHeight() * scale),
				Component.literal("New Era updates"));
		this.screen = screen;
		this.lw = lw;
		this.scale = scale;
	}

	/** Logical content height at 1×. */
	static int layoutHeight() {
		// The header, one gap, then each row plus its trailing gap; three rows give 14 + 2 + 3 *
		// 28 = 100.
		return HEADER + GAP + rows().size() * (ROW + GAP);
	}

	static List<Row> rows() {
		List<Row> r = new ArrayList<>();
		List<Mod> inst = NewEraUpdater.installed();
		for (Mod m : inst) {
			if (m.kind() != Kind.OTHER) {
				r.add(new Row(m.kind(), List.of(m)));
			}
		}
		// OTHER mods keep their installed() order inside the grouped row. That row is added only
		// when at least one OTHER mod exists, and always after all single-mod rows.
		List<Mod> others = inst.stream().filter(mod -> mod.kind() == Kind.OTHER).toList();
		if (!others.isEmpty()) {
			r.add(new Row(Kind.OTHER, others));
		}
		return r;
	}

	/**
	 * Maps a state to the ARGB colour for the row stripe and status text; IDLE and CHECKING both
	 * fall to grey. UpdateWindow compares against these exact values to pick its pill text colour.
	 */
	static int color(State s) {
		int color;
		switch (s) {
			case OK -> color = 0xFF55FF55;
			case OUTDATED -> color = 0xFFFF5555;
			case ERROR -> color = 0xFFFFAA55;
			default -> color = 0xFFAAAAAA;
		}
		return color;
	}

	/**
	 * IDLE falls to the dash default.
	 */
	static String statusText(State s) {
		String label;
		switch (s) {
			case OK -> label = "up to date";
			case OUTDATED -> label = "update";
			case ERROR -> label = "offline";
			case CHECKING -> label = "checking…";
			default -> label = "—";
		}
		return label;
	}

	@Override
	protected void renderWidget(GuiGraphics g, int mx, int my, float pt) {
		Font f = Minecraft.getInstance().font;
		// Mouse in logical (pre-scale) coords.
		mx = (int) ((mx - getX()) / scale);
		my = (int) ((my - getY()) / scale);

		// Translating then scaling makes every coordinate below logical, with the origin at the
		// widget's corner. pushPose/popPose keeps the transform from reaching other widgets.
		g.pose().pushPose();
		g.pose().translate(getX(), getY(), 0);
		g.pose().scale(scale, scale, 1f);

		int x = 0, y = 0, width = lw;

		// header
		g.fill(x, y, x + width, y + HEADER, 0xC0000000);
		g.drawString(f, "mod | version", x + 4, y + 3, 0xFFDDDDDD, false);
		String st = "status";
		g.drawString(f, st, x + width - 4 - f.width(st), y + 3, 0xFFAAAAAA, false);

		List<Row> rows = rows();
		for (int i = 0; i < rows.size(); i++) {
			Row r = rows.get(i);
			// Row i starts at HEADER + GAP + i * (ROW + GAP), the same formula onClick inverts;
			// row 1 begins at 14 + 2 + 28 = 44.
			int ry = y + HEADER + GAP + i * (ROW + GAP);
			State s = UpdateService.aggregate(r.mods());
			int col = color(s);
			// Half-open bounds mean the GAP units between rows highlight no row.
			boolean hov = mx >= x && mx < x + width && my >= ry && my < ry + ROW;

			g.fill(x, ry, x + width, ry + ROW, hov ? 0xD0303030 : 0xC0101010);
			// A two-unit left stripe in the state colour.
			g.fill(x, ry, x + 2, ry + ROW, col);
			if (hov) {
				g.fill(x + 2, ry, x + width, ry + 1, 0x80FFFFFF);
				g.fill(x + 2, ry + ROW - 1, x + width, ry + ROW, 0x80FFFFFF);
			}

			// icon
			Scenes.item(g, Scenes.icon(r.kind()), x + 6, ry + 5, 1.0f);

			// The grouped row shows a mod count instead of a version because it holds several
			// mods; single rows read their only mod.
			String name = r.kind() == Kind.OTHER ? "Other New Era mods" : r.mods().get(0).name();
			String ver = r.kind() == Kind.OTHER ? "installed: " + r.mods().size()
					: "v" + NewEraUpdater.installedVersion(r.mods().get(0));
			g.drawString(f, name, x + 27, ry + 4, 0xFFFFFFFF, true);
			g.drawString(f, ver, x + 27, ry + 15, 0xFFAAAAAA, false);

			String t = statusText(s);
			g.drawString(f, t, x + width - 5 - f.width(t), ry + 15, col, true);
		}

		g.pose().popPose();
	}

	@Override
	public void onClick(double mx, double my) {
		List<Row> rows = rows();
		// Convert screen y → logical y (same space as layoutHeight()); floor so header clicks stay negative.
		int idx = (int) Math.floor(((my - getY()) / scale - HEADER - GAP) / (ROW + GAP));
		// At scale 1, a click at logical y 50 gives (50 - 16) / 28 = 1.2, which floors to row 1. A
		// click in the gap just below a row still maps to that row. Indices past the last row are
		// ignored.
		if (idx >= 0 && idx < rows.size()) {
			Minecraft.getInstance().setScreen(new UpdateWindow(screen, rows.get(idx).mods()));
		}
	}

	@Override
	protected void updateWidgetNarration(NarrationElementOutput out) {
		defaultButtonNarrationText(out);
	}
}
