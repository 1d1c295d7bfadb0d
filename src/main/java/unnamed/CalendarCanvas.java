/*
 * Shows one selected day of a name-day calendar on a MIDP canvas: weekday, date, the names
 * celebrated that day and any public holiday, in Slovak or Czech. While the fields initialize,
 * table splits '|'-separated month strings into 12×31 grids. applyLanguage then points nameDays
 * and holidays at one language's pair of grids. Keys shift selectedDate through moveDate or switch
 * to MIDlet screens, and paint draws the day with word wrapping by drawText. The menu commands
 * open MIDlet forms or quit.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import Jaldaro.MainCl;

public class CalendarCanvas extends Canvas implements CommandListener {
	public MainCl midlet;
	public Display display;
	
	/**
	 * commandAction matches these by identity, so they must be the same instances the constructor
	 * adds.
	 */
	public Command helpCommand = new Command("Ovládanie", Command.SCREEN, 1);
	public Command aboutCommand = new Command("O programe", Command.SCREEN, 2);
	public Command languageCommand = new Command("Jazyk", Command.SCREEN, 3);
	public Command exitCommand = new Command("Koniec", Command.EXIT, 4);
	
	// 0 slovenčina, 1 čeština: the index in MainCl.languageList
	public int language;
	/**
	 * Starts at the construction instant, time of day included; moveDate sets the hour to noon and
	 * KEY_NUM0 goes back to the current instant.
	 */
	public Date selectedDate = new Date();
	
	// [month 0-11][day 0-30], "" where there is no name, holiday or day
	public String[][] nameDays;
	/**
	 * Both grids stay null until applyLanguage runs, and paint indexes them without a check, so
	 * that call must come before the first paint.
	 */
	public String[][] holidays;
	
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, which counts from 1 for Sunday, hence Sunday first.
	 */
	public String[] dayNames = {"Nedeľa", "Pondelok", "Utorok", "Streda", "Štvrtok", "Piatok", "Sobota"};
	
	/**
	 * Each string is one month from January on, and each '|' ends a day. A leading '|' leaves day
	 * 1 empty, and November's "Denis, Denisa||Hubert" gives 1 November "Denis, Denisa", 2 November
	 * "" and 3 November "Hubert".
	 */
	public String[][] slovakNameDays = table(new String[] {
		"|Alexandra, Karina|Daniela|Drahoslav|Andrea|Antónia|Bohuslava|Severín|Alexej|Dáša|Malvína|Ernest|Rastislav|Radovan|Dobroslav|Kristína|Nataša|Bohdana|Drahomíra, Mário|Dalibor|Vincent|Zora|Miloš|Timotej|Gejza|Tamara|Bohuš|Alfonz|Gašpar|Ema|Emil",
		"Tatiana|Erik, Erika|Blažej|Veronika|Agáta|Dorota|Vanda|Zoja|Zdenko|Gabriela|Dezider|Perla|Arpád|Valentín|Pravoslav|Ida, Liana|Miloslava|Jaromír|Vlasta|Lívia|Eleonóra|Etela|Roman, Romana|Matej|Frederik, Frederika|Viktor|Alexander|Zlatica|Radomír",
		"Albín|Anežka|Bohumil, Bohumila|Kazimír|Fridrich|Radoslav, Radoslava|Tomáš|Alan, Alana|Františka|Branislav, Bruno|Angela, Angelika|Gregor|Vlastimil|Matilda|Svetlana|Boleslav|Ľubica|Eduard|Jozef|Víťazoslav, Klaudius|Blahoslav|Beňadik|Adrián|Gabriel|Marián|Emanuel|Alena|Soňa|Miroslav|Vieroslava|Benjamín",
		"Hugo|Zita|Richard|Izidor|Miroslava|Irena|Zoltán|Albert|Milena|Igor|Július|Estera|Aleš|Justína|Fedor|Dana, Danica|Rudolf, Rudolfa|Valér|Jela|Marcel|Ervín|Slavomír|Vojtech|Juraj|Marek|Jaroslava|Jaroslav|Jarmila|Lea|Anastázia",
		"|Žigmund|Galina, Timea|Florián|Lesana, Lesia|Hermína|Monika|Ingrida|Roland|Viktória|Blažena|Pankrác|Servác|Bonifác|Žofia, Sofia|Svetozár|Gizela, Aneta|Viola|Gertrúda|Bernard|Zina|Júlia, Juliana|Želmíra|Ela|Urban, Vivien|Dušan|Iveta|Viliam|Vilma|Ferdinand|Petrana, Petronela",
		"Žaneta|Xénia, Oxana|Karolína|Lenka|Laura|Norbert|Róbert, Roberta|Medard|Stanislava|Margaréta, Gréta|Dobroslava|Zlatko|Anton|Vasil|Vít|Blanka, Bianka|Adolf|Vratislav|Alfréd|Valéria|Alojz|Paulína|Sidónia|Ján|Olívia, Tadeáš|Adriána|Ladislav, Ladislava|Beáta|Peter, Pavol, Petra|Melánia",
		"Diana|Berta|Miloslav|Prokop|Cyril, Metod|Patrik, Patrícia|Oliver|Ivan|Lujza|Amália|Milota|Nina|Margita|Kamil|Henrich|Drahomír, Rút|Bohuslav|Kamila|Dušana|Iľja, Eliáš|Daniel|Magdaléna|Oľga|Vladimír|Jakub, Timur|Anna, Hana, Anita|Božena|Krištof|Marta|Libuša|Ignác",
		"Božidara|Gustáv|Jerguš|Dominik, Dominika|Hortenzia|Jozefína|Štefánia|Oskar|Ľubomíra|Vavrinec|Zuzana|Darina|Ľubomír|Mojmír|Marcela|Leonard|Milica|Elena, Helena|Lýdia|Anabela, Liliana|Jana|Tichomír|Filip|Bartolomej|Ľudovít|Samuel|Silvia|Augustín|Nikola, Nikolaj|Ružena|Nora",
		"Drahoslava|Linda, Rebeka|Belo|Rozália|Regína|Alica|Marianna|Miriama|Martina|Oleg|Bystrík|Mária, Marlena|Ctibor|Ľudomil|Jolana|Ľudmila|Olympia|Eugénia|Konštantín|Ľuboslav, Ľuboslava|Matúš|Móric|Zdenka|Ľuboš, Ľubor|Vladislav, Vladislava|Edita|Cyprián|Václav|Michal, Michaela|Jarolím",
		"Arnold|Levoslav|Stela|František|Viera|Natália|Eliška|Brigita|Dionýz|Slavomíra|Valentína|Maximilián|Koloman|Boris|Terézia|Vladimíra|Hedviga|Lukáš|Kristián|Vendelín|Uršuľa|Sergej|Alojzia|Kvetoslava|Aurel|Demeter|Sabína|Dobromila|Klára|Šimon, Simona|Aurélia",
		"Denis, Denisa||Hubert|Karol|Imrich|Renáta|René|Bohumír|Teodor|Tibor|Martin, Maroš|Svätopluk|Stanislav|Irma|Leopold|Agnesa|Klaudia|Eugen|Alžbeta|Félix|Elvíra|Cecília|Klement|Emília|Katarína|Kornel|Milan|Henrieta|Vratko|Ondrej, Andrej",
		"Edmund|Bibiána|Oldrich|Barbora, Barbara|Oto|Mikuláš|Ambróz|Marína|Izabela|Radúz|Hilda|Otília|Lucia|Branislava, Bronislava|Ivica|Albína|Kornélia|Sláva, Slávka|Judita|Dagmara|Bohdan|Adela|Nadežda|Adam, Eva||Štefan|Filoména|Ivana, Ivona|Milada|Dávid|Silvester"});
	
	/**
	 * In July, "Prokop|||Bohuslava" puts Prokop on the 4th, leaves the 5th and 6th empty and puts
	 * Bohuslava on the 7th.
	 */
	public String[][] czechNameDays = table(new String[] {
		"|Karina|Radmila|Diana|Dalimil|Tři králové|Vilma|Čestmír|Vladan|Břetislav|Bohdana|Pravoslav|Edita|Radovan|Alice|Ctirad|Drahoslav|Vladislav|Doubravka|Ilona|Běla|Slavomír|Zdeněk|Milena|Miloš|Zora|Ingrid|Otýlie|Zdislava|Robin|Marika",
		"Hynek|Nela|Blažej|Jarmila|Dobromila|Vanda|Veronika|Milada|Apolena|Mojmír|Božena|Slavěna|Věnceslav|Valentýn|Jiřina|Ljuba|Miloslava|Gizela|Patrik|Oldřich|Lenka|Petr|Svatopluk|Matěj|Liliana|Dorota|Alexandr|Lumír|Horymír",
		"Bedřich|Anežka|Kamil|Stela|Kazimír|Miroslav|Tomáš|Gabriela|Františka|Viktorie|Anděla|Řehoř|Růžena|Rút, Matylda|Ida|Elena, Herbert|Vlastimil|Eduard|Josef|Světlana|Radek|Leona|Ivona|Gabriel|Marián|Emanuel|Dita|Soňa|Taťána|Arnošt|Kvido",
		"Hugo|Erika|Richard|Ivana|Miroslava|Vendula|Heřman, Hermína|Ema|Dušan|Darja|Izabela|Julius|Aleš|Vincenc|Anastázie|Irena|Rudolf|Valérie|Rostislav|Marcela|Alexandra|Evženie|Vojtěch|Jiří|Marek|Oto|Jaroslav|Vlastislav|Robert|Blahoslav",
		"|Zikmund|Alexej|Květoslav|Klaudie|Radoslav|Stanislav||Ctibor|Blažena|Svatava|Pankrác|Servác|Bonifác|Žofie|Přemysl|Aneta|Nataša|Ivo|Zbyšek|Monika|Emil|Vladimír|Jana|Viola|Filip|Valdemar|Vilém|Maxmilián|Ferdinand|Kamila",
		"Laura|Jarmil|Tamara|Dalibor|Dobroslav|Norbert|Iveta, Slavoj|Medard|Stanislava|Gita|Bruno|Antonie|Antonín|Roland|Vít|Zbyněk|Adolf|Milan|Leoš|Květa|Alois|Pavla|Zdeňka|Jan|Ivan|Adriana|Ladislav|Lubomír|Petr, Pavel|Šárka",
		"Jaroslava|Patricie|Radomír|Prokop|||Bohuslava|Nora|Drahoslava|Libuše, Amálie|Olga|Bořek|Markéta|Karolína|Jindřich|Luboš|Martina|Drahomíra|Čeněk|Ilja|Vítězslav|Magdaléna|Libor|Kristýna|Jakub|Anna|Věroslav|Viktor|Marta|Bořivoj|Ignác",
		"Oskar|Gustav|Miluše|Dominik|Kristián|Oldřiška|Lada|Soběslav|Roman|Vavřinec|Zuzana|Klára|Alena|Alan|Hana|Jáchym|Petra|Helena|Ludvík|Bernard|Johana|Bohuslav|Sandra|Bartoloměj|Radim|Luděk|Otakar|Augustýn|Evelína|Vladěna|Pavlína",
		"Linda, Samuel|Adéla|Bronislav|Jindřiška|Boris|Boleslav|Regína|Mariana|Daniela|Irma|Denisa|Marie|Lubor|Radka|Jolana|Ludmila|Naděžda|Kryštof|Zita|Oleg|Matouš|Darina|Berta|Jaromír|Zlata|Andrea|Jonáš|Václav|Michal|Jeroným",
		"Igor|Olívie, Oliver|Bohumil|František|Eliška|Hanuš|Justýna|Věra|Štefan, Sára|Marina|Andrej|Marcel|Renáta|Agáta|Tereza|Havel|Hedvika|Lukáš|Michaela|Vendelín|Brigita|Sabina|Teodor|Nina|Beáta|Erik|Šarlota, Zoe||Silvie|Tadeáš|Štěpánka",
		"Felix||Hubert|Karel|Miriam|Liběna|Saskie|Bohumír|Bohdan|Evžen|Martin|Benedikt|Tibor|Sáva|Leopold|Otmar|Mahulena|Romana|Alžběta|Nikola|Albert|Cecílie|Klement|Emílie|Kateřina|Artur|Xenie|René|Zina|Ondřej",
		"Iva|Blanka|Svatoslav|Barbora|Jitka|Mikuláš|Ambrož, Benjamín|Květoslava|Vratislav|Julie|Dana|Simona|Lucie|Lýdie|Radana, Radan|Albína|Daniel|Miloslav|Ester|Dagmar|Natálie|Šimon|Vlasta|Adam, Eva||Štěpán|Žaneta|Bohumila|Judita|David|Silvestr"});
	
	/**
	 * Each month is written only up to its last holiday, and a bare "" is a month without one, but
	 * the array must still hold all 12 months. In May, seven '|' after "Sviatok práce" place the
	 * second holiday on the 8th.
	 */
	public String[][] slovakHolidays = table(new String[] {
		"Deň vzniku Slovenskej republiky, Nový rok|||||Zjavenie Pána (Traja králi)", "", "", "",
		"Sviatok práce|||||||Deň víťazstva nad fašizmom", "",
		"||||Sviatok svätého Cyrila a Metoda",
		"||||||||||||||||||||||||||||Výročie Slovenského národného povstania",
		"Deň Ústavy Slovenskej republiky||||||||||||||Sedembolestná Panna Mária", "",
		"Sviatok všetkých svätých||||||||||||||||Deň boja za slobodu a demokraciu",
		"|||||||||||||||||||||||Štedrý deň|Prvý sviatok vianočný|Druhý sviatok vianočný"});
	
	public String[][] czechHolidays = table(new String[] {
		"Den obnovy samostatného českého státu, Nový rok", "", "", "",
		"Svátek práce|||||||Den vítězství", "",
		"||||Den slovanských věrozvěstů Cyrila a Metoděje|Den upálení mistra Jana Husa", "",
		"|||||||||||||||||||||||||||Den české státnosti",
		"|||||||||||||||||||||||||||Den vzniku samostatného československého státu",
		"||||||||||||||||Den boje za svobodu a demokracii",
		"|||||||||||||||||||||||Štědrý den|1. svátek vánoční|2. svátek vánoční"});
	
	/**
	 * Stores the MIDlet and display that the handlers switch screens through; nameDays and
	 * holidays are left unset here.
	 */
	public CalendarCanvas(MainCl midlet, Display display) {
		this.midlet = midlet;
		this.display = display;
		
		addCommand(helpCommand);
		addCommand(aboutCommand);
		addCommand(languageCommand);
		addCommand(exitCommand);
		setCommandListener(this);
	}
	
	/**
	 * Splits the 12 month strings at '|' into 31 day slots each; missing slots stay "".
	 */
	public final String[][] table(String[] months) {
		// Every slot is assigned below, so no grid holds null, even for days a month lacks such as
		// 31 February.
		String[][] table = new String[12][31];
		for (int month = 0; month < 12; month++) {
			int start = 0;
			for (int day = 0; day < 31; day++) {
				// Searching from start finds the '|' that ends this day; -1 means the last piece,
				// which runs to the end of the string.
				int end = months[month].indexOf('|', start);
				if (end < 0) {
					end = months[month].length();
				}
				// Adjacent '|' give start == end and thus "". Once the string is used up, start
				// exceeds its length, indexOf returns -1 and every remaining day gets "". Pieces
				// after the 31st are ignored.
				table[month][day] = start < end ? months[month].substring(start, end) : "";
				start = end + 1;
			}
		}
		return table;
	}
	
	public final void applyLanguage() {
		// Only 1 selects Czech; any other value falls back to Slovak.
		if (language == 1) {
			nameDays = czechNameDays;
			holidays = czechHolidays;
		} else {
			nameDays = slovakNameDays;
			holidays = slovakHolidays;
		}
	}
	
	/**
	 * Moves the selected date by whole days, months and years. A day past the end of the new
	 * month becomes its last day; days are counted from noon so summer time cannot skip one.
	 */
	public final void moveDate(int days, int months, int years) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(selectedDate);
		int day = calendar.get(Calendar.DATE);
		// Adding 12 keeps month non-negative for shifts down to -12, so / and % stay non-negative,
		// and the year takes that 12 back. January (0) minus one month gives 11, so the year drops
		// by 1 and the month is December. December (11) plus one gives 24, so the year rises by 1
		// and the month is 0.
		int month = calendar.get(Calendar.MONTH) + months + 12;
		int year = calendar.get(Calendar.YEAR) + years + month / 12 - 1;
		month = month % 12;
		
		// 31 days, but 30 in April, June, September and November, 28 or 29 in February
		int length = 31 - month % 7 % 2;
		if (month == 1) {
			length = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
		}
		
		// Day 1 goes in before year and month so no intermediate step names a day the target month
		// lacks; 31 January 2024 plus one month then clamps to 29 February.
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, Math.min(day, length));
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		// From noon on 24 October 2026, two days of 86400000 ms end at 11:00 on the 26th, because
		// the 25th has 25 hours. The L suffix matters: in int arithmetic, 25 days would already
		// pass Integer.MAX_VALUE.
		selectedDate = new Date(calendar.getTime().getTime() + days * 86400000L);
	}
	
	public void keyPressed(int keyCode) {
		// Star and pound step one day, 7 and 8 a week, 4 and 5 a month, 1 and 2 a year; other keys
		// only lead to the repaint.
		switch (keyCode) {
			case KEY_STAR: moveDate(-1, 0, 0); break;
			case KEY_POUND: moveDate(1, 0, 0); break;
			case KEY_NUM0: selectedDate = new Date(); break;
			case KEY_NUM7: moveDate(-7, 0, 0); break;
			case KEY_NUM8: moveDate(7, 0, 0); break;
			case KEY_NUM4: moveDate(0, -1, 0); break;
			case KEY_NUM5: moveDate(0, 1, 0); break;
			case KEY_NUM1: moveDate(0, 0, -1); break;
			case KEY_NUM2: moveDate(0, 0, 1); break;
			case KEY_NUM3:
				midlet.dateField.setDate(selectedDate);
				display.setCurrent(midlet.dateForm);
				break;
			case KEY_NUM6:
			case KEY_NUM9:
				// 0 searches the name days, 1 the holidays
				midlet.searchMode = keyCode == KEY_NUM9 ? 1 : 0;
				display.setCurrent(midlet.searchForm);
				break;
		}
		repaint();
	}
	
	public void paint(Graphics g) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(selectedDate);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
		// Each drawText returns the y under its last line, chaining the blocks downward from y =
		// 2.
		int y = drawText(g, dayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1], 2);
		y = drawText(g, day + "." + (month + 1) + "." + calendar.get(Calendar.YEAR), y);
		g.setFont(Font.getDefaultFont());
		// The grids are 0-based by day, hence day - 1; an empty entry draws nothing, but the
		// 6-pixel gap is still added.
		y = drawText(g, nameDays[month][day - 1], y + 6);
		g.setColor(0xCC0000);
		drawText(g, holidays[month][day - 1], y + 6);
	}
	
	/**
	 * Draws the text word by word in lines as wide as the screen; returns the y below it.
	 */
	public final int drawText(Graphics g, String text, int y) {
		Font font = g.getFont();
		int start = 0;
		// start skips each line plus the space it broke at; after the last line it is length + 1,
		// which ends the loop, and an empty text draws nothing.
		while (start < text.length()) {
			int end = text.length();
			// Cuts back to the last space until the line fits the width less a 2-pixel margin on
			// each side. A word wider than that, with no space after start, is drawn whole past
			// the edge.
			while (font.substringWidth(text, start, end - start) > getWidth() - 4 && text.lastIndexOf(' ', end - 1) > start) {
				end = text.lastIndexOf(' ', end - 1);
			}
			g.drawString(text.substring(start, end), 2, y, Graphics.TOP | Graphics.LEFT);
			y += font.getHeight();
			start = end + 1;
		}
		return y;
	}
	
	/**
	 * Only exit leaves the MIDlet; the other commands replace the screen with one owned by the
	 * MIDlet.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == helpCommand) {
			display.setCurrent(midlet.helpForm);
		}
		if (c == aboutCommand) {
			display.setCurrent(midlet.aboutForm);
		}
		if (c == languageCommand) {
			display.setCurrent(midlet.languageList);
		}
		if (c == exitCommand) {
			midlet.quit();
		}
	}
}
