/*
 * Checks that Export to CSV, from the Report screen, writes one line per entry to a file on the
 * emulated memory card E: and confirms this with an alert.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ExportTest {

	@Test
	public void exportWritesALineAnEntryToTheMemoryCard() throws Exception {
		Phone.setUp(false, "", true);
		Date date = new Date(), later = new Date(date.getTime() + 86400000L);
		Phone.enter(date, "25", 0, "Groceries", false);
		Phone.enter(later, "100", 7, "Salary", true);
		Phone.press("Report");
		Phone.press("Export to CSV");
		assertEquals("Data Written", Phone.alertText());
		List<String> lines = new ArrayList<String>();
		// Blank lines are skipped so that only entry lines are counted; the later-dated credit
		// comes out second.
		for (String line : Files.readAllLines(new File(Phone.HOME, ".microemulator/filesystem/E:/myfile.txt").toPath())) {
			if (line.length() > 0) {
				lines.add(line);
			}
		}
		assertEquals(2, lines.size());
		assertEquals(date + ",HouseHold,Groceries,-25,1", lines.get(0));
		assertEquals(later + ",Income,Salary,+100,2", lines.get(1));
	}
}
