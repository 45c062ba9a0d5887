import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Its own class, so that its JVM never registered JSR-75. */
public class NoFileConnectionTest {

	@Test
	public void exportSaysThePhoneCannot() {
		Phone.install();
		// OK closes Welcome, and Ok accepts the Settings form as it stands.
		Phone.start(false);
		Phone.press("OK");
		Phone.press("Ok");
		Phone.press("Export to CSV");
		assertEquals("Your Phone Does Not Support This Facility.", Phone.alertText());
	}
}
