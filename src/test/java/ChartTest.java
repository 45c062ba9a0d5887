/*
 * Checks that the Chart screen, opened from the New Entry form, groups five entries by day, month
 * and category and leaves the credit out of the totals. It also checks that the phone's keys
 * switch between the charts and scroll them, and that Report goes back to the list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ChartTest {

	@Test
	public void chartsGroupByDayMonthAndCategoryLeavingIncomeOut() throws Exception {
		final ExpensesTracker midlet = Phone.setUp(false, "", true);
		Calendar cal = Calendar.getInstance();
		Date today = cal.getTime();
		// Going back a year gives the Bills entry a second, distinct day.
		cal.add(Calendar.YEAR, -1);
		Date lastYear = cal.getTime();
		Phone.enter(today, "25", 0, "Groceries", false);
		Phone.enter(today, "12.5", 1, "Bus", false);
		Phone.enter(today, "7.25", 0, "Soap", false);
		Phone.enter(lastYear, "30", 5, "Phone", false);
		Phone.enter(today, "100", 7, "Salary", true);
		Phone.press("Chart");
		final MainScreen ms = midlet.ms;
		assertSame(ms, Phone.current());
		// days: today, last year; months: this one (the same name last year), categories: HouseHold, Travel, Bills, Income
		assertEquals(2, ms.sizes[0]);
		assertEquals(1, ms.sizes[1]);
		assertEquals(4, ms.sizes[2]);
		// Only negative values are summed, so the credit of 100 adds nothing: debits 25 + 12.5 +
		// 7.25 today plus 30 last year give -74.75 in column 2, while amt1 holds only this month's
		// -44.75.
		double total = 0, month = 0;
		for (int i = 0; i < midlet.amt.length; i++) {
			total += Math.min(midlet.amt[i][2], 0);
			month += Math.min(midlet.amt1[i], 0);
		}
		assertEquals(-74.75, total, 0.001);
		assertEquals(-44.75, month, 0.001);

		// Keys are handled on the MIDlet's own thread, so within polls for up to five seconds; UP
		// from chart 0 wraps to chart 2, and RIGHT scrolls x by -5.
		Phone.key(Canvas.DOWN);
		assertTrue(Phone.within(() -> ms.currentChart == 1));
		Phone.key(Canvas.UP);
		assertTrue(Phone.within(() -> ms.currentChart == 0));
		Phone.key(Canvas.UP);
		assertTrue(Phone.within(() -> ms.currentChart == 2));
		Phone.key(Canvas.RIGHT);
		assertTrue(Phone.within(() -> ms.x == -5));
		Phone.key(Canvas.LEFT);
		assertTrue(Phone.within(() -> ms.x == 0));
		Phone.press("Report");
		assertEquals("TrackURExpenses", Phone.title());
	}
}
