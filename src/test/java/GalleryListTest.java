/*
 * Tests the gallery list: extracting links from a museum page, the menu commands that tick, move
 * and remove links, clicks and the space bar on the check boxes, and Intelligent sort. The museum
 * page links a, b, c, a and d so repeated links can be tested. order renders the list as letters,
 * upper case for ticked links, so each step is a single string comparison.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class GalleryListTest {

	static HttpServer server;

	@BeforeClass
	public static void serve() throws Exception {
		server = Gui.serve("/museum.html", Gui.page("a", "href", "a.html", "b.html", "c.html", "a.html", "d.html"));
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void extractFillsTheListAndAlertsOnBadAddresses() throws Exception {
		DownloadFrame df = Gui.start(true);
		// Each bad address gets its own alert: empty, malformed, and a page that answers 404; the
		// Go! button stays disabled until links are found.
		Gui.extract(df, "", false);
		assertTrue(Gui.dialog().contains("A web address needs to be specified."));
		Gui.extract(df, "no address", false);
		assertTrue(Gui.dialog().contains("is not properly formed"));
		Gui.extract(df, Gui.url(server, "/missing.html"), false);
		assertTrue(Gui.dialog().contains("No URLs were found"));
		assertFalse(df.downloadBtn.isEnabled());
		Gui.extract(df, Gui.url(server, "/museum.html"), true);
		// Links keep the page's order, the repeated a included.
		assertEquals("a b c a d", order(df.URLlist));
		assertTrue(df.downloadBtn.isEnabled());
	}

	@Test
	public void galleryMenuCommandsDoWhatTheySay() throws Exception {
		DownloadFrame df = Gui.start(true);
		ListView lv = df.URLlist;
		Gui.extract(df, Gui.url(server, "/museum.html"), true);
		Gui.menu(df, "Select all galleries");
		assertEquals("A B C A D", order(lv));
		Gui.menu(df, "Deselect all galleries");
		assertEquals("a b c a d", order(lv));
		// Highlighting rows is separate from ticking them: only rows 1 and 2, b and c, become
		// ticked.
		lv.setSelectedIndices(new int[] {1, 2});
		Gui.menu(df, "Select hilighted galleries");
		assertEquals("a B C a d", order(lv));
		Gui.menu(df, "Move hilighted to top of list");
		// Moved rows keep their order at the top, followed by the rest in theirs.
		assertEquals("B C a a d", order(lv));
		lv.setSelectedIndices(new int[] {1, 4});
		Gui.menu(df, "Move hilighted to bottom of list");
		// Rows 1 and 4 are C and d; they go to the end in their order.
		assertEquals("B a a C d", order(lv));
		Gui.menu(df, "Remove repeated galleries");
		// One of the two a links is removed and the others keep their order.
		assertEquals("B a C d", order(lv));
		// Marking a.html visited in the state is what lets the next command drop it.
		df.application.state.addVisited(new DownloadedLink(new URL(Gui.url(server, "/a.html")), 0));
		Gui.menu(df, "Remove galleries previously visited");
		assertEquals("B C d", order(lv));
		Gui.menu(df, "Remove unselected galleries");
		assertEquals("B C", order(lv));
		lv.setSelectedIndices(new int[] {0});
		Gui.menu(df, "Deselect hilighted galleries");
		assertEquals("b C", order(lv));
	}

	@Test
	public void aClickOnABoxOrTheSpaceBarChecksLinks() throws Exception {
		DownloadFrame df = Gui.start(true);
		ListView lv = df.URLlist;
		lv.addURLs(links("/a.html", "/b.html", "/c.html"));
		// x 2 falls inside the check box at the start of row 0, so that link is ticked; x 150 is
		// past the box width and changes nothing.
		click(lv, 2, 0);
		assertEquals("A b c", order(lv));
		click(lv, 150, 0);
		assertEquals("A b c", order(lv));
		lv.setSelectedIndices(new int[] {0, 1});
		// The key goes straight to the list's listeners; space toggles every highlighted row, so a
		// is unticked and b ticked.
		for (KeyListener l : lv.getKeyListeners()) l.keyPressed(new KeyEvent(lv, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
		assertEquals("a B c", order(lv));
	}

	@Test
	public void intelligentSortNeedsKeywordsAndTwoLinksAndPutsLikeGalleriesFirst() throws Exception {
		DownloadFrame df = Gui.start(true);
		ListView lv = df.URLlist;
		lv.addURLs(links("/news/x.html", "/pics/cats/y.html", "/pics/dogs/z.html"));
		Gui.menu(df, "Intelligent sort");
		// With no keywords yet the sort refuses.
		assertTrue(Gui.dialog().contains("does not yet have enough"));
		df.application.state.addKeywords((DownloadedLink)links("/pics/cats/w.html").get(0));
		Gui.menu(df, "Intelligent sort");
		// Keywords of /pics/cats/w.html are 127, 0, 1, pics, cats, w and html; y matches 127, 0,
		// 0, 1, pics, cats and html for 7, z scores 6 and x 5, hence y z x.
		assertEquals("y z x", order(lv));
		lv.addURLs(links("/pics/cats/y.html"));
		Gui.menu(df, "Intelligent sort");
		assertTrue(Gui.dialog().contains("two or more links"));
	}

	static void click(ListView lv, int x, int row) throws Exception {
		// Two pixels below the row's top keeps the point inside that row.
		int y = lv.getCellBounds(row, row).y + 2;
		SwingUtilities.invokeAndWait(() -> lv.dispatchEvent(new MouseEvent(lv, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false)));
	}

	static VectorX links(String... paths) throws Exception {
		VectorX v = new VectorX();
		// No port is needed: these links are scored and compared, never fetched.
		for (String p : paths) v.add(new DownloadedLink(new URL("http://127.0.0.1" + p), 0));
		return v;
	}

	/* The first letter of each link's file name, upper case when the link is checked. */
	static String order(ListView lv) {
		String out = "";
		for (Object o : lv.downloadedLinks) {
			DownloadedLink dl = (DownloadedLink)o;
			// Everything up to the last slash is removed, so /pics/cats/y.html gives y.
			String name = dl.getURL().getPath().replaceAll(".*/", "").substring(0, 1);
			out += (out.isEmpty() ? "" : " ") + (dl.isSelected() ? name.toUpperCase() : name);
		}
		return out;
	}
}
