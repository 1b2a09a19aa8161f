import java.io.File;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/** Provides access to and storage for user preferences. @see java.util.prefs */
public class ImageFilterDemoPrefs {
   
   private static final boolean VERBOSE = false;
   
   
   ////    ATTRIBUTES (LOCAL STORE)
   
   
   /** Major version of the user preferences supported by this class. Any changes to preference storage (names, format,  etc.) that are not backwards compatible <i>must</i> be recorded by incrementing this value.
   <br><br>
   Users of this class should check to make sure the prefs major version matches what they support, and react accordingly.  If the prefs version is not supported, deleting <i>all</i> stored user preferences and resetting them to their default values is a valid way to handle the situation (although obviously not the best way to handle it). */
   private static final int SUPPORTED_PREFS_MAJOR_VERSION = 1;
   /** Minor version increments must be recorded when changes are made to preference storage (names, format,  etc.) that are backwards compatible with the previous version. */
   private static final int SUPPORTED_PREFS_MINOR_VERSION = 2;
   
   
   /** Name for the domain in the preferences tree containing all the preferences for the application. */
   private static final String PREFS_DOMAIN = "ImageFilterDemo";
   
   
   
   /** Attribute name storing the absolute path of the last selected input file. */
   private static final String ATTR_PATH_OF_LAST_SELECTED_INPUT_FILE = "lastSelectedInputFile.path";
   /** Attribute name storing the absolute path of the last selected output directory. */
   private static final String ATTR_PATH_OF_LAST_SELECTED_OUTPUT_DIR = "lastSelectedOutputDir.path";
   /** Attribute name storing the name of the last selected output format. */
   private static final String ATTR_NAME_OF_LAST_CHOSEN_OUTPUT_FORMAT = "lastChosenOutputFormat.name";
   
   
   /** Name for the prefs domain sub-node tracking the version of the user preferences stored here. */
   private static final String NODE_PREFS_VERSION = "PrefsVersion";
   /** Attribute key of minor version of preferences stored. */
   private static final String ATTR_PREFS_MINOR_VERSION = "minor";
   /** Attribute key of major version of preferences stored. */
   private static final String ATTR_PREFS_MAJOR_VERSION = "major";
   
   
   
   ////    INITIALIZATION
   
   
   /** The assigned storage for the user preferences (via java.util.prefs). */
   private static Preferences prefs = null;
   
   
   static {
      boolean prefsAreNew;
      try {
         // Preferences live under the user node for Object's package (java.lang), with
         // PREFS_DOMAIN as a child node.
         Preferences classPrefs = Preferences.userNodeForPackage(Object.class);
         {
            boolean domainExistsInStorage;
            try {
               domainExistsInStorage = classPrefs.nodeExists(PREFS_DOMAIN);
            } catch (BackingStoreException bse) {
               System.err.println("Error reading preferences from persistent storage:");
               bse.printStackTrace(System.err);
               System.err.println("");
               System.err.println("Resetting preferences to default values.");
               domainExistsInStorage = false;
            }
            // node() creates the domain node if it is not stored yet, so prefs is always assigned
            // once this line runs.
            prefs = classPrefs.node(PREFS_DOMAIN);
            prefsAreNew = !domainExistsInStorage;
         }
      } catch (SecurityException secExcpt) {
         JOptionPane.showMessageDialog(null, "Access to this program's stored preferences was denied (due to insufficient permissions).", "Preference Access Error", JOptionPane.ERROR_MESSAGE, null);
         // System.exit does not return. The assignment below only satisfies the compiler's
         // definite-assignment rule for prefsAreNew.
         System.exit(1);
         prefsAreNew = true;
      }
      
      // Check to see if we need to initialize the prefs
      if (prefsAreNew) {
         // Writes the supported version numbers and flushes them, so the version check below reads
         // values that are actually stored.
         initPrefs();
      }
      
      // Verify the version
      checkPrefsVersion();
      
      
      
      // Save the preferences when the VM shuts down
      Runtime.getRuntime().addShutdownHook(new Thread("Shutdown: Save Preferences") {
         public void run() {
            try {
               flushNow();
            } catch (Throwable t) {
               System.err.println("Error while flushing preferences to storage:");
               t.printStackTrace(System.err);
            }
         }
      });
   }
   
   
   /** Initializes the assigned preferences storage with initial default values. */
   private static final void initPrefs() {
      // Record the prefs version
      setPrefsMajorVersion(SUPPORTED_PREFS_MAJOR_VERSION);
      setPrefsMinorVersion(SUPPORTED_PREFS_MINOR_VERSION);
      
      
      // Initialize immediately
      flush();
   }
   
   
   /** Exits the program if the stored major version of the preferences is not the supported one. */
   private static final void checkPrefsVersion() {
      // Check the major version
      int majorVersion = getPrefsMajorVersion();
      // Only the major version is compared. A minor version change is backwards compatible and
      // never stops the program.
      if (majorVersion < SUPPORTED_PREFS_MAJOR_VERSION) {
         JOptionPane.showMessageDialog(null, "The version of this program's stored preferences is older than this version of ImageFilterDemo knows how to access. ", "Preference Access Error", JOptionPane.ERROR_MESSAGE, null);
         System.exit(1);
      } else if (majorVersion > SUPPORTED_PREFS_MAJOR_VERSION) {
         JOptionPane.showMessageDialog(null, "The version of this program's stored preferences is newer than this version of ImageFilterDemo knows how to access.", "Preference Access Error", JOptionPane.ERROR_MESSAGE, null);
         System.exit(1);
      }
   }
   
   
   
