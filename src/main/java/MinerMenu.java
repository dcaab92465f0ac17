/*
 * Builds the menu bar and sends each chosen item either to the application or to the download
 * frame. Every item uses this bar as its action listener, and actionPerformed tells items apart
 * only by their label text. Each label in the constructor must therefore match its string in
 * actionPerformed exactly. Gallery actions edit the frame's URL list and then repaint the frame.
 * The Control items only raise skip flags on the application for other code to read.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MinerMenu extends JMenuBar implements ActionListener {

    iMeMiner application;
    DownloadFrame df;
    
    private JMenu file = new JMenu("File"); 
    private JMenu bookmark = new JMenu("Bookmarks");
    private JMenu view = new JMenu("View");
    private JMenu gallery = new JMenu("Gallery");
    private JMenu control = new JMenu("Control");
    private JMenu register = new JMenu("Register");
    /**
     * Modifier used for every keyboard shortcut: Control by default, switched to the Command
     * (meta) key on Mac systems in the constructor.
     */
    private int command = InputEvent.CTRL_MASK;
    
    /**
     * The constructor reads osName, appName and the registration status from app, so app must be
     * ready before the menu is built.
     */
    public MinerMenu (iMeMiner app, DownloadFrame d) {
    	application = app;
    	df = d;
        if (application.osName.startsWith("Mac")) {
        	command = InputEvent.META_MASK;
        }
        addMenuItem("About iMeMiner...", file);
        addMenuItem("Preferences...", file);
        file.addSeparator();
        // The Quit label includes the application name; actionPerformed rebuilds the same string
        // to match it.
        addMenuItem("Quit " + application.appName, 'Q', file, command);
        
        addMenuItem("View thumbnails", 'T', view, command);
        addMenuItem("View image", 'I', view, command);
        addMenuItem("View previous image", '[', view, command);
        addMenuItem("View next image", ']', view, command);
        addMenuItem("View most recent image", '\\', view, command);
        
        addMenuItem("Select all galleries", 'A', gallery, command);
        addMenuItem("Deselect all galleries", 'D', gallery, command);
        // Items without a shortcut use the two-argument addMenuItem.
        addMenuItem("Select hilighted galleries", gallery);
        addMenuItem("Deselect hilighted galleries", gallery);
        gallery.addSeparator();
        addMenuItem("Move hilighted to top of list", gallery);
        addMenuItem("Move hilighted to bottom of list", gallery);
        gallery.addSeparator();
        addMenuItem("Intelligent sort", 'S', gallery, command);
        gallery.addSeparator();
        addMenuItem("Remove repeated galleries", gallery);
        addMenuItem("Remove galleries previously visited", 'R', gallery, command);
        addMenuItem("Remove unselected galleries", gallery);

        addMenuItem("Skip media", control);
        addMenuItem("Skip gallery", 'G', control, command);
        
        addMenuItem("Purchse license...", register);

        bookmark.addSeparator();
        addMenuItem("Enter license code", register);

        add(file);
        add(view);
        add(gallery);
        add(control);
        // The Register menu appears only while the application reports it is unregistered. This is
        // decided once, at construction.
        if (!application.isRegistered()) add(register);
    }
    
    /**
     * Compares the action command, which for a JMenuItem defaults to its label, against each known
     * label in turn. No branch returns, so every test runs, but the labels differ, so at most one
     * matches. An unknown command does nothing.
     */
    public void actionPerformed(ActionEvent ae) {
    	String selectedItem = ae.getActionCommand();
	 	if (selectedItem.equals("About iMeMiner...")) {
	 		application.handleAbout();
	    }
    	if (selectedItem.equals("Preferences...")) {
			// Opens a new preferences window each time the item is chosen.
			new PreferenceFrame(application);
	    }
    	if (selectedItem.equals("Quit " + application.appName)) {
    		application.handleQuit();
    	}
    	if (selectedItem.equals("View thumbnails")) {
    		df.viewThumbnailTab();
    	}
    	if (selectedItem.equals("View image")) {
    		df.viewImageTab();
    	}
    	if (selectedItem.equals("View previous image")) {
    		df.showPrev();
    	}
    	if (selectedItem.equals("View next image")) {
    		df.showNext();
    	}
    	if (selectedItem.equals("View most recent image")) {
    		df.showMostRecent();
    	}
    	// Each gallery branch changes the list's data and then repaints the frame so the change
    	// shows.
    	if (selectedItem.equals("Select all galleries")) {
    		df.URLlist.selectAllGalleries();
    		df.repaint();
    	}
    	if (selectedItem.equals("Deselect all galleries")) {
    		df.URLlist.deselectAllGalleries();
    		df.repaint();
    	}
    	if (selectedItem.equals("Select hilighted galleries")) {
    		df.URLlist.selectHilightedGalleries();
    		df.repaint();
    	}
    	if (selectedItem.equals("Deselect hilighted galleries")) {
    		df.URLlist.deselectHilightedGalleries();
    		df.repaint();
    	}
    	if (selectedItem.equals("Move hilighted to top of list")) {
    		df.URLlist.moveHilightedToTopOfList();
    		df.repaint();
    	}
    	if (selectedItem.equals("Move hilighted to bottom of list")) {
    		df.URLlist.moveHilightedToBottomOfList();
    		df.repaint();
    	}
    	if (selectedItem.equals("Intelligent sort")) {
    		df.URLlist.intelligentSort();
    		df.repaint();
    	}
    	if (selectedItem.equals("Remove repeated galleries")) {
    		df.URLlist.deleteRepeatURLs();
    		df.repaint();
    	}
    	if (selectedItem.equals("Remove galleries previously visited")) {
    		df.URLlist.removePreviouslyVisited();
    		df.repaint();
    	}
    	if (selectedItem.equals("Remove unselected galleries")) {
    		df.URLlist.removeUnselectedLinks();
    		df.repaint();
    	}
    	if (selectedItem.equals("Skip media")) {
    		// Only sets a flag on the application; the code doing the download must read it and
    		// act on it.
    		application.skipMedia = true;
    	}
    	if (selectedItem.equals("Skip gallery")) {
    		application.skipGallery = true;
    	}
    	if (selectedItem.equals("Purchse license...")) {
    		application.purchase();
    	}
    	if (selectedItem.equals("Enter license code")) {
    		application.register();
    	}
    	if (selectedItem.equals("Initialize")) {
    		// Replaces the whole state object with a new one, dropping everything the old one
    		// held.
    		application.state = new State();
    	}
    }

	/**
	 * The char widens to an int key code, so 'Q' means VK_Q and '[' means VK_OPEN_BRACKET. A
	 * lower-case letter would name a different key, which is why the letters above are upper case.
	 */
	private void addMenuItem(String name, char shortcut, JMenu target, int mask) {
        JMenuItem item = new JMenuItem(name);
        item.setAccelerator(KeyStroke.getKeyStroke(shortcut, mask));
        item.addActionListener(this);
        target.add(item);
  }
	
	private void addMenuItem(String name, JMenu target) {
        JMenuItem item = new JMenuItem(name);
        item.addActionListener(this);
        target.add(item);
  }
	
}
