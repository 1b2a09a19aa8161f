/*
 * Drives the running image-filter window end to end, clicking its buttons, feeding its dialogs and
 * drop target, and checking the images, pane texts and stored preferences that result. RunningDemo
 * starts the program once. It also supplies the helpers each test relies on: running code on the
 * event dispatch thread, letting queued work finish with settle, finding components and dialogs,
 * and building and loading images. Every test shares one window and the static fields of
 * ImageFilterDemo. For that reason each test starts with no filter chosen, and tests that change
 * the scale slider, the options drawer or the well's listeners put them back in finally blocks.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The jobs of the window, run through the real program. */
class WindowJobsTest
{
    /**
     * Opaque gray ARGB pixels. In the Grayscale test they fall on either side of the minimum of
     * 100 set there.
     */
    private static final int GRAY_60 = 0xFF3C3C3C;
    private static final int GRAY_150 = 0xFF969696;

    @BeforeAll
    static void startWindow() throws Exception
    {
        // The window is started once for the whole class, so component state set by one test is
        // seen by the next unless it is reset.
        RunningDemo.start();
    }

    @BeforeEach
    void noFilterChosen() throws Exception
    {
        // Clearing the selection returns the output side to its no-filter state, and settle lets
        // the events this causes finish before the test body runs.
        RunningDemo.onEdt(() -> RunningDemo.filterBox().setSelectedItem(null));
        RunningDemo.settle();
    }

    @Test
    void startListsThePluginFiltersSortedWithEmptyPanes() throws Exception
    {
        // The items are read on the event dispatch thread and turned into their display text with
        // String.valueOf, so the sort check compares what the user sees.
        List<String> names = RunningDemo.get(() -> {
            JComboBox<?> box = RunningDemo.filterBox();
            List<String> all = new ArrayList<>();
            for(int i = 0; i < box.getItemCount(); i++)
            {
                all.add(String.valueOf(box.getItemAt(i)));
            }
            return all;
        });
        List<String> sorted = new ArrayList<>(names);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);

