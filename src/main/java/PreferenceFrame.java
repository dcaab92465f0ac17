/*
 * Opens a small, centered window where the user edits the file endings kept in the application's
 * state. The constructor copies the current endings into the text field, lays the logo, the
 * labelled field and the OK and Cancel buttons over a tiled background, and shows the window, so
 * creating the object is enough to open it. OK with a blank field raises an alert and leaves the
 * window open; otherwise the endings are stored, the state is saved and the window closes.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the file endings that gallery downloads keep. Builds and shows itself in the constructor.
 */
class PreferenceFrame extends JFrame implements ActionListener {

	iMeMiner application;
	JButton ok = new JButton("OK");
	JButton cancel = new JButton("Cancel");
	JTextField suffixes = new JTextField(20);

	public PreferenceFrame (iMeMiner app) {
		application = app;
		// Joining with single spaces mirrors the split on whitespace in actionPerformed, so the
		// default endings show as ".jpg .jpeg .gif .png".
		suffixes.setText(String.join(" ", application.state.getSuffixes()));
		TiledPanel out = new TiledPanel("bkgnd1.jpg");
		URL imageURL = ClassLoader.getSystemResource("logo_black.png");
		Image im = Toolkit.getDefaultToolkit().getImage(imageURL);
		JLabel smallLogo = new JLabel(new ImageIcon(im));
		smallLogo.setAlignmentX(Component.CENTER_ALIGNMENT);

		JPanel center = new JPanel();
		// An alpha of zero makes the panel see-through, so the tiled background shows behind the
		// label and field; the button row gets the same treatment.
		center.setBackground(new Color(0, 0, 0, 0));
		JLabel label = new JLabel("File endings: ", JLabel.RIGHT);
		label.setForeground(Color.white);
		center.add(label);
		center.add(suffixes);

		JPanel south = new JPanel();
		south.setBackground(new Color(0, 0, 0, 0));
		south.add(ok);
		south.add(cancel);
		ok.addActionListener(this);
		cancel.addActionListener(this);

		Container cp = getContentPane();
		out.setLayout(new BoxLayout(out, BoxLayout.Y_AXIS));
		out.add(smallLogo);
		out.add(center);
		out.add(south);
		cp.add(out);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Clamped so a small screen never gets a frame larger than itself; on a 1920 by 1080
		// screen the frame is 350 by 200 at 785, 440.
		int frameWidth = Math.min(350, d.width);
		int frameHeight = Math.min(200, d.height);
		setSize(frameWidth, frameHeight);
		setLocation(d.width / 2 - frameWidth / 2, d.height / 2 - frameHeight / 2);
		setResizable(false);
		setVisible(true);
	}

	/**
	 * OK keeps the endings, separated by spaces, in the state and saves it.
	 */
	public void actionPerformed (ActionEvent e) {
		if (e.getSource().equals(ok)) {
			String s = suffixes.getText().trim();
			if (s.length() == 0) {
				application.showAlert("Please fill in all fields.");
				return;
			}
			// Trimming and then splitting on runs of whitespace means ".gif  .PNG" gives two
			// endings and no empty ones; case is kept as typed.
			application.state.setSuffixes(s.split("\\s+"));
			application.saveState();
			dispose();
		}
		if (e.getSource().equals(cancel)) {
			dispose();
		}
	}
}
