import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

public class Images {

	/**
	 * Loads an image file and waits until it is loaded. A missing file gives an image without
	 * size.
	 */
	public static Image getImage(String file, Component c) {
		// createImage, not getImage: the toolkit's cache would keep an overwritten file's old image
		Image im = Toolkit.getDefaultToolkit().createImage(file);
		MediaTracker mt = new MediaTracker(c);
		mt.addImage(im, 0);
		try {
			mt.waitForID(0);
		} catch (InterruptedException e) {}
		return im;
	}
}
