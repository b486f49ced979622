import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener {

	private static Player player;

	/**
	 * Mode 1 plays at volume 60. Any other value plays at 0.
	 */
	static int mode = 0;

	public static int currentTrack = -1;

	public static int trackLoop = -1;

	static int volume = 60;

	/**
	 * Clamped to 0..100. It reaches a player only after a track has been loaded.
	 */
	public static void setVolume(int level) {
		volume = level;
		volume = Math.max(0, volume);
		volume = Math.min(100, volume);
		if (currentTrack != -1) {
			((VolumeControl) ((Controllable) player).getControl("VolumeControl"))
					.setLevel(volume);
		}
	}

	public static void playTrack(int track, int loops) {
		System.out.println("ccc=="
				+ (!GameCanvas.musicPaused) + "  =");
		if (player != null) {
			System.out.println("===" + 0);
		}
		// Keeps a loaded tune running unless its player is closed (state 0 is Player.CLOSED).
		if ((currentTrack == 0) && (!GameCanvas.musicPaused)) {
			if (player.getState() != 0) {
				System.out.println("bbb");
				return;
			}
		}
		System.out.println("aaaaaaaaaaa");
		if (currentTrack != -1) {
			try {
				player.close();
			} catch (Exception ignored) {
			}
		}
		System.out.println("deeeee==" + mode);
		currentTrack = 0;
		trackLoop = loops;
		// only one tune is shipped
		InputStream midiStream = "".getClass().getResourceAsStream(
				"/mid/" + 0 + ".mid");
		try {
			player = Manager.createPlayer(midiStream, "audio/midi");
			player.realize();
			player.prefetch();
			player.setLoopCount(loops);
			midiStream.close();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		try {
			if (mode == 1) {
				setVolume(60);
			} else {
				setVolume(0);
			}
			player.start();
		} catch (Exception ignored) {
		}
		if (GameCanvas.musicPaused) {
			GameCanvas.musicPaused = false;
		}
		return;
	}

	/**
	 * currentTrack stays set, so the next playTrack sees the closed player and reloads.
	 */
	public static void stopPlayer() {
		if (currentTrack == -1) {
			return;
		}
		try {
			player.close();
		} catch (Exception ignored) {
		}
	}

	private static void resumePlayer() {
		if (currentTrack == -1) {
			return;
		}
		try {
			player.start();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Both device-available and device-unavailable events restart playback.
	 */
	public final void playerUpdate(Player player, String event, Object eventData) {
		if (!event.equals("deviceUnavailable")) {
			if (event.equals("deviceAvailable")) {
				resumePlayer();
			}
		} else {
			resumePlayer();
		}
	}
}
