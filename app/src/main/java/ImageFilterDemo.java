/*
 * Builds a Swing window that loads an image from a chosen file into an input pane and shows it
 * after a selected filter in an output pane, with an options drawer for editing filter parameters,
 * a scale slider, step-through playback of later files in the same directory, and saving of the
 * result. A file change runs updateInputPane, which starts an ImageLoaderThread; its event-thread
 * callback sets inputImage and calls inputImageChanged, which runs updateOutputPane and so an
 * ImageFilterThread, whose callback sets outputImage and calls outputImageChanged, which during
 * playback feeds the next queued file back into the input. All state lives in static fields shared
 * with the two thread classes, which write results back through SwingUtilities.invokeLater. main
 * must create the controls before initMainFrame lays them out, and initOptionsDrawer needs
 * mainFrame to exist.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * Holds only static state and methods and is never instantiated; the loader and filter threads
 * read and write its package-private fields directly.
 */
public class ImageFilterDemo
{
    /**
     * A List containing the filters used by the user interface. This field is
     * (implicitly) initialized by the class initializer.
     */
    // initialized below by class initializer
    private static List filterList;
    /**
     * Plugins are instantiated in list order, and any class that fails is reported on standard
     * error and skipped, so filterList can be shorter than the plugin list or even empty without
     * stopping startup.
     */
    static
    {
        filterList = new ArrayList();

        // The filters are located using a list of filter plugin classes;
        // each plugin is instantiated using its nullary constructor
        // and added to the filterList

        List filterPluginClasses
                = ImageFilterDemoPlugins.filterPluginClasses;

        int size = filterPluginClasses.size();

        for(int i = 0; i < size; i++)
        {
            Class c = (Class) filterPluginClasses.get(i);

            Object filter;

            try
            {
                // Class.newInstance rethrows whatever the constructor throws, checked exceptions
                // included, which is why the last catch takes any Throwable.
                filter = c.newInstance();
            }
            catch(IllegalAccessException iae)
            {
                System.err.println("Unable to instantiate filter \""
                        + c.getName() + "\": "
                        + "Either the class or its nullary constructor is not accessible");

                continue;
            }
            catch(InstantiationException ie)
            {
                System.err.println("Unable to instantiate filter \""
                        + c.getName() + "\": "
                        + "Either the class has no nullary constructor, is an abstract class, or is an interface");

                continue;
            }
            catch(ExceptionInInitializerError exception)
            {
                System.err.println("Unable to instantiate filter \""
                        + c.getName() + "\": "
                        + "Exception was thrown by nullary constructor:");
                exception.printStackTrace(System.err);

                continue;
            }
            catch(SecurityException exception)
            {
                System.err.println("Unable to instantiate filter \""
                        + c.getName() + "\": "
                        + "Insufficient permissions:");
                exception.printStackTrace(System.err);

                continue;
            }
            catch(Throwable any)
            {
                System.err.println("Unable to instantiate filter \""
                        + c.getName() + "\": "
                        + "Unknown error:");
                any.printStackTrace(System.err);

                continue;
            }

            filterList.add(filter);
        }

        // Sorts by each filter's toString text ignoring case, which is also the text a JComboBox
        // shows by default; for example "blur" sorts before "Edge", although plain character order
        // would put "E" first.
        Collections.sort(filterList, new Comparator()
        {
            public int compare(Object first, Object second)
            {
                String firstName = first.toString();
                String secondName = second.toString();

                return String.CASE_INSENSITIVE_ORDER.compare(firstName,
                        secondName);
            }
        });


    }

    // defined below in initMainFrame()
    static JFrame mainFrame;

    /**
     * Kept as a field so setPlaying can grey it out along with the controls it labels.
     */
    private static JLabel fileLineLabel;
    private static JFileWell inputFileWell;
    static JButton chooseFileButton;
    private static JLabel filterLineLabel;
    private static JComboBox filterComboBox;
    private static JButton optionsButton;

    /**
     * Package-private because ImageLoaderThread and ImageFilterThread put the loaded and filtered
     * images into these wells.
     */
    static ComponentWell inputImageView;
    static ComponentWell outputImageView;

    private static JButton playPauseButton;
    private static JButton saveOutputImageButton;
    static JSlider scaleFactorSlider;

    /**
     * Cleared at the start of every updateInputPane and set only in the loader's event-thread
     * callback after a successful load; null means there is no usable input yet.
     */
    static Image inputImage;
    /**
     * Cleared at the start of every updateOutputPane and set only in the filter thread's
     * event-thread callback; Save and playback both check it for null.
     */
    static Image outputImage;

    /**
     * Changed only through setPlaying, which also locks or unlocks the controls to match.
     */
    private static boolean playingImageSequence;
    /**
     * Files still to be shown during playback, in case-insensitive name order; filled by
     * playButtonWasClicked and consumed from the front by outputImageChanged.
     */
    private static LinkedList playbackFileList;
    /**
     * Whether playbackFileList has been built for the current input file; because pausing does not
     * clear it, resuming without choosing another file continues with the remaining files.
     */
    private static boolean playbackFileListCached;

    // defined below in initOptionsDrawer()
    private static JWindow optionsDrawer;
    /**
     * Content pane of the drawer window; updateOptionsDrawer swaps the parameter grid or a status
     * message into it.
     */
    private static ComponentWell optionDrawerView;
    /**
     * Single shared message panes, created once in the static block below and put back into a
     * ComponentWell whenever their state recurs.
     */
    private static final Component OPTIONS_ERROR_FILTER_NOT_SELECTED;
    private static final Component OPTIONS_STATUS_NO_PARAMS;
    /**
     * Used for filters that are not parameterized or return null from getParams, so
     * updateOptionsDrawer only has to handle an empty array.
     */
    private static final FilterParam[] NO_FILTER_PARAMS;
    /**
     * Width in pixels of the empty border on each side of the parameter grid.
     */
    private static final int OPTION_DRAWER_PADDING = 5;

