/*
 * Records a URL together with the time the record was made, and tells whether that time lies
 * within the last day, week or month.
 */
import java.net.URL;
import java.util.Date;

public class VisitedURL implements java.io.Serializable {
		private URL theURL;
		private Date theDate;
		/**
		 * In milliseconds: DAY is 24 hours, WEEK is 7 days and MONTH is a fixed 30 days.
		 */
		private final long DAY = 86400000L;
		private final long WEEK = 604800000L;
		private final long MONTH = 2592000000L;
	
	public VisitedURL (URL u) {
			theURL = u;
			theDate = new Date();
	}
	
	public boolean visitedThisDay () {
			return getDelta() < DAY;
	}
	
	public boolean visitedThisWeek () {
			return getDelta() < WEEK;
	}
	
	public boolean visitedThisMonth () {
			return getDelta() < MONTH;
	}
	
	public String toString () {
			return theURL.toString();
	}
	
	/**
	 * Milliseconds elapsed since construction, measured against the clock at each call.
	 */
	private long getDelta () {
			Date now = new Date();
			return now.getTime() - theDate.getTime();
	}
}
