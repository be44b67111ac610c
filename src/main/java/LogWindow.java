import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * An option pane emptied of its own parts and used as a plain container for a read-only log with a
 * clear button.
 */
public class LogWindow extends JOptionPane implements ActionListener
{
	// Reference to the palette editor
	private PaletteEditor editor;

	// The text area where we'll log our stuff
	private JTextArea textArea;

	// The text area within a scroll pane
	private JScrollPane scrollPane;

	// Button to clear the log
	private JButton clearButton;
	private JPanel buttonPanel;

	private LogWindow()
	{

	}

	public LogWindow(PaletteEditor editorIn)
	{
		editor = editorIn;

		// Remove the option pane's default components (including its buttons)
		this.removeAll();

		// Set layout
		this.setLayout(new BorderLayout());

		// Create the text area and set its function
		textArea = new JTextArea(23, 80);
		textArea.setEditable(false);
		// If this font is not installed, AWT falls back to a default font.
		textArea.setFont(new Font("Consolas", Font.PLAIN, 10));

		// Create a scroll pane for our text area
		scrollPane = new JScrollPane(textArea);

		// Create the clear button
		clearButton = new JButton("Clear log");
		clearButton.addActionListener(this);

		buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(clearButton);

		// Add all the components
		this.add(scrollPane, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);
	}

	/*****************************************************************************
	 * Working methods
	 ******************************************************************************/

	public void append(Object o)
	{
		// o must not be null. No newline is added, unlike println.
		textArea.append(o.toString());
	}

	public void println(Object o)
	{
		textArea.append(o.toString() + "\n");
	}

	public void clear()
	{
		textArea.setText("");
	}

	/******************************************************************************
	 * Event handling methods
	 ******************************************************************************/

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == clearButton)
		{
			clear();
		}
	}
}
