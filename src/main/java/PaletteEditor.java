/*
 * Builds the main window of a palette editor, with a Palette above a ColorSliders panel, and moves
 * colors between that palette and files on disk. Each file action opens a JFileChooser that starts
 * at currentFile. It then reads or writes entries through the palette's getColor, setColor and
 * reset. Afterwards it refreshes the title, the palette drawing and the sliders so they match the
 * data. Binary files hold three bytes (red, green, blue) per entry in index order. JASC-PAL files
 * are text: a header line, a version line, a count line and one "r g b" line per entry.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

@SuppressWarnings("serial")
class PaletteEditor extends JFrame {
	// application info
	public static String APPLICATION_NAME = "Palette Editor 1.0";

	private ColorSwatch swatches[];
	private Palette palette;
	private ColorSliders colorSliders;
	private LogWindow log;
	private MainMenuBar menuBar;
	/**
	 * Gives both the title bar name and the starting location of the next file chooser.
	 * updateTitleBar needs it non-null, and the constructor guarantees that by calling
	 * createNewPalette.
	 */
	private File currentFile;

	public PaletteEditor() {
		super(APPLICATION_NAME); // create window
		try {
			// A failure here is swallowed, so the window keeps the default look and feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); // aesthetic
			SwingUtilities.updateComponentTreeUI(this);
		} catch (Exception e) {
		}
		// init general vars
		palette = new Palette(this);
		colorSliders = new ColorSliders(this);
		menuBar = new MainMenuBar(this);
		log = new LogWindow(this);
		currentFile = null;

		// organize content pane
		JPanel container = new JPanel();
		getContentPane().add(container);
		container.setLayout(new BorderLayout());
		container.setBorder(new EmptyBorder(10, 10, 10, 10));
		container.add(palette, BorderLayout.CENTER);
		container.add(colorSliders, BorderLayout.SOUTH);

		// Must run after palette and colorSliders exist, because it resets the one and refreshes
		// the other, and it also sets currentFile before the title is first drawn.
		createNewPalette();

		setSize(440, 630);
		setResizable(false);
		setJMenuBar(menuBar);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public Palette getPalette() {
		return palette;
	}

	public ColorSliders getColorSliders() {
		return colorSliders;
	}


	/**
	 * Creates a new, blank palette.
	 * 
	 */
	public void createNewPalette() {
		// Only a placeholder name for the title and the file chooser; nothing is written to disk
		// here.
		currentFile = new File("New Palette");
		palette.reset();
		palette.repaint();
		updateTitleBar();
		colorSliders.updateSliders();
	}

	
	/**
	 * Saves this palette to a file.
	 * 
	 */
	public void savePalette() {
		JFileChooser fileChooser;
		if (currentFile != null)
			fileChooser = new JFileChooser(currentFile);
		else
			fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Save binary palette file");
		int returnValue = fileChooser.showSaveDialog(this);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			currentFile = fileChooser.getSelectedFile();
			// check file extension
			String fileName = currentFile.getName();
			// Adds the extension when it is missing, so "colors" becomes "colors.pal" and
			// "colors.pal" is kept. The test is case-sensitive, so "COLORS.PAL" becomes
			// "COLORS.PAL.pal".
			if (!fileName.endsWith(".pal")) {
				currentFile = new File(currentFile.getAbsolutePath() + ".pal");
			} else {
				currentFile = new File(currentFile.getAbsolutePath());
			}
			// save file
			try (FileOutputStream os = new FileOutputStream(currentFile)) {
				// Each entry becomes three bytes, so a 256-entry palette gives a 768-byte file.
				// write keeps the low eight bits, and Color components lie in 0..255, so no value
				// is cut.
				for (int i = 0; i < Palette.PALETTE_SIZE; i++) {
					Color indexedColor = palette.getColor(i);
					int red = indexedColor.getRed();
					int green = indexedColor.getGreen();
					int blue = indexedColor.getBlue();
					os.write(red);
					os.write(green);
					os.write(blue);
				}
				os.flush();
			} catch (IOException ex) {
				JOptionPane
						.showMessageDialog(
								this,
								"An I/O error occured while working with file:\n"
										+ ex.getMessage(), "Save failed",
								JOptionPane.ERROR_MESSAGE);
				// Returning here skips the success message and the title update, but currentFile
				// already holds the chosen name.
				return;
			}
			JOptionPane
					.showMessageDialog(this,
							"This palette has been succesfully saved to:\n"
									+ currentFile, "Save successful",
							JOptionPane.INFORMATION_MESSAGE);
			updateTitleBar();
		}
	}

	
	/**
	 * Loads a palette from a binary file.
	 * 
	 */
	public void loadPalette() {
		JFileChooser fileChooser;
		if (currentFile != null)
			fileChooser = new JFileChooser(currentFile);
		else
			fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Open binary palette file");
		int returnValue = fileChooser.showOpenDialog(this);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			// grab file and check its extension
			currentFile = fileChooser.getSelectedFile();
			currentFile = new File(currentFile.getAbsolutePath());
			// For binary files only the extension is checked; whatever bytes the file holds are
			// taken as colors.
			if (!currentFile.getName().endsWith(".pal")) {
				showInvalidFileMessage(currentFile);
				return;
			}
			// load palette
			try {
				log.println("Loading file " + currentFile + " ...");
				FileInputStream is = new FileInputStream(currentFile);
				// Resetting first means entries past the end of a short file keep their reset
				// values rather than old colors.
				palette.reset();
				log.println("Raw palette data: ");
				for (int i = 0; i < Palette.PALETTE_SIZE; i++) {
					int red = is.read();
					int green = is.read();
					int blue = is.read();
					// end of file?
					if ((red < 0) || (green < 0) || (blue < 0))
						break;
					palette.setColor(i, new Color(red, green, blue));
					log.append("Index " + i + ": ");
					log.append(red + ",");
					log.append(green + ",");
					log.append(blue + "\n");
				}
				is.close();
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(this,
						"An I/O error occured while working with file:\n"
								+ ex.getMessage(), "I/O Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(this,
						"An unexpected exception occured while loading"
								+ " palette from file:\n" + currentFile + "\n"
								+ ex, "Load failed", JOptionPane.ERROR_MESSAGE);
			}
			updateTitleBar();
			palette.repaint();
			colorSliders.updateSliders();
			JOptionPane.showMessageDialog(this,
					"This palette has been succesfully loaded from:\n"
							+ currentFile, "Palette loaded",
					JOptionPane.INFORMATION_MESSAGE);
			log.println("Load successful.");
		}
	}

	public void loadJASCPalette() {
		JFileChooser fileChooser;
		if (currentFile != null)
			fileChooser = new JFileChooser(currentFile);
		else
			fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Open JASC-PAL palette file");
		int returnValue = fileChooser.showOpenDialog(this);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			// grab file and check its extension
			currentFile = fileChooser.getSelectedFile();
			currentFile = new File(currentFile.getAbsolutePath());
			if (!currentFile.getName().endsWith(".pal")) {
				showInvalidFileMessage(currentFile);
				return;
			}
			// load palette into palette editor
			try (FileInputStream is = new FileInputStream(currentFile)) {
				// check header
				String strHeader = "JASC-PAL";
				// Compares each byte with the character codes of the header; the first mismatch
				// rejects the file, and so does end of file, since -1 matches no character.
				char[] schar = strHeader.toCharArray();
				int[] header = new int[schar.length];
				for (int i = 0; i < schar.length; i++) {
					header[i] = is.read();
					if (header[i] != schar[i]) {
						showInvalidFileMessage(currentFile);
						return;
					}
				}
				// check version
				strHeader = "0100";
				schar = strHeader.toCharArray();
				int[] version = new int[schar.length];
				// Steps over the two-byte CR LF line break after the header, then the version must
				// read exactly "0100".
				is.skip(2);
				for (int i = 0; i < schar.length; i++) {
					version[i] = is.read();
					if (version[i] != schar[i]) {
						showInvalidFileMessage(currentFile);
						return;
					}
				}
				// read number of colors
				int numberOfColors = 0;
				String colorCount = "";
				StringBuffer sb = new StringBuffer();
				char temp = 0;
				is.skip(2);
				// Collects digits up to the carriage return, so "16\r" gives 16. readChar throws
				// if the file ends first, and parseInt throws on non-digits; both land in the
				// catch below.
				while (temp != '\r') {
					temp = readChar(is);
					if (temp == '\r')
						break;
					else {
						sb.append(temp);
					}
				}
				colorCount = sb.toString();
				numberOfColors = Integer.parseInt(colorCount);
				// check if it is in valid range
				if ((numberOfColors < 0) || (numberOfColors > Palette.PALETTE_SIZE)) {
					showInvalidFileMessage(currentFile);
					return;
				}
				// Reset only once the checks pass, so a rejected file leaves the palette as it
				// was, and entries past the file's count stay white.
				palette.reset();
				// load palette entries
				sb = new StringBuffer();
				int red = 0, green = 0, blue = 0;
				String colorStr;
				// Skips the line feed that follows the count line's carriage return.
				is.skip(1);
				for (int i = 0; i < numberOfColors; i++) {
					temp = 0;
					// Red and green are each read up to and including a space, which trim then
					// removes. For "255 128 0\r\n", red reads "255 " and gives 255, green reads
					// "128 " and gives 128, and blue reads "0\r\n", which trim turns into 0.
					while (temp != ' ') {
						temp = readChar(is);
						sb.append(temp);
					}
					colorStr = sb.toString();
					red = Integer.parseInt(colorStr.trim());
					sb.setLength(0);
					temp = 0;
					while (temp != ' ') {
						temp = readChar(is);
						sb.append(temp);
					}
					colorStr = sb.toString();
					green = Integer.parseInt(colorStr.trim());
					sb.setLength(0);
					temp = 0;
					// End of file also ends the last entry, so a file without a final line break loads.
					while (temp != '\n') {
						int c = is.read();
						if (c < 0)
							break;
						temp = (char) c;
						sb.append(temp);
					}
					colorStr = sb.toString();
					blue = Integer.parseInt(colorStr.trim());
					sb.setLength(0);
					// The Color constructor throws IllegalArgumentException for any component
					// outside 0..255, and the catch below reports it.
					palette.setColor(i, new Color(red, green, blue));
				}
			} catch (Exception ex) {
				// Entries set before the failure stay in the palette, so the drawing and sliders
				// are refreshed to show them. The title is not updated.
				System.err.println(ex.toString());
				palette.repaint();
				colorSliders.updateSliders();
				JOptionPane.showMessageDialog(this,
						"An error occurred while loading JASC palette from file:\n"
								+ currentFile + "\n" + ex, "Load failed",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			updateTitleBar();
			palette.repaint();
			colorSliders.updateSliders();
			JOptionPane.showMessageDialog(this,
					"This JASC palette has been succesfully loaded from:\n"
							+ currentFile, "JASC-PAL loaded",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Reads one character of a JASC-PAL file, so that a file which ends early fails instead of
	 * being read forever.
	 */
	private static char readChar(FileInputStream is) throws IOException {
		// Turns the -1 end-of-file result into an exception, so the text loops above cannot spin
		// on end of file.
		int c = is.read();
		if (c < 0)
			throw new EOFException("Unexpected end of file");
		return (char) c;
	}

	/**
	 * Shows the mouse and keyboard controls.
	 * 
	 */
	public void showHelp() {
		JOptionPane
				.showMessageDialog(
						this,
						"Mouse on a swatch:\n"
								+ "  left click selects it, double click opens the color chooser,\n"
								+ "  middle click copies its color, right click pastes it,\n"
								+ "  the wheel brightens or darkens it by 1.\n"
								+ "Keys on the selected swatch:\n"
								+ "  A/Z, S/X, D/C add or take 8 from red, green, blue,\n"
								+ "  F/V, G/B, H/N add or take 32,\n"
								+ "  Delete makes it black.",
						"Palette Editor Help",
						JOptionPane.INFORMATION_MESSAGE);
	}

	
	/**
	 * Shows information about the application.
	 * 
	 */
	public void showAbout() {
		JOptionPane
				.showMessageDialog(
						this,
						"Palette Editor 1.0\nNovember/2011 by Jane Doe\nhttp://palette-editor.example/",
						"About Palette Editor...",
						JOptionPane.INFORMATION_MESSAGE);
	}

	
	/**
	 * Shows a dialog with the internal log.
	 * 
	 */
	public void showLog() {
		// Being modal, setVisible blocks until the log dialog is closed.
		JDialog logWindow = log.createDialog(this, "Log");
		logWindow.setModal(true);
		logWindow.setVisible(true);
	}

	
	public void updateTitleBar() {
		// Shows only the file name, not its directory.
		setTitle(APPLICATION_NAME + " [" + currentFile.getName() + "]");
		palette.setBorderTitle(currentFile.getName());
		palette.repaint();
	}

	
	/**
	 * Both loaders use this, for a wrong extension and for a failed header, version or count
	 * check.
	 */
	public void showInvalidFileMessage(File file) {
		JOptionPane.showMessageDialog(this, "This is not a valid palette"
				+ " file:\n" + file, "Invalid palette file",
				JOptionPane.WARNING_MESSAGE);
	}
	
	
	public void exit() {
		// Ends the JVM at once with status 0, the same result as closing the window.
		System.exit(0);
	}
}
