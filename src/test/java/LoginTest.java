/*
 * Checks the startup password prompt: a wrong password brings an alert and leaves the login open,
 * while the right one opens New Entry or, when that prompt is off, the Report list.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginTest {

	@Test
	public void wrongPasswordIsRefusedAndTheRightOneOpensNewEntry() {
		Phone.setUp(true, "secret", true);
		Phone.start();
		assertEquals("PExpenses Login", Phone.title());
		Phone.type("Enter Password", "guess");
		Phone.press("Ok");
		assertEquals("Invalid Password", Phone.alertText());
		Phone.press("OK");
		Phone.type("Enter Password", "secret");
		Phone.press("Ok");
		assertEquals("New Entry", Phone.title());
	}

	@Test
	public void rightPasswordOpensTheListWhenNewEntryIsNotPrompted() {
		Phone.setUp(true, "secret", false);
		Phone.start();
		Phone.type("Enter Password", "secret");
		Phone.press("Ok");
		assertEquals("TrackURExpenses", Phone.title());
	}
}