    // defined below in the class initializer
    private static Component INPUT_ERROR_FILE_NOT_SELECTED;
    /**
     * Package-private because ImageLoaderThread shows it when reading or decoding fails.
     */
    static Component INPUT_ERROR_BAD_IMAGE;
    private static Component INPUT_STATUS_LOADING_IMAGE;
    private static Component OUTPUT_STATUS_WAITING_FOR_INPUT;
    private static Component OUTPUT_STATUS_APPLYING_FILTER;
    private static Component OUTPUT_ERROR_FILTER_NOT_SELECTED;

    /**
     * Static initializers run in textual order, so this block runs after the one that builds
     * filterList; it creates every status pane once so updates reuse them instead of building new
     * ones each time.
     */
    static
    {
        playbackFileList = new LinkedList();
        playbackFileListCached = false;

        OPTIONS_ERROR_FILTER_NOT_SELECTED
                = new JDesktopMessagePane("   No filter selected   ");
        OPTIONS_STATUS_NO_PARAMS
                = new JDesktopMessagePane("   No parameters   ");
        NO_FILTER_PARAMS = new FilterParam[0];

        INPUT_ERROR_FILE_NOT_SELECTED
                = new JDesktopMessagePane("   No image file selected   ");
        INPUT_ERROR_BAD_IMAGE
                = new JDesktopMessagePane("   Unable to load image!   ");
        INPUT_STATUS_LOADING_IMAGE
                = new JDesktopMessagePane("   Loading image...   ");
        OUTPUT_STATUS_WAITING_FOR_INPUT
                = new JDesktopMessagePane("   Waiting for input image   ");
        OUTPUT_STATUS_APPLYING_FILTER
                = new JDesktopMessagePane("   Applying filter...   ");
        OUTPUT_ERROR_FILTER_NOT_SELECTED
                = new JDesktopMessagePane("   No filter selected   ");
    }

    // used by getSelectedFilterAsImageFilter() when wrapping
    // filters in adapter classes
    private static Object cachedSelectedFilter = null;
    /**
     * Wrappers are rebuilt only when the selected object differs by reference from the last one
     * seen here, so repeated filter runs with the same selection reuse one adapter chain.
     */
    private static ImageFilter cachedSelectedFilterAsImageFilter = null;

