package Jaldaro;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

// In a JVM of its own: after quit() the MIDlet is gone.
public class ExitTest {
	@Test
	public void exit() throws Exception {
		// Starts the MIDlet the same way CalendarTest does, inside this JVM.
		CalendarTest.start();
		CalendarTest.canvas.commandAction(CalendarTest.canvas.exitCommand, CalendarTest.canvas);
		// After quit, this MIDlet is no longer the current one.
		assertNotSame(CalendarTest.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
