/*
 * Builds a media Player from a classpath resource and a MIME type, and shows a message dialog when
 * that fails.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class PlayerFactory {
	
	public PlayerFactory() {
		new Rect();
	}
	
	
	/**
	 * An IOException and a MediaException each show their own message, and either way null is
	 * returned.
	 */
	public static Player createPlayer(String uri, String type) {
		Player player = null;
		try {
			player = Manager.createPlayer(Runtime.getRuntime().getClass().getResourceAsStream(uri), type);
		}
		catch(IOException e) {
			MessageDialog.showMessageWithFlags(TextUtil.mapChars("file not found!"), 1);
		} catch(MediaException e) {
			MessageDialog.showMessageWithFlags(TextUtil.mapChars("file type not supported!"), 1);
		}
		return player;
	}
}
