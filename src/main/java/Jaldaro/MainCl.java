/*
 * A calendar MIDlet that builds the help, about, date, search, result and language screens, shows
 * a CalendarCanvas, and sends every command from those screens through commandAction. The chosen
 * language is kept as one int in record 1 of the "meninyjazyk" record store. It is read in the
 * constructor and rewritten whenever a language is picked. A search scans the canvas's holiday or
 * name-day tables, which are indexed [month][day] from zero. Each hit's month and day are stored
 * in arrays that run parallel to the result list, so picking an entry can move the canvas to that
 * date.
 */
package Jaldaro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.CalendarCanvas;

public class MainCl extends MIDlet implements CommandListener {
	public Display display;
	
	public Form helpForm = new Form("Ovládanie");
	public Command helpOkCommand = new Command("OK", Command.BACK, 1);
	
	public Form aboutForm = new Form("O programe...");
	public Command aboutOkCommand = new Command("OK", Command.BACK, 1);
	
	public Form dateForm = new Form("Zmeniť dátum");
	public DateField dateField = new DateField("Dátum", DateField.DATE);
	public Command dateOkCommand = new Command("OK", Command.SCREEN, 1);
	public Command dateBackCommand = new Command("Späť", Command.BACK, 2);

	public Form searchForm = new Form("Hľadať");
	public TextField searchField = new TextField("", "", 49, TextField.ANY);
	public Command searchOkCommand = new Command("OK", Command.SCREEN, 1);
	public Command searchBackCommand = new Command("Späť", Command.BACK, 2);	
	
	public String[] resultItems = new String[0];
	public List resultList = new List("Nájdené", List.IMPLICIT, resultItems, null);
	public Command resultBackCommand = new Command("Späť", Command.BACK, 2);	
	
	public List languageList = new List("Zmeniť jazyk", List.IMPLICIT, new String[]{"slovenčina", "čeština"}, null);
	public Command languageBackCommand = new Command("Späť", Command.BACK, 2);	

	public CalendarCanvas calendarCanvas;
	
	/**
	 * Used as the loop counters of the search in commandAction, not as the date the canvas shows.
	 */
	public int month;
	public int day;
	
	/**
	 * Parallel to resultList. Index i holds the zero-based month and zero-based day of the i-th
	 * entry in the list.
	 */
	public int[] resultMonths = new int[370];
	public int[] resultDays = new int[370];
	public int resultCount;
	/**
	 * A value of 1 searches the holiday table, and any other value searches the name-day table.
	 */
	public int searchMode;
	
	public RecordStore recordStore;
	public ByteArrayInputStream inputBuffer;
	public DataInputStream dataInput;
	public ByteArrayOutputStream outputBuffer;
	public DataOutputStream dataOutput;
	public byte[] recordBytes = null;
	
    /**
     * Reads the first int of record 1 into calendarCanvas.language. If any step fails, for example
     * when record 1 does not exist yet on a first run, the exception is swallowed and the language
     * stays as it was.
     */
    public final void loadSettings() { 
		try {
			recordStore = RecordStore.openRecordStore("meninyjazyk", true);
			recordBytes = recordStore.getRecord(1);
			inputBuffer = new ByteArrayInputStream(recordBytes);
			dataInput = new DataInputStream(inputBuffer);
			
			calendarCanvas.language = dataInput.readInt();
		} catch (Exception e) {
		}
		
		// This try is kept separate so the store is still closed after a failed read.
		try{
			recordStore.closeRecordStore();
		} catch (Exception error) {
		}
    }
    
    /**
     * Deletes the whole store before writing, so that the single record added to the fresh store
     * gets id 1, the id that loadSettings reads.
     */
    public final void saveSettings() {
		try{
		    RecordStore.deleteRecordStore("meninyjazyk");
		} catch (RecordStoreException ex) {
		}

		try {
			recordStore = RecordStore.openRecordStore("meninyjazyk", true);
			
			// Empties any records still left in the store, so record 1 is the only one written.
			while(recordStore.getNumRecords() > 0){
			    recordStore.deleteRecord(1);
			}

			outputBuffer = new ByteArrayOutputStream();
			dataOutput = new DataOutputStream(outputBuffer);

			dataOutput.writeInt(calendarCanvas.language);
			recordBytes = outputBuffer.toByteArray();
			recordStore.addRecord(recordBytes, 0, recordBytes.length);
		} catch (Exception e) {
		}
      
		try{
			recordStore.closeRecordStore();
		} catch (Exception error) {
		}
    }

