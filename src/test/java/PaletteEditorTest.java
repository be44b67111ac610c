/*
 * Exercises the palette editor end to end: each test gets a fresh editor built on the event
 * thread, drives it with menu clicks and synthetic mouse, wheel and key events sent straight to
 * swatches, and checks swatch colors, spinner values, the title, painted pixels and written files.
 * Actions that open a modal dialog are posted with invokeLater, because the opening call blocks
 * until the dialog closes. The test thread then polls for the dialog in answer and replies on the
 * event thread. Files live in a per-test temporary directory, and the text of the last answered
 * option pane is kept in message.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.*;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the editor as a user does: menu items, mouse and key events, and answers its modal
 * dialogs itself.
 */
class PaletteEditorTest
{
	/**
	 * Expected starting color of every swatch; equals also compares alpha, so this is opaque
	 * white.
	 */
	static final Color WHITE = new Color(255, 255, 255);

	/**
	 * JUnit injects a fresh empty directory for each test, so files written by one test are never
	 * seen by another.
	 */
	@TempDir
	Path dir;

	PaletteEditor pe;

	/**
	 * Overwritten only when an option pane is answered through choose or the help test, so it
	 * holds the previous message until then.
	 */
	String message;

	@BeforeEach
	void open() throws Exception
	{
		run(() -> {
			// Built and shown inside invokeAndWait so the editor exists before any test body runs.
			pe = new PaletteEditor();
			pe.setVisible(true);
		});
	}

	@AfterEach
	void close() throws Exception
	{
		run(() -> pe.dispose());
	}

	/*****************************************************************************
	 * Helpers
	 ******************************************************************************/

	static void run(Runnable r) throws Exception
	{
		// Blocks until r has run, so its effects are visible when a helper returns; actions that
		// open a modal dialog must use invokeLater instead, or this would not return until the
		// dialog closed.
		SwingUtilities.invokeAndWait(r);
	}

