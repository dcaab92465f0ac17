/*
 * Shows a list of DownloadedLink entries and edits that list in place: checking or unchecking
 * entries, moving highlighted rows, sorting by score, and dropping unchecked, visited or repeated
 * entries. Once addURLs has run, the displayed data and downloadedLinks are the same vector. Each
 * edit therefore mutates that vector and then calls revalidate so the list redraws from it. Two
 * kinds of selection meet here: the JList highlight, read through getSelectedIndices, and each
 * link's own flag, read with isSelected and set with setSelected. Scores and visit history come
 * from the application's state.
 */
import java.awt.Color;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JList;

/**
 *
 * This is the subclass of JList where the download galleries are stored and displayed in
 * the JFrame.
 *
 */
public class ListView extends JList {

	iMeMiner application;
	/**
	 * After addURLs this is the vector the list displays, so indices from getSelectedIndices index
	 * it directly.
	 */
	public VectorX downloadedLinks = new VectorX();
	
	public ListView (iMeMiner app) {
		application = app;
		// One listener object handles both mouse and key input for the list.
		setCellRenderer(new ListViewCell());
		CheckListener lst = new CheckListener(this);
		addMouseListener(lst);
		addKeyListener(lst);
		setBackground(Color.white);
	}
	
	/**
	 * setListData(Vector) backs the list model with v itself, so later edits to downloadedLinks
	 * show up without calling setListData again.
	 */
	public void addURLs (VectorX v) {
		removeAll();
		downloadedLinks = v;
		setListData(v);
		revalidate();
	}
	
	/**
	 * Counts the checked links first so the result vector is sized exactly, then copies them in
	 * list order. An empty list gives an empty vector.
	 */
	public Vector getSelectedLinks () {
		int numSelected = 0;
		for (int i = 0; i < downloadedLinks.size(); i++) {
			if (((DownloadedLink)downloadedLinks.get(i)).isSelected()) numSelected++;
		}
		Vector out = new Vector(numSelected);
		for (int i = 0; i < downloadedLinks.size(); i++) {
			if (((DownloadedLink)downloadedLinks.get(i)).isSelected()) out.add(downloadedLinks.get(i));
		}
		return out;
	}
	
	public void selectAllGalleries () {
		for (int i = 0; i < downloadedLinks.size(); i++) {
			((DownloadedLink)downloadedLinks.get(i)).setSelected(true);
		}
		revalidate();
	}
	
	public void deselectAllGalleries () {
		for (int i = 0; i < downloadedLinks.size(); i++) {
			((DownloadedLink)downloadedLinks.get(i)).setSelected(false);
		}
		revalidate();
	}

	/**
	 * Sets the flag on each highlighted row and leaves the highlighting itself unchanged.
	 */
	public void selectHilightedGalleries () {
		int[] ind = getSelectedIndices();
		for (int i = 0; i < ind.length; i++) {
			((DownloadedLink)downloadedLinks.get(ind[i])).setSelected(true);
		}
		revalidate();
	}
	
	public void deselectHilightedGalleries () {
		int[] ind = getSelectedIndices();
		for (int i = 0; i < ind.length; i++) {
			((DownloadedLink)downloadedLinks.get(ind[i])).setSelected(false);
		}
		revalidate();
	}
	
	/**
	 * Swaps the i-th highlighted row with row i, working top down. Highlighted indices arrive in
	 * ascending order, so with rows 2 and 5 highlighted, row 2 swaps with row 0 and row 5 swaps
	 * with row 1, leaving both on top in their old order. Afterwards only the first row is
	 * highlighted.
	 */
	public void moveHilightedToTopOfList () {
		if (downloadedLinks.size() == 0) return;
		int[] ind = getSelectedIndices();
		for (int i = 0; i < ind.length; i++) {
			DownloadedLink old = (DownloadedLink)downloadedLinks.get(i);
			downloadedLinks.setElementAt(downloadedLinks.get(ind[i]), i);
			downloadedLinks.setElementAt(old, ind[i]);
		}
		setSelectedIndex(0);
		revalidate();
	}
	
