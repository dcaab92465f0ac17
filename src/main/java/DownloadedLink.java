import java.net.URL;
import java.util.Comparator;

/**
 * A link found on a page: its address, whether its check box in the gallery list is checked, and
 * a score. As a Comparator it orders links by score, highest first.
 */
public class DownloadedLink implements Comparator {

	private URL theURL;
	private boolean selected = false;
	protected int linkScore;

	public DownloadedLink(URL u, int score) {
		theURL = u;
		linkScore = score;
	}

	public DownloadedLink() {
	}

	public URL getURL() {
		return theURL;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean b) {
		selected = b;
	}

	public int getLinkScore() {
		return linkScore;
	}

	public void setLinkScore(int score) {
		linkScore = score;
	}

	public int compare(Object o1, Object o2) {
		return Integer.compare(((DownloadedLink)o2).getLinkScore(), ((DownloadedLink)o1).getLinkScore());
	}

	/**
	 * Compares address strings: URL.equals would resolve host names over the network.
	 */
	public boolean equals(Object o) {
		return o instanceof DownloadedLink && toString().equals(o.toString());
	}

	public String toString() {
		return String.valueOf(theURL);
	}
}
