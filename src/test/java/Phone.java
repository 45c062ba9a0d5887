import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Runs ExpensesTracker in MicroEmulator's headless mode, with file RMS and the
 * memory card under user.home (target/home), and acts on the current screen as
 * a user's key presses would.
 */
public class Phone {

	static final File HOME = new File(System.getProperty("user.home"));

	/** A new install: no record stores, and an empty memory card E:. */
	static void install() {
		// Removes record stores and the memory card left by earlier tests, so each start behaves
		// as a first install.
		delete(new File(HOME, ".microemulator"));
		new File(HOME, ".microemulator/filesystem/E:").mkdirs();
	}

	static void delete(File f) {
		File[] files = f.listFiles();
		// listFiles gives null for a plain file or a missing one, which ends the recursion.
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		f.delete();
	}

	/** Starts the MIDlet, with JSR-75 FileConnection unless told otherwise. */
	static ExpensesTracker start(boolean fileConnection) {
		// File RMS keeps record stores on disk under HOME, so a later start sees what an earlier
		// one stored. The --impl option adds JSR-75.
		Headless.main(fileConnection
				? new String[] { "--rms", "file", "--appclassloader", "system",
						"--impl", "org.microemu.cldc.file.FileSystem", "ExpensesTracker" }
				: new String[] { "--rms", "file", "--appclassloader", "system", "ExpensesTracker" });
		// Waits until the first screen is shown before handing back the MIDlet.
		sync();
		return midlet();
	}

	static ExpensesTracker start() {
		return start(true);
	}

	static ExpensesTracker midlet() {
		Object m = MIDletBridge.getCurrentMIDlet();
		return m instanceof ExpensesTracker ? (ExpensesTracker) m : null;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/** Waits until the display has handled every event queued so far. */
	static void sync() {
		// The lock is taken before callSerially, so the runnable cannot notify before wait has
		// started.
		final Object done = new Object();
		final boolean[] ran = new boolean[1];
		synchronized (done) {
			display().getDisplay().callSerially(new Runnable() {
				public void run() {
					synchronized (done) {
						ran[0] = true;
						done.notifyAll();
					}
				}
			});
			try {
				while (!ran[0]) {
					// Waking every 5 s only rechecks ran; it never gives up waiting.
					done.wait(5000);
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits up to five seconds for what a running thread of the MIDlet does. */
	static boolean within(BooleanSupplier condition) throws InterruptedException {
		// Checks up to 50 times, 100 ms apart. A false result means the condition still failed
		// after about 5 s.
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}

	static Displayable current() {
		sync();
		return display().getCurrent();
	}

	static String title() {
		Displayable d = current();
		return d == null ? null : d.getTitle();
	}

	static String alertText() {
		return ((Alert) current()).getString();
	}

	static List list() {
		return (List) current();
	}

	/** Presses the command that the current screen shows under this label. */
	static void press(String label) {
		Displayable d = current();
		// Calls the command's action directly, as a soft key press would.
		display().commandAction(shown(d, label), d);
		sync();
	}

	/** Picks a command as the emulator's Menu does: it asks for the screen under it back, then acts. */
	static void menu(String label) {
		Displayable d = current();
		Command c = shown(d, label);
		// Puts the screen back as current before acting, as the emulator's Menu does.
		display().setCurrent(d);
		display().commandAction(c, d);
		sync();
	}

	static Command shown(Displayable d, String label) {
		Command c = command(d, label);
		if (c == null) {
			throw new AssertionError("no command \"" + label + "\" on " + d.getTitle());
		}
		return c;
	}

	static boolean shows(String label) {
		return command(current(), label) != null;
	}

	static Command command(Displayable d, String label) {
		try {
			// getCommands is not public on Displayable, hence reflection. Labels must match
			// exactly, and the first match wins.
			Method m = Displayable.class.getDeclaredMethod("getCommands");
			m.setAccessible(true);
			Vector commands = (Vector) m.invoke(d);
			for (int i = 0; i < commands.size(); i++) {
				Command c = (Command) commands.elementAt(i);
				if (c.getLabel().equals(label)) {
					return c;
				}
			}
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A key of the phone: a game action such as Canvas.DOWN. */
	static void key(int gameAction) {
		// Maps the game action to this device's key code.
		int code = DeviceFactory.getDevice().getInputMethod().getKeyCode(gameAction);
		display().keyPressed(code); // a tap: a GameCanvas held down repeats
		display().keyReleased(code);
		sync();
	}

	static Item item(String label) {
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++) {
			// label.equals copes with items that have a null label.
			if (label.equals(form.get(i).getLabel())) {
				return form.get(i);
			}
		}
		throw new AssertionError("no field \"" + label + "\" on " + form.getTitle());
	}

	static void type(String label, String text) {
		((TextField) item(label)).setString(text);
	}

	static String text(String label) {
		return ((TextField) item(label)).getString();
	}

	static void choose(String label, int index, boolean selected) {
		((ChoiceGroup) item(label)).setSelectedIndex(index, selected);
	}

	static boolean chosen(String label, int index) {
		return ((ChoiceGroup) item(label)).isSelected(index);
	}

	/** First start: Welcome, OK, then the Settings form filled in and Ok. */
	static ExpensesTracker setUp(boolean password, String pass, boolean newEntry) {
		install();
		ExpensesTracker midlet = start();
		// OK dismisses the Welcome screen.
		press("OK");
		choose("Prompt for Password on Startup", 0, password);
		type("Set Password", pass);
		type("Confirm Password", pass);
		choose("Prompt for New Entry on Startup", 0, newEntry);
		press("Ok");
		return midlet;
	}

	/** On the New Entry form: fills it in and presses Ok. */
	static void enter(Date date, String amount, int category, String description, boolean credit) {
		// Items are taken by position on the New Entry form: the date at 3 and the debit/credit
		// choice at 4, where credit is index 1.
		Form form = (Form) current();
		((DateField) form.get(3)).setDate(date); // the emulator's DateField keeps no label
		type("Amount", amount);
		choose("Type", category, true);
		type("Description", description);
		((ChoiceGroup) form.get(4)).setSelectedIndex(credit ? 1 : 0, true);
		press("Ok");
	}
}
