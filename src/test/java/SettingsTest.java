/*
 * Checks the Settings form on later starts. It must show the stored choices, and Ok must save them
 * and return to the list without moving the trial start. Cancel returns to the list, and Delete DB
 * removes every entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class SettingsTest {

	@Test
	public void laterStartShowsTheSavedSettingsAndOkSavesThem() throws Exception {
		Phone.setUp(true, "secret", true);
		ExpensesTracker midlet = Phone.start();
		// The trial start is read before Settings is saved so that it can be compared afterwards.
		String trialStart = midlet.timebomb.read(1);
		Phone.type("Enter Password", "secret");
		Phone.press("Ok");
		Phone.press("Settings..");
		assertTrue(Phone.chosen("Prompt for Password on Startup", 0));
		// The saved password is shown in the form, not blanked.
		assertEquals("secret", Phone.text("Set Password"));
		assertTrue(Phone.chosen("Prompt for New Entry on Startup", 0));
		Phone.choose("Prompt for Password on Startup", 0, false);
		Phone.press("Ok");
		assertEquals("TrackURExpenses", Phone.title());
		assertEquals("0", midlet.settings.read(1));
		// There are still three settings records, so saving overwrites them rather than adding
		// more.
		assertEquals(3, midlet.settings.getRecordStore().getNumRecords());
		assertEquals(trialStart, midlet.timebomb.read(1));
	}

	@Test
	public void cancelGoesBackToTheList() {
		Phone.setUp(false, "", true);
		Phone.start();
		Phone.press("Settings..");
		Phone.press("Cancel");
		assertEquals("TrackURExpenses", Phone.title());
		assertNotNull(Phone.midlet());
	}

	@Test
	public void deleteDBEmptiesTheEntries() throws Exception {
		ExpensesTracker midlet = Phone.setUp(false, "", true);
		Phone.enter(new Date(), "25", 0, "Groceries", false);
		Phone.press("Settings..");
		Phone.press("Delete DB");
		// Both the list on screen and the record store must be empty after Delete DB.
		assertEquals(0, Phone.list().size());
		assertEquals(0, midlet.data.getRecordStore().getNumRecords());
	}
}
