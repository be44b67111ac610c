import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel of three slider/spinner pairs that edit the red, green and blue of the palette's selected
 * swatch. stateChanged keeps each slider and its spinner in step and writes the combined color to
 * the swatch.
 */
public class ColorSliders extends JPanel implements ChangeListener, KeyListener, FocusListener
{
	// Red slider for red component of color
	private JSlider redSlider;

	// Green slider for green component of color
	private JSlider greenSlider;

	// Blue slider for blue component of color
	private JSlider blueSlider;

	// The palette reference so we can change it
	private Palette paletteToChange;

	// Field to edit the red color component numerically
	private JSpinner redField;

	// Field to edit the green color component numerically
	private JSpinner greenField;

	// Field to edit the blue color component numerically
	private JSpinner blueField;

	// Border to display the current swatch selected
	private Border titledBorder;

	// Reference to the main palette editor pane.
	private PaletteEditor editor;

	private ColorSliders()
	{

	}

	public ColorSliders(PaletteEditor editor)
	{
		this.editor = editor;
		// Read once here. Later edits go to this palette object even if the editor's getPalette()
		// starts returning another one.
		this.paletteToChange = editor.getPalette();

		// Initialize sliders
		initSliders();

		// Initialize text fields
		initFields();

		// Add components
		addComponents();

		// Update sliders for the selected swatch
		updateSliders();
	}

	/**********************************************************************************************************************
	 * Working methods
	 ***********************************************************************************************************************/

	private void addComponents()
	{
		// Set layout - 3 rows and 2 columns
		this.setLayout(new GridLayout(3, 2, 0, 0));

		// Add border and border title
		titledBorder = new TitledBorder("RGB for index 0");
		EmptyBorder emptyBorder = new EmptyBorder(10, 10, 10, 10);
		// setBorderTitle casts titledBorder back to TitledBorder, so this field must stay a
		// TitledBorder.
		setBorder(new CompoundBorder(titledBorder, emptyBorder));

		// Add components - alternate between sliders (left) and fields (right)
		add(redSlider);
		add(redField);
		add(greenSlider);
		add(greenField);
		add(blueSlider);
		add(blueField);
	}

	/**********************************************************************************************************************
	 * Component initialization methods
	 ***********************************************************************************************************************/

	private void initSliders()
	{
		// Initialize
		redSlider = new JSlider(JSlider.HORIZONTAL, 0, 255, 0);
		greenSlider = new JSlider(JSlider.HORIZONTAL, 0, 255, 0);
		blueSlider = new JSlider(JSlider.HORIZONTAL, 0, 255, 0);

		// Set tooltips
		redSlider.setToolTipText("Red");
		greenSlider.setToolTipText("Green");
		blueSlider.setToolTipText("Blue");

		// Add change listeners
		redSlider.addChangeListener(this);
		greenSlider.addChangeListener(this);
		blueSlider.addChangeListener(this);

		// Add tick marks
		redSlider.setMinorTickSpacing(16);
		// Over 0..255 this puts major ticks at 0, 32, ..., 224 and minor ticks every 16 in
		// between.
		redSlider.setMajorTickSpacing(32);
		redSlider.setPaintTicks(true);

		greenSlider.setMinorTickSpacing(16);
		greenSlider.setMajorTickSpacing(32);
		greenSlider.setPaintTicks(true);

		blueSlider.setMinorTickSpacing(16);
		blueSlider.setMajorTickSpacing(32);
		blueSlider.setPaintTicks(true);

		// Add padding
		redSlider.setBorder(new EmptyBorder(0, 8, 0, 8));
		greenSlider.setBorder(new EmptyBorder(0, 8, 0, 8));
		blueSlider.setBorder(new EmptyBorder(0, 8, 0, 8));
	}

