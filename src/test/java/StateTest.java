/*
 * Unit tests of State and the trial check: the size limit for unregistered copies, refusal of a
 * registration code that does not fit the name, and the value of address keywords.
 */
import static org.junit.Assert.*;

import java.net.URL;

import org.junit.Test;

public class StateTest {

	@Test
	public void theTrialLimitsUnregisteredCopiesAbove20MB() throws Exception {
		iMeMiner app = Gui.start(true).application;
		int kb = app.state.getKB();
		// 20480 KB, that is 20 MB, is the largest count that stays uncrippled, and 20481 crosses
		// the limit.
		app.state.setKB(20480);
		assertFalse(app.isCrippled());
		app.state.setKB(20481);
		assertTrue(app.isCrippled());
		app.registered = true;
		assertFalse(app.isCrippled());
		app.state.setKB(kb);
	}

	@Test
	public void aCodeIsRefusedUnlessItMatchesTheName() {
		State state = new State();
		assertFalse(state.isRegistered());
		state.setFirst("Pat");
		state.setLast("Poe");
		state.setCode("PAT-POE-1234");
		assertFalse(state.isRegistered());
	}

	@Test
	public void keywordsAreTheWordsOfAddressesInAnyCase() throws Exception {
		State state = new State();
		state.addKeywords(new DownloadedLink(new URL("http://Example.COM/Pics_Cats/"), 0));
		// The address checked differs in case and uses - where the stored one used _, yet it must
		// still score 4.
		assertEquals(4, state.getLinkValue(new DownloadedLink(new URL("http://example.com/pics-cats/x.html?cats"), 0)));
	}
}
