/*
 * Checks that the New Entry form stores each entry as one comma-separated record and then clears
 * its text fields, and that a blank amount or description stores nothing.
 */
import static org.junit.Assert.assertEquals;

import java.util.Date;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class EntryTest {

	@Test
	public void debitAndCreditAreAppended() throws Exception {
		ExpensesTracker midlet = Phone.setUp(false, "", true);
		assertEquals("New Entry", Phone.title());
		Date date = new Date();
		Phone.enter(date, "25", 0, "Groceries", false);
		Phone.enter(date, "100", 7, "Salary", true);
		RecordStore rs = midlet.data.getRecordStore();
		assertEquals(2, rs.getNumRecords());
		// A debit is stored with a minus sign and a credit with a plus, and each ends in the same
		// number as its record id.
		assertEquals(date + ",HouseHold,Groceries,-25,1", new String(rs.getRecord(1)));
		assertEquals(date + ",Income,Salary,+100,2", new String(rs.getRecord(2)));
		assertEquals("", Phone.text("Amount"));
		assertEquals("", Phone.text("Description"));
	}

	@Test
	public void emptyAmountOrDescriptionAddsNothing() throws Exception {
		ExpensesTracker midlet = Phone.setUp(false, "", true);
		Phone.enter(new Date(), "", 0, "Groceries", false);
		Phone.enter(new Date(), "25", 0, "", false);
		assertEquals(0, midlet.data.getRecordStore().getNumRecords());
	}
}