	private void initFields()
	{
		// Initialize
		redField = new JSpinner(new SpinnerNumberModel(0, 0, 255, 1));
		// Same 0..255 range as the sliders, so every value can go straight into the Color
		// constructor without clamping.
		greenField = new JSpinner(new SpinnerNumberModel(0, 0, 255, 1));
		blueField = new JSpinner(new SpinnerNumberModel(0, 0, 255, 1));

		// Set tooltips
		redField.setToolTipText("Red");
		greenField.setToolTipText("Green");
		blueField.setToolTipText("Blue");

		// Add change listeners
		redField.addChangeListener(this);
		greenField.addChangeListener(this);
		blueField.addChangeListener(this);

		// Add Key listeners
		DefaultEditor editorRed = (DefaultEditor) redField.getEditor();
		// The cast works because a number model gets a NumberEditor, which is a DefaultEditor. The
		// listener sits on the inner text field so that each keystroke can be committed in
		// keyReleased.
		editorRed.getTextField().addKeyListener(this);

		DefaultEditor editorGreen = (DefaultEditor) greenField.getEditor();
		editorGreen.getTextField().addKeyListener(this);

		DefaultEditor editorBlue = (DefaultEditor) blueField.getEditor();
		editorBlue.getTextField().addKeyListener(this);

		// Add focus listeners
		editorRed.getTextField().addFocusListener(this);
		editorGreen.getTextField().addFocusListener(this);
		editorBlue.getTextField().addFocusListener(this);
	}

	/**********************************************************************************************************************
	 * Event handling methods
	 ***********************************************************************************************************************/

	public void stateChanged(ChangeEvent e)
	{
		// Echoes cannot loop forever. Setting a slider updates its spinner, which sets the slider
		// back to the same value. Neither model fires when the value is unchanged, so the chain
		// stops there.
		if (e.getSource() == redSlider)
		{
			redField.setValue(redSlider.getValue());
		}
		else if (e.getSource() == greenSlider)
		{
			greenField.setValue(greenSlider.getValue());
		}
		else if (e.getSource() == blueSlider)
		{
			blueField.setValue(blueSlider.getValue());
		}
		else if (e.getSource() == redField)
		{
			// The model was built from int values, so getValue returns an Integer here.
			redSlider.setValue((Integer) redField.getValue());
		}
		else if (e.getSource() == greenField)
		{
			greenSlider.setValue((Integer) greenField.getValue());
		}
		else if (e.getSource() == blueField)
		{
			blueSlider.setValue((Integer) blueField.getValue());
		}

		// Change the palette color variable
		ColorSwatch currentColorSwatch = paletteToChange.getSelectedSwatch();

		// With nothing selected the controls still move, but no color is stored.
		if (currentColorSwatch != null)
		{
			// Set the color to the newly specified color
			currentColorSwatch.setColor(new Color(redSlider.getValue(), greenSlider.getValue(),
					blueSlider.getValue()));
			currentColorSwatch.repaint();
		}
	}

	/**
	 * Loads the selected swatch's color into the controls, or zeros when none is selected. Each
	 * setValue fires stateChanged, which writes a color back into the selected swatch.
	 */
	public void updateSliders()
	{
		// Get the currently selected swatch
		ColorSwatch currentColorSwatch = paletteToChange.getSelectedSwatch();

		// If swatch is not null, update sliders and fields
		if (currentColorSwatch != null)
		{
			// Read all three channels before setting any slider. Setting red first writes (new
			// red, old green, old blue) into the swatch, so reading later would mix the old and
			// new colors.
			Color selectedColor = currentColorSwatch.getColor();

			// Set the sliders to the swatch color
			redSlider.setValue(selectedColor.getRed());
			greenSlider.setValue(selectedColor.getGreen());
			blueSlider.setValue(selectedColor.getBlue());
		}
		else
		{
			redSlider.setValue(0);
			greenSlider.setValue(0);
			blueSlider.setValue(0);
		}
	}

	public void setBorderTitle(String s)
	{
		((TitledBorder) titledBorder).setTitle(s);
		// Repaint so the new title is drawn.
		repaint();
	}

	public void keyPressed(KeyEvent e)
	{

	}

	/**
	 * Commits the typed text on every key release, so the slider follows while typing.
	 */
	public void keyReleased(KeyEvent e)
	{
		try
		{
			// Update the value when key is released
			JFormattedTextField tf = (JFormattedTextField) e.getComponent();
			// Setting the value reformats the text, for example "007" becomes "7". The saved caret
			// can then lie past the end and setCaretPosition throws.
			int caretPosition = tf.getCaretPosition();
			tf.commitEdit();
			tf.setCaretPosition(caretPosition);
		}
		catch (Exception ex)
		{
			// Both a text that does not parse and a caret past the end land here. They are only
			// printed, and the spinner keeps its last value.
			System.err.println(ex.toString());
		}
	}

	public void keyTyped(KeyEvent e)
	{

	}

	public void focusGained(FocusEvent e)
	{

	}

	public void focusLost(FocusEvent e)
	{

	}
}
