import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Holds at most one MIDI Player; loading the same path again does nothing and returns true.
 */
public final class MusicPlayer {
	/* Members */
	private Player player;
	private String currentFile;
	private boolean playing;

	/* Methods */
	public MusicPlayer() {
		this.player = null;
		this.currentFile = "xxx";
		this.playing = false;
	}// public MusicPlayer()

	public final boolean load(String midiFile) {
		boolean ok = true;
		InputStream inStream = null;

		// String.compareTo throws NullPointerException on a null path.
		if (currentFile.compareTo(midiFile) == 0) {// Same file already loaded
			return true;
		} else {
			// The path is recorded before loading; a failed load clears it, so the same path is
			// loaded again next time.
			currentFile = midiFile;

			try {
				stop();
				release();
				// Create a Player for the midi file.
				inStream = this.getClass().getResourceAsStream(midiFile);

				player = Manager.createPlayer(inStream, "audio/midi");
				if (player != null) {
					player.realize();

					VolumeControl vc = (VolumeControl) player
							.getControl("VolumeControl");

					if (vc != null) {
						// Volume 60 on the 0-100 scale; prefetch happens only when the control
						// exists.
						vc.setLevel(60);
						player.prefetch();
					}
				}

			} catch (Exception e) {
				ok = false;
				if (player != null)
					this.player.close();

				player = null;
				currentFile = "xxx";
			} finally {
				if (inStream != null)
					try {
						inStream.close();
					} catch (IOException ioe) {
					}
			}
		}// if(this.currentFile.compareTo(midiFile)==0)

		return ok;
	}// public final boolean load(String midiFile)

	public final void release() {
		if (player != null) {
			playing = false;
			this.player.deallocate();
			this.player.close();
			this.player = null;
		}
	}// public final void release()

	public final void stop() {
		try {
			if (this.player != null) {
				this.player.stop();
				playing = false;
			}// if(this.player!=null)
		} catch (MediaException me) {
		}
	}// public final void stop()

	public final void play(boolean looping) {
		// Already playing: do not restart
		if (this.playing)
			return;

		try {
			if (this.player != null) {
				// -1 loops endlessly and 1 plays once; playing is cleared only by stop() and
				// release(), and until then play() returns early.
				this.player.setLoopCount(looping ? -1 : 1);
				this.player.start();
				this.playing = true;
			}// if(this.player!=null)
		} catch (MediaException me) {
		}
	}// public final void play(boolean looping)
}// public final class MusicPlayer
