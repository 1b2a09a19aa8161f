/*
 * Starts the image filter window once per test JVM, with its stored preferences wiped, and then
 * works it as a user would. A filter is picked in the combo box, an input PNG written to a
 * temporary folder is set as the input file, and the output image is read back. Every access to
 * window state runs on the event thread through invokeAndWait. settle polls until the loader and
 * filter threads have ended and the event queue is empty, so each step returns only once the
 * window is idle. A started flag, the temporary folder and a snapshot of the window's first state
 * are shared by all callers.
 */
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.IntBinaryOperator;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the real window once per test JVM, from the folder whose plugins/ holds the
 * built filters, and drives it the way a user does.
 */
final class RunningDemo
{
    /**
     * Guarded by the synchronized start and set only after startup succeeds, so a failed start
     * runs again on the next call.
     */
    private static boolean started;
    private static File tempDir;

    /** What the window showed right after it started. */
    static String startInputPane;
    static String startOutputPane;
    static boolean startPlayEnabled;
    static boolean startSaveEnabled;

    private RunningDemo() {}

    static synchronized void start() throws Exception
    {
        if(started)
        {
            return;
        }
        tempDir = Files.createTempDirectory("image-filter-demo").toFile();
        // the window starts as on its first run, with no preferences stored
        Preferences stored = Preferences.userRoot().node("java/lang/ImageFilterDemo");
        // removeNode deletes the stored settings, and flush writes the deletion to the backing
        // store before the window reads them.
        stored.removeNode();
        stored.flush();
        onEdt(() -> ImageFilterDemo.main(new String[0]));
        // Startup may itself start worker threads, so the snapshot below waits for them to finish.
        settle();
        onEdt(() -> {
            startInputPane = paneText(ImageFilterDemo.inputImageView);
            startOutputPane = paneText(ImageFilterDemo.outputImageView);
            startPlayEnabled = button("Play").isEnabled();
            startSaveEnabled = button("Save...").isEnabled();
        });
        started = true;
    }

    static void onEdt(Runnable task) throws Exception
    {
        SwingUtilities.invokeAndWait(task);
    }