	public MainCl() {
		display = Display.getDisplay(this);
		
		helpForm.append("*-predchádzajúci deň\n"+
						"#-nasledujúci deň\n"+
						"0-dnešný deň\n"+
						"7-predchádzajúci týždeň\n"+
						"8-nasledujúci týždeň\n"+
						"4-predchádzajúci mesiac\n"+
						"5-nasledujúci mesiac\n"+
						"1-predchádzajúci rok\n"+
						"2-nasledujúci rok\n"+ 
						"3-zmeniť dátum\n"+
						"6-hľadať meno\n"+
						"9-hľadať sviatok / deň pracovného pokoja");
		helpForm.addCommand(helpOkCommand);
		helpForm.setCommandListener(this);
		
		aboutForm.append("JALDARO\n"+
				 		 "verzia 1.1\n\n"+
				 		 "Jozef Mrkvicka 2004-2006\n"+ 
				 		 "jaldaro.example\n"+
				 		 "e-mail/MSN: autor@jaldaro.example\n"+
				 		 "ICQ: 123456789\n\n"+
				 		 "Autor programu nie je zodpovedný za prípadné škody vzniknuté používaním programu. Podmienky používania: " +
				 		 "http://jaldaro.example/podmienky");
		aboutForm.addCommand(aboutOkCommand);
		aboutForm.setCommandListener(this);
		
		dateForm.append(dateField);
		dateForm.addCommand(dateOkCommand);
		dateForm.addCommand(dateBackCommand);
		dateForm.setCommandListener(this);
		
		searchForm.append(searchField);
		searchForm.addCommand(searchOkCommand);
		searchForm.addCommand(searchBackCommand);
		searchForm.setCommandListener(this);
		
		resultList.addCommand(resultBackCommand);
		resultList.setCommandListener(this);
		
		languageList.addCommand(languageBackCommand);
		languageList.setCommandListener(this);
		
		// The canvas must exist before loadSettings runs, because loadSettings writes into
		// calendarCanvas.language. applyLanguage then runs on the value that was loaded.
		calendarCanvas = new CalendarCanvas(this, display);
		display.setCurrent(calendarCanvas);
		
		loadSettings();
		calendarCanvas.applyLanguage();
		calendarCanvas.repaint();
	}

	//funkcia, ktora sa spusti pri otvoreni aplikacie
	public final void startApp() {
		calendarCanvas.repaint();
	}
	
	//funkcia, ktora sa spusti pri zatvoreni aplikacie
	public final void destroyApp(boolean unconditional) { }
	
	//funkcia, ktora sa spusti pri pauze aplikacie
	public final void pauseApp() { }
	
