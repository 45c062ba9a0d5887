/*
 * Checks the ten-day trial: a start nine days back still opens New Entry, while eleven days back
 * opens only the Register form. There, a wrong code shows a failure ticker and Exit ends the
 * MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class TrialTest {

	/** Moves the trial's start, as the MIDlet stores it, back by some days. */
	static void started(ExpensesTracker midlet, int daysAgo) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -daysAgo);
		// Written as day/month/year with the zero-based month, the same form that SetupTest reads
		// back.
		midlet.timebomb.write(1, cal.get(Calendar.DATE) + "/" + cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.YEAR));
	}

	@Test
	public void afterTenDaysOnlyTheRegisterFormOpens() {
		ExpensesTracker midlet = Phone.setUp(false, "", true);
		started(midlet, 9);
		Phone.start();
		assertEquals("New Entry", Phone.title());
		started(midlet, 11);
		Phone.start();
		assertEquals("Register", Phone.title());
		Phone.type("Registration Code", "WRONG");
		Phone.press("Ok");
		assertEquals("Unsuccessful Registration", ((Form) Phone.current()).getTicker().getString());
		assertEquals("Register", Phone.title());
		Phone.press("Exit");
		assertNull(Phone.midlet());
	}
}
