/*
 * Static helpers shared by the chart controls: fitting a 15-pixel icon and tooltip onto plain and
 * toggle buttons, saving a snapshot image to a file chosen by the user or derived from a path,
 * measuring text with a font, picking series colours, and turning a number into a letter key.
 * writeSnapshotImage first decides on a file, then makes its extension match the image format,
 * then writes through ImageIO and reports any IOException in an error dialog. The methods keep no
 * state between calls.
 */
package com.elsano.qutils.chart;

import com.elsano.qc.jfxutils.JavaFXUtilities;
import com.elsano.qc.utils.Utilities;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

public class ChartUtilities
	{
	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	public static void assignButtonImageTooltip(Button button, String iconPNG, String tooltipText)
		{
		// *** load icon*.png image ***
		int buttonWH = 15;

		// *** assign image to button ***
		button.setPrefWidth(buttonWH);
		// Preferred and maximum sizes are both set to 15 so the button stays as small as its icon.
		button.setPrefHeight(buttonWH);
		button.setMaxWidth(buttonWH);
		button.setMaxHeight(buttonWH);

		// The icon is resolved relative to the DataSetControl class's package; requireNonNull
		// throws NullPointerException if no file with that name exists there.
		Image showButtonImage = new Image(Objects.requireNonNull(DataSetControl.class.getResource(iconPNG)).toExternalForm());
		ImageView showButtonImageView = new ImageView(showButtonImage);
		showButtonImageView.setPreserveRatio(true);
		showButtonImageView.setFitHeight(buttonWH);
		showButtonImageView.setFitWidth(buttonWH);
		button.setGraphic(showButtonImageView);

		// *** assign tool tip to button ***
		button.setTooltip(new Tooltip(tooltipText));
		}
	
	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	public static void assignButtonImageTooltip(ToggleButton button, String iconPNG, String tooltipText, boolean isSelected)
		{
		// *** load icon*.png image ***
		int buttonWH = 15;

		// *** assign image to button ***
		button.setPrefWidth(buttonWH);
		// Same sizing and icon steps as the Button overload, plus the initial selection at the
		// end.
		button.setPrefHeight(buttonWH);
		button.setMaxWidth(buttonWH);
		button.setMaxHeight(buttonWH);

		Image showButtonImage = new Image(Objects.requireNonNull(DataSetControl.class.getResource(iconPNG)).toExternalForm());
		ImageView showButtonImageView = new ImageView(showButtonImage);
		showButtonImageView.setPreserveRatio(true);
		showButtonImageView.setFitHeight(buttonWH);
		showButtonImageView.setFitWidth(buttonWH);
		button.setGraphic(showButtonImageView);

		// *** assign tool tip to button ***
		button.setTooltip(new Tooltip(tooltipText));

		// *** assign selected setting to Button ***
		button.setSelected(isSelected);
		}
	
	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	public static void writeSnapshotImage(Stage stage, WritableImage image, String fullArchivePath, boolean userFileName, String imageFormatStr)
		{
		// *** need to obtain file name from user and timestamp the file ***
		String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS").format(new Date());

		// *** input checks ***
		if ((fullArchivePath == null) || (fullArchivePath.isEmpty()))
			fullArchivePath = System.getProperty("user.dir");

		// *** get the snapshot file name ***
		File selectedFile = null;

		// When the user names the file, the dialog suggests the timestamped name in the archive
		// folder and filters on the format's extension; cancelling returns null and nothing is
		// written.
		if (userFileName)
			{
			FileChooser fileChooser = new FileChooser();
			fileChooser.setTitle("Save Snapshot as...");
			fileChooser.setInitialDirectory(new File(fullArchivePath));

			// *** set initial file name ***
			String initialFileName;
			initialFileName = "chartSnapShot" + timeStamp + "." + imageFormatStr;
			fileChooser.setInitialFileName(initialFileName);

			// *** set initial file extension filter ***
			FileChooser.ExtensionFilter extFilter;
			extFilter = new FileChooser.ExtensionFilter("Image Files", "*." + imageFormatStr.toLowerCase());
			fileChooser.getExtensionFilters().add(extFilter);

			// *** get file to save to from user ***
			selectedFile = fileChooser.showSaveDialog(stage);
			}
		else
			{
			// use the given path as the file if it has an extension, otherwise as the directory
			Optional<String> ext = Utilities.extension(fullArchivePath);
			// If the path is reported as having an extension it is treated as the file itself,
			// otherwise as a folder that gets a timestamped name such as
			// chartSnapShot2020_01_02_03_04_05_678.png.
			if (ext.isPresent())
				selectedFile = new File(fullArchivePath);
			else
				selectedFile = new File(fullArchivePath + File.separator + "chartSnapShot" + timeStamp + "." + imageFormatStr);
			}

		// *** write image to selected file ***
		if (selectedFile != null)
			{
			// *** user can still use another extension ***
			if (!selectedFile.getName().endsWith(".jpg") && !selectedFile.getName().endsWith(".png"))
				{
				// Names ending in .jpg or .png are kept as given; any other extension is replaced,
				// so "plot.bmp" becomes "plot.png" for format png, and a name with none, "plot",
				// becomes "plot.png".
				Optional<String> ext = Utilities.extension(selectedFile.getName());
				if (ext.isPresent())
					{
					// *** need to replace the extension ***
					String fileNameOnly = Utilities.filenameNoExtension(selectedFile.getName());
					selectedFile = new File(selectedFile.getParent(), fileNameOnly + "." + imageFormatStr.toLowerCase());
					}
				else if (!selectedFile.getName().endsWith("." + imageFormatStr.toLowerCase()))
					{
					selectedFile = new File(selectedFile.getParent(), selectedFile.getName() + "." + imageFormatStr.toLowerCase());
					}
				}

			try
				{
				// PNG keeps the alpha channel, so the converted image is written directly.
				if (imageFormatStr.equalsIgnoreCase("png"))
					{
					// *** make image file ***
					ImageIO.write(SwingFXUtils.fromFXImage(image, null), imageFormatStr, selectedFile);
					}
				else
					{
					// *** remove transparency by drawing onto an RGB image ***
					BufferedImage imageRGB = new BufferedImage((int) image.getWidth(), (int) image.getHeight(), BufferedImage.TYPE_INT_RGB);

					// Drawing onto a TYPE_INT_RGB image drops transparency for formats such as
					// JPEG that have no alpha channel; the int casts truncate any fractional image
					// size.
					Graphics2D graphics = imageRGB.createGraphics();
					graphics.drawImage(SwingFXUtils.fromFXImage(image, null), 0, 0, null);

					// *** make image file ***
					ImageIO.write(imageRGB, imageFormatStr, selectedFile);
					}
				}
			catch (IOException exception)
				{
				// *** tell the user that the file was not saved ***
				exception.printStackTrace();
				// showAndWait blocks until the user closes the dialog, so this must run on the
				// JavaFX application thread.
				new Alert(Alert.AlertType.ERROR, "The snapshot was not saved: " + exception.getMessage()).showAndWait();
				}
			}
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	public static double computeStringWidth(Font font, String str)
		{
		// A Text node outside any scene still computes layout bounds, giving the rendered width of
		// the string in that font without drawing it.
		Text text = new Text();
		text.setFont(font);
		text.setText(str);
		return text.getLayoutBounds().getWidth();
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	public static double computeStringHeight(Font font, String str)
		{
		// The height comes from the same layout bounds, so it reflects the font's line height
		// rather than just the inked glyphs.
		Text text = new Text();
		text.setFont(font);
		text.setText(str);
		return text.getLayoutBounds().getHeight();
		}	

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	public static Color colourLookup(int index)
		{
		Color colour;

		// The first three series get fixed colours so they stay distinct and stable; indices from
		// three up take whatever JavaFXUtilities.randomColour returns.
		if (index == 0)
			colour = Color.RED;
		else if (index == 1)
			colour = Color.GREEN;
		else if (index == 2)
			colour = Color.BLUE;
		else
			colour = JavaFXUtilities.randomColour();

		return colour;
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	public static String expressionKey(int value)
		{
		// Values 0 to 25 map straight to the letters A to Z, for example 2 gives 65 + 2 = 67,
		// which is "C".
		int ascii = 65 + value;
		if (ascii >= 65 && ascii <= 90)
			{
			// return uppercase characters
			char ch = (char) (ascii);
			return String.valueOf(ch);
			}

		// *** double key - return value followed by number ***
		int n = 0;
		int valueReduced = ascii;
		// Larger values wrap round the alphabet, counting the wraps: 26 gives 91, one wrap to 65,
		// so "A1"; 53 gives 118, then 92 and 66 after two wraps, so "B2".
		while (valueReduced > 90)
			{
			valueReduced -= 26;
			n++;
			}
		char ch = (char) (valueReduced);
		return String.valueOf(ch) + n;
		}

	/*--------------------------------------------------------------------------------
	--------------------------------------------------------------------------------*/
	}	// end class ChartUtilities
