/*
 * Draws one 24-by-24 palette entry and lets the user edit its RGB color with the keyboard and
 * mouse wheel. Each swatch keeps its own color and index, plus flags for selection, index display
 * and border, and paint layers them in that order. Key presses and wheel moves rewrite the color,
 * then ask the editor's ColorSliders to reread the selected swatch so the sliders and spinners
 * follow. Mouse button presses go to a ColorSwatchMouseListener built for this swatch, and the
 * wheel handler uses that listener's selection step too.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

public class ColorSwatch extends JPanel implements KeyListener, MouseWheelListener
{
	public static int SWATCH_WIDTH = 24;
	public static int SWATCH_HEIGHT = 24;

	private int index;

	private boolean showingIndex;

	private boolean selected;

	private Color color;

	private Palette parentPalette;

	private ColorSwatchMouseListener mouseListener;

	private boolean bordered;

	public ColorSwatch()
	{

	}

	public ColorSwatch(Palette p)
	{
		index = 0;
		showingIndex = false;
		selected = false;
		bordered = true;
		color = new Color(255, 255, 255);
		// Stored before the mouse listener is created below, because ColorSwatchMouseListener's
		// constructor reads getParentPalette().getEditor() and would otherwise see null.
		parentPalette = p;

		// The mouse listener takes its editor reference from the parent palette
		// (where this swatch is contained)
		mouseListener = new ColorSwatchMouseListener(this);

		// Set the mouse cursor to a hand (when over a swatch)
		setCursor(new Cursor(Cursor.HAND_CURSOR));
		// One-pixel black frame on the outermost ring of pixels (0 and 23), which the selection
		// outline in paint sits just inside.
		setBorder(new MatteBorder(1, 1, 1, 1, new Color(0, 0, 0)));

		addMouseListener(mouseListener);
		addMouseWheelListener(this);
		addKeyListener(this);
	}

	/**********************************************************************************************************************
	 * Property methods
	 ***********************************************************************************************************************/

	public Palette getParentPalette()
	{
		return parentPalette;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void select()
	{
		selected = true;
		// Grabbing focus routes later key presses to this swatch's keyPressed; the mouse listener
		// deselects every swatch before calling this, so Palette.getSelectedSwatch, which returns
		// the first selected one by index, finds this swatch.
		this.grabFocus();
	}

	public void deselect()
	{
		selected = false;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public boolean isShowingIndex()
	{
		return showingIndex;
	}

	public void showIndex(boolean b)
	{
		showingIndex = b;
	}

	public void toggleShowingIndex()
	{
		showingIndex = !showingIndex;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color inColor)
	{
		color = inColor;
	}

	/**********************************************************************************************************************
	 * General methods
	 ***********************************************************************************************************************/

	public void paint(Graphics g)
	{
		// Forces the fixed size and rebuilds the tooltip on every paint, so it always shows
		// current values, e.g. index 5 colored (255, 128, 0) reads "[5] 255, 128, 0".
		setSize(SWATCH_WIDTH, SWATCH_HEIGHT);
		setToolTipText("[" + index + "] " + color.getRed() + ", " + color.getGreen() + ", "
				+ color.getBlue());

		g.setColor(color);
		g.fillRect(0, 0, SWATCH_WIDTH, SWATCH_HEIGHT);

		if (showingIndex)
		{
			g.setColor(new Color(0, 0, 0));
			g.drawString(Integer.toString(index), 2, 12);
		}

		if (selected)
		{
			// White outline just inside the border marks the selected swatch
			g.setColor(new Color(255, 255, 255));
			// drawRect(1, 1, 21, 21) covers pixels 1 through 22 on each axis, one pixel in from
			// the matte border.
			g.drawRect(1, 1, SWATCH_WIDTH - 3, SWATCH_HEIGHT - 3);
		}

		if (bordered)
		{
			// This override draws everything itself, so the matte border appears only while
			// bordered is true and goes on last, over the fill and outline.
			paintBorder(g);
		}
	}

	/**********************************************************************************************************************
	 * Working methods
	 ***********************************************************************************************************************/

	public void setBordered(boolean b)
	{
		bordered = b;
	}

	public void toggleBorder()
	{
		bordered = !bordered;
		// Repaints the whole palette rather than this swatch; Palette.toggleSwatchBorders calls
		// this once for each swatch.
		parentPalette.repaint();
	}

	private void changeRed(int n)
	{
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		int newRed = r + n;

		// A change that would leave 0..255 is dropped whole rather than clamped: red 250 with n =
		// 8 gives 258, so the color stays as it was.
		if (newRed <= 255 && newRed >= 0)
		{
			color = new Color(newRed, g, b);
		}
	}

	private void changeGreen(int n)
	{
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		int newGreen = g + n;

		if (newGreen <= 255 && newGreen >= 0)
		{
			color = new Color(r, newGreen, b);
		}
	}

	private void changeBlue(int n)
	{
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		int newBlue = b + n;

		if (newBlue <= 255 && newBlue >= 0)
		{
			color = new Color(r, g, newBlue);
		}
	}

	private void changeBrightness(int n)
	{
		int r = color.getRed();
		int g = color.getGreen();
		int b = color.getBlue();
		int newRed = r + n;
		int newGreen = g + n;
		int newBlue = b + n;

		// Each channel is checked on its own, so one at its limit stays put while the others move:
		// (255, 100, 0) with n = 1 becomes (255, 101, 1).
		if (newRed > 255 || newRed < 0)
		{
			newRed = r;
		}

		if (newGreen > 255 || newGreen < 0)
		{
			newGreen = g;
		}

		if (newBlue > 255 || newBlue < 0)
		{
			newBlue = b;
		}

		color = new Color(newRed, newGreen, newBlue);
	}

	/**********************************************************************************************************************
	 * Keyboard event handling methods
	 ***********************************************************************************************************************/

	public void keyPressed(KeyEvent e)
	{
		// If the A, Z, S, X, D, C, F, V, G, B, H and N keys are specified,
		// change the R, G, and B components of the swatch; with Ctrl held
		// they are left to the menu accelerators
		if (e.isControlDown())
		{
			return;
		}

		switch (e.getKeyCode())
		{
			case KeyEvent.VK_A:
			{
				// Red + 8
				changeRed(8);
				break;
			}
			case KeyEvent.VK_Z:
			{
				// Red - 8
				changeRed(-8);
				break;
			}
			case KeyEvent.VK_S:
			{
				// Green + 8
				changeGreen(8);
				break;
			}
			case KeyEvent.VK_X:
			{
				// Green - 8
				changeGreen(-8);
				break;
			}
			case KeyEvent.VK_D:
			{
				// Blue + 8
				changeBlue(8);
				break;
			}
			case KeyEvent.VK_C:
			{
				// Blue - 8
				changeBlue(-8);
				break;
			}
			case KeyEvent.VK_F:
			{
				// Red + 32
				changeRed(32);
				break;
			}
			case KeyEvent.VK_V:
			{
				// Red - 32
				changeRed(-32);
				break;
			}
			case KeyEvent.VK_G:
			{
				// Green + 32
				changeGreen(32);
				break;
			}
			case KeyEvent.VK_B:
			{
				// Green - 32
				changeGreen(-32);
				break;
			}
			case KeyEvent.VK_H:
			{
				// Blue + 32
				changeBlue(32);
				break;
			}
			case KeyEvent.VK_N:
			{
				// Blue - 32
				changeBlue(-32);
				break;
			}
			case KeyEvent.VK_DELETE:
			{
				// Delete - sets the current color to black (0, 0, 0)
				color = new Color(0, 0, 0);
				break;
			}
			default:
			{
				// Unlisted keys return here, so the sliders are refreshed only after a color
				// change.
				return;
			}
		}

		// Update sliders
		parentPalette.getEditor().getColorSliders().updateSliders();
	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void keyTyped(KeyEvent e)
	{
	}

	/**********************************************************************************************************************
	 * Mouse event handling methods
	 ***********************************************************************************************************************/

	public void mouseWheelMoved(MouseWheelEvent e)
	{
		// Selecting first makes this the swatch the sliders read, so the refresh below shows its
		// new brightness even if another swatch was selected.
		mouseListener.selectCurrentSwatch();

		// Positive rotation darkens every channel by one; zero or negative rotation brightens by
		// one.
		if (e.getWheelRotation() > 0)
		{
			changeBrightness(-1);
		}
		else
		{
			changeBrightness(1);
		}

		// Update sliders
		parentPalette.getEditor().getColorSliders().updateSliders();
	}
}
