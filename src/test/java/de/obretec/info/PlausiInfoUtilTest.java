/*
 * Tests that PlausiInfoUtil.listPackage finds the generated plausi modules of a package in two
 * settings. The first reads them from the test class path and checks the version, report type and
 * dates of each. The second copies the compiled classes into a folder whose path holds a space,
 * next to a JAR whose entries lie only in a subpackage and in a neighbouring package with the same
 * name prefix. It expects the same two modules, so neither JAR entry may be counted.
 */
package de.obretec.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlausiInfoUtilTest {

	@Rule
	public TemporaryFolder ordner = new TemporaryFolder();

	@Test
	public void listetDiePlausiModuleDesPakets() throws Exception {
		List infos = PlausiInfoUtil.listPackage("de.statspez.plausi.generated");
		// A TreeMap keyed by version gives a sorted, stable toString; a repeated version would
		// overwrite its entry instead of adding one.
		TreeMap berichtsarten = new TreeMap();
		for(int i = 0; i < infos.size(); i++) {
			PlausiInfo info = (PlausiInfo) infos.get(i);
			berichtsarten.put(info.getVersion(), info.getBerichtsart());
			// Every module must carry this generation date and an eight-digit delivery date.
			assertEquals("20260801", info.getGenerierungsdatum());
			assertTrue(info.getLieferdatum().matches("[0-9]{8}"));
		}
		assertEquals("{01_2=DABE, 02_0=DABE}", berichtsarten.toString());
	}

	/**
	 * Die Klassen liegen in einem Verzeichnis mit Leerzeichen im Pfad; ein JAR daneben haelt nur ein
	 * Unterpaket und ein Nachbarpaket mit gleichem Namensanfang.
	 */
	@Test
	public void listetVerzeichnisMitLeerzeichenOhneUnterUndNachbarpakete() throws Exception {
		// Root of the compiled main classes, taken from the code source of PlausiInfoUtil; toURI
		// turns the URL into a path.
		Path klassen = Paths.get(PlausiInfoUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Path kopie = ordner.newFolder("mit leerzeichen").toPath();
		try(Stream<Path> pfade = Files.walk(klassen)) {
			for(Iterator i = pfade.iterator(); i.hasNext();) {
				Path pfad = (Path) i.next();
				if(Files.isRegularFile(pfad)) {
					Path ziel = kopie.resolve(klassen.relativize(pfad).toString());
					// Files.copy creates no parent folders, so each target folder is made first.
					Files.createDirectories(ziel.getParent());
					Files.copy(pfad, ziel);
				}
			}
		}
		File jar = new File(kopie.toFile(), "plausi.jar");
		try(JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// A directory entry for the package itself, a class in the subpackage alt, and a class
			// in generatedneu, which only shares the name prefix; all entries are empty.
			String[] eintraege = {"de/statspez/plausi/generated/", "de/statspez/plausi/generated/alt/Plausi_ALT_01_0.class",
					"de/statspez/plausi/generatedneu/Plausi_NEU_02_0.class"};
			for(int i = 0; i < eintraege.length; i++) {
				out.putNextEntry(new JarEntry(eintraege[i]));
				out.closeEntry();
			}
		}
		// With the platform loader as parent, PlausiInfoUtil and the generated classes come only
		// from the copy and the JAR, not from the test class path, so the static method is called
		// by reflection.
		try(URLClassLoader lader = new URLClassLoader(new URL[] {kopie.toUri().toURL(), jar.toURI().toURL()},
				ClassLoader.getPlatformClassLoader())) {
			List infos = (List) lader.loadClass(PlausiInfoUtil.class.getName()).getMethod("listPackage", String.class)
					.invoke(null, "de.statspez.plausi.generated");
			// Only the two modules in the copied folder count.
			assertEquals(2, infos.size());
		}
	}
}
