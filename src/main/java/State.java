import java.io.Serializable;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Everything iMeMiner keeps between runs: registration, KB count, download folder number, file
 * endings, keywords and visited galleries. iMeMiner serializes it to data/Prefs.
 */
public class State implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A license code is the Base64 signature of "first last" made with the seller's private key;
	 * only this public half ships, so a code can be checked here but not made.
	 */
	private static final String LICENSE_KEY = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEsUsOsRW91WokgW/bCWpknc73G1lB0ivL5iVSQWcftD5+gOlGr4Ptz3zVC4T52J2yQMO7puoDzdLklpxLPC5pdA==";

	private String first = "";
	private String last = "";
	private String code = "";

	private int kb = 0;
	private int folderNum = 0;
	private String[] suffixes = {".jpg", ".jpeg", ".gif", ".png"};

	/* words of the addresses of downloaded galleries */
	protected HashSet keywords = new HashSet();

	/* address string -> VisitedURL */
	private Hashtable visited = new Hashtable();

	public boolean isRegistered() {
		try {
			PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(LICENSE_KEY)));
			Signature sig = Signature.getInstance("SHA256withECDSA");
			sig.initVerify(key);
			sig.update((first + " " + last).getBytes("UTF-8"));
			return sig.verify(Base64.getDecoder().decode(code));
		} catch (Exception e) {
			// empty, malformed or wrong codes
			return false;
		}
	}

	public String getFirst() {
		return first;
	}

	public String getLast() {
		return last;
	}

	public void setFirst(String s) {
		first = s;
	}

	public void setLast(String s) {
		last = s;
	}

	public void setCode(String s) {
		code = s;
	}

	public void addKB() {
		kb++;
	}

	public int getKB() {
		return kb;
	}

	public void setKB(int k) {
		kb = k;
	}

	public String getFolderName() {
		return "gallery" + folderNum;
	}

	public void incrementFolderNum() {
		folderNum++;
	}

	public String[] getSuffixes() {
		return suffixes;
	}

	public void setSuffixes(String[] s) {
		suffixes = s;
	}

	public void addKeywords(DownloadedLink dl) {
		String[] words = words(dl);
		for (int i = 0; i < words.length; i++) {
			keywords.add(words[i]);
		}
	}

	/**
	 * The number of the link's words that are keywords, so links like galleries already
	 * downloaded score higher.
	 */
	public int getLinkValue(DownloadedLink dl) {
		int value = 0;
		String[] words = words(dl);
		for (int i = 0; i < words.length; i++) {
			if (keywords.contains(words[i])) value++;
		}
		return value;
	}

	public void addVisited(DownloadedLink dl) {
		visited.put(dl.toString(), new VisitedURL(dl.getURL()));
	}

	/**
	 * Returns null when the link's address was never visited.
	 */
	public VisitedURL getPreviouslyVisited(DownloadedLink dl) {
		return (VisitedURL)visited.get(dl.toString());
	}

	/* host and path split at every character that is not a letter or digit */
	private String[] words(DownloadedLink dl) {
		String s = (dl.getURL().getHost() + "/" + dl.getURL().getPath()).toLowerCase();
		return s.replaceAll("^[^\\p{Alnum}]+", "").split("[^\\p{Alnum}]+");
	}
}
