/*
 * Downloads a page and pulls links out of its HTML with Swing's parser. parseGallery collects
 * image sources whose path ends in one of the state's suffixes, and parseLinks collects anchor
 * targets. Both resolve each attribute against the page URL and gather results into the shared
 * storedLinks field from a parser callback, reporting progress on the application. A failed
 * download returns null. A parse error ends parsing quietly and returns whatever was gathered so
 * far.
 */
import java.io.Reader;
import java.net.URL;
import java.util.Vector;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class PageParser {
	
	iMeMiner application;
	/**
	 * Reset at the start of each parse and filled by the callbacks, so two parses on one instance
	 * must not run at the same time.
	 */
	VectorX storedLinks = new VectorX();
	
	public PageParser (iMeMiner i) {
		application = i;
	}
	
	public Vector parseGallery (java.net.URL theURL) {
		storedLinks = new VectorX();
		application.setProgress("Downloading page...");
		Reader downloadedPage = (new Downloader(application)).downloadPage(theURL);
		// Null signals a failed download, which callers must tell apart from an empty result.
		if (downloadedPage == null) return null;
		final URL baseURL = theURL;
		// The suffix list is fetched once per call and used for every image tag on the page.
		final String[] suffixList = application.state.getSuffixes();
		application.setProgress("Extracting links...");
		HTMLEditorKit.ParserCallback pcb = 
			new HTMLEditorKit.ParserCallback() {
				public void handleText (char[] data, int pos) {
				}
			
				public void handleStartTag (HTML.Tag t, MutableAttributeSet a, int pos) {
					if (HTML.Tag.IMG == t) {
						Object src = a.getAttribute(HTML.Attribute.SRC);
						if( src != null ) {
							try {
								// Relative sources resolve against the page URL: a page at
								// /a/page.html with src img/1.jpg yields /a/img/1.jpg on the same
								// host. Malformed values throw and are skipped.
								URL newURL = new URL(baseURL, src.toString());
								if (Functions.arrayContainsFileEnding(suffixList, newURL.getPath() )) {
									storedLinks.add(new DownloadedLink(newURL, 0));
								}
							} catch (Exception e) {
							}
						}
					}
				}
				// The parser reports IMG, which has no end tag, as a simple tag.
				public void handleSimpleTag (HTML.Tag ht, MutableAttributeSet a, int pos) {
					handleStartTag(ht, a, pos);
				}
		};
		try {
			// The true argument makes the parser ignore any charset declared in the page.
			new ParserDelegator().parse(downloadedPage, pcb, true);
		} catch (Exception e) {}
		return storedLinks;
	}
	
	public VectorX parseLinks (java.net.URL theURL) {
		storedLinks = new VectorX();
		application.setProgress("Downloading page...");
		Reader downloadedPage = (new Downloader(application)).downloadPage(theURL);
		if (downloadedPage == null) return null;
		application.setProgress("Extracting links...");
		final URL baseURL = theURL;
		HTMLEditorKit.ParserCallback pcb = 
			new HTMLEditorKit.ParserCallback() {
				public void handleText (char[] data, int pos) {
							     }
							     
				public void handleStartTag (HTML.Tag t, MutableAttributeSet a, int pos) {
					if( HTML.Tag.A == t ) {
						Object href = a.getAttribute(HTML.Attribute.HREF);
						if( href != null ) {
							try {
								URL newURL = new URL(baseURL, href.toString());
								// The score is the sum of the host and path string hashes, so
								// links with the same host and path get the same score.
								int newScore = newURL.getHost().hashCode() + newURL.getPath().hashCode();
								storedLinks.add(new DownloadedLink(newURL, newScore));
							  } catch (Exception e) {}
						}
					}
				}
				// Anchors arrive as start tags, so simple tags are ignored here.
				public void handleSimpleTag (HTML.Tag ht, MutableAttributeSet a, int pos) {}
		};
		try {
			new ParserDelegator().parse(downloadedPage, pcb, true);
		} catch (Exception e) {}
		return storedLinks;
	}
}
