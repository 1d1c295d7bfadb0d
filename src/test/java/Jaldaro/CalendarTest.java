/*
 * Drives the calendar MIDlet inside a headless MicroEmulator, started once for the class and
 * shared through static fields. Tests that depend on the date set selectedDate first, press keys
 * by calling keyPressed directly and send commands to the canvas or MainCl. Screen changes are
 * read through current() after the event thread catches up. Dates are compared as d.m.yyyy
 * strings, the form paint draws.
 */
package Jaldaro;

import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import java.io.*;
import java.util.*;
import java.util.concurrent.*;

import javax.microedition.lcdui.*;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.*;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.CalendarCanvas;

public class CalendarTest {
	static MainCl midlet;
	static CalendarCanvas canvas;
	static Date started;
	/**
	 * The search tests expect a picked name day or holiday to land in this year, read when the
	 * class loads.
	 */
	static int year = Calendar.getInstance().get(Calendar.YEAR);

	@BeforeClass
	public static void start() {
		// Set before the emulator starts so every Calendar uses a zone whose summer time ends on
		// 25 October 2026.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Bratislava"));
		Headless.main(new String[] {"--usesystemclassloader", "Jaldaro.MainCl"});
		midlet = (MainCl) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.calendarCanvas;
		// Captured before any test changes the date.
		started = canvas.selectedDate;
	}

