/*
 * Checks the Report list: rows sorted by date, editing a row through the New Entry form,
 * cancelling an edit, deleting a row, the About alert and Exit. withEntries enters four entries
 * out of date order and opens the list. descriptions pulls the description out of each row, so the
 * order can be checked as one short string.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ListTest {

	static Date day(int year, int month, int date) {
		Calendar cal = Calendar.getInstance();
		// Fixes the time at 12:00:00 on that day; the milliseconds keep whatever value getInstance
		// gave.
		cal.set(year, month, date, 12, 0, 0);
		return cal.getTime();
	}

	/** Four entries, given out of date order, then the list. */
	static ExpensesTracker withEntries(boolean startOnList) {
		ExpensesTracker midlet = Phone.setUp(false, "", true);
		Phone.enter(day(2026, Calendar.MARCH, 5), "30", 1, "Train", false);
		Phone.enter(day(2025, Calendar.DECEMBER, 1), "10", 0, "Soap", false);
		Phone.enter(day(2026, Calendar.MARCH, 2), "20", 2, "Pizza,cola", false);
		Phone.enter(day(2026, Calendar.FEBRUARY, 20), "40", 5, "Phone", false);
		// Turning off the New Entry prompt and restarting makes the list the first screen;
		// otherwise Report opens it from the form. A restart gives a new MIDlet, so the current
		// one is returned rather than the one from setUp.
		if (startOnList) {
			Phone.press("Settings..");
			Phone.choose("Prompt for New Entry on Startup", 0, false);
			Phone.press("Ok");
			Phone.start();
		} else {
			Phone.press("Report");
		}
		assertEquals("TrackURExpenses", Phone.title());
		return Phone.midlet();
	}

	static String descriptions() {
		List list = Phone.list();
		String s = "";
		for (int i = 0; i < list.size(); i++) {
			String row = list.getString(i);
			// Takes the text between the last two spaces, so "Dec 01  2025 HouseHold Soap -10"
			// yields "Soap".
			s += row.substring(row.lastIndexOf(' ', row.lastIndexOf(' ') - 1) + 1, row.lastIndexOf(' ')) + " ";
		}
		return s.trim();
	}

	@Test
	public void reportListsOneLineAnEntrySortedByDate() {
		withEntries(false);
		assertEquals("Dec 01  2025 HouseHold Soap -10", Phone.list().getString(0));
		// The dates Dec 1, Feb 20, Mar 2 and Mar 5 give this order, whatever order the entries
		// were made in.
		assertEquals("Soap Phone Pizza,cola Train", descriptions());
	}

	@Test
	public void editFillsTheFormFromTheHighlightedRowAndOkReplacesIt() throws Exception {
		ExpensesTracker midlet = withEntries(true);
		// Two DOWN presses move the highlight to the third row, Pizza,cola on Mar 2.
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.DOWN);
		Phone.press("Edit");
		assertEquals("New Entry", Phone.title());
		assertEquals("20", Phone.text("Amount"));
		assertEquals("Pizza,cola", Phone.text("Description"));
		assertTrue(Phone.chosen("Type", 2));
		Phone.type("Amount", "22");
		Phone.press("Ok");
		assertEquals("Soap Phone Pizza,cola Train", descriptions());
		assertEquals("Mar 02  2026 Outside Food Pizza,cola -22", Phone.list().getString(2));
		// There are still four records, so Ok on an edited row replaces it rather than adding one.
		assertEquals(4, midlet.data.getRecordStore().getNumRecords());
	}

	@Test
	public void editCancelGoesBackToTheListAndNewEntryGetsItsCommandsBack() {
		withEntries(false);
		Phone.press("Edit");
		assertEquals("Soap", Phone.text("Description"));
		Phone.press("Cancel");
		assertEquals("Soap Phone Pizza,cola Train", descriptions());
		Phone.press("New Entry");
		// After an edit is cancelled, the New Entry form must show its usual commands again, with
		// no Cancel among them.
		assertTrue(Phone.shows("Report") && Phone.shows("Chart") && Phone.shows("Settings..") && Phone.shows("Exit"));
		assertFalse(Phone.shows("Cancel"));
	}

	@Test
	public void deleteRemovesTheHighlightedRowOnly() throws Exception {
		ExpensesTracker midlet = withEntries(false);
		// Three DOWN presses reach the last row, Train, which is the only one removed.
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.DOWN);
		Phone.press("Delete");
		assertEquals("Soap Phone Pizza,cola", descriptions());
		RecordStore rs = midlet.data.getRecordStore();
		assertEquals(3, rs.getNumRecords());
	}

	@Test
	public void aboutNamesTheAuthor() {
		withEntries(false);
		// About is picked through menu, which makes the list current again before acting, as the
		// emulator's menu does.
		Phone.menu("About..");
		assertEquals("TrackURExpenses by Sam Carter", Phone.alertText());
	}

	@Test
	public void exitDestroysTheMIDlet() {
		withEntries(false);
		Phone.press("Exit");
		// Exit destroys the MIDlet, so the bridge no longer holds an ExpensesTracker.
		assertNull(Phone.midlet());
	}
}
