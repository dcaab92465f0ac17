/**
 * Registration. purchasePage is a plain stand-in for the maker's order page, which this program
 * cannot reach: it only tells the price and how a bought code is entered, and registers nothing.
 */
public class Register {

	iMeMiner application;

	public Register(iMeMiner app) {
		application = app;
	}

	public void enterCode() {
		new RegisterPanel(application);
	}

	public void purchasePage() {
		application.showAlert("A license for " + application.appName + " costs $" + String.format(java.util.Locale.US, "%.2f", application.appPrice) + ".<p>"
			+ "Once you have bought one, enter your name and license code<br>with Register &gt; Enter license code.");
	}
}
