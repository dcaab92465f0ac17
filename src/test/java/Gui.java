/*
 * Starts iMeMiner through its main method and works its windows from the test thread. Windows are
 * found by type among those showing, components by a recursive search, and every wait polls a
 * condition every 10 ms for about 20 seconds. Clicks are queued on the event thread and followed
 * by an empty invokeAndWait, so a modal dialog a click opens does not block the test; dialog then
 * reads that dialog's message and closes it. serve, page and png build small HTTP sites on a free
 * port.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;

/* Test helpers: start the program as a user does, work its windows and serve pages on 127.0.0.1. */
class Gui {

	/* Starts the program through its main method; fresh gives it a new State that keeps the KB count. */
	static DownloadFrame start(boolean fresh) throws Exception {
		// Disposing the previous test's windows keeps window and opened from returning a stale
		// frame.
		closeAll();
		File downloads = new File("downloads");
		// Reverse order deletes files before the folders holding them, so each test starts with no
		// saved galleries.
		if (downloads.exists()) Files.walk(downloads.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		iMeMiner.main(new String[0]);
		DownloadFrame df = opened(DownloadFrame.class);
		if (fresh) {
			State state = new State();
			// The new State replaces the one main set up, so keywords, visited links, registration
			// and endings start from their defaults.
			state.setKB(df.application.state.getKB());
			df.application.state = state;
		}
		return df;
	}

	static void closeAll() {
		for (Window w : Window.getWindows()) w.dispose();
	}

	static <T extends Window> T window(Class<T> type) {
		for (Window w : Window.getWindows()) {
			// Only showing windows count, so disposed ones from earlier tests are ignored.
			if (type.isInstance(w) && w.isShowing()) return type.cast(w);
		}
		return null;
	}

	static <T extends Window> T opened(Class<T> type) throws InterruptedException {
		waitFor(() -> window(type) != null);
		return window(type);
	}

	/* Clicks a menu item on the event thread without waiting for a dialog it opens. */
	static void menu(DownloadFrame df, String label) throws Exception {
		click(item(df, label));
	}

	static JMenuItem item(DownloadFrame df, String label) {
		JMenuBar bar = df.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			for (Component c : bar.getMenu(i).getMenuComponents()) {
				// Only items directly inside each top menu are searched; items in submenus are not
				// found.
				if (c instanceof JMenuItem && ((JMenuItem)c).getText().equals(label)) return (JMenuItem)c;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	static void click(javax.swing.AbstractButton b) throws Exception {
		// Queued with invokeLater so a modal dialog the click opens cannot block this thread; the
		// empty invokeAndWait returns once the click has run or that dialog is pumping events.
		SwingUtilities.invokeLater(b::doClick);
		SwingUtilities.invokeAndWait(() -> {});
	}

	/* Types the address and presses Extract; found waits until the links are listed. */
	static void extract(DownloadFrame df, String address, boolean found) throws Exception {
		all(df, JTextField.class).get(0).setText(address);
		for (JButton b : all(df, JButton.class)) if (b.getText().equals("Extract")) click(b);
		// Extraction has finished when Go! becomes enabled; without found the caller reads an
		// alert instead.
		if (found) waitFor(() -> df.downloadBtn.isEnabled());
	}

	/* Waits for an alert or error, closes it and returns its message. */
	static String dialog() throws Exception {
		JDialog d = opened(JDialog.class);
		// The first option pane holds the message; HTML messages come back with their tags.
		String message = all(d, JOptionPane.class).get(0).getMessage().toString();
		// Disposing on the event thread and waiting makes sure the dialog is gone before the next
		// window lookup.
		SwingUtilities.invokeAndWait(d::dispose);
		return message;
	}

	static <T> List<T> all(Container c, Class<T> type) {
		List<T> out = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) out.add(type.cast(child));
			// A match that is also a container is searched as well, so nested components of the
			// type are collected too, parents before children.
			if (child instanceof Container) out.addAll(all((Container)child, type));
		}
		return out;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 2000 tries of 10 ms give about 20 seconds; the check after the loop lets a success on
		// the last try pass.
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) Thread.sleep(10);
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}

	/* Serves paths and bodies (String or byte[]) on 127.0.0.1; other paths answer 404. */
	static HttpServer serve(Object... pathsAndBodies) throws Exception {
		// Port 0 lets the system pick a free port, which url reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (int i = 0; i < pathsAndBodies.length; i += 2) {
			Object body = pathsAndBodies[i + 1];
			// Each body is turned into bytes once, before its handler is made, and every request
			// to that path gets the same bytes.
			byte[] bytes = body instanceof String ? ((String)body).getBytes("UTF-8") : (byte[])body;
			server.createContext((String)pathsAndBodies[i], ex -> {
				// The exact length is sent, so the client gets a plain body of known size.
				ex.sendResponseHeaders(200, bytes.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(bytes);
				}
			});
		}
		server.start();
		return server;
	}

	static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/* A page of links or images. */
	static String page(String tag, String attribute, String... targets) {
		StringBuilder sb = new StringBuilder("<html><body>");
		// Each target is also the element's text, so page("a", "href", "g1.html") gives <a
		// href="g1.html">g1.html</a> inside the body.
		for (String t : targets) sb.append("<" + tag + " " + attribute + "=\"" + t + "\">" + t + "</" + tag + ">");
		return sb.append("</body></html>").toString();
	}

	static byte[] png(int width) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only the width varies and the height is 10, so tests tell images apart by width; a new
		// TYPE_INT_RGB image is all black.
		ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	static File[] saved(String folder) {
		File[] files = new File("downloads", folder).listFiles();
		// A missing folder gives an empty array rather than null.
		if (files == null) return new File[0];
		// Sorted by path so the order does not depend on the file system.
		java.util.Arrays.sort(files);
		return files;
	}
}
