/*
 * Shows a fixed-size, centered registration window over a tiled background, asking for first name,
 * last name and license code. Enter requires all three fields, writes them into the application's
 * state and asks the state whether they form a valid registration. On success the window closes,
 * the application is marked registered and the state is saved; otherwise an alert appears and the
 * window stays open. Cancel just closes the window.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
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

class RegisterPanel extends JFrame implements ActionListener {
		
	iMeMiner application;
	JButton enter = new JButton("Enter");
	JButton cancel = new JButton("Cancel");
	JTextField first = new JTextField(16);
	JTextField last = new JTextField(16);
	JTextField code = new JTextField(16);
		
	public RegisterPanel (iMeMiner app) {
		application = app;
		final TiledPanel out = new TiledPanel("bkgnd1.jpg");
		URL imageURL = ClassLoader.getSystemResource("logo_black.png");
		Image im = Toolkit.getDefaultToolkit().getImage(imageURL);
		JLabel smallLogo = new JLabel(new ImageIcon(im));
		smallLogo.setAlignmentX(Component.CENTER_ALIGNMENT);
		
		JPanel center = new JPanel();
		// Three rows of label and field pairs, 10 pixels apart horizontally and 12 pixels
		// vertically.
		center.setLayout(new GridLayout(3,2, 10, 12));
		// Fully transparent, so the tiled background shows through.
		center.setBackground(new Color(0, 0, 0, 0));

		JLabel firstLabel = new JLabel("First name: ", JLabel.RIGHT);
		JLabel lastLabel = new JLabel("Last name: ", JLabel.RIGHT);
		JLabel codeLabel = new JLabel("License code: ", JLabel.RIGHT);
		
		center.add(firstLabel);
		center.add(first);
		center.add(lastLabel);
		center.add(last);
		center.add(codeLabel);
		center.add(code);

		JPanel south = new JPanel();
		south.setBackground(new Color(0, 0, 0, 0));
		south.add(enter);
		south.add(cancel);
		enter.addActionListener(this);
		cancel.addActionListener(this);
				
		Container cp = getContentPane();
		out.setLayout(new BoxLayout(out, BoxLayout.Y_AXIS));
		out.add(smallLogo);
		out.add(center);
		out.add(south);
		cp.add(out);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Capped at 350 by 275, and never larger than the screen.
		int frameWidth = Math.min(350, d.width);
		int frameHeight = Math.min(275, d.height);
		setSize(frameWidth, frameHeight);
		// Centers the frame: on a 1920 by 1080 screen this places it at 785, 403.
		setLocation(d.width / 2 - frameWidth / 2, d.height / 2 - frameHeight / 2);
		first.requestFocus();
		setResizable(false);
		setVisible(true);
	}

	public void actionPerformed (ActionEvent e) {
		if ( e.getSource().equals(enter)) {
			String f = first.getText();
			String l = last.getText();
			String c = code.getText();
			if (f.length() == 0 || l.length() == 0 || c.length() == 0 ) {
				application.showAlert("Please fill in all fields.");
				return;
			}
			// The values are stored before they are checked, so a rejected code still leaves them
			// in the state.
			application.state.setFirst(f);
			application.state.setLast(l);
			application.state.setCode(c);
			// The state does the check, using the values just stored.
			if (application.state.isRegistered()) {
				dispose();
				application.registered = true;
				application.saveState();
				application.showAlert("Thank you for registering!");
			} else {	
				application.showAlert("Incorrect code. Please try again.<br>Also check to make sure your name is spelled correctly.");
			}
		}
		if ( e.getSource().equals(cancel)) {
			dispose();
		}
	}
}
