import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Holds exactly PALETTE_SIZE swatches in a 16 by 16 grid, plus the grabbed color used by copy,
 * paste and fill.
 */
class Palette extends JPanel implements KeyListener
{
	// Constant value to keep track of
	// the current number of palette colors
	public final static int PALETTE_SIZE = 256;

	// Array container for all color swatches
	private ColorSwatch[] swatches;

	// Current color of the grabber tool
	private Color grabbedColor;

	// Label border for the palette
	private Border titledBorder;

	// Main editor (parent container)
	private PaletteEditor editor;

	/*****************************************************************************
	 * Constructors
	 ******************************************************************************/

	private Palette()
	{

	}

	/**
	 * The 16 by 16 grid matches PALETTE_SIZE (256). Changing one without the other changes the
	 * grid's shape. Swatch 0 starts selected, so getSelectedSwatch is not null after construction.
	 */
	public Palette(PaletteEditor inEditor)
	{
		// Must be set before the swatches are created, because each swatch's mouse listener reads
		// the editor from this palette.
		editor = inEditor;

		// Create the array of color swatches
		swatches = new ColorSwatch[PALETTE_SIZE];

		// Initialize the color grabber to black
		grabbedColor = new Color(0, 0, 0);

		// Set layout to a 16x16 grid
		setLayout(new GridLayout(16, 16, 0, 0));

		// Add default border and border title
		titledBorder = new TitledBorder("New Palette");
		EmptyBorder emptyBorder = new EmptyBorder(10, 10, 10, 10);
		setBorder(new CompoundBorder(titledBorder, emptyBorder));

		// Initialize and add the swatches to the palette panel
		for (int i = 0; i < PALETTE_SIZE; i++)
		{
			swatches[i] = new ColorSwatch(this);
			// The index matches the array position, and titles and tooltips show it.
			swatches[i].setIndex(i);
			add(swatches[i]);
		}

		// Select the first swatch
		swatches[0].select();

		// Add keyboard listener
		addKeyListener(this);
	}

	/*****************************************************************************
	 * Property methods
	 ******************************************************************************/

	public PaletteEditor getEditor()
	{
		return editor;
	}

	public Color getGrabbedColor()
	{
		return grabbedColor;
	}

	public void setGrabbedColor(Color inColor)
	{
		grabbedColor = inColor;
	}

	public ColorSwatch getSwatch(int index)
	{
		// index must be 0..255, or the array access throws.
		return swatches[index];
	}

	public Color getColor(int index)
	{
		return swatches[index].getColor();
	}

	public void setColor(int index, Color c)
	{
		swatches[index].setColor(c);
	}

	/**
	 * Unlike ColorSliders.setBorderTitle, this does not repaint.
	 */
	public void setBorderTitle(String str)
	{
		((TitledBorder) titledBorder).setTitle(str);
	}

	/*****************************************************************************
	 * Working methods
	 ******************************************************************************/

	public ColorSwatch getSelectedSwatch()
	{
		// Linear scan returning the first selected swatch, or null when none is selected.
		for (int i = 0; i < swatches.length; i++)
		{
			if (swatches[i].isSelected())
			{
				return swatches[i];
			}
		}

		return null;
	}

	public void reset()
	{
		// Clear the palette (set all to white)
		for (int i = 0; i < swatches.length; i++)
		{
			swatches[i].setColor(new Color(255, 255, 255));
		}

		// Update fields and sliders
		editor.getColorSliders().updateSliders();

		repaint();
	}

	public void fill()
	{
		// Set all colors to currently grabbed color
		for (int i = 0; i < swatches.length; i++)
		{
			// Every swatch shares this one immutable Color.
			swatches[i].setColor(grabbedColor);
		}

		// Update fields and sliders
		editor.getColorSliders().updateSliders();

		repaint();
	}

	public void deselectAllSwatches()
	{
		for (int i = 0; i < swatches.length; i++)
		{
			swatches[i].deselect();
		}
	}

	public void toggleSwatchBorders()
	{
		for (int i = 0; i < swatches.length; i++)
		{
			// Flips each swatch separately. Swatches set differently with setBordered stay
			// opposite to the rest.
			swatches[i].toggleBorder();
		}
	}

	/***********************************************************************************************************************
	 * Keyboard event handling methods
	 ***********************************************************************************************************************/

	public void keyPressed(KeyEvent e)
	{

	}

	public void keyReleased(KeyEvent e)
	{

	}

	public void keyTyped(KeyEvent e)
	{

	}
}
