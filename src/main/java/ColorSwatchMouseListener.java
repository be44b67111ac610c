import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;

/**
 * Per-swatch mouse handling: select, double-click to open the color chooser, middle button to
 * copy, right button to paste.
 */
public class ColorSwatchMouseListener extends MouseAdapter
{
	ColorSwatch colorSwatch;
	PaletteEditor editor;

	ColorSwatchMouseListener(ColorSwatch swatchIn)
	{
		colorSwatch = swatchIn;
		// Captured at construction, so the palette must already hold its editor.
		editor = colorSwatch.getParentPalette().getEditor();
	}

	private ColorSwatchMouseListener()
	{

	}

	public void mouseClicked(MouseEvent e)
	{

	}

	public void mousePressed(MouseEvent e)
	{
		if (e.getButton() == MouseEvent.BUTTON1)
		{
			// Select this swatch
			// If double click, open color chooser
			if (e.getClickCount() <= 1)
			{
				selectCurrentSwatch();
			}
			else
			{
				selectCurrentSwatch();
				selectNewColor();
				editor.getColorSliders().updateSliders();
			}
		}
		else if (e.getButton() == MouseEvent.BUTTON2)
		{
			// If mouse button 2 (middle/wheel) is clicked, select the swatch
			// and grab its color
			selectCurrentSwatch();
			// Color objects are immutable, so sharing this instance between swatches is harmless.
			grabColor();
			editor.getColorSliders().updateSliders();
		}
		else if (e.getButton() == MouseEvent.BUTTON3)
		{
			// If mouse button 3 (right) is clicked, select the swatch
			// and paste the color in the grabber
			selectCurrentSwatch();
			pasteColor();
			editor.getColorSliders().updateSliders();
		}
	}

	public void mouseReleased(MouseEvent e)
	{

	}

	public void mouseEntered(MouseEvent e)
	{
		// Repaint the swatch
		colorSwatch.repaint();
	}

	public void mouseExited(MouseEvent e)
	{

	}

	/**********************************************************************************************************************
	 * Working methods
	 ***********************************************************************************************************************/

	public void grabColor()
	{
		colorSwatch.getParentPalette().setGrabbedColor(colorSwatch.getColor());
	}

	public void pasteColor()
	{
		colorSwatch.setColor(colorSwatch.getParentPalette().getGrabbedColor());
		colorSwatch.getParentPalette().repaint();
	}

	public void selectCurrentSwatch()
	{
		// Deselect all swatches, then select current and repaint
		colorSwatch.getParentPalette().deselectAllSwatches();
		// Deselect all first so only one swatch is selected, because getSelectedSwatch returns the
		// first match. The sliders are refreshed after select() so their change events write to
		// this swatch, not the previous one.
		colorSwatch.select();

		// Change border title to reflect this swatch index
		editor.getColorSliders().setBorderTitle("RGB for index " + colorSwatch.getIndex());

		// Update fields and sliders
		editor.getColorSliders().updateSliders();

		// Repaint parent palette
		colorSwatch.getParentPalette().repaint();
	}

	private void selectNewColor()
	{
		// Open the color chooser dialog
		Color newColor = JColorChooser.showDialog(colorSwatch,
				"Select color for palette index " + colorSwatch.getIndex(), colorSwatch.getColor());
		// The dialog returns null on cancel, which leaves the color unchanged.
		if (newColor != null)
		{
			colorSwatch.setColor(newColor);
			colorSwatch.repaint();
		}
	}

	private void showSwatchInfo()
	{
		System.out.println(" Index = " + colorSwatch.getIndex() + " Color = "
				+ colorSwatch.getColor());
	}

}