   ////    INSTANTIATION (UNSUPPORTED)
   
   
   /** Stub constructor to prevent instantiation of this class. */
   private ImageFilterDemoPrefs() { }
   
   
   
   ////    PREFERENCES VERSIONING
   
   
   private static int getPrefsMajorVersion() {
      // When no version is stored, the supported version is returned, which passes
      // checkPrefsVersion.
      return prefs.node(NODE_PREFS_VERSION).getInt(ATTR_PREFS_MAJOR_VERSION, SUPPORTED_PREFS_MAJOR_VERSION);
   }
   private static int getPrefsMinorVersion() {
      // When no minor version is stored, the supported one is returned.
      return prefs.node(NODE_PREFS_VERSION).getInt(ATTR_PREFS_MINOR_VERSION, SUPPORTED_PREFS_MINOR_VERSION);
   }
   
   private static void setPrefsMajorVersion(int ver) {
      // node() creates the PrefsVersion sub-node on first use.
      prefs.node(NODE_PREFS_VERSION).putInt(ATTR_PREFS_MAJOR_VERSION, ver);
   }
   private static void setPrefsMinorVersion(int ver) {
      prefs.node(NODE_PREFS_VERSION).putInt(ATTR_PREFS_MINOR_VERSION, ver);
   }
   
   
   
   ////    PREFERENCES
   
   
   /////  Last Input File Used
   
   
   /** Returns path of the last selected input file (or null if there is no stored value yet). */
   public static File getLastSelectedInputFile() {
      // A null default means an absent key gives a null File instead of an empty path.
      String pathString = prefs.get(ATTR_PATH_OF_LAST_SELECTED_INPUT_FILE, null);
      return pathString != null ? new File(pathString) : null;
   }
   /** Updates the stored path of the last selected input file (a null file clears it). */
   public static void setLastSelectedInputFile(File file) {
      // The absolute path is stored, so a relative File is resolved against the working directory
      // at the time of the call.
      String pathString = file != null ? file.getAbsolutePath() : null;
      if (pathString != null) {
         prefs.put(ATTR_PATH_OF_LAST_SELECTED_INPUT_FILE, pathString);
      } else {
         // Removing the key makes later reads return null again.
         prefs.remove(ATTR_PATH_OF_LAST_SELECTED_INPUT_FILE);
      }
   }
   
   
   /////  Last Output Directory Used
   
   
   /** Returns path of the last selected output directory (or null if there is no stored value yet). */
   public static File getLastSelectedOutputDirectory() {
      String pathString = prefs.get(ATTR_PATH_OF_LAST_SELECTED_OUTPUT_DIR, null);
      return pathString != null ? new File(pathString) : null;
   }
   /** Updates the stored path of the last output directory (a null directory clears it). */
   public static void setLastSelectedOutputDirectory(File dir) {
      String pathString = dir != null ? dir.getAbsolutePath() : null;
      if (pathString != null) {
         prefs.put(ATTR_PATH_OF_LAST_SELECTED_OUTPUT_DIR, pathString);
      } else {
         prefs.remove(ATTR_PATH_OF_LAST_SELECTED_OUTPUT_DIR);
      }
   }
   
   
   /////  Last Output File Format Chosen
   
   
   /** Returns name of the last chosen output format (or null if there is no stored value yet). */
   public static String getLastChosenOutputFormatName() {
      return prefs.get(ATTR_NAME_OF_LAST_CHOSEN_OUTPUT_FORMAT, null);
   }
   /** Updates the stored name of the last chosen output file format. */
   public static void setLastChosenOutputFormatName(String formatName) {
      // formatName must not be null, because Preferences.put throws NullPointerException for a
      // null value.
      prefs.put(ATTR_NAME_OF_LAST_CHOSEN_OUTPUT_FORMAT, formatName);
   }
   
   
   
   ////    STORAGE INTERFACE
   
   
   /** Flushes the in-memory preferences accumulated to the on-disk storage. This call is not required to be made to retain user preferences, but can be issued by the application when it wants to write the preferences
   immediately.
   @return  <code>true</code> if the preferences did not generate a storage exception, and <code>false</code> if they did. */
   public static boolean flush() {
      // Storage errors are printed and reported as false instead of being thrown, so callers can
      // go on with in-memory values.
      try {
         flushNow();
         return true;
      } catch (BackingStoreException bse) {
         System.err.println("Error while incrementally flushing preferences to persistent store:");
         bse.printStackTrace(System.err);
         return false;
      }
   }
   private static void flushNow() throws BackingStoreException {
      // Does nothing while prefs is unassigned.
      if (prefs != null) {
         prefs.flush();
      }
   }
}
