/*
 * Tests start-up and shutdown of the application: starting builds the window with its menus and
 * loaded images, and quitting by menu or by closing the window saves the state so the next start
 * reads it back. A security manager that throws on exit lets the test catch the end of the
 * program, and tearDown removes it and calls Gui.closeAll so each test starts fresh.
 */
import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.security.Permission;

import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Test;

public class StartQuitTest {

	@After
	public void tearDown() {
		// The manager goes first so that later code can exit again; tests that never installed one
		// are unaffected.
		System.setSecurityManager(null);
		Gui.closeAll();
	}

	@Test
	public void startLoadsPrefsAndOpensTheWindowWithItsMenus() throws Exception {
		DownloadFrame df = Gui.start(false);
		JMenuBar bar = df.getJMenuBar();
		String menus = "";
		for (int i = 0; i < bar.getMenuCount(); i++) menus += bar.getMenu(i).getText() + " ";
		assertEquals("File View Gallery Control Register ", menus);
		// A positive width on each tiled panel's image shows that its picture was loaded during
		// start.
		for (TiledPanel tp : Gui.all(df, TiledPanel.class)) assertTrue(tp.im.getWidth(null) > 0);
	}

	@Test
	public void quitAndClosingTheWindowSaveTheStateAndEnd() throws Exception {
		// checkPermission is emptied so that only exit is refused, and the thrown
		// SecurityException reaches the test in place of the program ending.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {}
			public void checkExit(int status) { throw new SecurityException("exit"); }
		});
		DownloadFrame df = Gui.start(false);
		State state = df.application.state;
		DownloadedLink link = new DownloadedLink(new URL("http://127.0.0.1/museum/gallery.html"), 0);
		state.addVisited(link);
		state.addKeywords(link);
		state.addKB();
		int kb = state.getKB();
		assertTrue(kb <= 20480);
		try {
			Gui.item(df, "Quit iMeMiner").doClick();
			fail("quit must end the program");
		} catch (SecurityException e) {}

		// A second start must bring back the count, visited link and keyword that were saved on
		// quit.
		state = Gui.start(false).application.state;
		assertEquals(kb, state.getKB());
		assertNotNull(state.getPreviouslyVisited(new DownloadedLink(new URL("http://127.0.0.1/museum/gallery.html"), 0)));
		assertTrue(state.keywords.contains("gallery"));
		try (DataInputStream in = new DataInputStream(new FileInputStream(new File(File.listRoots()[0], ".immkb")))) {
			// The count must also sit at this fixed offset in .immkb, at the first file system
			// root.
			in.skipBytes(1123);
			assertEquals(kb, in.readInt());
		}

		// a Prefs with a lower count loses to the copy in .immkb
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("data/Prefs"))) {
			out.writeObject(new State());
		}
		df = Gui.start(false);
		assertEquals(kb, df.application.state.getKB());
		// The changed first name shows afterwards whether closing the window saved the state.
		df.application.state.setFirst("Closer");
		try {
			df.dispatchEvent(new WindowEvent(df, WindowEvent.WINDOW_CLOSING));
			fail("closing must end the program");
		} catch (SecurityException e) {}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("data/Prefs"))) {
			assertEquals("Closer", ((State)in.readObject()).getFirst());
		}
	}
}