	static <T> T find(Container c, Class<T> type)
	{
		for (Component child : c.getComponents())
		{
			// Depth-first in component order: a matching child is returned as is, and only a
			// non-matching container is searched inside; null means no match in the whole tree.
			T t = type.isInstance(child) ? type.cast(child)
					: child instanceof Container ? find((Container) child, type) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	/** Waits for a showing dialog that holds a T, answers it on the event thread and closes it. */
	static <T> void answer(Class<T> type, Consumer<T> reply) throws Exception
	{
		// Polls every 50 ms for up to 10 seconds, and looks only at showing JDialogs, so the main
		// frame and hidden dialogs are skipped.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread
				.sleep(50))
			for (Window w : Window.getWindows())
			{
				T t = w instanceof JDialog && w.isShowing() ? find(w, type) : null;
				if (t != null)
				{
					run(() -> {
						reply.accept(t);
						// Hiding the dialog ends its modal loop, which lets the invokeLater action
						// that opened it return; the reply runs first so the chooser or pane state
						// is set before it closes.
						w.setVisible(false);
					});
					return;
				}
			}
		fail("no dialog with a " + type.getSimpleName());
	}

	/** Approves the file chooser with this file, and keeps the message that follows. */
	void choose(String menuItem, File file) throws Exception
	{
		// invokeLater, because the click opens a modal file chooser and invokeAndWait would never
		// return.
		SwingUtilities.invokeLater(() -> item(menuItem).doClick());
		answer(JFileChooser.class, c -> {
			c.setSelectedFile(file);
			c.approveSelection();
		});
		// Every caller expects an option pane after the chooser, whether the action succeeded or
		// failed.
		answer(JOptionPane.class, p -> message = (String) p.getMessage());
	}

	JMenuItem item(String text)
	{
		// Searches only the items of each top-level menu and casts each top-level element to
		// JMenu; an AssertionError naming the text means no item matched.
		for (MenuElement menu : pe.getJMenuBar().getSubElements())
			for (Component c : ((JMenu) menu).getMenuComponents())
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
					return (JMenuItem) c;
		throw new AssertionError(text);
	}

	ColorSwatch swatch(int i)
	{
		return pe.getPalette().getSwatch(i);
	}

	Color color(int i)
	{
		return swatch(i).getColor();
	}

	Runnable pressing(int i, int button, int clicks)
	{
		// Sends only a press at (5, 5) inside the swatch with the given click count, so a count of
		// 2 reaches the editor as a double-click press with no release.
		return () -> swatch(i).dispatchEvent(new MouseEvent(swatch(i), MouseEvent.MOUSE_PRESSED, 0,
				0, 5, 5, clicks, false, button));
	}

	void press(int i, int button) throws Exception
	{
		run(pressing(i, button, 1));
	}

	void wheel(int rotation) throws Exception
	{
		// Unit scrolling with an amount of 3; the test below shows rotation 1 lowering each
		// channel below 255 by one.
		run(() -> swatch(0).dispatchEvent(new MouseWheelEvent(swatch(0), MouseEvent.MOUSE_WHEEL, 0,
				0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, rotation)));
	}

	Runnable typing(Component c, int id, int modifiers, int code)
	{
		// A KEY_PRESSED or KEY_RELEASED with no key char; modifiers is an extended mask such as
		// CTRL_DOWN_MASK.
		return () -> c.dispatchEvent(new KeyEvent(c, id, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
	}

	void keys(int i, int... codes) throws Exception
	{
		for (int code : codes)
			run(typing(swatch(i), KeyEvent.KEY_PRESSED, 0, code));
	}

	void assertEvery(Color c)
	{
		// The palette holds 256 swatches, indices 0 to 255.
		for (int i = 0; i < 256; i++)
			assertEquals(c, color(i), "index " + i);
	}

	JSpinner spinner(int channel)
	{
		// The sliders panel alternates slider and spinner per channel, so channel 1 maps to the
		// spinner at component 3 and its slider at component 2.
		return (JSpinner) pe.getColorSliders().getComponent(2 * channel + 1);
	}

	int pixel(int i, int x, int y) throws Exception
	{
		// The swatch paints at the image origin; masking drops the alpha byte so results compare
		// with 0 or 0xffffff.
		BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
		run(() -> swatch(i).paint(img.getGraphics()));
		return img.getRGB(x, y) & 0xffffff;
	}

	Path write(String name, byte[] data) throws Exception
	{
		return Files.write(dir.resolve(name), data);
	}

	/*****************************************************************************
	 * Jobs
	 ******************************************************************************/

	@Test
	void startsWithBlankPalette()
	{
		assertEquals("Palette Editor 1.0 [New Palette]", pe.getTitle());
		for (int i = 0; i < 256; i++)
		{
			assertEquals(WHITE, color(i));
			assertEquals(i == 0, swatch(i).isSelected());
		}
		for (int c = 0; c < 3; c++)
			assertEquals(255, spinner(c).getValue());
	}

	@Test
	void leftPressSelectsAndOutlinesSwatch() throws Exception
	{
		// Delete turns swatch 0 black, so the spinner value read after selecting 17 comes from
		// swatch 17 and not from 0.
		keys(0, KeyEvent.VK_DELETE);
		press(17, MouseEvent.BUTTON1);
		assertEquals(swatch(17), pe.getPalette().getSelectedSwatch());
		assertFalse(swatch(0).isSelected());
		assertEquals("RGB for index 17",
				((TitledBorder) ((CompoundBorder) pe.getColorSliders().getBorder()).getOutsideBorder())
						.getTitle());
		assertEquals(255, spinner(0).getValue());
		keys(17, KeyEvent.VK_DELETE);
		// Pixel (1, 1) is white on a black swatch only while it is selected, which shows the
		// outline; selecting 18 leaves plain black.
		assertEquals(0xffffff, pixel(17, 1, 1));
		press(18, MouseEvent.BUTTON1);
		assertEquals(0, pixel(17, 1, 1));
	}

	@Test
	void spinnerTextSetsColorAndRejectsBadValues() throws Exception
	{
		JFormattedTextField red = ((JSpinner.DefaultEditor) spinner(0).getEditor()).getTextField();
		// Only "100" is accepted; "300" and "abc" leave red at 100 on every pass, and the slider
		// keeps following the spinner.
		for (String typed : new String[] { "100", "300", "abc" })
		{
			run(() -> red.setText(typed));
			// A key release in the text field makes the editor read the typed text.
			run(typing(red, KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_0));
			assertEquals(new Color(100, 255, 255), color(0));
			assertEquals(100, ((JSlider) pe.getColorSliders().getComponent(0)).getValue());
		}
	}

	@Test
	void keysEditSelectedSwatchButNotWithCtrl() throws Exception
	{
		// These keys leave swatch 0 at (255, 247, 223) from white.
		keys(0, KeyEvent.VK_N, KeyEvent.VK_Z, KeyEvent.VK_A, KeyEvent.VK_A, KeyEvent.VK_X);
		assertEquals(new Color(255, 247, 223), color(0));
		// Ctrl+S opens a file chooser instead of editing; cancelling it leaves the color
		// unchanged.
		SwingUtilities.invokeLater(typing(swatch(0), KeyEvent.KEY_PRESSED,
				InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_S));
		answer(JFileChooser.class, JFileChooser::cancelSelection);
		assertEquals(new Color(255, 247, 223), color(0));
		keys(0, KeyEvent.VK_S);
		// Plain S then raises green from 247 to 255, a step of 8.
		assertEquals(new Color(255, 255, 223), color(0));
		keys(0, KeyEvent.VK_DELETE);
		assertEquals(new Color(0, 0, 0), color(0));
	}

	@Test
	void wheelStepsEachChannelWithinLimits() throws Exception
	{
		keys(0, KeyEvent.VK_V);
		wheel(-1);
		// Channels already at 255 stay there.
		assertEquals(new Color(224, 255, 255), color(0));
		// Rotation 1 lowers every channel by one: 224 goes to 223 and each 255 to 254.
		wheel(1);
		assertEquals(new Color(223, 254, 254), color(0));
	}

	@Test
	void doubleClickOpensColorChooser() throws Exception
	{
		Color chosen = new Color(10, 20, 30);
		SwingUtilities.invokeLater(pressing(5, MouseEvent.BUTTON1, 2));
		answer(JColorChooser.class, c -> {
			c.setColor(chosen);
			// Only the default (OK) button applies the choice; the second round just hides the
			// dialog, and the color stays as before.
			SwingUtilities.getRootPane(c).getDefaultButton().doClick();
		});
		// Empty invokeAndWait drains events queued while the dialog closed, so the color update
		// lands before the assertion.
		run(() -> {
		});
		assertEquals(chosen, color(5));
		SwingUtilities.invokeLater(pressing(5, MouseEvent.BUTTON1, 2));
		answer(JColorChooser.class, c -> c.setColor(WHITE));
		run(() -> {
		});
		assertEquals(chosen, color(5));
	}

	@Test
	void middlePressCopiesRightPressPastes() throws Exception
	{
		keys(0, KeyEvent.VK_DELETE);
		// A middle press copies swatch 0's black; a right press on 9 pastes it and leaves neighbor
		// 10 white.
		press(0, MouseEvent.BUTTON2);
		press(9, MouseEvent.BUTTON3);
		assertEquals(new Color(0, 0, 0), color(9));
		assertEquals(WHITE, color(10));
	}

	@Test
	void fillResetAndNew() throws Exception
	{
		keys(0, KeyEvent.VK_DELETE);
		press(0, MouseEvent.BUTTON2);
		run(() -> item("Fill palette").doClick());
		assertEvery(new Color(0, 0, 0));
		run(() -> item("Reset palette").doClick());
		assertEvery(WHITE);
		run(() -> item("Fill palette").doClick());
		// A load between Fill and New shows that New resets both the colors and the title set by
		// loading.
		choose("Load...", write("a.pal", new byte[] { 1, 2, 3 }).toFile());
		run(() -> item("New").doClick());
		assertEvery(WHITE);
		assertEquals("Palette Editor 1.0 [New Palette]", pe.getTitle());
	}

	@Test
	void borderToggles() throws Exception
	{
		// Unselected swatch 3 has a black border at (0, 0); toggling removes it, leaving the white
		// fill.
		assertEquals(0, pixel(3, 0, 0));
		run(() -> item("Toggle swatch borders").doClick());
		assertEquals(0xffffff, pixel(3, 0, 0));
		run(() -> item("Toggle swatch borders").doClick());
		assertEquals(0, pixel(3, 0, 0));
	}

	@Test
	void loadReadsRgbTriplesAndRefusesOtherNames() throws Exception
	{
		byte[] data = new byte[768];
		// Index i reads bytes 3i, 3i+1 and 3i+2, i.e. 21i, 21i+7 and 21i+14 mod 256; index 13
		// gives (17, 24, 31).
		for (int i = 0; i < 768; i++)
			data[i] = (byte) (i * 7);
		choose("Load...", write("full.pal", data).toFile());
		for (int i = 0; i < 256; i++)
			assertEquals(new Color(i * 21 & 255, (i * 21 + 7) & 255, (i * 21 + 14) & 255), color(i));
		assertEquals("Palette Editor 1.0 [full.pal]", pe.getTitle());
		// Five bytes give one full triple; the two extra bytes are ignored, and index 1, loaded
		// before, is back to white.
		choose("Load...", write("short.pal", new byte[] { 1, 2, 3, 4, 5 }).toFile());
		assertEquals(new Color(1, 2, 3), color(0));
		assertEquals(WHITE, color(1));
		// A .txt name is refused before reading, so the palette keeps the previous load.
		choose("Load...", write("full.txt", data).toFile());
		assertTrue(message.contains("not a valid palette file"));
		assertEquals(new Color(1, 2, 3), color(0));
		// A missing file reports an I/O error and leaves the palette unchanged.
		choose("Load...", dir.resolve("missing.pal").toFile());
		assertTrue(message.startsWith("An I/O error"));
		assertEquals(new Color(1, 2, 3), color(0));
	}

	@Test
	void importJascReadsEntriesAndRefusesOtherHeaders() throws Exception
	{
		keys(0, KeyEvent.VK_DELETE);
		// The header must read JASC-PAL; this file leaves swatch 0 black.
		choose("Import JASC-PAL...", write("bad.pal", "RIFF-PAL\r\n0100\r\n1\r\n1 2 3\r\n".getBytes())
				.toFile());
		assertTrue(message.contains("not a valid palette file"));
		assertEquals(new Color(0, 0, 0), color(0));
		choose("Import JASC-PAL...", write("good.pal",
				"JASC-PAL\r\n0100\r\n4\r\n1 2 3\r\n4 5 6\r\n7 8 9\r\n10 11 12\r\n".getBytes()).toFile());
		assertEquals(new Color(1, 2, 3), color(0));
		assertEquals(new Color(10, 11, 12), color(3));
		// Only the four listed entries change; index 4 stays white.
		assertEquals(WHITE, color(4));
		// The last entry may lack a trailing CRLF.
		choose("Import JASC-PAL...", write("end.pal", "JASC-PAL\r\n0100\r\n2\r\n1 2 3\r\n4 5 6".getBytes())
				.toFile());
		assertTrue(message.contains("succesfully loaded"));
		assertEquals(new Color(4, 5, 6), color(1));
		// Both files declare three entries: one ends early and the other's second entry has 300
		// out of range. Entries read before the error stay, and the spinner shows red 7 from
		// swatch 0.
		for (String entries : new String[] { "7 8 9\r\n", "7 8 9\r\n1 2 300\r\n" })
		{
			choose("Import JASC-PAL...", write("cut.pal", ("JASC-PAL\r\n0100\r\n3\r\n" + entries)
					.getBytes()).toFile());
			assertTrue(message.startsWith("An error occurred while loading JASC palette"));
			assertEquals(new Color(7, 8, 9), color(0));
			assertEquals(7, spinner(0).getValue());
		}
	}

	@Test
	void saveWritesRgbTriplesAndAddsExtension() throws Exception
	{
		// Starting from black, these keys give (8, 0, 32).
		keys(0, KeyEvent.VK_DELETE, KeyEvent.VK_A, KeyEvent.VK_H);
		// The name has no extension, so the file is written as out.pal.
		choose("Save as binary...", dir.resolve("out").toFile());
		byte[] saved = Files.readAllBytes(dir.resolve("out.pal"));
		assertEquals(768, saved.length);
		// Bytes are raw RGB triples; -1 is 255, from index 1's white.
		assertArrayEquals(new byte[] { 8, 0, 32, -1, -1, -1 }, Arrays.copyOf(saved, 6));
		run(() -> item("New").doClick());
		choose("Load...", dir.resolve("out.pal").toFile());
		assertEquals(new Color(8, 0, 32), color(0));
		assertEquals(WHITE, color(255));
		// The parent directory does not exist, so saving reports an I/O error.
		choose("Save as binary...", dir.resolve("none/out").toFile());
		assertTrue(message.startsWith("An I/O error"));
	}

	@Test
	void logShowsLoadAndClears() throws Exception
	{
		File file = write("log.pal", new byte[] { 1, 2, 3 }).toFile();
		choose("Load...", file);
		SwingUtilities.invokeLater(() -> item("Show palette log").doClick());
		answer(LogWindow.class, log -> {
			JTextArea text = find(log, JTextArea.class);
			assertTrue(text.getText().contains("Loading file " + file + " ..."));
			// The log lists the file being loaded and each entry as "Index n: r,g,b".
			assertTrue(text.getText().contains("Index 0: 1,2,3\n"));
			((JButton) ((Container) log.getComponent(1)).getComponent(0)).doClick();
			assertEquals("", text.getText());
		});
	}

	@Test
	void helpAndAboutShowTheirMessages() throws Exception
	{
		SwingUtilities.invokeLater(() -> item("About").doClick());
		answer(JOptionPane.class, p -> message = (String) p.getMessage());
		// Help must mention the channel keys and Delete.
		assertTrue(message.startsWith("Palette Editor 1.0"));
		SwingUtilities.invokeLater(() -> item("Help topics").doClick());
		answer(JOptionPane.class, p -> message = (String) p.getMessage());
		assertTrue(message.contains("A/Z, S/X, D/C") && message.contains("Delete"));
	}
}