        // Expects 26 filters in case-insensitive order, with the first and last names pinned.
        assertEquals(26, names.size());
        assertEquals(sorted, names);
        assertEquals("Barrel Blob Deleter", names.get(0));
        assertEquals("White Hilighter", names.get(25));
        Object firstFilter = RunningDemo.get(() -> RunningDemo.filterBox().getItemAt(0));
        // A different class loader for the filter objects shows they were loaded apart from the
        // program's own classes.
        assertNotSame(ImageFilterDemo.class.getClassLoader(), firstFilter.getClass().getClassLoader());
        // These values were captured by RunningDemo at startup, before any test changed the panes
        // or buttons.
        assertEquals("No image file selected", RunningDemo.startInputPane);
        assertEquals("No filter selected", RunningDemo.startOutputPane);
        assertFalse(RunningDemo.startPlayEnabled);
        assertFalse(RunningDemo.startSaveEnabled);
        // the first look at the preferences stores the version of a store that had none
        ImageFilterDemoPrefs.getLastSelectedInputFile();
        // A default of 0 makes the check fail if the major version key was never written.
        assertEquals(1, Preferences.userRoot().node("java/lang/ImageFilterDemo/PrefsVersion").getInt("major", 0));
    }

    @Test
    void chooseLoadsAnImageAndRemembersIt() throws Exception
    {
        File folder = RunningDemo.folder("choose");
        File picture = RunningDemo.png(folder, "picture.png", RunningDemo.image(12, 7, (x, y) -> GRAY_60));
        File text = new File(folder, "notes.txt");
        Files.writeString(text.toPath(), "not an image");

        // A decodable PNG becomes the input image, and its absolute path is stored as the last
        // input file.
        choose(picture);
        assertEquals(12, RunningDemo.get(() -> ImageFilterDemo.inputImage.getWidth(null)));
        assertEquals(7, RunningDemo.get(() -> ImageFilterDemo.inputImage.getHeight(null)));
        assertEquals(picture.getAbsoluteFile(), ImageFilterDemoPrefs.getLastSelectedInputFile());

        // A text file cannot be decoded, so the input image is cleared and the input pane shows
        // the load error instead.
        choose(text);
        assertNull(RunningDemo.get(() -> ImageFilterDemo.inputImage));
        assertEquals("Unable to load image!", RunningDemo.get(() -> RunningDemo.paneText(ImageFilterDemo.inputImageView)));
    }

    private static void choose(File file) throws Exception
    {
        // The click is queued rather than awaited because it opens a file chooser that the test
        // must find and drive while it is showing.
        RunningDemo.later(() -> ImageFilterDemo.chooseFileButton.doClick());
        JFileChooser chooser = RunningDemo.waitForDialog(JFileChooser.class);
        RunningDemo.onEdt(() -> {
            // approveSelection closes the chooser as if the user had pressed its approve button.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        RunningDemo.settle();
    }

    @Test
    void dropOfOneImageFileLoadsIt() throws Exception
    {
        File folder = RunningDemo.folder("drop");
        File first = RunningDemo.png(folder, "first.png", RunningDemo.image(9, 4, (x, y) -> GRAY_60));
        File second = RunningDemo.png(folder, "second.png", RunningDemo.image(3, 3, (x, y) -> GRAY_60));
        // The always-true predicate takes the first file well found in the main frame.
        JFileWell well = RunningDemo.find(ImageFilterDemo.mainFrame, JFileWell.class, w -> true);

        assertTrue(drop(well, first));
        assertEquals(first, RunningDemo.get(well::getFile));
        assertEquals(9, RunningDemo.get(() -> ImageFilterDemo.inputImage.getWidth(null)));

        // A folder and a two-file drop are both refused with a false completion, and the well
        // keeps the file from the first drop.
        assertFalse(drop(well, folder));
        assertFalse(drop(well, first, second));
        assertEquals(first, RunningDemo.get(well::getFile));
    }

    /**
     * Builds a drop of the given files and hands it straight to the well's drop target, returning
     * the success flag the target reports. The one-element array lets the anonymous event pass
     * that flag back out of its inner class.
     */
    private static boolean drop(JFileWell well, File... files) throws Exception
    {
        DropTarget target = well.getDropTarget();
        boolean[] completed = new boolean[1];
        Transferable fileList = new Transferable()
        {
            public DataFlavor[] getTransferDataFlavors()
            {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor)
            {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor)
            {
                return Arrays.asList(files);
            }
        };
        // The event overrides its transfer and accept/reject methods so no real drag session is
        // needed. Only dropComplete records anything, so the result stays false if the target
        // never calls it.
        DropTargetDropEvent event = new DropTargetDropEvent(target.getDropTargetContext(), new Point(1, 1),
                DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY)
        {
            public boolean isDataFlavorSupported(DataFlavor flavor)
            {
                return fileList.isDataFlavorSupported(flavor);
            }

            public Transferable getTransferable()
            {
                return fileList;
            }

            public void acceptDrop(int action) {}

            public void rejectDrop() {}

            public void dropComplete(boolean success)
            {
                completed[0] = success;
            }
        };
        RunningDemo.onEdt(() -> target.drop(event));
        RunningDemo.settle();
        return completed[0];
    }

    @Test
    void scaleSliderReloadsTheInputScaled() throws Exception
    {
        RunningDemo.load(RunningDemo.png(RunningDemo.folder("scale"), "big.png", RunningDemo.image(40, 30, (x, y) -> GRAY_60)));
        try
        {
            // At 50 the input is reloaded at half size, so 40 by 30 becomes 20 by 15.
            RunningDemo.onEdt(() -> ImageFilterDemo.scaleFactorSlider.setValue(50));
            RunningDemo.settle();
            assertEquals(20, RunningDemo.get(() -> ImageFilterDemo.inputImage.getWidth(null)));
            assertEquals(15, RunningDemo.get(() -> ImageFilterDemo.inputImage.getHeight(null)));
        }
        finally
        {
            // Restores full scale so images loaded by later tests keep their size.
            RunningDemo.onEdt(() -> ImageFilterDemo.scaleFactorSlider.setValue(100));
            RunningDemo.settle();
        }
    }

    @Test
    void optionsDrawerEditsTheChosenFiltersParameters() throws Exception
    {
        // selectFilter returns the chosen filter object. Its first two parameters are taken as
        // minimum and maximum.
        Object grayscale = RunningDemo.selectFilter("Grayscale");
        IntFilterParam min = (IntFilterParam) RunningDemo.params(grayscale)[0];
        IntFilterParam max = (IntFilterParam) RunningDemo.params(grayscale)[1];
        // The parameters are set directly to the full range, so the field checks start from known
        // values.
        min.setValue(0);
        max.setValue(255);
        RunningDemo.run("Grayscale", RunningDemo.image(2, 1, (x, y) -> x == 0 ? GRAY_60 : GRAY_150));
        RunningDemo.onEdt(() -> RunningDemo.button("Options").doClick());
        try
        {
            // The options drawer is found as the first JWindow owned by the main frame.
            JWindow drawer = RunningDemo.get(() -> (JWindow) Arrays.stream(ImageFilterDemo.mainFrame.getOwnedWindows())
                    .filter(w -> w instanceof JWindow).findFirst().get());
            assertTrue(RunningDemo.get(drawer::isShowing));
            List<JTextField> fields = RunningDemo.get(() -> RunningDemo.findAll(drawer, JTextField.class));
            assertEquals(2, fields.size());
            JTextField minField = fields.get(0);
            JTextField maxField = fields.get(1);

            // An out-of-range entry and a non-numeric entry are both refused. The maximum stays
            // 255, and the field is reset to show it.
            assertEquals("255", commit(maxField, "500"));
            assertEquals(255, max.getValue());
            assertEquals("255", commit(maxField, "abc"));
            assertEquals(255, max.getValue());

            // With the minimum at 100, the 60-gray pixel becomes black while the 150-gray pixel
            // keeps its value.
            assertEquals("100", commit(minField, "100"));
            assertEquals(100, min.getValue());
            assertEquals(Pixels.BLACK_ARGB_PIXEL, RunningDemo.output().getRGB(0, 0));
            assertEquals(GRAY_150, RunningDemo.output().getRGB(1, 0));
            // Resets the minimum through the parameter itself, without the drawer.
            min.setValue(0);

            Object red = RunningDemo.selectFilter("RGB Channel (Red)");
            ((BooleanFilterParam) RunningDemo.params(red)[0]).setValue(true);
            // With the boolean parameter true, the red channel 0x80 of 0xFF804020 appears in all
            // three channels. Unchecking the drawer's box leaves red only, 0xFF800000.
            RunningDemo.run("RGB Channel (Red)", RunningDemo.image(1, 1, (x, y) -> 0xFF804020));
            assertEquals(0xFF808080, RunningDemo.output().getRGB(0, 0));
            // The check box shows the value set directly on the parameter, so the drawer edits the
            // same parameter object.
            JCheckBox grayscaleBox = RunningDemo.get(() -> RunningDemo.find(drawer, JCheckBox.class, c -> true));
            assertTrue(RunningDemo.get(grayscaleBox::isSelected));
            RunningDemo.onEdt(() -> grayscaleBox.setSelected(false));
            RunningDemo.settle();
            assertEquals(0xFF800000, RunningDemo.output().getRGB(0, 0));
            // Puts the box back to true for the filter's later users.
            RunningDemo.onEdt(() -> grayscaleBox.setSelected(true));
            RunningDemo.settle();

            RunningDemo.selectFilter("RGB Inversion");
            // A filter without parameters makes the drawer show a plain message instead of fields.
            assertEquals("No parameters", RunningDemo.get(() -> RunningDemo.paneText(drawer.getContentPane())));

            // With no input image loaded, the drawer still offers the histogram's float parameter,
            // and a typed value is stored on it.
            RunningDemo.load(null);
            Object histogram = RunningDemo.selectFilter("Grayscale Level Histogram");
            JTextField scale = RunningDemo.get(() -> RunningDemo.find(drawer, JTextField.class, f -> true));
            assertEquals("0.5", commit(scale, "0.5"));
            assertEquals(0.5f, ((FloatFilterParam) RunningDemo.params(histogram)[0]).getValue());
            ((FloatFilterParam) RunningDemo.params(histogram)[0]).setValue(1f);
        }
        finally
        {
            // The second click on Options is expected to close the drawer. The filter is also
            // cleared, as for every other test.
            RunningDemo.onEdt(() -> {
                RunningDemo.button("Options").doClick();
                RunningDemo.filterBox().setSelectedItem(null);
            });
        }
    }

    /** Types the text into the field, presses Enter, and returns what the field then shows. */
    private static String commit(JTextField field, String text) throws Exception
    {
        // postActionEvent fires the field's action listeners as Enter would. Reading the text only
        // after settle shows any reset or reformatting done by those listeners.
        RunningDemo.onEdt(() -> {
            field.setText(text);
            field.postActionEvent();
        });
        RunningDemo.settle();
        return RunningDemo.get(field::getText);
    }

    @Test
    void saveWritesTheOutputInTheChosenFormat() throws Exception
    {
        // Red grows with x (up to 160) and green with y (up to 150), with blue fixed at 7, so each
        // pixel differs and inversion is checked at every position.
        BufferedImage output = RunningDemo.run("RGB Inversion",
                RunningDemo.image(5, 4, (x, y) -> 0xFF000000 | (x * 40) << 16 | (y * 50) << 8 | 7));
        File folder = RunningDemo.folder("saved");
        File file = new File(folder, "result.png");

        JFileChooser chooser = save(file, "png");
        // The format's file filter still accepts folders, so the user can browse while that format
        // is chosen.
        assertTrue(RunningDemo.get(() -> chooser.getFileFilter().accept(folder)));

        BufferedImage saved = ImageIO.read(file);
        assertNotNull(saved);
        assertEquals(5, saved.getWidth());
        assertEquals(4, saved.getHeight());
        // The written PNG must match the inverted output pixel for pixel.
        for(int y = 0; y < 4; y++)
        {
            for(int x = 0; x < 5; x++)
            {
                assertEquals(output.getRGB(x, y), saved.getRGB(x, y));
            }
        }
        // A successful save remembers both the folder and the format name.
        assertEquals(folder.getAbsoluteFile(), ImageFilterDemoPrefs.getLastSelectedOutputDirectory());
        assertEquals("png", ImageFilterDemoPrefs.getLastChosenOutputFormatName());

        // the JPEG writer takes no alpha channel, so it writes nothing and the user is told
        File jpeg = new File(folder, "result.jpg");
        // The error dialog appears after the chooser closes, so it is awaited separately.
        save(jpeg, "jpg");
        JOptionPane error = RunningDemo.waitForDialog(JOptionPane.class);
        assertTrue(RunningDemo.<String>get(() -> String.valueOf(error.getMessage())).contains("jpg"));
        // Setting the value closes the error pane, and the missing file confirms nothing was
        // written.
        RunningDemo.onEdt(() -> error.setValue(JOptionPane.OK_OPTION));
        assertFalse(jpeg.exists());
    }

    /** Saves the output through the Save dialog, as the file of that format, and returns the dialog. */
    private static JFileChooser save(File file, String format) throws Exception
    {
        // Queued because the Save click opens a chooser that the test must drive.
        RunningDemo.later(() -> RunningDemo.button("Save...").doClick());
        JFileChooser chooser = RunningDemo.waitForDialog(JFileChooser.class);
        RunningDemo.onEdt(() -> {
            // Selects the file filter whose description matches the format. If none matches, the
            // chooser keeps its current filter.
            for(FileFilter type : chooser.getChoosableFileFilters())
            {
                if(type.getDescription().equals(format))
                {
                    chooser.setFileFilter(type);
                }
            }
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        RunningDemo.settle();
        return chooser;
    }

    @Test
    void playStepsThroughTheLaterFilesOfTheFolder() throws Exception
    {
        File folder = RunningDemo.folder("play");
        File a = RunningDemo.png(folder, "a.png", RunningDemo.image(2, 2, (x, y) -> GRAY_60));
        RunningDemo.png(folder, "b.png", RunningDemo.image(3, 3, (x, y) -> GRAY_60));
        RunningDemo.png(folder, "c.png", RunningDemo.image(4, 4, (x, y) -> GRAY_60));
        RunningDemo.selectFilter("Identity");
        RunningDemo.load(a);
        AbstractButton play = RunningDemo.button("Play");
        List<String> shown = new ArrayList<>();
        JFileWell well = RunningDemo.find(ImageFilterDemo.mainFrame, JFileWell.class, w -> true);
        // Records the well's file name each time the well fires, which gives the order of the
        // files Play visits.
        ActionListener recorder = event -> shown.add(well.getFile().getName());
        RunningDemo.onEdt(() -> well.addActionListener(recorder));
        try
        {
            RunningDemo.onEdt(() -> play.doClick());
            RunningDemo.settle();
        }
        finally
        {
            // Removed even on failure, so later tests do not add to this list.
            RunningDemo.onEdt(() -> well.removeActionListener(recorder));
        }

        // Play starts after the loaded a.png and visits b.png and then c.png. The 4-wide output
        // shows the filter ran on the last file.
        assertEquals(List.of("b.png", "c.png"), shown);
        assertEquals("c.png", ImageFilterDemo.getInputFile().getName());
        assertEquals(4, RunningDemo.get(() -> ImageFilterDemo.outputImage.getWidth(null)));
        // The button returns to Play once the run ends.
        assertEquals("Play", RunningDemo.get(play::getText));

        // With no filter chosen, the output is cleared and Play refuses with an error dialog.
        RunningDemo.onEdt(() -> RunningDemo.filterBox().setSelectedItem(null));
        RunningDemo.settle();
        assertEquals("No filter selected", RunningDemo.get(() -> RunningDemo.paneText(ImageFilterDemo.outputImageView)));
        assertNull(RunningDemo.get(() -> ImageFilterDemo.outputImage));
        // Queued because the click opens the error dialog, which the test must then find.
        RunningDemo.later(() -> play.doClick());
        JOptionPane error = RunningDemo.waitForDialog(JOptionPane.class);
        assertEquals("No filter has been selected.", RunningDemo.get(error::getMessage));
        RunningDemo.onEdt(() -> error.setValue(JOptionPane.OK_OPTION));
    }
}
