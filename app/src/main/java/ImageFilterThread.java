/*
 * Applies the chosen filter to the current input image on a background thread, then on the event
 * thread shows the result in the output pane, repacks the frame, stores it as the output image and
 * calls outputImageChanged, which may advance playback.
 */
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

class ImageFilterThread
        extends Thread
{
    private final ImageFilter selectedImageFilter;

    ImageFilterThread(String name, ImageFilter selectedImageFilter)
    {
        super(name);

        this.selectedImageFilter = selectedImageFilter;
    }

    public void run()
    {
        final Image filteredImage
                = selectedImageFilter.createFilteredImage(ImageFilterDemo.inputImage);

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                ImageFilterDemo.outputImageView.setComponent(new JLabel(new ImageIcon(filteredImage)));
                ImageFilterDemo.mainFrame.pack();

                ImageFilterDemo.outputImage = filteredImage;

                ImageFilterDemo.outputImageChanged();
            }
        });
    }
}
