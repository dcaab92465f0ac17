/*
 * Main window with an address bar and a Museum/Gallery selector, a split view with a link list on
 * the left and thumbnail and full-image tabs on the right, and a bottom bar with a logo button and
 * a progress display. In Museum mode, Extract parses links from the entered page into the list and
 * then enables Go; in Gallery mode, Go is enabled at once. Extract and Go each start a new thread,
 * and Go's label switches to Stop while a download runs, so pressing it sets the application's
 * stop flag. Downloaded images arrive through addImage, which feeds both the thumbnail view and
 * the large view, and the arrow keys step through them.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class DownloadFrame extends JFrame implements ActionListener, KeyListener {
	iMeMiner application;
	
	// Screen view management
	private boolean displayMostRecent=true;

	// Page type management
	private final String EXTRACT="Extract";
	private final String GO="Go!";
	private final String STOP="Stop";
	
	/**
	 * GALLERY and MUSEUM equal the indexes of "Gallery" and "Museum" in pageTypeBox, which
	 * pageType() compares against the selected index.
	 */
	final int GALLERY=1;
	private final int MUSEUM=0;
	
	int pageType=MUSEUM;

    // Main input widgets
	private JTextField URLField = new JTextField(32);
	private JComboBox pageTypeBox=new JComboBox(new String[]{"Museum","Gallery"});
	private JButton extract=new JButton(EXTRACT);
	/**
	 * The button's text doubles as state: GO means idle and STOP means a download thread is
	 * running, and actionPerformed branches on it.
	 */
	JButton downloadBtn=new JButton(GO);

	// image file and viewing management
	private Vector imageFileVector=new Vector();
	/**
	 * Index into imageFileVector of the image shown in the large view; showNext and showPrev wrap
	 * it at both ends.
	 */
	private int imageIndex=0;

	// Icon-viewer widgets
	private JTabbedPane jtp;

	// list view widget
	protected ListView URLlist;

	private IconView iconView=new IconView(this);
	
	// large image window widget
	private JLabel largeImage;

	// Bottom bar widgets
	private TiledPanel bottomPanel;
	private JButton homeBtn=new JButton();
	private JLabel progressText=new JLabel();
	private JProgressBar progressBar= new JProgressBar();

	public DownloadFrame(iMeMiner i) {
		super(i.appName);
		application=i;
		
		// Closing the window quits as File > Quit does.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				application.handleQuit();
			}
		});
		
		TiledPanel cp= new TiledPanel("bkgnd1.jpg");

		cp.setLayout(new BorderLayout());

		extract.addActionListener(this);
		downloadBtn.addActionListener(this);
		pageTypeBox.addActionListener(this);
		URLField.addActionListener(this);
		homeBtn.addActionListener(this);
		this.addKeyListener(this);
		URLField.grabFocus();
		URLField.requestFocus();

		cp.add(getInputPanel(),BorderLayout.NORTH);
		cp.add(getDisplayPanel(),BorderLayout.CENTER);
		cp.add(getControlPanel(),BorderLayout.SOUTH);

		Container majorPane=this.getContentPane();
		majorPane.add(cp);
		this.setResizable(true);
		Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		// The window is capped at the screen size and centered; on a 1024x768 screen it is 720x480
		// at (152,144).
		int frameWidth=Math.min(720,d.width);
		int frameHeight=Math.min(480,d.height);
	    this.setSize(frameWidth,frameHeight);
	    this.setLocation(d.width/2-frameWidth/2,d.height/2-frameHeight/2);
	}

	/**
	 * Each event source is tested on its own. Enter in the address field acts as the active mode's
	 * button: in Museum mode it extracts links, and in Gallery mode it stops or starts a download
	 * depending on the Go button's current text.
	 */
	public void actionPerformed(ActionEvent ex) {
		if (ex.getSource().equals(downloadBtn)) {
			if (ex.getActionCommand().equals(GO)) {
				download();
			}
			// Stop only sets the shared flag; the running download thread notices it, and the
			// button goes back to GO once downloadPage returns.
			if (ex.getActionCommand().equals(STOP)) {
				setProgress("Stopping...");
				application.stop=true;
			}
		}
		if (ex.getSource().equals(extract)) {
			extractLinks();
		}
		if (ex.getSource().equals(pageTypeBox)) {
			pageType();
		}
		if (ex.getSource().equals(URLField)) {
			if (pageType==MUSEUM) {
				extractLinks();
			}
			if (pageType==GALLERY) {
				if (downloadBtn.getText().equals(STOP)) {
					application.stop=true;
				}
				if (downloadBtn.getText().equals(GO)) {
					download();
				}
			}
		}
		if (ex.getSource().equals(homeBtn)) {
			System.out.println(2);
			System.out.println(ex.getModifiers());
			// Only a control-click with no other modifier plays the sound; a mouse click also
			// carries its button's mask.
			if ((ex.getModifiers() & ~InputEvent.BUTTON1_MASK)==ActionEvent.CTRL_MASK) {
				SoundFuncs.playLocalSound("meh.aif");
			}
		}
	}
	
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode()==KeyEvent.VK_RIGHT || e.getKeyCode()==KeyEvent.VK_KP_RIGHT)
			showNext();
		if (e.getKeyCode()==KeyEvent.VK_LEFT || e.getKeyCode()==KeyEvent.VK_KP_LEFT)
			showPrev();
	}
	
	public void keyTyped(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {}
		
	public void showNext() {
		if (imageFileVector.size()==0) return;
		// With 5 images, index 4 advances past the end and wraps to 0; showPrev likewise wraps 0
		// to 4.
		if (++imageIndex>=imageFileVector.size()) imageIndex=0;
		viewImage(imageIndex);
		iconView.selectIcon(imageIndex);
	}
	
	public void showPrev() {
		if (imageFileVector.size()==0) return;
		if (--imageIndex<0) imageIndex=imageFileVector.size()-1;
		viewImage(imageIndex);
		iconView.selectIcon(imageIndex);
	}
	
	/**
	 * The flag is set after viewImage because viewImage clears it; setting it resumes automatic
	 * display of each new image in addImage.
	 */
	public void showMostRecent() {
		if (imageFileVector.size()==0) return;
		viewImage(imageFileVector.size()-1);
		displayMostRecent=true;
	}
		
	public void viewImage(int i) {
		// Any explicit view stops addImage from replacing the displayed image, so browsing older
		// images is not interrupted by new downloads.
		displayMostRecent=false;
		imageIndex=i;
		File f=(File)imageFileVector.get(i);
		Image im=Images.getImage(f.toString(),this);
		viewImage(im);
	}
	
	public void viewImage(Image im) {
		largeImage.setIcon(new ImageIcon(im));
	}
	
	public void addImage(File f) {
		imageFileVector.add(f);
		Image im=Images.getImage(f.toString(),this);
		// if the user is not manually browsing through the old images, then set this one
		// to the current view
		if (displayMostRecent) {
			viewImage(im);
			// While following new images, the index tracks the newest one so the arrow keys step
			// from it.
			imageIndex=imageFileVector.size()-1;
		}
		iconView.addIcon(im);
		iconView.revalidate();	
	}
	
	public void viewThumbnailTab() {
		jtp.setSelectedIndex(0);
	}
	
	public void viewImageTab() {
		jtp.setSelectedIndex(1);
	}
	
	/**
	 * With a value, the bar is shown; the text-only overload hides it, and the no-argument
	 * overload also clears the text.
	 */
	public void setProgress(String s, int n) {
		progressBar.setVisible(true);
		progressBar.setValue(n);
		progressText.setText(s);
		bottomPanel.repaint();
	}
			
	public void setProgress(String s) {
		progressBar.setVisible(false);
		progressText.setText(s);
		bottomPanel.repaint();
	}
	
	public void setProgress() {
		this.setProgress("");
	}

	private JPanel getInputPanel() {
		JLabel j=new JLabel("Address: ");
		j.setForeground(Color.white);
		TiledPanel out = new TiledPanel("bkgnd1.jpg");
		out.add(j);
		out.add(URLField);
		out.add(pageTypeBox);
		out.add(extract);
		out.add(downloadBtn);
		// The button starts disabled because the default mode is Museum, where Go is enabled only
		// after extractLinks finds links or the selector switches to Gallery.
		downloadBtn.setEnabled(false);
		return out;
	}
	
	private JComponent getDisplayPanel() {
		JPanel listPanel = new JPanel();
			listPanel.setLayout(new BorderLayout());
		
			// begin URL list #1

			URLlist=new ListView(application);
			JScrollPane URLScrollPane = new JScrollPane(URLlist);
			listPanel.add(URLScrollPane,BorderLayout.CENTER);
			
			// begin Icon window

			JPanel iconPanel=new JPanel();
			largeImage=new JLabel();
			largeImage.setHorizontalAlignment(JLabel.CENTER);

			// construct the scroll pane
			JScrollPane imageView = new JScrollPane(largeImage);

			// create the jtp tabbed pane
			jtp = new JTabbedPane();

			// wrap the image view and the IconView in frame content panes
			JFrame imageViewFrame=new JFrame();
			imageViewFrame.getContentPane().add(imageView);

			JFrame iconViewFrame=new JFrame();
			iconViewFrame.getContentPane().add(iconView);

			// Tab order fixes the indexes that viewThumbnailTab (0) and viewImageTab (1) select.
			jtp.addTab("Thumbnails",iconViewFrame.getContentPane());
			jtp.addTab("Image",imageViewFrame.getContentPane());

			// create a JSplitPane
       		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                              listPanel,
                                              jtp);
		    splitPane.setContinuousLayout(true);
			splitPane.setOneTouchExpandable(true);
			splitPane.setDividerLocation(200);
			splitPane.setAlignmentX(0.5f);
			splitPane.setBackground(Color.gray);
		
			JPanel out=new JPanel() {
				public boolean isOpaque() {
					return false;
				}
			};
			out.setBackground(new Color(0,0,0,0));
			out.setLayout(new BorderLayout());
			out.add(splitPane,BorderLayout.CENTER);
			return out;
	}

	private JPanel getControlPanel() {
		bottomPanel = new TiledPanel("bkgnd2.jpg") {
			public boolean isOpaque() {
				return false;
			}
		};

		JPanel left=new JPanel();
		left.setBackground(new Color(0,0,0,0));

		{
			URL imageURL=ClassLoader.getSystemResource("small_logo.png");
			Image im=Toolkit.getDefaultToolkit().getImage(imageURL);
			homeBtn=new JButton(new ImageIcon(im));
			homeBtn.setBorderPainted(false);
			homeBtn.setContentAreaFilled(false);
			homeBtn.setFocusPainted(false);
			homeBtn.setOpaque(false);
			homeBtn.addActionListener(this);
			progressText.setForeground(Color.white);
			left.add(homeBtn);
			left.add(progressText);
		}

		JPanel right=new JPanel();
		right.setBackground(new Color(0,0,0,0));
		{
			JPanel pPanel=new JPanel();
				pPanel.setBackground(new Color(0,0,0,0));
				pPanel.setLayout(new BoxLayout(pPanel,BoxLayout.Y_AXIS));
				pPanel.add(Box.createRigidArea(new Dimension(1,6)));
				progressBar.setBorderPainted(false);
				progressBar.setStringPainted(false);
				progressBar.setAlignmentY(0.5f);
				progressBar.setVisible(false);
				pPanel.add(progressBar);
			right.add(pPanel);
			right.add(Box.createRigidArea(new Dimension(16,1)));
		}

		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(left,BorderLayout.WEST);
		bottomPanel.add(right,BorderLayout.EAST);
		return bottomPanel;
		}

	/**
	 * Exactly one of Extract and Go is enabled for the selected mode, and pageType records that
	 * mode for the Enter-key handling in actionPerformed.
	 */
	final void pageType() {
		if (pageTypeBox.getSelectedIndex()==MUSEUM) {
			extract.setEnabled(true);
			downloadBtn.setEnabled(false);
			pageType=MUSEUM;
		}
		if (pageTypeBox.getSelectedIndex()==GALLERY) {
			extract.setEnabled(false);
			downloadBtn.setEnabled(true);
			pageType=GALLERY;
		}
	}

	private void extractLinks() {
		Thread appThread = new Thread() {
			public void run() {
				URL theURL;
				// getURL already alerts the user, so a null here just ends the thread.
				theURL=getURL();
				if (theURL==null) return;
				PageParser linksPP = new PageParser(application);
				VectorX v=null;

				v=linksPP.parseLinks(theURL);
				// On success, the links are added to the list and Go becomes usable with the label
				// GO; a null result shows an alert instead.
				if (v!=null) {
					URLlist.addURLs(v);
					downloadBtn.setEnabled(true);
					downloadBtn.setText(GO);
					application.setProgress();
				}
				else {
					application.showAlert("No URLs were found on the specified page.");
				}
			}
		};
		appThread.start();
	}

	/**
	 * Returns null when the field is empty or the text is not a valid URL, after showing the
	 * matching message.
	 */
	final URL getURL() {
		String s;
		URL theURL=null;
		s=URLField.getText();
		if (s.length()==0) {
			application.showAlert("A web address needs to be specified.");
			return null;
		}
		try { theURL=new URL(s); }
		catch (MalformedURLException e) {
			application.showError("The URL "+s+" is not properly formed.<p>Example: http://www.samplesoftware.example");
		}
		return theURL;
	}

	private void download() {
		// The anonymous thread needs this frame as a final local because inside the thread, this
		// refers to the Thread.
		final DownloadFrame threadDF=this;
		Thread appThread = new Thread() {
			public void run() {
				// STOP is set before the blocking downloadPage call and GO is restored after it
				// returns, so the button reflects whether this thread is running.
				downloadBtn.setText(STOP);
				application.downloadPage(URLField.getText(),false,threadDF);
				downloadBtn.setText(GO);
				setProgress("");
			}
		};
		appThread.start();
	}

	/**
	 * Creates a blank label whose minimum size is a square with the given side.
	 */
	private JLabel makeIcon(int side) {
		JLabel out=new JLabel();
		out.setMinimumSize(new Dimension(side,side));
		return out;
	}
}
