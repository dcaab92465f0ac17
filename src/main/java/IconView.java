import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Thumbnails tab: a small copy of each saved image, in order. A click on one shows that image
 * in the frame; the frame's arrow keys work here too.
 */
public class IconView extends JPanel {

	DownloadFrame df;

	/* longest side of a thumbnail */
	private final int side = 64;

	public IconView(DownloadFrame d) {
		df = d;
		setLayout(new FlowLayout(FlowLayout.LEFT));
		setFocusable(true);
		addKeyListener(df);
	}

	public void addIcon(Image im) {
		final int index = getComponentCount();
		boolean wide = im.getWidth(null) > im.getHeight(null);
		JLabel icon = new JLabel(new ImageIcon(im.getScaledInstance(wide ? side : -1, wide ? -1 : side, Image.SCALE_SMOOTH)));
		icon.setBorder(BorderFactory.createLineBorder(getBackground(), 2));
		icon.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				df.viewImage(index);
				selectIcon(index);
				requestFocusInWindow();
			}
		});
		add(icon);
	}

	/**
	 * Marks the i-th thumbnail as the image shown.
	 */
	public void selectIcon(int i) {
		for (int j = 0; j < getComponentCount(); j++) {
			((JLabel)getComponent(j)).setBorder(BorderFactory.createLineBorder(j == i ? Color.blue : getBackground(), 2));
		}
		repaint();
	}
}
