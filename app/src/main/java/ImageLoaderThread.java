/*
 * Reads an image file on a background thread, scales it by the slider's percentage, and hands the
 * result back on the event thread. On success the image goes into the input pane and inputImage,
 * and inputImageChanged starts filtering; on failure the bad-image message appears and inputImage
 * stays null, as updateInputPane left it. Either way the Choose button and slider are re-enabled
 * unless playback is running.
 */
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

class ImageLoaderThread
        extends Thread
{
    private final File newInputFile;

    ImageLoaderThread(String name, File newInputFile)
    {
        super(name);

        this.newInputFile = newInputFile;
    }

    public void run()
    {
        BufferedImage loadedImage;
        boolean loadedSuccessfully;

        try
        {
            // ImageIO.read returns null when no registered reader recognizes the format, which is
            // handled like a failed read.
            loadedImage = ImageIO.read(newInputFile);

            if(loadedImage == null)
            {
                System.err.println("Format of input image is not supported");
                loadedSuccessfully = false;
            }
            else
            {
                loadedSuccessfully = true;
            }
        }
        catch(IOException e)
        {
            System.err.println("I/O error while loading input image:");
            e.printStackTrace(System.err);

            loadedImage = null;
            loadedSuccessfully = false;
        }

        // The slider is read after loading, so a value changed during a slow read is the one
        // applied.
        final int scaleFactor = ImageFilterDemo.getScaleFactor();
        final BufferedImage newInputImage;
        // only a successfully loaded image can be scaled
        if(scaleFactor == 100 || !loadedSuccessfully)
        {
            newInputImage = loadedImage;
        }
        else
        {
            // Integer arithmetic truncates; a 333x200 image at 50 percent becomes 166x100.
            int newWidth = loadedImage.getWidth() * scaleFactor / 100;
            int newHeight = loadedImage.getHeight() * scaleFactor / 100;

            // Building the raster from the loaded image's own color model keeps the scaled copy in
            // the same pixel format.
            BufferedImage scaledImage
                    = new BufferedImage(loadedImage.getColorModel(),
                    loadedImage.getColorModel().createCompatibleWritableRaster(newWidth,
                            newHeight),
                    loadedImage.getColorModel().isAlphaPremultiplied(),
                    new Hashtable());

            Graphics scaledGraphics = scaledImage.getGraphics();
            scaledGraphics.drawImage(loadedImage,
                    0, 0, newWidth, newHeight, null);
            scaledGraphics.dispose();

            newInputImage = scaledImage;
        }

        final boolean inputImageLoadedSuccessfully = loadedSuccessfully;

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if(inputImageLoadedSuccessfully)
                {
                    ImageFilterDemo.inputImageView.setComponent(new JLabel(new ImageIcon(newInputImage)));
                    ImageFilterDemo.mainFrame.pack();

                    ImageFilterDemo.inputImage = newInputImage;

                    ImageFilterDemo.inputImageChanged();
                }
                else
                {
                    ImageFilterDemo.inputImageView.setComponent(ImageFilterDemo.INPUT_ERROR_BAD_IMAGE);
                }

                // Stay disabled while playing, matching the locked state setPlaying imposes.
                ImageFilterDemo.chooseFileButton.setEnabled(!ImageFilterDemo.isPlaying());
                ImageFilterDemo.scaleFactorSlider.setEnabled(!ImageFilterDemo.isPlaying());
            }
        });
    }
}
