public class Main
{
	/**
	 * Builds the main editor window and shows it.
	 */
	public static void main(String[] args)
	{
		// Create and begin displaying the main PalEdit window
		PaletteEditor pe = new PaletteEditor();
		pe.setVisible(true);
	}
}