	/**
	 * Swaps the i-th highlighted row from the end with row size-1-i, counting up from the bottom,
	 * so no highlighted row is moved before its turn. Afterwards the first row is selected.
	 */
	public void moveHilightedToBottomOfList () {
		if (downloadedLinks.size() == 0) return;
		int[] ind = getSelectedIndices();
		for (int i = 0; i < ind.length; i++) {
			DownloadedLink old = (DownloadedLink)downloadedLinks.get(downloadedLinks.size() - 1 - i);
			downloadedLinks.setElementAt(downloadedLinks.get(ind[ind.length - 1 - i]), downloadedLinks.size() - 1 - i);
			downloadedLinks.setElementAt(old, ind[ind.length - 1 - i]);
		}
		setSelectedIndex(0);
		revalidate();
	}
	
	/**
	 * Shows an alert and does nothing if the state has no keywords or the list has fewer than two
	 * links. Otherwise it scores every link through state.getLinkValue, then sorts in place with a
	 * DownloadedLink instance as the comparator.
	 */
	public void intelligentSort () {
		if (application.state.keywords.size() == 0) {
			application.showAlert("iMeMiner does not yet have enough <br>information to intellignelty sort.");
			return;
		}
		if (downloadedLinks.size() <= 1) {
			application.showAlert("There needs to be two or more links in the list <br>in order to sort.");
			return;
		}
		for (int i = 0; i < downloadedLinks.size(); i++) {
			DownloadedLink dl = (DownloadedLink)downloadedLinks.get(i);
			dl.setLinkScore(application.state.getLinkValue(dl));
		}
		DownloadedLink comp = new DownloadedLink();
		downloadedLinks.sort(comp);
		revalidate();
	}
	
	/**
	 * Orders by ascending link score: compare returns a negative number when the first score is
	 * lower, so scores 3 and 7 give -4. Both arguments must be DLComparator instances, or the cast
	 * throws.
	 */
	class DLComparator extends DownloadedLink implements Comparator {
		public DLComparator () {
			super();
		}
		public int compare (Object o1, Object o2) {
			return ((DLComparator)o1).getLinkScore() - ((DLComparator)o2).getLinkScore();
		}
		public boolean equals (Object obj) {
			return linkScore - ((DLComparator)obj).getLinkScore() == 0;
		}
	}
	
	/**
	 * Walks from the end so that removing an element does not shift the ones still to be visited.
	 */
	public void removeUnselectedLinks () {
		for (int i = downloadedLinks.size() - 1; i >= 0; i--) {
			if(! ((DownloadedLink)downloadedLinks.get(i)).isSelected() ) downloadedLinks.removeElementAt(i);
		}
		revalidate();
	}
	
	/**
	 * Drops every link for which the state returns a visit record, walking backward for the same
	 * reason as above.
	 */
	public void removePreviouslyVisited () {
		for (int i = downloadedLinks.size() - 1; i >= 0; i--) {
			if (application.state.getPreviouslyVisited((DownloadedLink)downloadedLinks.get(i)) != null) downloadedLinks.removeElementAt(i);
		}
		revalidate();
	}

	/**
	 * Keeps the last copy of each repeated link, comparing with DownloadedLink.equals. For each i
	 * from the end it removes equal links before it. Each removal shifts a down to i-1, so i is
	 * decremented to keep pointing at it. With [A, B, A], i=2 removes index 0 and leaves [B, A].
	 * Progress reports i as a percentage of the starting size, counting down.
	 */
	public void deleteRepeatURLs () {
		DownloadedLink a, b;
		int vectorSize = downloadedLinks.size();
		for (int i = vectorSize - 1; i >= 1; i--) {
			application.setProgress("Deleting repeated links...", (int)((100.0 * i) / vectorSize));
			a = (DownloadedLink)downloadedLinks.get(i);
			for (int j = i - 1; j >= 0; j--) {
				b = (DownloadedLink)downloadedLinks.get(j);
				if (a.equals(b) ) {
					downloadedLinks.remove(j);
					i--;
				}
			}
		}
		revalidate();
		application.setProgress();
	}
}
