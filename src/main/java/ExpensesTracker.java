/*
 * Runs a MIDP expense tracker: entries typed into a form are stored as comma-separated records in
 * a record store, read back and date-sorted into the entries table by getData, and shown as a
 * list, a CSV file or a chart. A second store keeps three settings by record number, and a third
 * holds the install date or a registered marker that gates the app after a ten-day trial.
 * commandAction routes every command by the screen it came from, and startApp picks the first
 * screen. Most screens are built once and reused, but the list is rebuilt from storage on each
 * get_List call. Edit, delete and export all index into entries by list position, so entries and
 * list must come from the same getData run.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ExpensesTracker extends MIDlet implements CommandListener {

	/**
	 * Expense records, each "date,category,description,signed amount,id" as built in newEntry.
	 */
	StoreData data = new StoreData("ExpenseTracker");

	/**
	 * Settings by record number: 1 is the password prompt flag, 2 the password and 3 the new-entry
	 * prompt flag, with the flags stored as "1" or "0".
	 */
	StoreData settings = new StoreData("ExpenseTrackerSettings");

	/**
	 * Holds the install date as day/zero-based month/year, with ",Registered" appended once a code
	 * is accepted; it is opened in initialize only when settings already exist, or in saveSettings
	 * on first save.
	 */
	StoreData timebomb;

	/**
	 * True until settings are first saved; isFirstTime refreshes it at startup, and while it is
	 * true loadSettings does nothing and cancelling settings exits.
	 */
	boolean firstTime = true;

	/**
	 * Per entry, the signed amount under three groupings for the chart: column 0 by day, 1 by
	 * month and 2 by category; rows merged into another drop to 0.
	 */
	double amt[][] = null;

	/**
	 * Per entry, the signed amount only if dated in the current month and year, otherwise 0,
	 * merged by category alongside amt column 2.
	 */
	double amt1[] = null;

	/**
	 * Filled with the "Mon dd" part of each entry's date text, the same for all three columns.
	 */
	String dt[][] = null;

	String dt1[] = null;

	String desc[] = null;

	int numrecords = 0;

	MainScreen ms;

	/**
	 * After chart, each slot holds the lowest value seen for that grouping; it starts at 0, so it
	 * never ends above 0.
	 */
	double maxamt[] = new double[3];

	/**
	 * After chart, each slot holds the highest value seen for that grouping; it starts at 0, so it
	 * never ends below 0.
	 */
	double minamt[] = new double[3];

	List list;

	/**
	 * Rows from getData sorted by date: [0] Date.toString text, [1] category, [2] description, [3]
	 * amount with a leading '-' or '+', [4] record ID as text; row i matches list item i.
	 */
	Object entries[][] = null;

	/**
	 * Row of entries being edited, taken from the list selection.
	 */
	int editable = 0;

	/**
	 * True while the entry form edits an existing row; get_frmEntry clears it, so get_frmEdit sets
	 * it only after calling get_frmEntry.
	 */
	boolean edit = false;

	/**
	 * Set in initialize when the stored install date is 10 or more days old.
	 */
	boolean timebombactive = false;

	boolean registered = false;

	String imei = "";

	String reg_code = "";

	/**
	 * Install date as read from the timebomb store, kept so it can be written back with the
	 * registered marker.
	 */
	String datestring = "";

	String platform = "";

	/**
	 * Array order gives the CategoryType indexes; rows in "Income" are left out of the category
	 * chart.
	 */
	String[] Categories = new String[] { "HouseHold", "Travel",
			"Outside Food", "Investment", "Entertainment", "Bills", "Health", "Income" };

	private Command deleteCommand;

	private Command deleteDBCommand;

	private Form frmLogin;

	private TextField txtPass;

	private Command okPass;

	private Command exitPass;

	private Form frmEntry;

	private Form frmRegister;

	private Command okEntry;

	private Command chartCommand;

	private Command reportCommand;

	private TextField txtAmount;

	private TextField txtDesc;

	private DateField txtDate;

	private Font font1;

	private Command exportMain;

	private Command editMain;

	private Command exitMain;

	private Form frmSettings;

	private ChoiceGroup choicePass;

	private ChoiceGroup CategoryType;

	private TextField txtPass1;

	private TextField txtPass2;

	private Command okSettings;

	private Command cancelSettings;

	private ChoiceGroup choiceNewEntry;

	private Command settingsMain;

	private Command aboutMain;

	private TextField textField1;

	private Command newEntryMain;

	private ChoiceGroup grpType;

	TextField reg;

	TextField reg1;

	public ExpensesTracker() {
		initialize();
	}

	Ticker ticker = null;

	/**
	 * Creates the commands and the category choice, reads a device ID for registration, and, once
	 * settings exist, decides registered and trial status from the timebomb store.
	 */
	private void initialize() {
		exitPass = new Command("Exit", Command.EXIT, 1);
		okPass = new Command("Ok", Command.OK, 1);
		okEntry = new Command("Ok", Command.BACK, 1);
		chartCommand = new Command("Chart", Command.OK, 0);
		reportCommand = new Command("Report", Command.OK, 0);
		exportMain = new Command("Export to CSV", Command.OK, 0);
		editMain = new Command("Edit", Command.OK, 0);
		newEntryMain = new Command("New Entry", Command.CANCEL, 0);
		deleteCommand = new Command("Delete", Command.BACK, 1);
		aboutMain = new Command("About..", Command.OK, 0);
		settingsMain = new Command("Settings..", Command.OK, 1);
		okSettings = new Command("Ok", Command.OK, 0);
		deleteDBCommand = new Command("Delete DB", Command.BACK, 1);
		cancelSettings = new Command("Cancel", Command.BACK, 1);
		exitMain = new Command("Exit", Command.EXIT, 1);

		// Category choicegroup
		Image[] img = new Image[Categories.length];
		boolean[] bool = new boolean[Categories.length];
		CategoryType = new ChoiceGroup("Type", Choice.POPUP, Categories, img);
		CategoryType.setSelectedFlags(bool);

		String d = settings.read(1);
		
		// Each fragment in model pairs by index with the system property in model1 read for the
		// device ID; indexOf > 0 means the fragment must appear after the platform name's first
		// character.
		String model[] = {"okia", "ony", "otorola", "amsung", "iemens"};
		String model1[] = {"com.nokia.mid.imei", "com.sonyericsson.imei", "IMEI", "com.samsung.imei", "com.siemens.imei"};

		try {
			platform = System.getProperty("microedition.platform");
			for(int i = 0; i < model.length; i++){
				if(platform.indexOf(model[i])>0){
					imei = System.getProperty(model1[i]);					
					break;
				}
			}
			System.out.println("Imei:"+imei);
			// A missing or empty property falls back to a fixed ID, so the registration code can
			// still be built.
			if (imei == null) {
				imei = "38501600ABC567";
			}

			if (imei.equals("")) {
				imei = "38501600ABC567";
			}
			
			System.out.println("Imei:"+imei);
		} catch (Exception e) {
			// If anything throws, for example indexOf on a null platform property, the message is
			// appended to imei, and that text is what the ticker and the code use.
			e.printStackTrace();
			imei += "Error occured " + e.getMessage();
		}

		
		
		// The trial is checked only on runs after settings have been saved; on first run timebomb
		// stays unset until saveSettings creates it.
		if (d != null) {

			Calendar cal = Calendar.getInstance();

			Date dat = new Date();

			cal.setTime(dat);
			System.out.println("Calendar:" + cal.get(Calendar.DATE) + "/" + cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.YEAR));

			timebomb = new StoreData("timebomb");
			
			RecordStore rs = timebomb.getRecordStore();
			
			String s = "";
			
			try {
					// Only the first enumerated record is read; an empty or failed read leaves s
					// empty, which counts as unregistered with no date and no trial block.
					RecordEnumeration re = rs.enumerateRecords(null, null, false);
					if (re.hasNextElement()) {
						s = new String(re.nextRecord());
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
							
			// A ",Registered" suffix marks registration, and the date before it is kept in s.
			if (s.indexOf("Registered") > 0) {				
				registered = true;
				s = s.substring(0, s.indexOf(","));	
			} else {
				registered = false;				
				datestring = s;						
				System.out.println("Registration not done");
				
				cal = Calendar.getInstance();

				dat = new Date();

				dat = cal.getTime();
				
				System.out.println(s);

				// Parses "d/m/yyyy": day before the first slash, zero-based month between the
				// slashes as saveSettings wrote it, and year from the last four characters. These
				// fields are set on a calendar holding the current time, so the difference below
				// comes out in whole days.
				if (s.length() > 0) {

					int year1 = Integer.parseInt(s.substring(s.length() - 4, s
							.length()));

					int date1 = Integer.parseInt(s.substring(0, s.indexOf("/")));

					int start = s.indexOf("/") + 1;

					int month1 = Integer.parseInt(s.substring(start, s.indexOf("/", start + 1)));

					cal.set(Calendar.DATE, date1);
					cal.set(Calendar.MONTH, month1);
					cal.set(Calendar.YEAR, year1);
					Date dat1 = new Date();
					dat1 = cal.getTime();

					// Milliseconds become whole hours, then days; for example 264 hours gives 11
					// days and turns the trial block on, while 239 hours gives 9 and leaves it
					// off.
					long diff = (dat.getTime() - dat1.getTime()) / (3600000);
					System.out.println(diff);					
					diff = diff / 24;

					if (diff >= 10) {
						timebombactive = true;
					}
				}
			}
		}

	}

	public Display getDisplay() {
		return Display.getDisplay(this);
	}

	public void exitMIDlet() {
		getDisplay().setCurrent(null);
		destroyApp(true);
		notifyDestroyed();
	}

	public void commandAction(Command command, Displayable displayable) {
		if (displayable == frmRegister) {
			// The ticker is renewed on every command, so the platform and device ID stay visible.
			ticker = new Ticker("Registration " + platform + "," + imei);
			frmRegister.setTicker(ticker);
			if (command == okPass) {	
								
				// The expected code is built from characters at fixed positions of imei with a
				// fixed pair in the middle, then cut at any '.' after its first character; imei
				// must have at least ten characters or charAt throws.
				reg_code = "" + imei.charAt(imei.length() - 5);
				reg_code += imei.charAt(2);
				reg_code += imei.charAt(7);
				reg_code += imei.charAt(3);
				reg_code += imei.charAt(8);
				reg_code += "SU";
				reg_code += imei.charAt(9);
				reg_code += imei.charAt(4);
				if (reg_code.indexOf(".") > 0) {
					reg_code = reg_code.substring(0, reg_code.indexOf("."));
				}

				if (reg.getString().equals(reg_code)) {
					registered = true;
					ticker = new Ticker("Successful Registration");
					frmRegister.setTicker(ticker);
					try {
						// Removes the newest timebomb record, taken as the ID just before the next
						// one, then stores the same date with the marker so initialize treats the
						// app as registered on the next start.
						timebomb.getRecordStore().deleteRecord(
								timebomb.getRecordStore().getNextRecordID() - 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timebomb.append(datestring + ",Registered");
					Display.getDisplay(this).setCurrent(get_frmEntry());
				} else {
					ticker = new Ticker(
							"Unsuccessful Registration");
					frmRegister.setTicker(ticker);
				}
			} else if (command == exitPass) {
				exitMIDlet();
			}

		} else if (displayable == frmLogin) {
			if (command == okPass) {
				checkPass();
			} else if (command == exitPass) {
				exitMIDlet();
			}
		} else if (displayable == frmEntry) {
			// newEntry still reads edit, so the flag is cleared only after it returns.
			if (command == okEntry) {
				newEntry();
				edit = false;
			} else if (command == chartCommand) {
				chart(0);
			} else if (command == reportCommand) {
				Display.getDisplay(this).setCurrent(get_List());
			} else if (command == settingsMain) {
				getDisplay().setCurrent(get_frmSettings());
			} else if (command == exitMain) {
				exitMIDlet();
			}
			
			// cancelSettings is on the entry form only while editing, added there by get_frmEdit.
			if (command == cancelSettings) {
				// leave edit mode and return to the list
				getDisplay().setCurrent(get_List());
			}
		} else if (displayable == list) {
			if (command == chartCommand) {
				chart(0);
			} else if (command == exitMain) {
				exitMIDlet();
			} else if (command == exportMain) {
				export();
			} else if (command == deleteCommand) {				
				delete();
				getDisplay().setCurrent(get_List());
			} else if (command == newEntryMain) {
				getDisplay().setCurrent(get_frmEntry());
			} else if (command == editMain) {
				// The selected list index becomes the entries row to edit, since the list was
				// built from entries in the same order.
				int i = 0;
				boolean b = false;
				for (i = 0; i < list.size(); i++) {
					b = list.getSelectedIndex() == i;
					if (b) {
						editable = i;
						break;
					}
				}
				System.out.println(editable);
				get_frmEdit();				
			} else if (command == aboutMain) {
				showAlert("About", "TrackURExpenses by Sam Carter", get_frmEntry());
			}
		} else if (displayable == frmSettings) {
			if (command == cancelSettings) {
				// On first run there are no settings to go back to, so cancelling quits.
				if (firstTime) {
					destroyApp(true);
					notifyDestroyed();
				} else {
					getDisplay().setCurrent(get_List());
				}
			} else if (command == okSettings) {
				saveSettings();
			} else if (command == deleteDBCommand) {
				// The whole expense store is deleted after closing it, then a new empty one is
				// opened under the same name so later reads work; the rebuilt list is then empty.
				try {					
					data.close();					
					RecordStore.deleteRecordStore("ExpenseTracker");					
				} catch (RecordStoreException ex) {
					ex.printStackTrace();
				}
				try {
					data = new StoreData("ExpenseTracker");
				} catch (Exception e) {
				}
				getDisplay().setCurrent(get_List());
			}
		} else if (command == reportCommand) {
			Display.getDisplay(this).setCurrent(get_List());
		} else if (command == newEntryMain) {
			getDisplay().setCurrent(get_frmEntry());
		}

	}

	/**
	 * Deletes the selected row's record by the ID in its fifth column and removes that list item;
	 * entries itself is not reread until the next getData.
	 */
	public void delete() {
		boolean b = false;
		for (int i = 0; i < list.size(); i++) {
			b = list.getSelectedIndex() == i;
			if (b) {
				try {
					System.out.println(Integer.parseInt(entries[i][4].toString()));
					data.getRecordStore().deleteRecord(Integer.parseInt(entries[i][4].toString()));
					list.delete(i);
					
					System.out.println("Record Deleted");
				} catch (RecordStoreException ex) {
					ex.printStackTrace();
				}
			}
		}
	}		
	
	/**
	 * Writes every entries row as one comma-joined line to a fixed file path, replacing any file
	 * already there; it runs only when the file connection API reports a version. Descriptions may
	 * hold commas, so a line can hold more than five fields.
	 */
	public void export() {
		String v = System.getProperty("microedition.io.file.FileConnection.version"); 
		for(int i = 0; i < 100; i++){
			System.out.write(i);
			System.out.println(i);
		}
		if(v != null) {
			try {
				OutputStream out;
				PrintStream output;
				FileConnection connection = (FileConnection)
				Connector.open("file:///E:/myfile.txt",Connector.READ_WRITE);
				if (!connection.exists()) {
					connection.create();
				} else {
					// Delete and create
					connection.delete();
					connection.create();	
				}
				out = connection.openOutputStream();
				output = new PrintStream(out);
				
				String s = "";
				for (int i = 0; i < entries.length; i++) {
					s = "";
					for(int j = 0; j < entries[i].length; j++){
						s += entries[i][j];
						if(j < entries[i].length - 1){
							s += ",";
						}
					}
					// println already ends the line, so each row is followed by an extra blank
					// line.
					output.println(s + System.getProperty("line.separator") );					
				}
				out.close();
				connection.close();
 
				Alert alert = new Alert("Completed","Data Written",null,null);
				alert.setTimeout(Alert.FOREVER);
				alert.setType(AlertType.CONFIRMATION);
				Display.getDisplay(this).setCurrent(alert);
			}
			catch(ConnectionNotFoundException error) {
				Alert alert = new Alert("Error","Cannot access file."+error.toString(),null,null);
				alert.setTimeout(Alert.FOREVER);
				alert.setType(AlertType.ERROR);
				Display.getDisplay(this).setCurrent(alert);
			}
			catch (IOException error) {
				Alert alert = new Alert("Error",error.toString(),null,null);
				alert.setTimeout(Alert.FOREVER);
				alert.setType(AlertType.ERROR);
				Display.getDisplay(this).setCurrent(alert);
			}
		}
		else {
			Alert alert = new Alert("Error","Your Phone Does Not Support This Facility.",null,null);
			alert.setTimeout(Alert.FOREVER);
			alert.setType(AlertType.ERROR);
			Display.getDisplay(this).setCurrent(alert);
		}
	}

	/**
	 * Built once; its password field is read by checkPass.
	 */
	public Form get_frmLogin() {
		if (frmLogin == null) {
			frmLogin = new Form("PExpenses Login",
					new Item[] { get_txtPass() });
			frmLogin.addCommand(okPass);
			frmLogin.addCommand(exitPass);
			frmLogin.setCommandListener(this);
		}
		return frmLogin;
	}

	public TextField get_txtPass() {
		if (txtPass == null) {
			txtPass = new TextField("Enter Password", "", 120,
					TextField.PASSWORD);
		}
		return txtPass;
	}

	/**
	 * The form is built once with empty inputs and today's date. Every call clears edit and
	 * restores the browsing commands, so a form left in edit mode is ready for new entries again.
	 */
	public Form get_frmEntry() {
		edit = false;
		if (frmEntry == null) {
			frmEntry = new Form("New Entry", new Item[] {
					get_txtAmount(), CategoryType, get_txtDesc(),
					get_txtDate(), get_grpType() });
			frmEntry.addCommand(okEntry);
			frmEntry.setCommandListener(this);
			txtDate.setDate(new Date());			
			get_txtAmount().setString("");		
			CategoryType.setSelectedIndex(0, true);
			get_txtDesc().setString("");
			get_grpType().setSelectedIndex(0, true);
		}
		// back from editing: the commands that get_frmEdit() takes away
		frmEntry.removeCommand(cancelSettings);
		frmEntry.addCommand(reportCommand);
		frmEntry.addCommand(chartCommand);
		frmEntry.addCommand(settingsMain);
		frmEntry.addCommand(exitMain);
		return frmEntry;
	}
	
	/**
	 * Fills the entry form from entries[editable] and leaves Ok and Cancel as its only commands.
	 * The date text is parsed by position: month name at characters 4 to 7, day at 8 to 10, year
	 * in the last four; the time of day comes from the current calendar, not from the entry.
	 */
	public void get_frmEdit() {
		get_frmEntry();
		edit = true;
		frmEntry.removeCommand(reportCommand);
		frmEntry.removeCommand(chartCommand);		
		frmEntry.removeCommand(settingsMain);
		frmEntry.removeCommand(exitMain);
		
		String da = entries[editable][0].toString();
		
		String[] monthName = new String[] { "Jan", "Feb", "Mar", "Apr", "May",
				"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

		int mon = 0;
		for (mon = 0; mon < monthName.length; mon++) {
			if (da.substring(4, 7).equals(monthName[mon]))
				break;
		}
		
		int dat = Integer.parseInt(da.substring(8, 10));		
		int year = Integer.parseInt(da.substring(da.length() - 4, da.length()));
		
		Calendar cal = Calendar.getInstance();		
		cal.set(Calendar.MONTH, mon);
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.DATE, dat);
		
		Date date = cal.getTime();
		
		txtDate.setDate(date);
		// The amount text without its leading sign; the sign picks Debit for '-' and Credit
		// otherwise, below.
		get_txtAmount().setString(entries[editable][3].toString().substring(1));				
		for (int i = 0; i < Categories.length; i++) {
			// The category is found by name; if none matches, the previous choice stays.
			if (Categories[i].equals(entries[editable][1])) {
				CategoryType.setSelectedIndex(i, true);
				break;
			}
		}
		get_txtDesc().setString(entries[editable][2].toString());
		
		if (entries[editable][3].toString().substring(0, 1).equals("-")) {
			get_grpType().setSelectedIndex(0, true);
		} else {
			get_grpType().setSelectedIndex(1, true);
		}				
		frmEntry.addCommand(cancelSettings);
		frmEntry.setCommandListener(this);
		Display.getDisplay(this).setCurrent(frmEntry);
	}	

	public TextField get_txtAmount() {
		if (txtAmount == null) {
			txtAmount = new TextField("Amount", "", 120, TextField.DECIMAL);
		}
		return txtAmount;
	}

	public TextField get_txtDesc() {
		if (txtDesc == null) {
			txtDesc = new TextField("Description", null, 120, TextField.ANY);
		}
		return txtDesc;
	}

	public DateField get_txtDate() {
		if (txtDate == null) {
			txtDate = new DateField("Date", DateField.DATE_TIME);
		}
		return txtDate;
	}

	public Font get_font1() {
		if (font1 == null) {
			font1 = Font.getDefaultFont();
		}
		return font1;
	}

	/**
	 * Built once; loadSettings fills it only when settings already exist.
	 */
	public Form get_frmSettings() {
		if (frmSettings == null) {
			frmSettings = new Form("Settings", new Item[] { get_choicePass(),
					get_txtPass1(), get_txtPass2(),
					get_choiceNewEntry() });
			frmSettings.addCommand(okSettings);
			frmSettings.addCommand(cancelSettings);
			frmSettings.addCommand(deleteDBCommand);
			frmSettings.setCommandListener(this);
			loadSettings();
		}
		return frmSettings;
	}

	public ChoiceGroup get_choicePass() {
		if (choicePass == null) {
			choicePass = new ChoiceGroup("Prompt for Password on Startup",
					Choice.MULTIPLE, new String[] { "Yes" },
					new Image[] { null });
			choicePass.setSelectedFlags(new boolean[] { false });
		}
		return choicePass;
	}

	public TextField get_txtPass1() {
		if (txtPass1 == null) {
			txtPass1 = new TextField("Set Password", "", 120,
					TextField.PASSWORD);
		}
		return txtPass1;
	}

	public TextField get_txtPass2() {
		if (txtPass2 == null) {
			txtPass2 = new TextField("Confirm Password", "", 120,
					TextField.PASSWORD);
		}
		return txtPass2;
	}

	public ChoiceGroup get_choiceNewEntry() {
		if (choiceNewEntry == null) {
			choiceNewEntry = new ChoiceGroup("Prompt for New Entry on Startup",
					Choice.MULTIPLE, new String[] { "Yes" },
					new Image[] { null });
			choiceNewEntry.setSelectedFlags(new boolean[] { false });
		}
		return choiceNewEntry;
	}

	public TextField get_textField1() {
		if (textField1 == null) {
			textField1 = new TextField("textField1", null, 120, TextField.ANY);
		}
		return textField1;
	}

	/**
	 * A new List is made on every call and filled by report from freshly read and sorted entries,
	 * so list positions match entries rows.
	 */
	public List get_List() {
		
		list = new List("TrackURExpenses", Choice.IMPLICIT);
		
		report();
		
		list.addCommand(newEntryMain);
		list.addCommand(chartCommand);
		list.addCommand(exportMain);
		list.addCommand(editMain);
		list.addCommand(deleteCommand);
		list.addCommand(aboutMain);
		list.addCommand(exitMain);
		list.setCommandListener(this);
		
		if (list.size() > 0) {
			list.setSelectedIndex(0, true);
			for (int i = 0; i < entries.length; i++) {
				System.out.println(i+" "+Integer.parseInt(entries[i][4].toString()));
			}
		}
		return list;
	}

	public ChoiceGroup get_grpType() {
		if (grpType == null) {
			grpType = new ChoiceGroup("Type", Choice.EXCLUSIVE, new String[] {
					"Debit", "Credit"},
					new Image[] { null, null });
			grpType.setSelectedFlags(new boolean[] { false, false});
		}
		return grpType;
	}

	/**
	 * A missing settings record 1 means settings were never saved, so the user is sent to the
	 * settings form through a welcome alert.
	 */
	public boolean isFirstTime() {
		String d = settings.read(1);

		if (d == null) {
			firstTime = true;
			showAlert("Welcome",
					"Welcome to TrackURExpenses. Please setup your preferrences.",
					get_frmSettings());
			return true;
		}
		firstTime = false;
		return false;
	}

	/**
	 * Only meaningful once settings were saved; a record holding "1" is true and anything else
	 * false.
	 */
	public boolean getSetting(int id) {
		String d = settings.read(id);
		return d.equals("1");
	}

	/**
	 * Order of checks: first run goes to settings, an expired and unregistered trial to
	 * registration, the password setting to login, the new-entry setting to the entry form, and
	 * otherwise the list.
	 */
	public void startApp() {
		if (isFirstTime())
			return;

		if (!registered && timebombactive) {
			Display.getDisplay(this).setCurrent(getreg());
		} else if (getSetting(1) && (!timebombactive || registered)) {
			showForm(get_frmLogin());
		} else if (getSetting(3) && (!timebombactive || registered)) {
			showForm(get_frmEntry());
		} else if (!timebombactive || registered) {

			Display.getDisplay(this).setCurrent(get_List());
		}

	}

	/**
	 * Built once; the text shows the platform and device ID read in initialize.
	 */
	public Form getreg() {
		if (frmRegister == null) {			
			reg = new TextField("Registration Code",
					"", 120, TextField.ANY);
			reg1 = new TextField(
					"Please buy the software. Send an email with yout IMEI code " + 
					platform + "," + imei + " to orders@expenses-app.example.", "", 500, TextField.UNEDITABLE);

			frmRegister = new Form("Register", new Item[] {
					reg, reg1 });
			frmRegister.setTicker(ticker);
			frmRegister.addCommand(okPass);
			frmRegister.addCommand(exitPass);
			frmRegister.setCommandListener(this);
		}
		return frmRegister;
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Compares against stored password record 2; on success it follows the new-entry setting as
	 * startApp does, and on failure it clears the field and shows login again after an alert.
	 */
	public void checkPass() {
		String pass = settings.read(2);

		if (txtPass.getString().equals(pass)) {
			// correct
			if (getSetting(3)) {
				showForm(get_frmEntry());
			} else {
				// show List
				Display.getDisplay(this).setCurrent(get_List());
			}
		} else {
			// incorrect
			txtPass.setString("");
			showAlert("Error", "Invalid Password", get_frmLogin());
		}
	}

	/**
	 * Saves the form only when both description and amount are filled. In edit mode the old record
	 * and its list item go first and a new record is appended, so an edited entry gets a new ID;
	 * Debit prefixes '-' and Credit '+'.
	 */
	public void newEntry() {	
		if(txtDesc.getString().length() > 0 && txtAmount.getString().length() > 0){
			if(edit){
				try {
					System.out.println(Integer.parseInt(entries[editable][4].toString()));
					data.getRecordStore().deleteRecord(Integer.parseInt(entries[editable][4].toString()));
					list.delete(editable);										
					System.out.println("Record Deleted");
				} catch (RecordStoreException ex) {
					ex.printStackTrace();
				}			
			} 
			
			String number = "";
			try {
				// The ID the store will hand out next is written into the record itself, so delete
				// and edit can later find it from the row.
				number = "" + data.getRecordStore().getNextRecordID();
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println(number);
			if(grpType.getSelectedIndex()==0){
				data.append(txtDate.getDate().toString()+ "," + CategoryType.getString(CategoryType.getSelectedIndex()) + "," + txtDesc.getString() + "," + "-" + txtAmount.getString() + "," + number);
			} else if(grpType.getSelectedIndex() <=2 ) {
				data.append(txtDate.getDate().toString()+ "," + CategoryType.getString(CategoryType.getSelectedIndex()) + "," + txtDesc.getString() + "," + "+" + txtAmount.getString() + "," + number);
			}
		}
		// Rereads entries so the table matches storage after the change.
		getData();
		
		if(!edit){
			txtAmount.setString("");
			txtDesc.setString("");
			setFocus(txtAmount);
		} else {
			Display.getDisplay(this).setCurrent(get_List());
		}
	}

	/**
	 * Reads every record into entries, then sorts the rows by date.
	 */
	public Object[][] getData() {

		RecordStore rs = data.getRecordStore();
		System.out.println("Recordstore..");
		int count = 0;
		try {
			int num = rs.getNumRecords();
			RecordEnumeration re = rs.enumerateRecords(null, null, false);
			System.out.println("enumeration done");
			// Sized to the record count; records without a comma are not parsed or counted.
			entries = new Object[num][5];
			String s = "";
			while (re.hasNextElement()) {
				s = new String(re.nextRecord());				
				
				int start = -1;
			
				// For "<date>,Travel,bus, taxi,-12.5,7" the fields are the date up to the first
				// comma, "Travel", "bus, taxi" up to the last comma but one, "-12.5", and the ID
				// "7".
				if(s.indexOf(",") > 0){
					for (int i = 0; i < 4; i++) {
						// the description (i == 2) ends at the last comma but one, as it may hold commas
						int end = i == 2 ? s.lastIndexOf(',', s.lastIndexOf(',') - 1) : s.indexOf(",", start + 1);
						entries[count][i] = s.substring(start + 1, end);
						start = end;
					}
					entries[count][4] = s.substring(start + 1, s.length());
					count++;
				}
			}
		} catch (Exception error) {
			System.err.println(error.toString());
		}
		System.out.println("getting data complete");
		Object entry[];
		
		String[] monthName = new String[] { "Jan", "Feb", "Mar", "Apr", "May",
				"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
				
		//sort by increasing date
		for (int i = 0; i < entries.length; i++) {
			for (int j = i + 1; j < entries.length; j++) {
				String s = entries[i][0].toString();
				String s1 = entries[j][0].toString();
						
				if (Integer.valueOf(s.substring(s.length() - 4, s.length()))
						.intValue() > Integer.valueOf(
								s1.substring(s1.length() - 4, s1.length()))
						.intValue()) {
					entry = entries[i];
					entries[i] = entries[j];
					entries[j] = entry;
				} else if (Integer.valueOf(
						s.substring(s.length() - 4, s.length())).intValue() == Integer
						.valueOf(
								s1.substring(s1.length() - 4, s1.length()))
						.intValue()) {
					int mon = 0;
					int mon1 = 0;
					
					for (int k = 0; k < monthName.length; k++) {						
						if (s.substring(4, 7).equals(monthName[k]))
							mon = k;

						if (s1.substring(4, 7).equals(monthName[k]))
							mon1 = k;
					}
					if (mon > mon1) {
						entry = entries[i];
						entries[i] = entries[j];
						entries[j] = entry;
					} else if (mon == mon1) {
						// check the dates
						if (Integer.valueOf(s.substring(8, 10)).intValue() > Integer
								.valueOf(s1.substring(8, 10)).intValue()) {
							entry = entries[i];
							entries[i] = entries[j];
							entries[j] = entry;
						}
					}
				}
			}
		}
		return entries;
	}

	/**
	 * Rebuilds entries and appends one list line per row: "Mon dd " from the date text, then year,
	 * category, description and signed amount, before showing the list.
	 */
	public void report() {

		getData();
		
		for (int i = 0; i < entries.length; i++) {
			list.append(entries[i][0].toString().substring(4, 11)
					+ " "
					+ entries[i][0].toString().substring(
							entries[i][0].toString().length() - 4, entries[i][0].toString().length()) + " " + 
							entries[i][1].toString() + " " + 
							entries[i][2].toString() + " " + 
							entries[i][3].toString(), null);
		}

		Display.getDisplay(this).setCurrent(list);
		
	}

	/**
	 * Rebuilds entries, fills amt and amt1 from the signed amounts, merges rows within each
	 * grouping, then shows a MainScreen given this midlet and the rows left per grouping.
	 */
	public void chart(int currentChart) {
		getData();
		amt = new double[entries.length][3];
		amt1 = new double[entries.length];
		dt = new String[entries.length][3];
		dt1 = new String[entries.length];

		// current month
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		String[] monthName = new String[] { "Jan", "Feb", "Mar", "Apr", "May",
				"Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

		// sizes[m] starts at the entry count and drops by one for each row merged away in grouping
		// m.
		int[] sizes = new int[3];

		for (int m = 0; m < 3; m++) {
			sizes[m] = entries.length;

			maxamt[m] = 0;
			minamt[m] = 0;
		}

		for (int i = 0; i < entries.length; i++) {
			// The leading space lets indexOf > 0 find a '+' in first position; the '+' is cut
			// before parsing, while '-' amounts parse as they are.
			if ((" " + entries[i][3].toString()).indexOf("+") > 0) {
				for (int j = 0; j < sizes.length; j++) {
					amt[i][j] = Double.parseDouble(entries[i][3].toString().substring(1));
				}
				if (entries[i][0].toString().substring(4, 7).equals(monthName[month])
						&& entries[i][0].toString().substring(
								entries[i][0].toString().length() - 4,
								entries[i][0].toString().length()).equals(
								String.valueOf(year))) {
					amt1[i] = Double.parseDouble(entries[i][3].toString().substring(1));
				} else {
					amt1[i] = 0;
				}
			} else {
				for (int j = 0; j < 3; j++) {
					amt[i][j] = Double.parseDouble(entries[i][3].toString());
				}
				if (entries[i][0].toString().substring(4, 7).equals(monthName[month])
						&& entries[i][0].toString().substring(
								entries[i][0].toString().length() - 4,
								entries[i][0].toString().length()).equals(
								String.valueOf(year))) {
					amt1[i] = Double.parseDouble(entries[i][3].toString());
				} else {
					amt1[i] = 0;
				}
			}
			for (int j = 0; j < 3; j++) {
				dt[i][j] = entries[i][0].toString().substring(4, 10);

			}
			
			System.out.println("Amount before looping " + i + "=" + amt[i][2]
					+ ", " + amt1[i]);
		}

		for (int m = 0; m < 3; m++) {
			for (int i = 0; i < entries.length; i++) {
				// group by days, and then by month, and then category
				if (Math.abs(amt[i][m]) > 0 && i < entries.length - 1) {
					for (int j = i + 1; j < entries.length; j++) {
						if (i == 0) {
							if ((" " + entries[j][3].toString()).indexOf("+") > 0) {
								amt[j][m] = Double.parseDouble(
										entries[j][3].toString().substring(1));
							} else {
								amt[j][m] = Double.parseDouble(entries[j][3].toString());
							}
						}
						// The day key is "Mon dd " plus year, the same as in report lines.
						if (m == 0
								&& (entries[i][0].toString().substring(4, 11)
										+ " " + entries[i][0].toString().substring(
										entries[i][0].toString().length() - 4,
										entries[i][0].toString().length())).equals(entries[j][0].toString()
										.substring(4, 11)
										+ " "
										+ entries[j][0].toString().substring(
												entries[j][0].toString().length() - 4,
												entries[j][0].toString().length()))) {
							amt[i][0] += amt[j][0];
							amt[j][0] = 0;
							sizes[0]--;
						}
						// Month grouping compares the three-letter month name alone.
						if (m == 1
								&& entries[i][0].toString().substring(4, 7).equals(entries[j][0]
										.toString().substring(4, 7))) {
							amt[i][1] += amt[j][1];
							amt[j][1] = 0;
							sizes[1]--;
						}
						if (m == 2 && entries[i][1].toString().equals(entries[j][1].toString())) {
							amt[i][2] += amt[j][2];
							amt[j][2] = 0;

							amt1[i] += amt1[j];
							amt1[j] = 0;

							sizes[2]--;
						}
						// When row i is Income its category totals are cleared, so income never
						// shows in that grouping.
						if (m == 2 && entries[i][1].toString().equals("Income")) {
							amt[i][2] = 0;
							amt1[i] = 0;
						}
					}
				}
				if (amt[i][m] < maxamt[m]) {
					maxamt[m] = amt[i][m];
				}
				if (amt[i][m] > minamt[m]) {
					minamt[m] = amt[i][m];
				}
				System.out.println("Amount in trackurexpense i=" + i + "m=" + m
						+ " " + amt[i][2] + ", " + amt1[i]);
			}
		}
		ms = new MainScreen(this, sizes);
		Display.getDisplay(this).setCurrent(ms);
		ms.addCommand(reportCommand);
		ms.addCommand(newEntryMain);
		ms.setCommandListener(this);
	}

	/**
	 * Copies stored settings into the form; the password goes into both fields, so saving it
	 * unchanged passes the match check.
	 */
	public void loadSettings() {
		if (firstTime) {
			return;
		}
		choicePass.setSelectedIndex(0, getSetting(1));
		txtPass1.setString(settings.read(2));
		txtPass2.setString(settings.read(2));
		choiceNewEntry.setSelectedIndex(0, getSetting(3));
	}

	/**
	 * Refuses mismatched passwords. On first save it creates the three numbered records and
	 * restarts the trial clock from today, then writes the form values; the first run then goes
	 * through startApp's routing.
	 */
	public void saveSettings() {
		if (!txtPass1.getString().equals(txtPass2.getString())) {
			showAlert("Error", "Two passwords are not identical!",
					get_frmSettings());
			return;
		}

		if (firstTime) {
			// Placeholders so records 1 to 3 exist for the numbered writes below.
			settings.append("1");
			settings.append("");
			settings.append("1");

			Calendar cal = Calendar.getInstance();
			Date dat = new Date();
			cal.setTime(dat);

			try {
				timebomb.close();

				RecordStore.deleteRecordStore("timebomb");
			} catch (Exception e) {
				e.printStackTrace();
			}

			timebomb = new StoreData("timebomb");

			// Day, zero-based month and year, in the format initialize parses.
			timebomb.append(cal.get(Calendar.DATE) + "/"
					+ cal.get(Calendar.MONTH) + "/" + cal.get(Calendar.YEAR));
		}
		settings.write(1, choicePass.isSelected(0) ? "1" : "0");
		settings.write(2, txtPass1.getString());
		settings.write(3, choiceNewEntry.isSelected(0) ? "1" : "0");

		if (firstTime) {
			firstTime = false;
			startApp();
		} else {
			Display.getDisplay(this).setCurrent(get_List());
		}
	}

	public void showForm(Form frm) {
		Display.getDisplay(this).setCurrent(frm);
	}

	/**
	 * The alert stays until dismissed, after which frm is shown.
	 */
	public void showAlert(String title, String msg, final Form frm) {
		final Alert alert = new Alert(title, msg, null, AlertType.INFO);
		alert.setTimeout(Alert.FOREVER);
		// after the screen changes already asked for, such as a Menu closing
		Display.getDisplay(this).callSerially(new Runnable() {
			public void run() {
				Display.getDisplay(ExpensesTracker.this).setCurrent(alert, frm);
			}
		});
	}

	public void setFocus(Item item) {
		Display.getDisplay(this).setCurrentItem(item);
	}
}