    /**
     * Creates every control and wires its listener, lays them out, creates the drawer, then runs
     * both update methods once so the panes start with the no-file and no-filter messages before
     * the frame is packed and shown.
     */
    public static void main(String[] args)
    {
        inputFileWell = new JFileWell();
        inputFileWell.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                inputFileChanged();
            }
        });

        chooseFileButton = new JButton("Choose...");
        chooseFileButton.setFont(JFileWell.FONT);
        chooseFileButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // A new chooser is built on each click, so its starting point comes only from the
                // stored preference.
                JFileChooser fileChooser = new JFileChooser();

                // will select the file in the dialog box
                // if it exists; otherwise, will attempt to
                // display the parent directory of the specified File;
                // but if this fails, then the current directory
                // is used instead
                tryToSelectFile(fileChooser,
                        ImageFilterDemoPrefs.getLastSelectedInputFile());

                // showOpenDialog blocks until the dialog closes; cancelling leaves the current
                // input untouched.
                if(fileChooser.showOpenDialog(mainFrame)
                        == JFileChooser.APPROVE_OPTION)
                {
                    // the user has selected a file

                    File selectedFile = fileChooser.getSelectedFile();

                    // Stored before loading, so the next dialog starts at this file even if it
                    // turns out not to be a readable image.
                    ImageFilterDemoPrefs.setLastSelectedInputFile(selectedFile);

                    // Puts the file into the well, which is where getInputFile reads it back from.
                    setInputFile(selectedFile);
                }
            }
        });

        // The model starts with no selection, so getSelectedFilter returns null until the user
        // picks a filter.
        FilterComboBoxModel model = new FilterComboBoxModel();
        filterComboBox = new JComboBox(model);
        filterComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                filterChanged();
            }
        });

        optionsButton = new JButton("Options");
        optionsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                // Toggles the drawer; showing it goes through showOptionsDrawer so it is
                // positioned before it appears.
                if(!optionsDrawer.isVisible())
                {
                    showOptionsDrawer();
                }
                else
                {
                    hideOptionsDrawer();
                }
            }
        });

        playPauseButton = new JButton();
        playPauseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                playPauseButtonWasClicked();
            }
        });

        saveOutputImageButton = new JButton("Save...");
        saveOutputImageButton.setEnabled(false);
        saveOutputImageButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                saveOutputButtonWasClicked();
            }
        });

        // Both wells start empty; updateInputPane and updateOutputPane below fill them with status
        // panes.
        inputImageView = new ComponentWell(null); // empty Pane
        outputImageView = new ComponentWell(null); // empty Pane

        // Scale in percent from 0 to 100, starting at 100, which ImageLoaderThread treats as no
        // scaling; snapping to the minor ticks keeps values at multiples of 5, with labels every
        // 25.
        scaleFactorSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 100);
        scaleFactorSlider.setMajorTickSpacing(25);
        scaleFactorSlider.setMinorTickSpacing(5);
        scaleFactorSlider.setPaintTicks(true);
        scaleFactorSlider.setSnapToTicks(true);
        scaleFactorSlider.setLabelTable(scaleFactorSlider.createStandardLabels(scaleFactorSlider.getMajorTickSpacing()));
        scaleFactorSlider.setPaintLabels(true);
        scaleFactorSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent event)
            {
                // ignore slider value changes in progress
                if(!scaleFactorSlider.getValueIsAdjusting())
                {
                    // Runs once when a drag ends, and reloads and rescales the image from disk
                    // because scaling happens inside the loader.
                    scaleFactorChanged();
                }
            }
        });

        // Must run first: initOptionsDrawer attaches listeners to mainFrame and creates the drawer
        // window with it as owner.
        initMainFrame();
        initOptionsDrawer();

        updateInputPane();
        updateOutputPane();

        // The play/pause button was created with no text; setPlaying gives it its "Play" label and
        // sets every lockable control to the stopped state.
        setPlaybackEnabled(false);
        setPlaying(false);

        // pack sizes the frame to its components' preferred sizes before it is made visible.
        mainFrame.pack();
        mainFrame.show();
    }

    /**
     * Nests the controls into two titled panes side by side, each with a header row over an image
     * well, above a control row of play/pause, a centered slider and Save; components added with
     * Boolean.TRUE as their ListLayout constraint are the ones the existing comments mark
     * stretchy.
     */
    private static void initMainFrame()
    {
        Container inputPaneTop = new Container();
        inputPaneTop.setLayout(new ListLayout(ListLayout.X_AXIS, ListLayout.CENTER));
        // The label field is assigned inside the call so setPlaying can later disable it.
        inputPaneTop.add(makeBold(fileLineLabel = new JLabel("File: ")));
        inputPaneTop.add(inputFileWell, Boolean.TRUE); // stretchy
        inputPaneTop.add(chooseFileButton);

        JPanel inputPane = new JPanel();
        inputPane.setBorder(BorderFactory.createTitledBorder("Input"));
        inputPane.setLayout(new ListLayout(ListLayout.Y_AXIS, ListLayout.FILL));

        inputPane.add(inputPaneTop);
        inputPane.add(inputImageView, Boolean.TRUE); // stretchy

        Container outputPaneTop = new Container();
        outputPaneTop.setLayout(new ListLayout(ListLayout.X_AXIS, ListLayout.CENTER));
        outputPaneTop.add(makeBold(filterLineLabel = new JLabel("Filter: ")));
        outputPaneTop.add(filterComboBox, Boolean.TRUE); // stretchy
        outputPaneTop.add(optionsButton);

        JPanel outputPane = new JPanel();
        outputPane.setBorder(BorderFactory.createTitledBorder("Output"));
        outputPane.setLayout(new ListLayout(ListLayout.Y_AXIS, ListLayout.FILL));

        outputPane.add(outputPaneTop);
        outputPane.add(outputImageView, Boolean.TRUE); // stretchy

        Container imagePanesSplitPane = new Container();
        // A one-row, two-column GridLayout gives the input and output panes equal widths.
        imagePanesSplitPane.setLayout(new GridLayout(1, 2));
        imagePanesSplitPane.add(inputPane);
        imagePanesSplitPane.add(outputPane);

        Container scaleFactorSliderContainer = new Container();
        scaleFactorSliderContainer.setLayout(new BoxLayout(scaleFactorSliderContainer, BoxLayout.X_AXIS));
        // Glue on both sides keeps the slider centered within its stretchy container.
        scaleFactorSliderContainer.add(Box.createHorizontalGlue());
        scaleFactorSliderContainer.add(scaleFactorSlider);
        scaleFactorSliderContainer.add(Box.createHorizontalGlue());

        Container controlButtonPane = new Container();
        controlButtonPane.setLayout(new ListLayout(ListLayout.X_AXIS, ListLayout.CENTER));
        controlButtonPane.add(playPauseButton);
        controlButtonPane.add(scaleFactorSliderContainer, Boolean.TRUE); // stretchy
        controlButtonPane.add(saveOutputImageButton);

        Container mainPane = new Container();
        mainPane.setLayout(new ListLayout(ListLayout.Y_AXIS, ListLayout.FILL));
        mainPane.add(imagePanesSplitPane, Boolean.TRUE); // stretchy
        mainPane.add(controlButtonPane);

        mainFrame = new JFrame();
        // EXIT_ON_CLOSE ends the whole JVM on close, including any loader or filter thread still
        // running.
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainFrame.setContentPane(mainPane);
    }

    /**
     * Returns the same label it was given so it can be used inline inside add calls.
     */
    private static JLabel makeBold(JLabel label)
    {
        // derive bold version of original label's font
        label.setFont(label.getFont().deriveFont(Font.BOLD));

        return label;
    }

    /**
     * Called by ImageLoaderThread from its own thread to decide how far to scale the loaded image.
     */
    public static int getScaleFactor()
    {
        return scaleFactorSlider.getValue();
    }

    /**
     * A single button serves both actions, dispatching on the current playing state.
     */
    private static void playPauseButtonWasClicked()
    {
        if(!isPlaying())
        {
            playButtonWasClicked();
        }
        else
        {
            pauseButtonWasClicked();
        }
    }

    /**
     * Refuses to start without a selected filter, builds the playback queue once per input file,
     * and starts only when at least one later file exists; the button is enabled only after
     * inputFileChanged saw a non-null input file.
     */
    private static void playButtonWasClicked()
    {
        if(getSelectedFilter() == null)
        {
            JOptionPane.showMessageDialog(mainFrame,
                    "No filter has been selected.",
                    "Animation Error", JOptionPane.ERROR_MESSAGE, null);

            return;
        }

        if(!playbackFileListCached)
        {
            // populate the file list with all files after the
            // current file (if any)
            File inputFile = getInputFile();

            // A file given by a bare name has no parent, and then the queue stays empty and
            // nothing plays.
            File parentDir = inputFile.getParentFile();


            if(parentDir != null)
            {
                // the file has a parent directory

                String[] filesInDirectory
                        = parentDir.list();
                // case-insensitive sort
                Arrays.sort(filesInDirectory, String.CASE_INSENSITIVE_ORDER);

                try
                {
                    // The sort just above uses the same comparator, which binarySearch requires;
                    // for entries a.png, B.png, c.png and input B.png the result is 1, so only
                    // c.png is queued, and every later entry is queued regardless of its type.
                    int binSearchResult = Arrays.binarySearch(filesInDirectory,
                            inputFile.getCanonicalFile().getName(),
                            String.CASE_INSENSITIVE_ORDER);

                    // A negative result means the name was not found, which leaves the queue
                    // empty.
                    if(binSearchResult >= 0)
                    {
                        // input file was found in parent directory
                        // add all files in same directory starting from the file after
                        // input file
                        int numFilesInDirectory = filesInDirectory.length;

                        for(int i = binSearchResult + 1; i < numFilesInDirectory; i++)
                        {
                            playbackFileList.add(
                                    new File(parentDir, filesInDirectory[i]));
                        }
                    }
                }
                catch(IOException e)
                {
                    // fail silently; impact is negligible
                }
            }

            // Marked as built even when nothing was queued, so further Play clicks do nothing
            // until the input file changes and dumpPlaybackFileList clears the flag.
            playbackFileListCached = true;
        }

        if(!playbackFileList.isEmpty())
        {
            setPlaying(true);
            // With playing now true, this advances to the next file at once if an output image
            // already exists; otherwise the pending filter result will call outputImageChanged and
            // advance then.
            outputImageChanged();
        }
    }

    private static void pauseButtonWasClicked()
    {
        setPlaying(false);
    }

    /**
     * Disabling playback also stops any sequence in progress, so the button can never be disabled
     * while showing "Pause".
     */
    private static void setPlaybackEnabled(boolean playbackEnabled)
    {
        playPauseButton.setEnabled(playbackEnabled);

        if(!playbackEnabled)
        {
            setPlaying(false);
        }
    }

    /**
     * Locks the file, filter, options and scale controls while playing so the sequence runs with
     * fixed settings; Save is enabled only when stopped and an output image exists.
     */
    private static void setPlaying(boolean playing)
    {
        playingImageSequence = playing;

        if(!playingImageSequence)
        {
            playPauseButton.setText("Play");
        }
        else
        {
            playPauseButton.setText("Pause");
        }

        fileLineLabel.setEnabled(!playingImageSequence);
        inputFileWell.setEnabled(!playingImageSequence);
        chooseFileButton.setEnabled(!playingImageSequence);
        scaleFactorSlider.setEnabled(!playingImageSequence);

        filterLineLabel.setEnabled(!playingImageSequence);
        filterComboBox.setEnabled(!playingImageSequence);
        optionsButton.setEnabled(!playingImageSequence);
        saveOutputImageButton.setEnabled(!playingImageSequence && outputImage != null);
    }

    static boolean isPlaying()
    {
        return playingImageSequence;
    }

    /**
     * Forces the next Play click to rebuild the queue from the then-current input file.
     */
    private static void dumpPlaybackFileList()
    {
        playbackFileList.clear();
        playbackFileListCached = false;
    }

    /**
     * Creates the drawer as a window owned by mainFrame with a ComponentWell as its content, and
     * keeps it docked by reshaping it on every move or resize of the frame while it is visible.
     */
    private static void initOptionsDrawer()
    {
        optionDrawerView = new ComponentWell(null); // set later

        // add listeners to mainFrame to keep the optionDrawer in the
        // same position relative to the mainFrame
        mainFrame.addComponentListener(new ComponentAdapter()
        {
            public void componentMoved(ComponentEvent event)
            {
                if(optionsDrawer.isVisible())
                {
                    reshapeOptionsDrawer();
                }
            }

            public void componentResized(ComponentEvent event)
            {
                if(optionsDrawer.isVisible())
                {
                    reshapeOptionsDrawer();
                }
            }
        });

        if(mainFrame == null)
        {
            throw new IllegalStateException("mainFrame is not yet initialized");
        }

        optionsDrawer = new JWindow(mainFrame); // will be invisible at first
        optionsDrawer.setContentPane(optionDrawerView);

        // No filter is selected at startup, so this initially shows the no-filter message.
        updateOptionsDrawer();
    }

    private static void showOptionsDrawer()
    {
        // Reshaping before show places the drawer beside the frame before it becomes visible.
        reshapeOptionsDrawer();

        optionsDrawer.show();
    }

    private static void hideOptionsDrawer()
    {
        optionsDrawer.hide();
    }

    /**
     * Packs the drawer to its preferred size, caps its height at the frame's height, and places it
     * just past the frame's right edge, centered vertically; a frame at (100, 50) sized 600x400
     * with the drawer packed to 200x500 gives height 400 at (700, 50), and packed to 200x300 gives
     * (700, 100).
     */
    private static void reshapeOptionsDrawer()
    {
        optionsDrawer.pack();

        // adjust position of optionsDrawer, reshaping it if necessary to
        // cover the vertical extent of mainFrame

        int optionsDrawerWidth = optionsDrawer.getWidth();
        int optionsDrawerHeight = Math.min(optionsDrawer.getHeight(),
                mainFrame.getHeight());

        // make the optionsDrawer flush with the right side of mainFrame
        int optionsDrawerPosX = mainFrame.getX() + mainFrame.getWidth();

        // make the optionsDrawer centered vertically on mainFrame
        int optionsDrawerPosY = mainFrame.getY()
                + (mainFrame.getHeight() - optionsDrawerHeight) / 2;

        optionsDrawer.setLocation(optionsDrawerPosX, optionsDrawerPosY);
        optionsDrawer.setSize(optionsDrawerWidth, optionsDrawerHeight);
    }

    /**
     * Rebuilds the drawer content from the selected filter's parameters as a two-column grid of
     * name labels and editors, wrapped in a scroll pane so every row stays reachable when the
     * drawer's height is capped at the frame's height.
     */
    private static void updateOptionsDrawer()
    {
        Object selectedFilter = getSelectedFilter();

        if(selectedFilter == null)
        {
            optionDrawerView.setComponent(OPTIONS_ERROR_FILTER_NOT_SELECTED);
        }
        else
        {
            FilterParam[] params;

            // Only ParameterizedFilter instances expose parameters; every other filter shows the
            // no-parameters message.
            if(selectedFilter instanceof ParameterizedFilter)
            {
                params = ((ParameterizedFilter) selectedFilter).getParams();

                if(params == null)
                {
                    params = NO_FILTER_PARAMS;
                }
            }
            else
            {
                params = NO_FILTER_PARAMS;
            }

            int numParams = params.length;

            if(numParams == 0)
            {
                optionDrawerView.setComponent(OPTIONS_STATUS_NO_PARAMS);

                reshapeOptionsDrawer();
            }
            else
            {
                JPanel panel = new JPanel();
                panel.setBorder(BorderFactory.createEmptyBorder(OPTION_DRAWER_PADDING,
                        OPTION_DRAWER_PADDING,
                        OPTION_DRAWER_PADDING,
                        OPTION_DRAWER_PADDING));

                GridBagLayout panelLayout = new GridBagLayout();
                panel.setLayout(panelLayout);

                GridBagConstraints constraints
                        = new GridBagConstraints();
                // One constraints object serves every cell because GridBagLayout.setConstraints
                // stores a copy; only gridx and gridy change between cells.
                constraints.fill = GridBagConstraints.BOTH;

                for(int i = 0; i < numParams; i++)
                {
                    FilterParam param = params[i];

                    // Row i holds the parameter's name label in column 0 and its editor in column
                    // 1.
                    JLabel nameLabel
                            = new JLabel(param.getName() + ": ");
                    constraints.gridx = 0;
                    constraints.gridy = i;
                    panelLayout.setConstraints(nameLabel, constraints);
                    panel.add(nameLabel);

                    Component paramEditorComponent
                            = createEditorComponentForValueOfFilterParam(param);
                    constraints.gridx = 1;
                    constraints.gridy = i;
                    panelLayout.setConstraints(paramEditorComponent, constraints);
                    panel.add(paramEditorComponent);
                }

                JScrollPane scrollPane = new JScrollPane(panel);
                optionDrawerView.setComponent(scrollPane);

                reshapeOptionsDrawer();
            }
        }
    }

    /**
     * Returns an editor that writes straight into the given parameter object: a four-column text
     * field for int, float and double parameters, a check box for boolean ones, and an
     * IllegalArgumentException for any other kind, which propagates out of updateOptionsDrawer.
     */
    private static Component createEditorComponentForValueOfFilterParam(final FilterParam param)
    {
        if(param instanceof IntFilterParam)
        {
            final IntFilterParam intParam = (IntFilterParam) param;

            final JTextField valueView
                    = new JTextField(String.valueOf(intParam.getValue()), 4);

            // Run on Enter and on focus loss: parses the text, clamps it into the parameter's min
            // and max, shows the clamped value, stores it and re-runs the filter; with a range of
            // 0 to 10, typing 15 shows and sets 10, while typing "abc" restores the last accepted
            // text. Focus loss re-runs the filter even when the value is unchanged.
            final Runnable valueUpdater = new Runnable()
            {
                // Last text accepted for this field, kept per editor so a parse failure can revert
                // to it.
                String lastTextOfValueView = valueView.getText();

                public void run()
                {
                    try
                    {
                        int newValue = Integer.parseInt(valueView.getText());

                        int adjustedNewValue = newValue;

                        if(adjustedNewValue < intParam.getMin())
                        {
                            adjustedNewValue = intParam.getMin();
                        }

                        if(adjustedNewValue > intParam.getMax())
                        {
                            adjustedNewValue = intParam.getMax();
                        }

                        // The text is rewritten only when clamping changed the value, so accepted
                        // input keeps the user's own formatting.
                        if(newValue != adjustedNewValue)
                        {
                            valueView.setText(String.valueOf(adjustedNewValue));
                            valueView.selectAll();
                        }

                        lastTextOfValueView = valueView.getText();
                        intParam.setValue(adjustedNewValue);
                        filterParamsChanged();
                    }
                    catch(NumberFormatException e)
                    {
                        // A rejected entry leaves the parameter unchanged and does not re-run the
                        // filter.
                        valueView.setText(lastTextOfValueView);
                        valueView.selectAll();
                    }
                }
            };

            valueView.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    valueUpdater.run();
                }
            });

            valueView.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent event)
                {
                    // Selecting all on focus lets the next keystrokes replace the whole value.
                    valueView.selectAll();
                }

                public void focusLost(FocusEvent event)
                {
                    valueUpdater.run();
                }
            });

            return valueView;
        }
        else if(param instanceof FloatFilterParam)
        {
            final FloatFilterParam floatParam = (FloatFilterParam) param;

            final JTextField valueView
                    = new JTextField(String.valueOf(floatParam.getValue()), 4);

            // Same clamp-and-revert logic as the int editor, using Float.parseFloat and the float
            // parameter's bounds.
            final Runnable valueUpdater = new Runnable()
            {
                String lastTextOfValueView = valueView.getText();

                public void run()
                {
                    try
                    {
                        float newValue = Float.parseFloat(valueView.getText());

                        float adjustedNewValue = newValue;

                        if(adjustedNewValue < floatParam.getMin())
                        {
                            adjustedNewValue = floatParam.getMin();
                        }

                        if(adjustedNewValue > floatParam.getMax())
                        {
                            adjustedNewValue = floatParam.getMax();
                        }

                        if(newValue != adjustedNewValue)
                        {
                            valueView.setText(String.valueOf(adjustedNewValue));
                            valueView.selectAll();
                        }

                        lastTextOfValueView = valueView.getText();
                        floatParam.setValue(adjustedNewValue);
                        filterParamsChanged();
                    }
                    catch(NumberFormatException e)
                    {
                        valueView.setText(lastTextOfValueView);
                        valueView.selectAll();
                    }
                }
            };

            valueView.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    valueUpdater.run();
                }
            });

            valueView.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent event)
                {
                    valueView.selectAll();
                }

                public void focusLost(FocusEvent event)
                {
                    valueUpdater.run();
                }
            });

            return valueView;
        }
        else if(param instanceof DoubleFilterParam)
        {
            final DoubleFilterParam doubleParam = (DoubleFilterParam) param;

            final JTextField valueView
                    = new JTextField(String.valueOf(doubleParam.getValue()), 4);

            // Same clamp-and-revert logic as the int editor, using Double.parseDouble and the
            // double parameter's bounds.
            final Runnable valueUpdater = new Runnable()
            {
                String lastTextOfValueView = valueView.getText();

                public void run()
                {
                    try
                    {
                        double newValue = Double.parseDouble(valueView.getText());

                        double adjustedNewValue = newValue;

                        if(adjustedNewValue < doubleParam.getMin())
                        {
                            adjustedNewValue = doubleParam.getMin();
                        }

                        if(adjustedNewValue > doubleParam.getMax())
                        {
                            adjustedNewValue = doubleParam.getMax();
                        }

                        if(newValue != adjustedNewValue)
                        {
                            valueView.setText(String.valueOf(adjustedNewValue));
                            valueView.selectAll();
                        }

                        lastTextOfValueView = valueView.getText();
                        doubleParam.setValue(adjustedNewValue);
                        filterParamsChanged();
                    }
                    catch(NumberFormatException e)
                    {
                        valueView.setText(lastTextOfValueView);
                        valueView.selectAll();
                    }
                }
            };

            valueView.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    valueUpdater.run();
                }
            });

            valueView.addFocusListener(new FocusListener()
            {
                public void focusGained(FocusEvent event)
                {
                    valueView.selectAll();
                }

                public void focusLost(FocusEvent event)
                {
                    valueUpdater.run();
                }
            });

            return valueView;
        }
        else if(param instanceof BooleanFilterParam)
        {
            final BooleanFilterParam booleanParam
                    = (BooleanFilterParam) param;

            final JCheckBox valueView
                    = new JCheckBox("", booleanParam.getValue());

            valueView.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent event)
                {
                    // The parameter changes immediately, while the filter re-run is queued to run
                    // after the current event has been handled.
                    booleanParam.setValue(valueView.isSelected());

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            filterParamsChanged();
                        }
                    });
                }
            });

            return valueView;
        }
        else
        {
            // Reached for any FilterParam subtype other than the four handled above.
            throw new IllegalArgumentException("unknown type of FilterParam: "
                    + param.getClass().getName());
        }
    }

    /**
     * Offers one chooser filter per ImageIO writer format name, sorted ignoring case, preselects
     * the last format used, and writes the output image in the format of whichever chooser filter
     * is active when the dialog is approved.
     */
    private static void saveOutputButtonWasClicked()
    {
        List availableImageWriterFormats
                = new ArrayList(Arrays.asList(ImageIO.getWriterFormatNames()));
        Collections.sort(availableImageWriterFormats,
                String.CASE_INSENSITIVE_ORDER);

        ImageWriterFormatNameFileFilter[] imageWriterFormatNameFileFilters
                = new ImageWriterFormatNameFileFilter[availableImageWriterFormats.size()];

        for(int i = 0, size = availableImageWriterFormats.size(); i < size; i++)
        {
            String formatName = (String) availableImageWriterFormats.get(i);

            imageWriterFormatNameFileFilters[i] = new ImageWriterFormatNameFileFilter(formatName);
        }

        JFileChooser fileChooser = new JFileChooser();

        // The chooser's default filters are removed so the active filter after approval is one of
        // the format filters, which the cast when reading the format name depends on.
        for(FileFilter ff : fileChooser.getChoosableFileFilters())
        {
            fileChooser.removeChoosableFileFilter(ff);
        }

        for(ImageWriterFormatNameFileFilter iwfnff : imageWriterFormatNameFileFilters)
        {
            fileChooser.addChoosableFileFilter(iwfnff);
        }

        fileChooser.setCurrentDirectory(ImageFilterDemoPrefs.getLastSelectedOutputDirectory());
        String lastChosenOutputFormatName = ImageFilterDemoPrefs.getLastChosenOutputFormatName();
        // The stored name is matched exactly and case-sensitively; when nothing matches the
        // chooser keeps its own default selection.
        if(lastChosenOutputFormatName != null)
        {
            ImageWriterFormatNameFileFilter selectedFilter = null;

            for(ImageWriterFormatNameFileFilter iwfnff : imageWriterFormatNameFileFilters)
            {
                if(iwfnff.getFormatName().equals(lastChosenOutputFormatName))
                {
                    selectedFilter = iwfnff;

                    break;
                }
            }

            if(selectedFilter != null)
            {
                fileChooser.setFileFilter(selectedFilter);
            }
        }

        if(fileChooser.showSaveDialog(mainFrame) == JFileChooser.APPROVE_OPTION)
        {
            File outputFile = fileChooser.getSelectedFile();
            // The format comes from the chooser's active filter, not the typed name, and no suffix
            // is added; choosing "jpeg" and typing out.png writes JPEG data to out.png.
            String formatName = ((ImageWriterFormatNameFileFilter) fileChooser.getFileFilter()).getFormatName();

            // Both preferences are stored before writing, so they persist even if the write fails.
            ImageFilterDemoPrefs.setLastSelectedOutputDirectory(outputFile.getParentFile());
            ImageFilterDemoPrefs.setLastChosenOutputFormatName(formatName);

            RenderedImage outputRenderedImage;
            if(outputImage instanceof RenderedImage)
            {
                outputRenderedImage = (RenderedImage) outputImage;
            }
            else
            {
                // copy the output image into a BufferedImage so that
                // ImageIO can write it
                BufferedImage bufferedImage
                        = new BufferedImage(outputImage.getWidth(null),
                        outputImage.getHeight(null),
                        BufferedImage.TYPE_INT_ARGB);
                Graphics bufferedImageGraphics = bufferedImage.getGraphics();
                bufferedImageGraphics.drawImage(outputImage, 0, 0, null);
                bufferedImageGraphics.dispose();

                outputRenderedImage = bufferedImage;
            }

            try
            {
                // ImageIO.write returns false when no registered writer handles the format, which
                // gets its own message separate from I/O errors.
                if(!ImageIO.write(outputRenderedImage, formatName, outputFile))
                {
                    JOptionPane.showMessageDialog(mainFrame,
                            "No " + formatName + " writer can encode the output image, so it was not saved.",
                            "Save Error", JOptionPane.ERROR_MESSAGE, null);
                }
            }
            catch(IOException e)
            {
                System.err.println("Error while saving output image:");
                e.printStackTrace(System.err);

                JOptionPane.showMessageDialog(mainFrame,
                        "An I/O error occurred while saving the output image: " + e,
                        "I/O Error", JOptionPane.ERROR_MESSAGE, null);

                return;
            }
        }
    }

    /**
     * Chooser filter for one ImageIO format name: the name is its description, and files are
     * accepted by the suffixes that writer providers for that name report.
     */
    private static class ImageWriterFormatNameFileFilter extends FileFilter
    {
        private String formatName;
        private List supportedFileSuffixes = null;

        public ImageWriterFormatNameFileFilter(String formatName)
        {
            this.formatName = formatName;
        }

        public String getDescription()
        {
            return formatName;
        }

        /**
         * The chooser calls this for every listed file, so the suffix list is built once per
         * filter object and then reused.
         */
        public boolean accept(File pathname)
        {
            // folders stay visible so that the dialog can browse into them
            if(pathname.isDirectory())
            {
                return true;
            }

            // Suffixes are gathered on the first call from every writer for the format; duplicates
            // from several writers are kept and only repeat a check.
            if(supportedFileSuffixes == null)
            {
                supportedFileSuffixes = new ArrayList();

                Iterator imageWritersByFormatName
                        = ImageIO.getImageWritersByFormatName(formatName);

                while(imageWritersByFormatName.hasNext())
                {
                    ImageWriter imageWriter
                            = (ImageWriter) imageWritersByFormatName.next();

                    supportedFileSuffixes.addAll(Arrays.asList(imageWriter.getOriginatingProvider().getFileSuffixes()));
                }

                // Each suffix is rewritten in place to lowercase with a leading dot, so "PNG"
                // becomes ".png", which matches "Photo.Png" once the file name is lowercased too.
                for(int i = 0, size = supportedFileSuffixes.size();
                    i < size; i++)
                {
                    String fileSuffix = (String) supportedFileSuffixes.get(i);
                    supportedFileSuffixes.set(i, "." + fileSuffix.toLowerCase());
                }
            }

            String lowerCaseName = pathname.getName().toLowerCase();

            for(int i = 0, size = supportedFileSuffixes.size();
                i < size; i++)
            {
                if(lowerCaseName.endsWith((String) supportedFileSuffixes.get(i)))
                {
                    return true;
                }
            }

            // doesn't match any supported file suffixes
            return false;
        }

        public String getFormatName()
        {
            return formatName;
        }
    }

    /**
     * Reloads the input, enables Play only when a file is set, and discards the playback queue
     * unless the change came while playing, when the queue must survive to supply the following
     * files.
     */
    private static void inputFileChanged()
    {
        updateInputPane();
        setPlaybackEnabled(getInputFile() != null);

        if(!isPlaying())
        {
            dumpPlaybackFileList();
        }
    }

    /**
     * Scaling happens inside the loader thread, so a new scale factor means loading the file again
     * from disk.
     */
    private static void scaleFactorChanged()
    {
        updateInputPane();
    }

    /**
     * Called twice per load: once by updateInputPane after clearing the input, which clears the
     * output too, and again by the loader's callback with the new image.
     */
    static void inputImageChanged()
    {
        updateOutputPane();
    }

    /**
     * A new selection also rebuilds the drawer, since the parameter set belongs to the filter.
     */
    private static void filterChanged()
    {
        updateOutputPane();

        updateOptionsDrawer();
    }

    private static void filterParamsChanged()
    {
        updateOutputPane();
    }

    /**
     * When stopped this only enables or disables Save; while playing, each non-null output
     * advances to the next queued file and an empty queue ends playback, while the null reported
     * by updateOutputPane when it clears the image is ignored, so each file advances exactly once.
     */
    static void outputImageChanged()
    {
        if(!isPlaying())
        {
            saveOutputImageButton.setEnabled(outputImage != null);
        }
        else
        {
            if(outputImage != null)
            {
                if(playbackFileList.isEmpty())
                {
                    setPlaying(false);
                }
                else
                {
                    setInputFile((File) playbackFileList.removeFirst());
                }
            }
        }
    }

    /**
     * Clears the input image, and through inputImageChanged the output, then shows the no-file
     * message or starts a loader thread; Choose and the slider stay disabled until the loader's
     * callback re-enables them, and while playing the loading message is skipped so the previous
     * image stays visible until replaced.
     */
    private static void updateInputPane()
    {
        inputImage = null;
        inputImageChanged();

        File newInputFile = getInputFile();

        if(newInputFile == null)
        {
            inputImageView.setComponent(INPUT_ERROR_FILE_NOT_SELECTED);
        }
        else
        {
            if(!isPlaying())
            {
                inputImageView.setComponent(INPUT_STATUS_LOADING_IMAGE);
            }

            chooseFileButton.setEnabled(false);
            scaleFactorSlider.setEnabled(false);

            new ImageLoaderThread("Image Loader",
                    newInputFile).start();
        }
    }

    /**
     * Clears the output image and then picks one of three outcomes: no filter, no input yet, or a
     * background filter run; while playing, the status messages are skipped so the previous output
     * stays visible until the new one arrives.
     */
    private static void updateOutputPane()
    {
        outputImage = null;
        outputImageChanged();

        ImageFilter selectedImageFilter = getSelectedFilterAsImageFilter();

        if(selectedImageFilter == null)
        {
            outputImageView.setComponent(OUTPUT_ERROR_FILTER_NOT_SELECTED);
        }
        else if(inputImage == null)
        {
            if(!isPlaying())
            {
                outputImageView.setComponent(OUTPUT_STATUS_WAITING_FOR_INPUT);
            }
        }
        else
        {
            if(!isPlaying())
            {
                outputImageView.setComponent(OUTPUT_STATUS_APPLYING_FILTER);
            }

            // The thread reads inputImage when it runs rather than taking the value checked here.
            new ImageFilterThread("Image Filter", selectedImageFilter).start();
        }
    }

    public static void setInputFile(File newInputFile)
    {
        inputFileWell.setFile(newInputFile);
    }

    public static File getInputFile()
    {
        return inputFileWell.getFile();
    }

    public static Object getSelectedFilter()
    {
        return filterComboBox.getSelectedItem();
    }

    /**
     * Returns the adapter-wrapped form of the selected filter, rebuilding the wrappers only when
     * the selection changes; null when nothing is selected.
     */
    public static ImageFilter getSelectedFilterAsImageFilter()
    {
        Object selectedFilter = getSelectedFilter();

        if(selectedFilter != cachedSelectedFilter)
        {
            // cache was invalid, so update it
            cachedSelectedFilter = selectedFilter;
            cachedSelectedFilterAsImageFilter
                    = filterAsImageFilter(selectedFilter);
        }

        return cachedSelectedFilterAsImageFilter;
    }

    private static void tryToSelectFile(JFileChooser fileChooser,
                                        File preferredFile)
    {
        // With no remembered file the chooser keeps its default starting directory.
        if(preferredFile != null)
        {
            // determine if preferredFile exists
            if(preferredFile.exists())
            {
                // preferredFile exists, so try to select it
                fileChooser.setSelectedFile(preferredFile);
            }
            else
            {
                // only display the parent directory of the pathname
                fileChooser.setCurrentDirectory(preferredFile.getParentFile());
            }
        }
    }

    /**
     * Each instanceof test sees the result of the steps before it, so one filter may pass through
     * several adapters in this fixed order; the final result must be an ImageFilter, or
     * IllegalArgumentException is thrown, while null passes through as null.
     */
    private static ImageFilter filterAsImageFilter(Object filter)
    {
        if(filter == null)
        {
            return null;
        }

        if(filter instanceof PixelFilter)
        {
            filter = new PixelFilterAsPixelBufferFilter((PixelFilter) filter);
        }

        if(filter instanceof PixelBufferFilter)
        {
            filter = new PixelBufferFilterAsBufferedImageFilter((PixelBufferFilter) filter);
        }

        if(filter instanceof PixelBufferFilter2)
        {
            filter = new PixelBufferFilter2AsBufferedImageFilter((PixelBufferFilter2) filter);
        }

        if(filter instanceof PixelBufferToBufferedImageFilter)
        {
            filter = new PixelBufferToBufferedImageFilterAsBufferedImageFilter2((PixelBufferToBufferedImageFilter) filter);
        }

        if(filter instanceof BufferedImageFilter)
        {
            filter = new BufferedImageFilterAsImageFilter((BufferedImageFilter) filter);
        }

        if(filter instanceof BufferedImageFilter2)
        {
            filter = new BufferedImageFilter2AsImageFilter((BufferedImageFilter2) filter);
        }

        if(filter instanceof ImageFilter)
        {
            return (ImageFilter) filter;
        }

        throw new IllegalArgumentException("unsupported filter type: " + filter.getClass().getName());
    }

    /**
     * Combo model backed directly by the static filterList; the selection is held only here and
     * starts as null, and getSelectedFilter reads it through the combo box.
     */
    static class FilterComboBoxModel
            extends AbstractListModel implements ComboBoxModel
    {
        public Object getElementAt(int index)
        {
            return filterList.get(index);
        }

        public int getSize()
        {
            return filterList.size();
        }

        private Object selectedItem = null;

        public Object getSelectedItem()
        {
            return selectedItem;
        }

        public void setSelectedItem(Object anItem)
        {
            this.selectedItem = anItem;
        }
    }
}
