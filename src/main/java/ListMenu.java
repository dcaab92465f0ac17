/*
 * Menu bar with one Manage menu, each of whose items calls a matching list-management method on
 * the given ListView. Each item's label is also its action command, so actionPerformed dispatches
 * by comparing strings. Nothing happens while the list holds no links.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ListMenu extends JMenuBar implements ActionListener {
	iMeMiner application;
	
	ListView lv;
	
	private JMenu manage=new JMenu("Manage");
	/**
	 * Default modifier for accelerators; the constructor switches it to the Command key when the
	 * OS name starts with "Mac".
	 */
	private int command=InputEvent.CTRL_MASK;

	public ListMenu(iMeMiner app, ListView l) {
		application=app;
		lv=l;
		if (application.osName.startsWith("Mac")) command=InputEvent.META_MASK;

		addMenuItem("Select all galleries",manage);
		addMenuItem("Deselect all galleries",manage);
		addMenuItem("Select hilighted galleries",manage);
		addMenuItem("Deselect hilighted galleries",manage);
		manage.addSeparator();
		addMenuItem("Move hilighted to top of list",manage);
		addMenuItem("Move hilighted to bottom of list",manage);
		manage.addSeparator();
		addMenuItem("Intelligent sort",manage);
		manage.addSeparator();
		addMenuItem("Remove repeated galleries",manage);
		addMenuItem("Remove galleries previously visited",manage);
		addMenuItem("Remove unselected galleries",manage);

		add(manage);
	}

	public void actionPerformed(ActionEvent ae) {
		// The early return makes every item do nothing while the list is empty.
		if (lv.downloadedLinks.size()==0) return;
		String selectedItem=ae.getActionCommand();
		// These strings must match the labels passed to addMenuItem exactly; a label changed in
		// only one place makes its item do nothing.
		if (selectedItem.equals("Select all galleries")) {
			lv.selectAllGalleries();
		}
		if (selectedItem.equals("Deselect all galleries")) {
			lv.deselectAllGalleries();
		}
		if (selectedItem.equals("Select hilighted galleries")) {
			lv.selectHilightedGalleries();
		}
		if (selectedItem.equals("Deselect hilighted galleries")) {
			lv.deselectHilightedGalleries();
		}
		if (selectedItem.equals("Move hilighted to top of list")) {
			lv.moveHilightedToTopOfList();
		}
		if (selectedItem.equals("Move hilighted to bottom of list")) {
			lv.moveHilightedToBottomOfList();
		}
		if (selectedItem.equals("Intelligent sort")) {
			lv.intelligentSort();
		}
		if (selectedItem.equals("Remove repeated galleries")) {
			lv.deleteRepeatURLs();
		}
		if (selectedItem.equals("Remove galleries previously visited")) {
			lv.removePreviouslyVisited();
		}
		if (selectedItem.equals("Remove unselected galleries")) {
			lv.removeUnselectedLinks();
		}
	}

	/**
	 * This variant also attaches a keyboard accelerator built from the character and the modifier
	 * mask.
	 */
	private void addMenuItem(String name, char shortcut, JMenu target, int mask) {
		JMenuItem item;
		item=new JMenuItem(name);
		item.setAccelerator(KeyStroke.getKeyStroke(shortcut, mask));
		item.addActionListener(this);
		target.add(item);
	}

	/**
	 * This variant adds no accelerator, and the label becomes the action command that
	 * actionPerformed matches.
	 */
	private void addMenuItem(String name, JMenu target) {
		JMenuItem item;
		item=new JMenuItem(name);
		item.addActionListener(this);
		target.add(item);
	}
}
