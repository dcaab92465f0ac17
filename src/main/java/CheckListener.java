import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

/**
 * Checks and unchecks the links of a ListView: a click on a row's check box toggles that link,
 * the space bar toggles the highlighted rows.
 */
public class CheckListener extends MouseAdapter implements KeyListener {

	ListView lv;

	/* width of the check box drawn at the start of each row */
	private final int boxWidth = new JCheckBox().getPreferredSize().width;

	public CheckListener(ListView l) {
		lv = l;
	}

	public void mouseClicked(MouseEvent e) {
		int i = lv.locationToIndex(e.getPoint());
		if (i < 0) return;
		Rectangle r = lv.getCellBounds(i, i);
		if (r.contains(e.getPoint()) && e.getX() - r.x < boxWidth) {
			toggle(i);
			lv.repaint();
		}
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SPACE) {
			int[] ind = lv.getSelectedIndices();
			for (int i = 0; i < ind.length; i++) {
				toggle(ind[i]);
			}
			lv.repaint();
		}
	}

	public void keyTyped(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {}

	private void toggle(int i) {
		DownloadedLink dl = (DownloadedLink)lv.downloadedLinks.get(i);
		dl.setSelected(!dl.isSelected());
	}
}
