import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import javax.swing.JPanel;

//This class takes a String filename and tiles that image from the top left corner
// across the whole panel

public class TiledPanel extends  JPanel{
	 Image im;
	 /**
	  * Image is loaded from data/images/fileName using the platform's path separator.
	  */
	 public TiledPanel(String fileName) {
		 String separator = File.separator;
		 im = Images.getImage("data" + separator + "images" + separator + fileName, this);
	 }
	 public void paintComponent (Graphics g) {
		 if (im == null) {
			 return;
		 }
		 int w = im.getWidth(null);
		 int h = im.getHeight(null);
		 // image not (yet) loaded: tiling with a non-positive step would never end
		 if (w <= 0 || h <= 0) {
			 return;
		 }
		 // Steps by the image size from the top-left corner; tiles at the right and bottom edges
		 // are clipped.
		 for ( int i = 0; i < getHeight(); i += h) {
			 for ( int j = 0; j < getWidth(); j += w) {
				 g.drawImage(im, j, i, null);
			 }
		 }
	 }
}