	/**
	 * The handler dispatches on the source screen and the command. The about and help OK commands
	 * are each used by only one screen, so they are checked without testing d.
	 */
	public final void commandAction(Command c, Displayable d){
		if (d == dateForm) {
			if (c == dateOkCommand) {
				calendarCanvas.selectedDate = dateField.getDate();
				display.setCurrent(calendarCanvas);
				calendarCanvas.repaint();
			}	
			
			if (c == dateBackCommand) {
				display.setCurrent(calendarCanvas);
				calendarCanvas.repaint();
			}	
		}
		
		if (d == searchForm) {
			if (c == searchOkCommand) {
				// An empty query does nothing, and the search form stays on screen.
				if (!searchField.getString().equals("")) {
					// Clears the results of the previous search before new entries are appended.
					while(resultList.size() > 0) {
						resultList.delete(0);
					}
					
					// The query is normalized once, and each table entry is normalized the same
					// way before it is compared. Matching therefore ignores case and the mapped
					// accents.
					String text = stripDiacritics(searchField.getString());
					resultCount = 0;
					
					for(month = 0; month <= 11; month++) {
						// Day indices run from 0 to 30 for every month, so all 12 × 31 table cells
						// are checked.
						for(day = 0; day <= 30; day++) {
							boolean match = false;
							
							if (searchMode == 1) {
								if (stripDiacritics(calendarCanvas.holidays[month][day]).indexOf(text) >= 0) {
									match = true;
								}
							} else {
								if (stripDiacritics(calendarCanvas.nameDays[month][day]).indexOf(text) >= 0) {
									match = true;
								}
							}
							
							if (match) {
								if (searchMode == 1) {									
									// The label adds the date as day.month, one-based. For
									// example, a hit at month 0, day 5 shows "(6.1.)".
									resultList.append(calendarCanvas.holidays[month][day]+" ("+(day+1)+"."+(month+1)+".)", null);
								} else {
									resultList.append(calendarCanvas.nameDays[month][day]+" ("+(day+1)+"."+(month+1)+".)", null);
								}
								
								resultMonths[resultCount] = month;
								resultDays[resultCount] = day;
								resultCount++;
							}
						}
					}
					
					// With exactly one hit, the handler calls itself with a null command. It lands
					// in the resultList branch, where null is not resultBackCommand, and jumps
					// straight to that date. With zero hits or several hits, the list is shown
					// instead, and with zero hits it is empty.
					if (resultCount == 1) {
						commandAction(null, resultList);
					} else {
						display.setCurrent(resultList);
					}
				}
			}
			
			if (c == searchBackCommand) {
				display.setCurrent(calendarCanvas);
				calendarCanvas.repaint();
			}	
		} 
		
		if (c == aboutOkCommand || c == helpOkCommand) {
			display.setCurrent(calendarCanvas);
			calendarCanvas.repaint();
		}
		
		if (d == resultList) {
			if (c == resultBackCommand) {
				display.setCurrent(searchForm);
			} else {
				// The year is kept from the current date, and only the month and the day of the
				// month are replaced. For example, month 1 and day 13 give February 14 of the
				// current year.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.MONTH, resultMonths[resultList.getSelectedIndex()]);
				calendar.set(Calendar.DATE, resultDays[resultList.getSelectedIndex()] + 1);
				
				calendarCanvas.selectedDate = calendar.getTime();
				display.setCurrent(calendarCanvas);
				calendarCanvas.repaint();
			}
		}
		
		if (d == languageList) {
			if (c == languageBackCommand) {
				display.setCurrent(calendarCanvas);
			} else {
				// The list position is the language index: 0 for "slovenčina" and 1 for "čeština".
				calendarCanvas.language = languageList.getSelectedIndex();
				// The setting is saved before applyLanguage, so the stored value matches what is
				// shown.
				saveSettings();
				calendarCanvas.applyLanguage();
				calendarCanvas.repaint();
				
				display.setCurrent(calendarCanvas);
			}
		}
	}
	
	/**
	 * Each listed accented letter is replaced by its base letter, and the result is then
	 * lowercased. For example, "Ľubica" becomes "lubica". Letters not in the list pass through
	 * unchanged and are only lowercased.
	 */
	public final String stripDiacritics(String text) {
		text = text.replace('Á', 'A');
		text = text.replace('Ä', 'A');
		text = text.replace('Č', 'C');
		text = text.replace('Ď', 'D');
		text = text.replace('É', 'E');
		text = text.replace('Ě', 'E');
		text = text.replace('Í', 'I');
		text = text.replace('Ľ', 'L');
		text = text.replace('Ĺ', 'L');
		text = text.replace('Ň', 'N');
		text = text.replace('Ó', 'O');
		text = text.replace('Ŕ', 'R');
		text = text.replace('Ř', 'R');
		text = text.replace('Š', 'S');
		text = text.replace('Ť', 'T');
		text = text.replace('Ú', 'U');
		text = text.replace('Ů', 'U');
		text = text.replace('Ý', 'Y');
		text = text.replace('Ž', 'Z');
		text = text.replace('á', 'a');
		text = text.replace('ä', 'a');
		text = text.replace('č', 'c');
		text = text.replace('ď', 'd');
		text = text.replace('é', 'e');
		text = text.replace('ě', 'e');
		text = text.replace('í', 'i');
		text = text.replace('ľ', 'l');
		text = text.replace('ĺ', 'l');
		text = text.replace('ň', 'n');
		text = text.replace('ó', 'o');
		text = text.replace('ŕ', 'r');
		text = text.replace('ř', 'r');
		text = text.replace('š', 's');
		text = text.replace('ť', 't');
		text = text.replace('ú', 'u');
		text = text.replace('ů', 'u');
		text = text.replace('ý', 'y');
		text = text.replace('ž', 'z');
		text = text.toLowerCase();
		return text;
	}
	
	//tato fukcia bude vykonana pri ukonceni midletu
	public final void quit() {
		notifyDestroyed(); //ukoncime midlet
	}
}
