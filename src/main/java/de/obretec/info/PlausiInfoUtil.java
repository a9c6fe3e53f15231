package de.obretec.info;

import de.statspez.pleditor.generator.runtime.BasePlausi;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Dient dem Auslesen von Plausi-Informationen aus 
 * Plausi-Implementierungen. 
 *
 */
public class PlausiInfoUtil {
	
	/**
	 * Trennzeichen
	 */
	public static final String SEPERATOR = ";";
	
	
	/**
	 * Liest Infos aus dem Paket. 
	 * 
	 * @param packageName Name des Pakets
	 * @return Liste von PlausiInfo
	 * 
	 * @throws Exception 
	 */
	public static List listPackage(final String packageName) throws Exception {
		// Ermittlung des Pfads
		final String path =  packageName.replaceAll("\\.", "\\/");
	    final List<PlausiInfo> infos = new ArrayList<PlausiInfo>();
	    
	    // Each classpath root (directory or JAR) holding the package yields one URL. The same
	    // class can therefore be found more than once, and the Set keeps one name per class.
	    final Enumeration pathEnumerator = PlausiInfoUtil.class.getClassLoader().getResources( path );
	    
	    final Set<String> classnames = new HashSet<String>();
	    final Map<String, Long> lastModified = new HashMap<String, Long>();
	    
	    while( pathEnumerator.hasMoreElements() ) {
	      final URL classpathpart = ((URL) pathEnumerator.nextElement());
	      
	      // Only "jar" URLs are opened as archives. Every other protocol is treated as a file
	      // system directory.
	      if (classpathpart.getProtocol().equals("jar")) {
	    	  readClassesFromJar(classpathpart, classnames, lastModified, path);
	      } else {
	    	  readClassesFromFileSystem(classpathpart, classnames, lastModified);
	      }
	    }
	    
	    // Result order follows HashSet iteration, not file order. Every collected name must load
	    // as a BasePlausi with an accessible no-argument constructor, otherwise the whole listing
	    // throws.
	    for(final String name : classnames) {
	    	infos.add(extractInfo(path, name, lastModified.get(name)));
	    }
		
		return infos;
	}

	
	/**
	 * Liest den Klassennamen aus einer Klassendatei im JAR aus.
	 * 
	 * @param classpathEntry
	 * @param classnames
	 * @param lastModified
	 * @param path
	 * 
	 * @throws IOException
	 */
    @SuppressWarnings("rawtypes")
	private static void readClassesFromJar(final URL classpathEntry, final Set<String> classnames,
    		final Map<String, Long> lastModified, final String path) throws IOException {
        // Auslesen des jar Dateinamens
        final String jarFileName = URLDecoder.decode(classpathEntry.getFile(), "UTF-8");
        // The decoded URL file looks like "file:/lib/p.jar!/de/x". Skipping the 5 characters of
        // "file:" and cutting at "!" leaves "/lib/p.jar".
        final String jarName = jarFileName.substring(5, jarFileName.indexOf("!"));
        
        // Jar-Datei und ihre Eintraege auslesen
        final JarFile jarFile = new JarFile(jarName);
        final Enumeration allEntries = jarFile.entries();
        
        while (allEntries.hasMoreElements()) {
            final JarEntry entry = (JarEntry ) allEntries.nextElement();
            final String name = entry.getName();
            // The extra length requirement skips entries barely longer than the package path, such
            // as the directory entry itself. Subpackages and packages that only start with the same
            // name are skipped, as in the file system.
            if (name.startsWith( path + "/" ) && name.lastIndexOf('/') == path.length() &&
            		name.length() > path.length() +5 &&
            		name.endsWith(".class")) {
            	// Example: path "de/x" and entry "de/x/Plausi_ABC_2020$1.class" give
            	// "/Plausi_ABC_2020$1". The "$" part is dropped and slashes are removed, leaving
            	// "Plausi_ABC_2020", so inner classes fold into their outer class.
            	final String className = name.substring(path.length(), 
            			name.lastIndexOf('.')).split("\\$") [0] .replaceAll("/", "");
            	// take the first possible modified date
            	if (!lastModified.containsKey(className)) {
            		// The first timestamp seen wins, whether it comes from an inner class or from
            		// another classpath root.
            		lastModified.put(className, entry.getTime());
            	}
    			classnames.add(className);
            }
        }
        jarFile.close();
    }
	
    /**
     * Liest den Klassennamen aus einer Klassendatei im Dateisystem aus.
     * 
     * @param classpathEntry
     * @param classnames
     * @param lastModified
     */
	private static void readClassesFromFileSystem(final URL classpathEntry, final Set<String> classnames,
			final Map<String, Long> lastModified) throws URISyntaxException {
		
		final File directory = new File(classpathEntry.toURI());
		// Only direct children are listed; subdirectories are not searched.
		final File[] files = directory.listFiles(new FileFilter() {
		    public boolean accept(final File pathname) {
		      return ( pathname.getName().endsWith(".class"));
		    }
		});
		
		for (int i = 0; i < files.length; i++) {
			final File f = files[i];
			// take the first possible modified date
			final String[] entry = f.getName().replaceAll("\\.class$", "").split("\\$");
			if (!lastModified.containsKey(entry[0])) {
            	lastModified.put(entry[0], new Long(f.lastModified()));
            }
			classnames.add(entry[0]);
		}
	}
	
	
	/**
	 * Ermittelt die Plausi-Info aus der Plausi-Implementierung aus dem Paket.
	 * 
	 * @param path
	 * @param name
	 * @param lastModified
	 * @return PlausiInfo
	 * 
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	private static PlausiInfo extractInfo(final String path, final String name,
			final Long lastModified) throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		// Auslesen der Plausi-Version und der Lieferjahr und Berichtsart aus den Elementen:
		final String qualifiedClassName = path.replaceAll("/", ".") + "." + name;
		// The class is loaded by the same class loader that located the package resources.
		final Class plausiClazz = PlausiInfoUtil.class.getClassLoader().loadClass(qualifiedClassName);
		final BasePlausi plausi = (BasePlausi) plausiClazz.newInstance();
		final String plausiVersionString = plausi.getPlausiVersionString();
		final String berichtsart_jahr = name.replaceAll("Plausi_", "");
		final String[] split = berichtsart_jahr.split("_");
		// Example: "Plausi_ABC_2020" becomes "ABC_2020". split[0] is "ABC" and the year is "2020".
		final String jahr = berichtsart_jahr.replaceAll(split[0] + "_", "");
		// The generation date is the part of the version string before its first underscore.
		final String generationDate = plausiVersionString.split("_")[0];
		// The delivery date is the class file timestamp, formatted in the default time zone, e.g.
		// "20200131".
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return new PlausiInfo(jahr, split[0], sdf.format(new Date(lastModified.longValue())), generationDate);
	}
}
