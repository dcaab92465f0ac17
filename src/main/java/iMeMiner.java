/*
 * Runs a desktop downloader with a trial limit. main starts a thread that builds iMeMiner, which
 * restores a serialized State from data/Prefs, reads the registration flag from it and opens a
 * DownloadFrame with its menu. downloadPage resets the stop and skip flags and passes a Vector of
 * links to a Downloader. Usage is counted in KB in State, and isCrippled blocks an unregistered
 * user past 20 MB. saveState and loadState also keep a copy of the KB count in a second file at a
 * filesystem root, and loading keeps the larger of the two counts.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Random;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/* The Main Class of the iMeMiner software. */

public class iMeMiner extends JFrame {

	

	/* testing */
	public final boolean isTesting = false;

	/* app specific strings */
	public final String appName = "iMeMiner";
	public final String versionNumber = "1.2";
	public final double appPrice = 15.00;

	/* trial constraints */
	private final int mbLimit = 20; // space limitation for trial mode in MB
	
	/**
	 * Name of the second file that holds the KB count, created at a filesystem root by saveState
	 * and read back by loadState.
	 */
	private final String IMMKB = ".immkb";
	
	/* the operating system name */
	public String osName;

	/* the download frame; the user interface */
	protected DownloadFrame df;

	/* state information, preferences */
	protected State state;

	/* whether to immediately stop all downloads */
	protected boolean stop = false;

	/* whether to disregard all media */
	protected boolean skipMedia = false;

	/* whether to disregard an entire gallery */
	protected boolean skipGallery = false;

	/* whether a registration code has been entered */
	protected boolean registered;

	/* File to store all state data in: "Prefs" inside the "data" folder */
	private final String stateName = "Prefs";

	/* the main method */
	public static void main(String[] args) {
		// The whole application, including its window, is built on this new thread rather than on
		// the thread that called main.
		Thread appThread = new Thread() {
			public void run() {
				new iMeMiner();
			}
		};
		appThread.start();

	}

	/**
	 * Order matters: osName must be set before loadState, which uses it to pick a root, and
	 * loadState must run before state is read, since any failure there exits the process.
	 */
	public iMeMiner() {
		osName = System.getProperty("os.name");
		loadState();
		registered = state.isRegistered();
		df = new DownloadFrame(this);
		df.setJMenuBar(new MinerMenu(this, df));
		df.setVisible(true);
	}

	public void handleQuit() {
		// Saving before exit keeps the registration flag and the KB count for the next launch.
		saveState();
		// quit
		System.exit(0);
	}

	/**
	 * Runs on DownloadFrame's download thread and returns when the download is done or stopped.
	 * Gallery pages download the one address of the address field, museum pages the checked
	 * links of the list. The boolean is unused.
	 */
	public void downloadPage(String address, boolean b, DownloadFrame df) {
		// These flags are cleared at the start of each call so a value set during an earlier
		// download does not carry over into this one.
		stop = false;
		skipMedia = false;
		skipGallery = false;
		Vector v;
		if (df.pageType == df.GALLERY) {
			URL u = df.getURL();
			// With no URL in the address field the call returns at once and nothing is downloaded.
			if (u == null) return;
			v = new Vector();
			v.add(new DownloadedLink(u, 0));
		}
		else v = df.URLlist.getSelectedLinks();
		new Downloader(this).downloadLinks(v, df);
	}

	public void handleAbout() {
		new AboutBox(this).setVisible(true);
	}

	public void showError(String s) {
		// The message is wrapped in HTML so that tags such as <p> in callers' strings render as
		// line breaks in the dialog.
		JOptionPane.showMessageDialog(this, "<html><body>" + s + "</body></html>", "Error", JOptionPane.ERROR_MESSAGE);
	}

	public void showAlert(String s) {
		JOptionPane.showMessageDialog(this, "<html><body>" + s + "</body></html>", "Alert", JOptionPane.INFORMATION_MESSAGE);
	}

	public void register() {
		if (!registered)
			new Register(this).enterCode();
		else showAlert("You have already registered this product!");
	}

	public boolean isRegistered() {
		return registered;
	}

	public void purchase() {
		new Register(this).purchasePage();
	}

	public void setProgress(String str, int i) {
		df.setProgress(str, i);
	}

	public void setProgress(String str) {
		df.setProgress(str);
	}

	public void setProgress() {
		df.setProgress();
	}

	public void addKB() {
		state.addKB();
	}

	public boolean isCrippled() {
		// With mbLimit 20 the limit is 20 * 1024 = 20480 KB, so an unregistered count of 20481 is
		// crippled and 20480 is not.
		return !registered && (state.getKB() > (mbLimit * 1024));
	}

