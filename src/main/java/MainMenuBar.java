/*
 * Builds the application's menu bar with File, Options and Help menus and turns item clicks into
 * calls on the PaletteEditor or its Palette. The constructor creates each menu's items before
 * adding the menus, and this one instance is the ActionListener of every item, so actionPerformed
 * tells them apart by comparing the event source with the stored fields. File items create, load,
 * import and save palettes; Options items toggle swatch borders, recolor all swatches or show the
 * log; Help items show help and about text.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MainMenuBar extends JMenuBar implements ActionListener
{
	// Main menus
	private JMenu fileMenu;
	private JMenu optionsMenu;
	private JMenu helpMenu;

	// File menu items
	private JMenuItem newItem;
	private JMenuItem saveItem;
	private JMenuItem importJASCItem;
	private JMenuItem loadItem;
	private JMenuItem exitItem;

	// Options menu items
	private JMenuItem resetItem; // reset palette
	private JMenuItem fillItem; // fill palette
	private JMenuItem bordersItem; // toggle borders
	private JMenuItem logItem;

	// Help menu items
	private JMenuItem helpItem; // help topics
	private JMenuItem aboutItem; // about PalEdit

	// Reference to the PaletteEditor (parent component)
	private PaletteEditor editor;

	private MainMenuBar()
	{

	}

	public MainMenuBar(PaletteEditor editorIn)
	{
		editor = editorIn;

		// Initialize components in each of the menus
		initFileMenu();
		initOptionsMenu();
		initHelpMenu();

		// Add the three main menus
		addAllMenus();
	}

	/**********************************************************************************************************************
	 * General methods
	 ***********************************************************************************************************************/

	private void addAllMenus()
	{
		// Adds the menus left to right; the fields stay null until the init methods have run,
		// which the constructor does first.
		add(fileMenu);
		add(optionsMenu);
		add(helpMenu);
	}

	/**********************************************************************************************************************
	 * Component initialization methods
	 ***********************************************************************************************************************/

	private void initFileMenu()
	{
		fileMenu = new JMenu("File");

		newItem = new JMenuItem("New");
		loadItem = new JMenuItem("Load...");
		saveItem = new JMenuItem("Save as binary...");
		importJASCItem = new JMenuItem("Import JASC-PAL...");
		exitItem = new JMenuItem("Exit");

		// Set keyboard accelerators
		newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
		loadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK));
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
		importJASCItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,
				InputEvent.CTRL_DOWN_MASK));
		// Exit uses bare F12 with no modifier; the Ctrl combinations above share letters such as S
		// and N with swatch color keys, which ColorSwatch.keyPressed ignores while Ctrl is held.
		exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));

		// Add action listeners
		newItem.addActionListener(this);
		loadItem.addActionListener(this);
		saveItem.addActionListener(this);
		importJASCItem.addActionListener(this);
		exitItem.addActionListener(this);

		// Add menu items
		fileMenu.add(newItem);
		// Display order differs from creation order: Load, Import and Save come before the
		// separator and Exit.
		fileMenu.add(loadItem);
		fileMenu.add(importJASCItem);
		fileMenu.add(saveItem);
		fileMenu.addSeparator();
		fileMenu.add(exitItem);
	}

	private void initOptionsMenu()
	{
		optionsMenu = new JMenu("Options");

		// Initialize menu items
		resetItem = new JMenuItem("Reset palette");
		fillItem = new JMenuItem("Fill palette");
		bordersItem = new JMenuItem("Toggle swatch borders");
		logItem = new JMenuItem("Show palette log");

		// Add action listeners
		resetItem.addActionListener(this);
		fillItem.addActionListener(this);
		bordersItem.addActionListener(this);
		logItem.addActionListener(this);

		// Set keyboard accelerators
		bordersItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0));
		logItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));

		// Reset and Fill get no accelerators; in this menu only Borders (F2) and Log (F3) have
		// keys.
		optionsMenu.add(bordersItem);
		optionsMenu.add(resetItem);
		optionsMenu.add(fillItem);
		optionsMenu.add(logItem);
	}

	private void initHelpMenu()
	{
		helpMenu = new JMenu("Help");

		// Initialize menu items
		helpItem = new JMenuItem("Help topics");
		aboutItem = new JMenuItem("About");

		// Add action listeners
		helpItem.addActionListener(this);
		aboutItem.addActionListener(this);

		// Set accelerator for help topics (F1 key)
		helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

		// Add menu items
		helpMenu.add(helpItem);
		helpMenu.add(aboutItem);
	}

	/**********************************************************************************************************************
	 * Event handling methods
	 ***********************************************************************************************************************/

	public void actionPerformed(ActionEvent e)
	{
		// Palette options
		if (e.getSource() == newItem)
		{
			// Each branch compares the event source by identity with an item field; a source
			// matching none of them does nothing.
			editor.createNewPalette();
		}
		else if (e.getSource() == loadItem)
		{
			editor.loadPalette();
		}
		else if (e.getSource() == importJASCItem)
		{
			editor.loadJASCPalette();
		}
		else if (e.getSource() == saveItem)
		{
			editor.savePalette();
		}
		else if (e.getSource() == bordersItem)
		{
			// Flips each swatch's own border flag rather than setting one shared state.
			editor.getPalette().toggleSwatchBorders();
		}

		// Palette color options
		else if (e.getSource() == resetItem)
		{
			// Sets all 256 swatches to white, then refreshes the sliders.
			editor.getPalette().reset();
		}
		else if (e.getSource() == fillItem)
		{
			// Copies the palette's grabbed color into every swatch; it is black until a middle
			// click on a swatch grabs another.
			editor.getPalette().fill();
		}
		else if (e.getSource() == logItem)
		{
			editor.showLog();
		}

		// Program options
		else if (e.getSource() == helpItem)
		{
			editor.showHelp();
		}
		else if (e.getSource() == aboutItem)
		{
			editor.showAbout();
		}

		else if (e.getSource() == exitItem)
		{
			editor.exit();
		}
	}
}
