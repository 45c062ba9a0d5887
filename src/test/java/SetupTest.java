/*
 * Checks the first start: Welcome, then Settings, whose Ok stores the three settings and today's
 * date as the trial start and then opens the login. Passwords that differ bring an alert and store
 * nothing, and Cancel quits the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;

public class SetupTest {

	@Test
	public void firstStartStoresTheSettingsAndStartsTheTrial() {
		Phone.install();
		ExpensesTracker midlet = Phone.start();
		assertEquals("Welcome", Phone.title());
		Phone.press("OK");
		assertEquals("Settings", Phone.title());
		Phone.choose("Prompt for Password on Startup", 0, true);
		Phone.type("Set Password", "secret");
		Phone.type("Confirm Password", "secret");
		Phone.press("Ok");
		assertEquals("1", midlet.settings.read(1));
		assertEquals("secret", midlet.settings.read(2));
		// Records 1 to 3 hold the password prompt flag, the password, and the New Entry prompt
		// flag, which was left unchosen here.
		assertEquals("0", midlet.settings.read(3));
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so a March date is stored with month 2; TrialTest
		// writes dates in the same form.
		assertEquals(today.get(Calendar.DATE) + "/" + today.get(Calendar.MONTH) + "/" + today.get(Calendar.YEAR),
				midlet.timebomb.read(1));
		assertEquals("PExpenses Login", Phone.title());
	}

	@Test
	public void passwordsThatDifferAreRefused() {
		Phone.install();
		ExpensesTracker midlet = Phone.start();
		Phone.press("OK");
		Phone.type("Set Password", "secret");
		Phone.type("Confirm Password", "secert");
		Phone.press("Ok");
		assertEquals("Two passwords are not identical!", Phone.alertText());
		assertNull(midlet.settings.read(1));
		Phone.press("OK");
		assertEquals("Settings", Phone.title());
	}

	@Test
	public void cancelQuits() {
		Phone.install();
		Phone.start();
		Phone.press("OK");
		Phone.press("Cancel");
		assertNull(Phone.midlet());
	}
}
