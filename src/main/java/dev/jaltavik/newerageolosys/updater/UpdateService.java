/*
 * Keeps one mutable Info per mod id and fills it from background checks. check() marks an Info
 * CHECKING and bumps its stamp under that Info's lock, then hands the work to a two-thread daemon
 * pool. run() tries the updates JSON first, falls back to CurseApi when no version comes back, and
 * then writes latest, state and a second stamp bump. Screens read the volatile fields from the
 * render thread without locking and watch stamp for changes. aggregate folds several mods into one
 * State, and compare orders version strings by their digit runs.
 */
package dev.jaltavik.newerageolosys.updater;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dev.jaltavik.newerageolosys.updater.NewEraUpdater.Mod;

/**
 * Update-check state for the NewEra mods.
 *
 * <p>Source of truth is the JSON at {@code updatesUrl}:
 * <pre>{@code
 * { "<modid>": {
 *     "latest": "<version>",
 *     "changelog": [ { "version": "...", "date": "...", "text": "..." }, ... ]
 * } }
 * }</pre>
 * If the endpoint is not configured / fails / lacks this mod, we fall back to the
 * CurseForge API for the version and changelog.
 *
 * <p>Checks run asynchronously — the render thread never blocks.
 */
public final class UpdateService {

	/**
	 * IDLE means never checked; OK and OUTDATED come from compare, and ERROR from any throwable in
	 * run.
	 */
	public enum State { IDLE, CHECKING, OK, OUTDATED, ERROR }

	public record Entry(String version, String date, String text) {}

	public static final class Info {
		public volatile State state = State.IDLE;
		public volatile String latest;
		public volatile String error;
		public volatile boolean changelogUnavailable;
		public volatile boolean fromJson;
		/**
		 * Starts as an empty list, so readers can call isEmpty before any check finishes.
		 */
		public volatile List<Entry> changelog = List.of();
		/** Bumped when a check starts and when it completes so screens can re-wrap their text. */
		public volatile int stamp;
	}

	/**
	 * Keyed by mod id. computeIfAbsent hands every caller the same Info object, which check also
	 * uses as its lock.
	 */
	private static final Map<String, Info> INFO = new ConcurrentHashMap<>();
	/**
	 * Daemon threads, so pending checks do not keep the JVM alive at exit.
	 */
	private static final ExecutorService POOL = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "NewEra-Updater");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Guarded by checkInstalledOnce's class lock. It stays false while updates are disabled, so a
	 * later call can still start the batch.
	 */
	private static boolean startedOnce;

	public static Info info(Mod m) {
		return INFO.computeIfAbsent(m.id(), k -> new Info());
	}

	public static synchronized void checkInstalledOnce() {
		if (startedOnce || !NewEraUpdater.enabled()) {
			return;
		}
		startedOnce = true;
		for (Mod m : NewEraUpdater.installed()) {
			check(m);
		}
	}

	public static void check(Mod m) {
		if (!NewEraUpdater.enabled()) {
			return;
		}
		Info i = info(m);
		// Testing and setting under the lock stops two callers from submitting duplicate jobs for
		// one mod.
		synchronized (i) {
			if (i.state == State.CHECKING) {
				return;
			}
			i.state = State.CHECKING;
			i.error = null;
			i.stamp++;
		}
		POOL.submit(() -> run(m, i));
	}

	/** Combined state for a row of mods. */
	public static State aggregate(List<Mod> mods) {
		boolean checking = false, outdated = false, ok = false, err = false;
		for (Mod m : mods) {
			switch (info(m).state) {
				case CHECKING -> checking = true;
				case OUTDATED -> outdated = true;
				case OK -> ok = true;
				case ERROR -> err = true;
				default -> {
				}
			}
		}
		// Precedence: any OUTDATED wins, then any CHECKING; ERROR shows only if no mod is OK. [OK,
		// ERROR] gives OK, [ERROR, IDLE] gives ERROR, and an empty list gives IDLE.
		if (outdated) {
			return State.OUTDATED;
		}
		if (checking) {
			return State.CHECKING;
		}
		if (err && !ok) {
			return State.ERROR;
		}
		if (ok) {
			return State.OK;
		}
		return State.IDLE;
	}

	private static void run(Mod m, Info i) {
		try {
			String latest = null;
			Exception jsonErr = null;
			try {
				UpdatesFile.Data d = UpdatesFile.fetch(NewEraUpdater.updatesUrl(), m.id());
				// A null result is not an error: latest stays null and the CurseForge fallback
				// runs.
				if (d != null) {
					latest = d.latest();
					i.changelog = d.changelog();
					i.changelogUnavailable = false;
					i.fromJson = true;
				}
			} catch (Exception e) {
				jsonErr = e; // fall through to CurseForge
			}
			if (latest == null) {
				// Reset here because an earlier JSON success may have left it true.
				i.fromJson = false;
				try {
					CurseApi.Result r = CurseApi.fetch(m.slug(), NewEraUpdater.mcVersion(), NewEraUpdater.apiKey());
					latest = r.latest().version();
					if (latest == null) {
						throw new IllegalStateException("cannot read version from '" + r.latest().display() + "'");
					}
					i.changelog = r.history();
					i.changelogUnavailable = r.changelogUnavailable();
				} catch (Exception e) {
					// Attaches the JSON failure to the CurseForge one, so the reported exception
					// carries both causes.
					if (jsonErr != null) {
						e.addSuppressed(jsonErr);
					}
					throw e;
				}
			}
			i.latest = latest;
			// Only a strictly lower installed version counts as OUTDATED; an equal or newer local
			// build is OK.
			i.state = compare(NewEraUpdater.installedVersion(m), latest) < 0 ? State.OUTDATED : State.OK;
		} catch (Throwable e) {
			// Catching Throwable keeps the Info from staying CHECKING; a null message falls back
			// to toString.
			i.error = e.getMessage() != null ? e.getMessage() : e.toString();
			i.state = State.ERROR;
			NewEraUpdater.LOGGER.warn("Update check for {} failed: {}", m.id(), e.toString());
		}
		// Bumped after state is written, so a screen that notices the new stamp re-reads the
		// finished result.
		i.stamp++;
	}

	/** Numeric segment-wise compare: negative / zero / positive like compareTo. */
	static int compare(String a, String b) {
		// Missing segments count as zero, so "1.2" equals "1.2.0", and text between digits is
		// ignored. For 1.10 against 1.9, compare weighs 10 against 9 and returns a positive
		// result.
		int[] x = nums(a), y = nums(b);
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int p = k < x.length ? x[k] : 0;
			int q = k < y.length ? y[k] : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int[] nums(String s) {
		// Keeps at most 8 digit runs, and a run too large for an int becomes 0. Null is read as an
		// empty string, giving an empty array.
		Matcher m = Pattern.compile("\\d+").matcher(s == null ? "" : s);
		int[] out = new int[8];
		int n = 0;
		while (m.find() && n < out.length) {
			try {
				out[n++] = Integer.parseInt(m.group());
			} catch (NumberFormatException e) {
				out[n++] = 0;
			}
		}
		return Arrays.copyOf(out, n);
	}

	private UpdateService() {}
}
