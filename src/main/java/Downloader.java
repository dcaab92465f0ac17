/*
 * Fetches web content for the application: whole pages as in-memory readers, and single resources
 * saved to disk under a downloads folder. downloadLinks walks a list of gallery links, parses each
 * one into resource links and hands them to downloadGallery, which saves each through
 * downloadResource and reports progress. The application's shared stop, skipMedia and skipGallery
 * flags are polled between buffers and between files, so other threads can interrupt a download at
 * those points.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

public class Downloader {

	iMeMiner application;
	
	public Downloader(iMeMiner a) {
		application=a;
	}
	
// Downloads a web page and returns the page contents as a Reader
// object

	protected Reader downloadPage(URL theURL) {
		// Failures to open the stream are swallowed and reported as a null return.
		InputStream fis=null;
		try { fis=theURL.openStream(); }
		catch (FileNotFoundException e) {}
		catch (IOException e) {}

		if (fis==null) return null;

		// The reader uses the platform default charset, and the whole body is copied into memory,
		// so the stream is closed before the caller reads anything.
		BufferedInputStream bis=new BufferedInputStream(fis);
		InputStreamReader isr=new InputStreamReader(bis);
		CharArrayWriter caw=new CharArrayWriter();
		char[] charBuffer=new char[1024];
		try {
			int read;
			while ((read=isr.read(charBuffer,0,1024))>-1) {
				caw.write(charBuffer,0,read);
			}
		}
		catch (IOException e) { return null; }
		finally { try { isr.close(); } catch (IOException e) {} }

		CharArrayReader outReader=new CharArrayReader(caw.toCharArray());
		return outReader;
	}
	
// Saves the resource at the given URL into the current download folder.
// If there were no errors, returns true, otherwise returns false.

	protected boolean downloadResource(URL u, URL referringURL, DownloadFrame df) {
		boolean success=true;
		String folderStructure;
		folderStructure="downloads"+File.separator+application.state.getFolderName();
		File outName=new File(folderStructure+File.separator+new File(u.getFile()).getName());
		new File(folderStructure).mkdirs();
		InputStream is=null;
		BufferedInputStream bis=null;
		FileOutputStream fos=null;
		BufferedOutputStream bos=null;
		try {
			URLConnection connection;
			connection=u.openConnection();
			// The Referer header is set only for HTTP connections; other URL kinds, such as a
			// class-path resource, fail the cast and are fetched without it.
			try {
				((HttpURLConnection)connection). setRequestProperty("Referer", referringURL.toString());
			} catch (ClassCastException e) {}
			is=connection.getInputStream();

			bis=new BufferedInputStream(is);
			fos=new FileOutputStream(outName);
			bos = new BufferedOutputStream(fos);
			int buffSize=1024;
			byte[] buff=new byte[buffSize];
			int read;
			while((read=bis.read(buff,0,buffSize))>-1) {
				// The flags are checked before each write. Stop aborts the download; skipMedia is
				// cleared here, so it skips only this file; skipGallery is left set for
				// downloadGallery to clear.
				if (application.stop) {
					success=false;
					break;
				}
				else if (application.skipMedia) {
					application.skipMedia=false;
					success=false;
					break;
				}
				else if (application.skipGallery) {
					success=false;
					application.setProgress("Skipping gallery...");
					break;
				}
				
				bos.write(buff,0,read);
				application.addKB();
			}
			is.close();
			bis.close();
			bos.flush();
			fos.close();
			bos.close();
			// Only images that finished downloading are passed to the frame.
			if (application.isImage(u) && success) {
				df.addImage(outName);
			}
		}
		catch (FileNotFoundException e) {
			success=false;
			System.out.println("no file");
			e.printStackTrace();
		}
		catch (IOException e) {
			success=false;
			System.out.println("io exception");
		}
		finally {
			try {
				if (is!=null) is.close();
				if (bis!=null) bis.close();
				if (fos!=null) fos.close();
				if (bos!=null) bos.close();
			}
			catch (Exception e) {}
			// Any failure or skip deletes the partial file, once it is closed.
			if (!success) {
				outName.delete();
			}
		}
		return success;
	}

	// Given a detected Vector of gallery URLs, downloads each gallery.

	protected void downloadLinks(Vector v, DownloadFrame df) {
		if (v==null) return;
		PageParser pp=new PageParser(application);
		// Each gallery gets an equal integer share of 0–100: with 3 galleries, percent is 33 and
		// gallery i starts at i*33.
		int percent=(int)Math.round((double)100/(double)v.size());
		for (int i=0;i<v.size() && !application.stop;++i) {
			DownloadedLink u=(DownloadedLink)v.get(i);
			Vector gallery=pp.parseGallery(u.getURL());
			downloadGallery(gallery,u,df,i*percent,percent);
			application.state.addKeywords(u);
		}
		application.setProgress();
	}

	/* Downloads a gallery given a detected Vector of gallery URLs. */

	protected void downloadGallery(Vector v, DownloadedLink referer, DownloadFrame df, int start, int length) {
		// The gallery is recorded as visited even when parsing returned null.
		application.state.addVisited(referer);
		if (v==null) return;
		application.state.incrementFolderNum();
		int linkNum=v.size();
		// Crippled mode keeps only the first half, rounded down, so 7 links become 3, while a
		// single link is kept.
		if (application.isCrippled() && linkNum>1) {
			linkNum=linkNum/2;
		}
		// The gallery's share is spread over its files: a length of 33 over 10 files gives 3.3, so
		// file 4 reports start+13.
		double inc=(double)length/(double)linkNum;
		for (int i=0;i<linkNum && !application.stop;++i) {
			// A skip flag seen here is cleared and ends only this gallery.
			if (application.skipGallery) {
				application.skipGallery=false;
				break;
			}
			DownloadedLink dl=(DownloadedLink)v.get(i);
			application.setProgress("Downloading gallery: "+referer,start+(int)Math.round(i*inc));
			downloadResource(dl.getURL(),referer.getURL(),df);
		}
		// A skip during the gallery's last file ends here too, not in the next gallery.
		application.skipGallery=false;
		if (application.isCrippled()) {
			downloadAd(df);
		}
	}

    private void downloadAd(DownloadFrame df) {
		final String adName="ad1.jpg";
	    URL imageURL=ClassLoader.getSystemResource(adName);
        downloadResource(imageURL,imageURL,df);
    }

    private void downloadAd(URL u, DownloadFrame df) {
		final String adName="ad1.jpg";
	    URL imageURL=ClassLoader.getSystemResource(adName);
        downloadResource(imageURL,u,df);
    }

}