	// setCurrent takes effect on the event thread: waits for it before reading the screen
	static Displayable current() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(done::countDown);
		// The 10-second bound makes a stuck event thread fail the test instead of hanging it.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return midlet.display.getCurrent();
	}

	// midnight, as the date form gives it
	static Date date(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Hour and minute become 0, while seconds and milliseconds keep the current values; month
		// is 1-based here.
		calendar.set(year, month - 1, day, 0, 0);
		return calendar.getTime();
	}

	static String shown(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DATE) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.YEAR);
	}

	static String keys(int... keyCodes) {
		for (int keyCode : keyCodes) {
			canvas.keyPressed(keyCode);
		}
		return shown(canvas.selectedDate);
	}

	// whether the screen shows a holiday, drawn in red
	static boolean holidayDrawn(Date date) {
		canvas.selectedDate = date;
		int width = canvas.getWidth(), height = canvas.getHeight(), pixels[] = new int[width * height];
		Image image = Image.createImage(width, height);
		canvas.paint(image.getGraphics());
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		for (int pixel : pixels) {
			// 0xCC0000 passes with red 0xCC above 0x80 and green 0 below 0x40; black fails on red
			// and white on green.
			if ((pixel & 0xFF0000) > 0x800000 && (pixel & 0xFF00) < 0x4000) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startsOnTodayWithSlovakTables() throws Exception {
		assertSame(canvas, current());
		assertEquals(shown(new Date()), shown(started));
		assertSame(canvas.slovakNameDays, canvas.nameDays);
		assertSame(canvas.slovakHolidays, canvas.holidays);
		// table assigns every slot, so not even days a month lacks hold null.
		for (String[][] table : new String[][][] {canvas.nameDays, canvas.holidays, canvas.czechNameDays, canvas.czechHolidays}) {
			for (String[] month : table) assertFalse(Arrays.asList(month).contains(null));
		}
		assertTrue(holidayDrawn(date(2026, 1, 1)));
		assertTrue(holidayDrawn(date(2026, 12, 24)));
		assertFalse(holidayDrawn(date(2026, 12, 23)));
	}

	@Test
	public void keysMoveTheDate() {
		canvas.selectedDate = date(2024, 3, 15);
		assertEquals("16.3.2024", keys(KEY_POUND));
		assertEquals("15.3.2024", keys(KEY_STAR));
		assertEquals("22.3.2024", keys(KEY_NUM8));
		assertEquals("15.3.2024", keys(KEY_NUM7));
		assertEquals("15.4.2024", keys(KEY_NUM5));
		assertEquals("15.3.2024", keys(KEY_NUM4));
		assertEquals("15.3.2025", keys(KEY_NUM2));
		assertEquals("15.3.2024", keys(KEY_NUM1));
		assertEquals(shown(new Date()), keys(KEY_NUM0));
	}

	@Test
	public void movesAcrossMonthAndYearEnds() {
		canvas.selectedDate = date(2026, 12, 31);
		assertEquals("1.1.2027", keys(KEY_POUND));
		assertEquals("1.12.2026", keys(KEY_NUM4));
		assertEquals("1.1.2027", keys(KEY_NUM5));
		// a day the new month lacks becomes its last day
		canvas.selectedDate = date(2024, 1, 31);
		// 31 January 2024 plus a month clamps to 29 February; one year on, 2025 has only 28 days.
		assertEquals("29.2.2024", keys(KEY_NUM5));
		assertEquals("28.2.2025", keys(KEY_NUM2));
		// summer time ends on 25 October 2026
		canvas.selectedDate = date(2026, 10, 24);
		// date() gives midnight, but the first step moves to noon, so both 24-hour steps land on
		// dates.
		assertEquals("26.10.2026", keys(KEY_POUND, KEY_POUND));
	}

	@Test
	public void changeDate() throws Exception {
		canvas.selectedDate = date(2026, 6, 5);
		canvas.keyPressed(KEY_NUM3);
		assertSame(midlet.dateForm, current());
		assertEquals("5.6.2026", shown(midlet.dateField.getDate()));
		midlet.dateField.setDate(date(2025, 2, 3));
		// Back leaves selectedDate as it was, although the field was edited.
		midlet.commandAction(midlet.dateBackCommand, midlet.dateForm);
		assertEquals("5.6.2026", shown(canvas.selectedDate));

		canvas.keyPressed(KEY_NUM3);
		midlet.dateField.setDate(date(2025, 2, 3));
		midlet.commandAction(midlet.dateOkCommand, midlet.dateForm);
		assertSame(canvas, current());
		assertEquals("3.2.2025", shown(canvas.selectedDate));
	}

	static void search(int key, String query) {
		canvas.keyPressed(key);
		midlet.searchField.setString(query);
		midlet.commandAction(midlet.searchOkCommand, midlet.searchForm);
	}

	@Test
	public void searchName() throws Exception {
		// A lowercase query without accents is expected to find "Štefan"; entries read "name
		// (d.m.)".
		search(KEY_NUM6, "stefan");
		assertSame(midlet.resultList, current());
		assertEquals("Štefan (26.12.)", midlet.resultList.getString(1));
		midlet.commandAction(midlet.resultBackCommand, midlet.resultList);
		assertSame(midlet.searchForm, current());

		midlet.resultList.setSelectedIndex(1, true);
		midlet.commandAction(List.SELECT_COMMAND, midlet.resultList);
		assertSame(canvas, current());
		assertEquals("26.12." + year, shown(canvas.selectedDate));
	}

	@Test
	public void searchHoliday() throws Exception {
		// Only the 25th and 26th match; "Štedrý deň" does not contain the query.
		search(KEY_NUM9, "VIANOC");
		assertEquals(2, midlet.resultList.size());
		assertEquals("Prvý sviatok vianočný (25.12.)", midlet.resultList.getString(0));
	}

	@Test
	public void oneMatchOpensAtOnceAndEmptyQueryDoesNothing() throws Exception {
		// A single match skips the result list and jumps straight to the day.
		search(KEY_NUM6, "RADOVAN");
		assertSame(canvas, current());
		assertEquals("14.1." + year, shown(canvas.selectedDate));

		search(KEY_NUM6, "");
		assertSame(midlet.searchForm, current());
		// The empty query leaves the previous single result in the list.
		assertEquals(1, midlet.resultList.size());
	}

	static void opensAndReturns(Command command, Displayable screen, Command back) throws Exception {
		canvas.commandAction(command, canvas);
		assertSame(screen, current());
		midlet.commandAction(back, screen);
		assertSame(canvas, current());
	}

	@Test
	public void help() throws Exception {
		opensAndReturns(canvas.helpCommand, midlet.helpForm, midlet.helpOkCommand);
	}

	@Test
	public void about() throws Exception {
		opensAndReturns(canvas.aboutCommand, midlet.aboutForm, midlet.aboutOkCommand);
	}

	@Test
	public void changeLanguage() throws Exception {
		midlet.languageList.setSelectedIndex(1, true);
		opensAndReturns(canvas.languageCommand, midlet.languageList, List.SELECT_COMMAND);
		assertSame(canvas.czechNameDays, canvas.nameDays);
		assertSame(canvas.czechHolidays, canvas.holidays);
		RecordStore store = RecordStore.openRecordStore("meninyjazyk", false);
		assertEquals(1, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
		store.closeRecordStore();
		// Clearing the field proves loadSettings restores 1 from the record store.
		canvas.language = 0;
		midlet.loadSettings();
		assertEquals(1, canvas.language);

		// Switches back so later tests see the Slovak tables.
		midlet.languageList.setSelectedIndex(0, true);
		opensAndReturns(canvas.languageCommand, midlet.languageList, List.SELECT_COMMAND);
		assertSame(canvas.slovakNameDays, canvas.nameDays);
	}
}