	public boolean isImage(URL u) {
		String s = u.toString().toLowerCase();
		// The check is a case-insensitive suffix match on the whole URL, so a URL such as
		// a.jpg?x=1 is not treated as an image.
		return s.endsWith(".jpg") || s.endsWith(".jpeg") || s.endsWith(".gif") || s.endsWith(".giff") || s.endsWith(".png");
	}
	



	
	public void saveState() {
		String s = File.separator;
		// The path is relative, so it resolves against the working directory.
		File outFile = new File("data" + s + stateName);
		try {
			FileOutputStream outFOS = new FileOutputStream(outFile);
			BufferedOutputStream outBOS = new BufferedOutputStream(outFOS);
			ObjectOutputStream outOOS = new ObjectOutputStream(outBOS);
			// A failure here shows an error but does not stop the method, so the second file is
			// still written.
			outOOS.writeObject(state);  // save current state information
			outOOS.close();
			outBOS.close();
			outFOS.close();
		} catch (FileNotFoundException e) {
			showError("Cannot save state.<p>FileNotFoundException");
		} catch (IOException e) {
			showError("Cannot save state.<p>IOException");
		}
		
		//--immkb test
		
		File small;
		// Windows uses the fourth root and other systems the first, and loadState picks the same
		// way so both methods reach the same file.
		if (osName.startsWith("Windows")) {
			small = new File(File.listRoots()[3], IMMKB);
		} else {
			small = new File(File.listRoots()[0], IMMKB);
		}

		try {
			if(small.createNewFile()) {
				System.out.println("could not create immkb");
			}
		} catch (IOException e) {
			
		}

		if (small.canWrite()) {
			try {
				FileOutputStream outFOS = new FileOutputStream(small);
				BufferedOutputStream outBOS = new BufferedOutputStream(outFOS);
				DataOutputStream outDOS = new DataOutputStream(outBOS);
				
				Random r = new Random();
				
				// Layout is 1123 random bytes, then the KB count as a 4-byte int, then 314 random
				// bytes, and loadState skips exactly 1123 bytes before readInt, so that count must
				// match in both methods.
				for(int i=0; i<1123; i++) {
					outDOS.writeByte(r.nextInt());
				}
				
				outDOS.writeInt(state.getKB());
				
				for(int i=0; i<314; i++) {
					outDOS.writeByte(r.nextInt());
				}
				
				// Closing flushes the buffered bytes to disk, and write errors on this file are
				// ignored.
				outDOS.close();
				outBOS.close();
				outFOS.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Returns true only when Prefs was read, because every failure shows an error and exits the
	 * process.
	 */
	private boolean loadState() {
		boolean out = false;
		String s = File.separator;
		File inFile = new File("data" + s + stateName);
		try {
			FileInputStream inFIS = new FileInputStream(inFile);
			BufferedInputStream inBIS = new BufferedInputStream(inFIS);
			ObjectInputStream inOIS = new ObjectInputStream(inBIS);
			state = (State) inOIS.readObject();
			inOIS.close();
			inBIS.close();
			inFIS.close();
			out = true;
		} catch (FileNotFoundException e) {
			showError("Error loading file: " + stateName + "<p>FileNotFoundException: " + e.getMessage());
			System.exit(0);
		} catch (IOException e) {
			showError("Error loading file: " + stateName + "<p>IOException: " + e.getMessage());
			System.exit(0);
		} catch (ClassNotFoundException e) {
			showError("Error loading file: " + stateName + "<p>ClassNotFoundException: " + e.getMessage());
			System.exit(0);
		}
		
		//--immkb test
		
		File small;
		if (osName.startsWith("Windows")) {
			small = new File(File.listRoots()[3], IMMKB);
		} else {
			small = new File(File.listRoots()[0], IMMKB);
		}
		// If the second file is absent, the count from Prefs stands unchanged.
		if(small.exists())
			try {
				FileInputStream inFIS = new FileInputStream(small);
				BufferedInputStream inBIS = new BufferedInputStream(inFIS);
				DataInputStream inDIS = new DataInputStream(inBIS);
				
				for(int i=0; i<1123; i++) {
					inDIS.readByte();
				}
				
				int otherKB = inDIS.readInt();
				int stateKB = state.getKB();
				
				// With 500 KB in Prefs and 800 in the second file the count becomes 800, so a
				// lower count in either copy cannot reduce the total.
				state.setKB(Math.max(otherKB, stateKB));
				
				inDIS.close();
				inBIS.close();
				inFIS.close();
				
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		
		return out;
	}

}
