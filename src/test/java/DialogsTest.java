/*
 * Drives the Preferences, About and Register windows and the logo's sound through the running
 * program, as a user would, with the Gui helpers. Each test starts a fresh frame, opens a window
 * through its menu item, and reads alerts with Gui.dialog, which also closes them. The button
 * helper finds a button by its label, and text strips HTML tags from alert messages so they
 * compare as plain text.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.SequenceInputStream;
import java.net.URL;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class DialogsTest {

	@Test
	public void preferencesEditTheEndingsAGalleryKeeps() throws Exception {
		DownloadFrame df = Gui.start(true);
		Gui.menu(df, "Preferences...");
		PreferenceFrame pf = Gui.opened(PreferenceFrame.class);
		JTextField field = Gui.all(pf, JTextField.class).get(0);
		assertEquals(".jpg .jpeg .gif .png", field.getText());
		// A field of blanks trims to empty, which must raise the alert and keep the window open.
		field.setText(" ");
		Gui.click(button(pf, "OK"));
		assertEquals("Please fill in all fields.", text(Gui.dialog()));
		// Two spaces and upper case check that the endings are split on runs of whitespace; the
		// saved count below is 2.
		field.setText(".gif  .PNG");
		Gui.click(button(pf, "OK"));
		assertFalse(pf.isShowing());
		// Reading data/Prefs back proves OK wrote the state to disk, not just changed it in
		// memory.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("data/Prefs"))) {
			assertEquals(2, ((State)in.readObject()).getSuffixes().length);
		}
		HttpServer server = Gui.serve("/g.html", Gui.page("img", "src", "a.jpg", "b.png", "d.gif"));
		try {
			Vector found = new PageParser(df.application).parseGallery(new URL(Gui.url(server, "/g.html")));
			// Only b.png and d.gif are found because the saved endings are now .gif and .PNG;
			// a.jpg is dropped although .jpg was a default ending.
			assertEquals("[" + Gui.url(server, "/b.png") + ", " + Gui.url(server, "/d.gif") + "]", found.toString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aboutShowsTheVersionAndUnregistered() throws Exception {
		DownloadFrame df = Gui.start(true);
		Gui.menu(df, "About iMeMiner...");
		String shown = "";
		for (JLabel l : Gui.all(Gui.opened(AboutBox.class), JLabel.class)) shown += l.getText() + "\n";
		assertTrue(shown.contains("iMeMiner version 1.2"));
		assertTrue(shown.contains("is UNREGISTERED"));
	}

	@Test
	public void registerRefusesEmptyFieldsAndWrongCodesAndPurchaseTellsThePrice() throws Exception {
		DownloadFrame df = Gui.start(true);
		Gui.menu(df, "Enter license code");
		RegisterPanel rp = Gui.opened(RegisterPanel.class);
		Gui.click(button(rp, "Enter"));
		assertEquals("Please fill in all fields.", text(Gui.dialog()));
		rp.first.setText("Pat");
		rp.last.setText("Poe");
		// A well-formed Base64 string that does not verify for "Pat Poe", so Enter must report an
		// incorrect code and leave the panel open.
		rp.code.setText("MEUCIQDx1PK3Uq0wN8yOSz8dIJ2kS2u7AzHqL2mT5cG1R2TnVgIgS2mN4dXvCJ7PMJc2xXHj5uQ9D9GdHvNt4b0yS3u1Pq4=");
		Gui.click(button(rp, "Enter"));
		assertTrue(Gui.dialog().contains("Incorrect code"));
		assertFalse(df.application.isRegistered());
		assertTrue(rp.isShowing());

		Gui.menu(df, "Purchse license...");
		String page = Gui.dialog();
		assertTrue(page.contains("$15.00"));
		assertTrue(page.contains("Enter license code"));
		// Showing the price registers nothing, so the state still fails verification.
		assertFalse(df.application.state.isRegistered());
	}

	@Test
	public void ctrlClickOnTheLogoPlaysTheSound() throws Exception {
		DownloadFrame df = Gui.start(true);
		File played = new File("played.raw");
		played.delete();
		JButton logo = Gui.all(df, JButton.class).stream().filter(b -> b.getIcon() != null).findFirst().get();
		int ctrl = InputEvent.CTRL_DOWN_MASK;
		// Press with the control mask and button 1 down, then release with control held, which the
		// button reads as a control-click.
		post(logo, MouseEvent.MOUSE_PRESSED, ctrl | InputEvent.BUTTON1_DOWN_MASK);
		post(logo, MouseEvent.MOUSE_RELEASED, ctrl);
		// The test waits until played.raw reaches 44100 bytes.
		Gui.waitFor(() -> played.length() == 44100);
		byte[] half = new byte[22050];
		// Two 22050-byte halves joined into one stream of 22050 frames of 16-bit mono, 44100 bytes
		// in all, check that every byte comes back although the stream is made of two parts.
		SequenceInputStream split = new SequenceInputStream(new ByteArrayInputStream(half), new ByteArrayInputStream(half));
		assertEquals(44100, SoundFuncs.audioInputStreamToByteArray(new AudioInputStream(split, new AudioFormat(44100, 16, 1, true, true), 22050)).length);
	}

	/* Through the event queue, as the mouse does, so the button sees the event's modifiers. */
	static void post(Component c, int id, int modifiers) {
		// Point 5, 5 lies inside the button; one click, not a popup trigger.
		c.getToolkit().getSystemEventQueue().postEvent(new MouseEvent(c, id, System.currentTimeMillis(), modifiers, 5, 5, 1, false, MouseEvent.BUTTON1));
	}

	static JButton button(java.awt.Container c, String text) {
		return Gui.all(c, JButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
	}

	static String text(String html) {
		// Removes every tag, so "<b>Hi</b><p>" becomes "Hi"; entities such as &gt; are left as
		// they are.
		return html.replaceAll("<[^>]*>", "");
	}
}
