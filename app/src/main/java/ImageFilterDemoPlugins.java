/*
 * During class initialization, lists the plugins directory under the working directory, keeps the
 * names of .class files, sorts them case-insensitively and loads each class through a loader that
 * reads the bytes from that directory. A loaded class goes to filterPluginClasses if it is
 * assignable to one of the supported filter types, otherwise to unknownPluginClasses. A failure
 * with one plugin is reported on standard error and that plugin is skipped, so both lists hold
 * only classes that loaded. Both lists are filled once, before any other use of the class.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageFilterDemoPlugins {

	private ImageFilterDemoPlugins() {}
	
	/**
	   Plugin classes are loaded from this directory under the working
	   directory.
	*/
	private static final String PLUGIN_DIR_NAME = "plugins";
	
	/**
	   filterPluginClasses represents the list of loaded plugins of any filter
	   type.
	*/
	public static final List filterPluginClasses;
	
	/**
	   unknownPluginClasses represents plugins of unsupported types.
	*/
	public static final List unknownPluginClasses;
	
	/**
	   supportedFilterTypes must list all the filter types that can be
	   interpreted by this class.
	*/
	private static final Class[] SUPPORTED_FILTER_TYPES =
		{
			PixelFilter.class,
			PixelBufferFilter.class,
			PixelBufferFilter2.class,
			PixelBufferToBufferedImageFilter.class,
			BufferedImageFilter.class,
			BufferedImageFilter2.class,
			ImageFilter.class
		};
	
	/**
	   Static constructor.  Collect the plugins and add them to
	   filterPluginClasses or unknownPluginClasses.
	*/
	static
		{
		List pluginArray;
		// Breaking out of this labeled block leaves an empty plugin list, so the classification
		// below still runs and both lists end up empty.
		loadPlugins:
			{
			File startingDir;
			try
				{
				startingDir = new File(System.getProperty("user.dir"));
				}
			catch(SecurityException e)
				{
				System.err.println("Unable to load plugins: Location of plugin directory could not be determined");
				e.printStackTrace(System.err);
				pluginArray = Collections.EMPTY_LIST;
				break loadPlugins;
				}
			
			final File pluginDir = new File(startingDir, PLUGIN_DIR_NAME);
			
			// list() returns null when the directory is missing or cannot be read; substituting an
			// empty array lets loading finish with no plugins.
			String[] fileNames = pluginDir.list();
			
			if(fileNames == null)
				{
				System.err.println("I/O error while reading plugins directory: " + pluginDir);
				fileNames = new String[0];
				}
			
			List pluginList = new ArrayList();
			for(int i = 0, n = fileNames.length; i < n; ++i)
				{
				String fileName = fileNames[i];
				if(fileName.endsWith(".class"))
					{
					// Removing the extension turns Foo.class into the class name Foo, which
					// findClass turns back into the file name.
					pluginList.add(fileName.substring(0, fileName.length() - ".class".length()));
					}
				}
			
			// Sorting fixes the load order, and so the order of filterPluginClasses, whatever
			// order the file system lists names in.
			Collections.sort(pluginList, String.CASE_INSENSITIVE_ORDER);
			
			// loads plugin classes from the class files in the plugin directory
			ClassLoader classLoader = new ClassLoader()
				{
				// Called only after the parent loader fails to find the name, so a file named like
				// a class already on the class path loads that class instead.
				protected Class findClass(String name)
					throws ClassNotFoundException
					{
					File file = new File(pluginDir, name + ".class");
					DataInputStream
						din;
					
					try
						{
						din = new DataInputStream(new FileInputStream(file));
						}
					catch(FileNotFoundException e)
						{
						ClassNotFoundException e2 = new ClassNotFoundException(name);
						e2.initCause(e);
						throw e2;
						}
					
					try
						{
						// The file length sizes the buffer, and readFully reads the whole file in
						// one call.
						byte[] bytes = new byte[(int)file.length()];
						try
							{
							din.readFully(bytes);
							}
						catch(IOException e)
							{
							ClassNotFoundException e2 = new ClassNotFoundException(name);
							e2.initCause(e);
							throw e2;
							}
						// Bytes that are not a valid class, or that declare a different name, make
						// defineClass throw a LinkageError, which the loading loop reports.
						return super.defineClass(name, bytes, 0, bytes.length);
						}
					finally
						{
						try
							{
							// Close failures are ignored so they cannot replace the defined class
							// or the exception already being thrown.
							din.close();
							}
						catch(IOException e)
							{
							}
						}
					}
				};

			pluginArray = new ArrayList();
			
			for(int i = 0, n = pluginList.size(); i < n; ++i)
				{
				String name = (String)pluginList.get(i);
				Class pluginClass;				
				try
					{
					pluginClass = classLoader.loadClass(name);
					}
				catch(ExceptionInInitializerError e)
					{
					System.err.println("Unable to load plugin \"" + name + "\": " +
						"Exception was thrown by initializer:");
					e.printStackTrace(System.err);
					continue;
					}
				catch(LinkageError e)
					{
					System.err.println("Unable to load plugin \"" + name + "\": " +
						"Linkage error:");
					e.printStackTrace(System.err);
					continue;
					}
				catch(ClassNotFoundException e)
					{
					System.err.println("Unable to load plugin \"" + name + "\": " +
						"Unable to locate class");
					continue;
					}
				catch(Throwable t)
					{
					System.err.println("Unable to load plugin \"" + name + "\": " +
						"Unknown error:");
					t.printStackTrace(System.err);
					continue;
					}
				pluginArray.add(pluginClass);
				}
			}

		/*
		   Take the plugins as loaded into pluginArray and sort them by filter
		   type.
		*/
		
		filterPluginClasses = new ArrayList();
		unknownPluginClasses = new ArrayList();
		
		// A class implementing several supported types is added once, at its first match.
		for(int i = 0, n = pluginArray.size(); i < n; ++i)
			{
			Class plugin = (Class)pluginArray.get(i);
			
			boolean recognized = false;
			
			for(int j = 0, n2 = SUPPORTED_FILTER_TYPES.length; j < n2; ++j)
				{
				// The check also matches the listed types themselves and any of their subtypes.
				if(SUPPORTED_FILTER_TYPES[j].isAssignableFrom(plugin))
					{
					filterPluginClasses.add(plugin);
					recognized = true;
					break;
					}
				}
			
			if(!recognized)
				{
				unknownPluginClasses.add(plugin);
				System.err.println("Plugin \"" + plugin.getName() + "\" is of unknown type");
				}
			}
		}
	}