    static <T> T get(Callable<T> task) throws Exception
    {
        // A one-element array carries the result out of the lambda; invokeAndWait returns only
        // after the task has run, so result[0] is set by then.
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                result[0] = task.call();
            }
            catch(Exception e)
            {
                // Checked exceptions can't leave a Runnable; once wrapped, they reach the caller
                // as an InvocationTargetException from invokeAndWait.
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** For actions that open a modal dialog, which would hold up onEdt until it closes. */
    static void later(Runnable task)
    {
        SwingUtilities.invokeLater(task);
    }

    /**
     * Waits until no loader or filter thread runs and no event waits, which could start one. The
     * window starts its threads only on the event thread.
     */
    static void settle() throws Exception
    {
        long deadline = System.currentTimeMillis() + 30000;
        // Both checks run together on the event thread, so no event can be dispatched between
        // them.
        while(!RunningDemo.<Boolean>get(() -> !workerAlive()
                && Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() == null))
        {
            if(System.currentTimeMillis() > deadline)
            {
                fail("the window's worker threads did not finish");
            }
            // Polls every 10 ms and fails after 30 seconds.
            Thread.sleep(10);
        }
    }

    private static boolean workerAlive()
    {
        for(Thread thread : Thread.getAllStackTraces().keySet())
        {
            String name = thread.getName();
            // Worker threads are recognised only by these two names.
            if(thread.isAlive() && (name.equals("Image Loader") || name.equals("Image Filter")))
            {
                return true;
            }
        }
        return false;
    }

    /** The first component of that type under root, depth first, that matches. */
    static <T> T find(Component root, Class<T> type, Predicate<T> matches)
    {
        // Pre-order: the root is tested before its children, and the first match in that order
        // wins.
        if(type.isInstance(root) && matches.test(type.cast(root)))
        {
            return type.cast(root);
        }
        if(root instanceof Container)
        {
            for(Component child : ((Container) root).getComponents())
            {
                T found = find(child, type, matches);
                if(found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    static <T> List<T> findAll(Component root, Class<T> type)
    {
        List<T> all = new ArrayList<>();
        // Unlike find, this collects every component of the type, root included, with no
        // predicate.
        if(type.isInstance(root))
        {
            all.add(type.cast(root));
        }
        if(root instanceof Container)
        {
            for(Component child : ((Container) root).getComponents())
            {
                all.addAll(findAll(child, type));
            }
        }
        return all;
    }

    /** Waits for a shown window that holds a component of that type, and returns the component. */
    static <T> T waitForDialog(Class<T> type) throws Exception
    {
        long deadline = System.currentTimeMillis() + 30000;
        while(System.currentTimeMillis() < deadline)
        {
            T found = get(() -> {
                for(Window window : Window.getWindows())
                {
                    // Only showing windows are searched, so hidden or closed dialogs are ignored.
                    T inWindow = window.isShowing() ? find(window, type, c -> true) : null;
                    if(inWindow != null)
                    {
                        return inWindow;
                    }
                }
                return null;
            });
            if(found != null)
            {
                return found;
            }
            Thread.sleep(20);
        }
        // fail throws; its generic return type only lets the method end with a return.
        return fail("no dialog with a " + type.getSimpleName() + " was shown");
    }

    static AbstractButton button(String text)
    {
        return find(ImageFilterDemo.mainFrame, AbstractButton.class, b -> text.equals(b.getText()));
    }

    static JComboBox<?> filterBox()
    {
        // Takes the first combo box in the main frame as the filter box.
        return find(ImageFilterDemo.mainFrame, JComboBox.class, c -> true);
    }

    static String paneText(Container well)
    {
        // Each pane is a ComponentWell whose component is a JLabel; its text is returned trimmed.
        return ((JLabel) ((ComponentWell) well).getComponent()).getText().trim();
    }

    /** Selects the filter of that name in the Filter box and returns the filter. */
    static Object selectFilter(String name) throws Exception
    {
        Object filter = get(() -> {
            JComboBox<?> box = filterBox();
            for(int i = 0; i < box.getItemCount(); i++)
            {
                // Items are matched by their string form, so the name must equal that text
                // exactly.
                if(name.equals(String.valueOf(box.getItemAt(i))))
                {
                    box.setSelectedItem(box.getItemAt(i));
                    return box.getItemAt(i);
                }
            }
            return null;
        });
        if(filter == null)
        {
            fail("no filter named " + name);
        }
        // Selecting may start a filter run, so this waits for it before returning.
        settle();
        return filter;
    }

    static FilterParam[] params(Object filter)
    {
        return ((ParameterizedFilter) filter).getParams();
    }

    static File folder(String name)
    {
        File folder = new File(tempDir, name);
        // mkdirs has no effect when the folder already exists, so repeated calls reuse it.
        folder.mkdirs();
        return folder;
    }

    static BufferedImage image(int width, int height, IntBinaryOperator argbAt)
    {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for(int y = 0; y < height; y++)
        {
            for(int x = 0; x < width; x++)
            {
                image.setRGB(x, y, argbAt.applyAsInt(x, y));
            }
        }
        return image;
    }

    static File png(File folder, String name, BufferedImage image) throws IOException
    {
        File file = new File(folder, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    static void load(File file) throws Exception
    {
        onEdt(() -> ImageFilterDemo.setInputFile(file));
        settle();
    }

    static BufferedImage output() throws Exception
    {
        return get(() -> (BufferedImage) ImageFilterDemo.outputImage);
    }

    /** Runs the named filter on the image, handed in as a PNG file, and returns the output. */
    static BufferedImage run(String filterName, BufferedImage input) throws Exception
    {
        // Non-word characters become underscores, so Contour Extraction (Plus) is written as
        // Contour_Extraction__Plus_.png; each filter reuses and overwrites its own file.
        File file = png(folder("inputs"), filterName.replaceAll("\\W", "_") + ".png", input);
        // Clearing the input first keeps selectFilter from running the filter on the previous
        // image; loading the file then runs it on this input.
        load(null);
        selectFilter(filterName);
        load(file);
        BufferedImage output = output();
        if(output == null)
        {
            // fail throws, so a null output never reaches the caller.
            fail(filterName + " gave no output");
        }
        return output;
    }
}
