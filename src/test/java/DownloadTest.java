/*
 * Tests downloading against a local HTTP server whose gallery pages list images of known widths,
 * so a shown or saved image can be told apart by its width. The pages are built once for the
 * class. slow.png sends part of its body, counts down sent, and waits for release, which lets
 * whileSlow run Skip, Stop and similar commands at a known point of a download. Each test starts a
 * fresh frame, chooses a page type and address, presses Go!, and waits in finish for the expected
 * files. names and files compare file names as sorted sets.
 */
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class DownloadTest {

	static HttpServer server;
	/* slow.png sends a first part, counts down sent, and sends the rest once release is counted down */
	static CountDownLatch sent, release;

	@BeforeClass
	public static void serve() throws Exception {
		// Widths 10, 20, 30 and 40 tell a, b, c and d apart; notes.txt has an ending that is not
		// kept, and b.PNG tests an ending in upper case.
		server = Gui.serve("/museum.html", Gui.page("a", "href", "g1.html", "g2.html", "g3.html"),
			"/g1.html", Gui.page("img", "src", "a.png", "b.PNG", "notes.txt"),
			"/g2.html", Gui.page("img", "src", "c.png"),
			"/g3.html", Gui.page("img", "src", "d.png"),
			"/four.html", Gui.page("img", "src", "a.png", "b.PNG", "c.png", "d.png"),
			"/slow.html", Gui.page("img", "src", "a.png", "slow.png", "c.png"),
			"/slowmuseum.html", Gui.page("a", "href", "slow.html", "g3.html"),
			"/lastmuseum.html", Gui.page("a", "href", "last.html", "g3.html"),
			"/last.html", Gui.page("img", "src", "a.png", "slow.png"),
			"/a.png", Gui.png(10), "/b.PNG", Gui.png(20), "/c.png", Gui.png(30), "/d.png", Gui.png(40), "/notes.txt", "notes");
		server.createContext("/slow.png", ex -> {
			// A length of 0 makes the server send a chunked body, so the client can read the first
			// part before the rest is written.
			ex.sendResponseHeaders(200, 0);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(new byte[4096]);
				os.flush();
				sent.countDown();
				// The bounded wait keeps the handler from blocking forever; errors such as the
				// client closing the connection after a skip are dropped by the catch.
				release.await(20, TimeUnit.SECONDS);
				os.write(new byte[4096]);
			} catch (Exception e) {}
		});
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void museumGoDownloadsTheCheckedGalleries() throws Exception {
		DownloadFrame df = Gui.start(true);
		Gui.extract(df, Gui.url(server, "/museum.html"), true);
		((DownloadedLink)df.URLlist.downloadedLinks.get(0)).setSelected(true);
		((DownloadedLink)df.URLlist.downloadedLinks.get(1)).setSelected(true);
		Gui.click(df.downloadBtn);
		// Ticking the first two links downloads g1 and g2 into gallery1 and gallery2; the wait is
		// on the last folder.
		finish(df, "gallery2", 1);
		assertEquals(names("a.png", "b.PNG"), files("gallery1"));
		assertEquals(names("c.png"), files("gallery2"));
		// g3 was not ticked, so there is no gallery3 folder and saved returns an empty array.
		assertEquals(0, Gui.saved("gallery3").length);
		// Three thumbnails: two from g1 and one from g2, since notes.txt is not saved.
		assertEquals(3, Gui.all(df, IconView.class).get(0).getComponentCount());
		State state = df.application.state;
		// Visits and keywords follow the downloads: g2 is marked visited, g3 is not, and g1 from
		// the first gallery's address became a keyword.
		assertNotNull(state.getPreviouslyVisited(link("/g2.html")));
		assertNull(state.getPreviouslyVisited(link("/g3.html")));
		assertTrue(state.keywords.contains("g1"));
		assertTrue(state.getKB() > 0);
	}

	@Test
	public void galleryEnterDownloadsOneGalleryAndAnEmptyAddressAlerts() throws Exception {
		DownloadFrame df = Gui.start(true);
		JTextField field = type(df, 1, "");
		// postActionEvent acts like Enter in the field; queuing it with invokeLater lets the test
		// go on to read the alert it opens.
		SwingUtilities.invokeLater(field::postActionEvent);
		assertTrue(Gui.dialog().contains("A web address needs to be specified."));
		// The button has to read Go! again before the next download is started.
		Gui.waitFor(() -> df.downloadBtn.getText().equals("Go!"));
		field.setText(Gui.url(server, "/four.html"));
		SwingUtilities.invokeLater(field::postActionEvent);
		finish(df, "gallery1", 4);
	}

	@Test
	public void viewStepsThroughTheImages() throws Exception {
		DownloadFrame df = Gui.start(true);
		// Replacing slow with g1 gives the g1.html address, whose a.png and b.PNG are 10 and 20
		// wide; notes.txt is not saved, hence two files.
		type(df, 1, Gui.url(server, "/slow.html").replace("slow", "g1"));
		Gui.click(df.downloadBtn);
		finish(df, "gallery1", 2);
		// After the download the view shows the last image saved, 20 wide.
		assertEquals(20, shown(df));
		Gui.menu(df, "View previous image");
		assertEquals(10, shown(df));
		IconView icons = Gui.all(df, IconView.class).get(0);
		// The left arrow reaches the frame through the key listener IconView adds; going back from
		// the first image, 10 wide, wraps to the last, 20 wide.
		for (KeyListener l : icons.getKeyListeners()) l.keyPressed(new KeyEvent(icons, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		assertEquals(20, shown(df));
		Gui.menu(df, "View next image");
		// Next from the last image likewise wraps to the first.
		assertEquals(10, shown(df));
		Gui.menu(df, "View most recent image");
		assertEquals(20, shown(df));
		JLabel thumb = (JLabel)icons.getComponent(0);
		// Clicking thumbnail 0 runs the listener addIcon attached, which shows image 0, 10 wide.
		SwingUtilities.invokeAndWait(() -> thumb.dispatchEvent(new MouseEvent(thumb, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		assertEquals(10, shown(df));
		Gui.menu(df, "View image");
		// View image selects tab 1 and View thumbnails tab 0 of the first tabbed pane.
		assertEquals(1, Gui.all(df, JTabbedPane.class).get(0).getSelectedIndex());
		Gui.menu(df, "View thumbnails");
		assertEquals(0, Gui.all(df, JTabbedPane.class).get(0).getSelectedIndex());
	}

	@Test
	public void skipMediaSkipGalleryAndStopEndWhatTheyName() throws Exception {
		DownloadFrame media = Gui.start(true);
		type(media, 1, Gui.url(server, "/slow.html"));
		// Skip media during slow.png drops that file alone, so a.png and c.png are saved.
		whileSlow(media, () -> Gui.menu(media, "Skip media"));
		finish(media, "gallery1", 2);
		assertEquals(names("a.png", "c.png"), files("gallery1"));

		// a skip in the middle of the first gallery, then in its last file
		for (String museum : new String[] {"/slowmuseum.html", "/lastmuseum.html"}) {
			// In both cases gallery1 keeps only a.png and downloading moves on to g3, saved in
			// gallery2.
			DownloadFrame gallery = Gui.start(true);
			Gui.extract(gallery, Gui.url(server, museum), true);
			Gui.menu(gallery, "Select all galleries");
			whileSlow(gallery, () -> Gui.menu(gallery, "Skip gallery"));
			finish(gallery, "gallery2", 1);
			assertEquals(names("a.png"), files("gallery1"));
		}

		DownloadFrame stop = Gui.start(true);
		Gui.extract(stop, Gui.url(server, "/slowmuseum.html"), true);
		Gui.menu(stop, "Select all galleries");
		// Pressing the button while a download runs stops it: gallery1 keeps a.png and no second
		// gallery is saved.
		whileSlow(stop, () -> Gui.click(stop.downloadBtn));
		Gui.waitFor(() -> stop.downloadBtn.getText().equals("Go!"));
		assertEquals(names("a.png"), files("gallery1"));
		assertEquals(0, Gui.saved("gallery2").length);
	}

	@Test
	public void pastTheTrialLimitAGalleryIsHalvedAndTheAdAdded() throws Exception {
		DownloadFrame df = Gui.start(true);
		int kb = df.application.state.getKB();
		// A KB count of 20481 puts the program past its trial limit; the old count is set back
		// afterwards.
		df.application.state.setKB(20481);
		type(df, 1, Gui.url(server, "/four.html"));
		Gui.click(df.downloadBtn);
		finish(df, "gallery1", 3);
		df.application.state.setKB(kb);
		// Of four images the first two are kept and ad1.jpg is added, giving three files.
		assertEquals(names("a.png", "b.PNG", "ad1.jpg"), files("gallery1"));
	}

	/**
	 * Like Runnable but allowed to throw, so helpers such as Gui.menu can be passed to whileSlow.
	 */
	interface Action {
		void run() throws Exception;
	}

	/* Starts the download and runs the action while slow.png is half sent. */
	static void whileSlow(DownloadFrame df, Action action) throws Exception {
		// New latches on every call, since a CountDownLatch cannot be reset and slow.png is
		// fetched in several tests.
		sent = new CountDownLatch(1);
		release = new CountDownLatch(1);
		Gui.click(df.downloadBtn);
		// Waiting for sent makes the action happen while slow.png is still being received.
		assertTrue(sent.await(20, TimeUnit.SECONDS));
		action.run();
		// Lets slow.png finish, so the handler returns even when the download no longer reads it.
		release.countDown();
	}

	/* Chooses the page type (0 Museum, 1 Gallery) and types the address. */
	static JTextField type(DownloadFrame df, int pageType, String address) throws Exception {
		// Selecting on the event thread and waiting lets the combo box's listeners run before the
		// address is typed.
		SwingUtilities.invokeAndWait(() -> Gui.all(df, JComboBox.class).get(0).setSelectedIndex(pageType));
		JTextField field = Gui.all(df, JTextField.class).get(0);
		field.setText(address);
		return field;
	}

	static void finish(DownloadFrame df, String folder, int files) throws Exception {
		// Both conditions are needed: files can be on disk before the download ends, and Go! can
		// come back while the expected files are still missing.
		Gui.waitFor(() -> Gui.saved(folder).length == files && df.downloadBtn.getText().equals("Go!"));
	}

	static int shown(DownloadFrame df) {
		for (JViewport v : Gui.all(df, JViewport.class)) {
			// The shown image is the JLabel viewed in a scroll pane; its icon width names the
			// image, and -1 means no such label was found.
			if (v.getView() instanceof JLabel) return ((ImageIcon)((JLabel)v.getView()).getIcon()).getIconWidth();
		}
		return -1;
	}

	static DownloadedLink link(String path) throws Exception {
		// Score 0 does not matter here: State looks links up by their address string.
		return new DownloadedLink(new URL(Gui.url(server, path)), 0);
	}

	static TreeSet<String> names(String... names) {
		return new TreeSet<>(Arrays.asList(names));
	}

	/**
	 * A sorted set makes the comparison independent of the order listFiles returns.
	 */
	static TreeSet<String> files(String folder) {
		TreeSet<String> out = new TreeSet<>();
		for (File f : Gui.saved(folder)) out.add(f.getName());
		return out;
	}
}
