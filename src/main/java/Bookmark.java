/*
 * Holds a page URL, a page type and its creation time, and shows the URL text as its title.
 */
import java.net.URL;
import java.util.Date;

public class Bookmark {
	URL theURL;
	Date theDate;
	int pageType;
	
	String pageTitle;
	
	Bookmark(URL u, int pt) {
		theDate=new Date();
		theURL=u;
		pageType=pt;
		pageTitle=theURL.toString();
	}
	
	public String toString() {
		return pageTitle;
	}
}
