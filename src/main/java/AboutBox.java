/*
 * Builds and immediately shows a small centered about window: a logo above a transparent column of
 * centered text lines, drawn over a tiled background. The registration lines come from the
 * application's state, which supplies either the registered first and last name or an unregistered
 * notice. Construction alone makes the window visible, so creating an instance is enough to
 * display it.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutBox extends JFrame {
	iMeMiner application;
	
	public AboutBox(iMeMiner app) {
		application=app;
		
		
		// Reporting itself as non-opaque tells Swing not to assume this panel fills its bounds, so
		// areas it leaves unpainted are drawn from what lies behind it.
		TiledPanel out = new TiledPanel("bkgnd1.jpg") {
			public boolean isOpaque() {
				return false;
			}
		};		

		{
			URL imageURL=ClassLoader.getSystemResource("logo_black.png");
			Image im=Toolkit.getDefaultToolkit().getImage(imageURL);
			JLabel smallLogo=new JLabel(new ImageIcon(im));
			smallLogo.setAlignmentX(Component.CENTER_ALIGNMENT);
	
			JPanel center=new JPanel();
			center.setLayout(new BoxLayout(center,BoxLayout.Y_AXIS));
			// Alpha 0 makes the background fully transparent, so the tiled panel shows through the
			// text column.
			center.setBackground(new Color(0,0,0,0));
	
			center.add(gl(application.appName + " version " + application.versionNumber));
			center.add(gl(application.appName + " is Copyright 2002 by Sample Software."));	
					
			if (application.state.isRegistered()) {
				center.add(gl("This copy of "+application.appName+" is registered to:"));
				center.add(gl(application.state.getFirst() + " " + application.state.getLast()));
			}
			else {
				JLabel jl=new JLabel("This copy of "+application.appName+" is UNREGISTERED");
				jl.setAlignmentX(Component.CENTER_ALIGNMENT);
				center.add(jl);
			}
		center.add(gl("- - -- ---"));	
		center.add(gl("Thanks to: Alex Doe, Sam Roe"));
		center.add(gl("Pat Poe, Chris Loe, and Jordan Moe"));
		center.add(gl("- - -- ---"));
		center.add(gl("Special thanks to Robin Foe."));
			Container cp=getContentPane();		
			out.setLayout(new BoxLayout(out,BoxLayout.Y_AXIS));
			out.add(smallLogo);
			out.add(center);
			cp.add(out);
			Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
			// Width and height are capped at the screen size; on a 1024x768 screen the window is
			// 350x320 at (337,224), which centers it.
			int frameWidth=Math.min(350,d.width);
			int frameHeight=Math.min(320,d.height);
		    setSize(frameWidth,frameHeight);
		    setLocation(d.width/2-frameWidth/2,d.height/2-frameHeight/2);
		    setResizable(true);
	        setVisible(true);
		}
	 }
	 /**
	  * Returns a label centered in the vertical BoxLayout column, which positions each child by
	  * its X alignment.
	  */
	 private JLabel gl(String s) {
		JLabel l=new JLabel(s);
		l.setAlignmentX(Component.CENTER_ALIGNMENT);
	    	return l;
	 }
}
