/*
 * Tests XMLGenerator, which writes a DABE_02_0 XML file from the IL file IL, either correct or
 * with planted errors. Each generated file is checked with PlausiPerformer, both from its path and
 * from a DOM built out of it, and both routes must agree. The last test runs the generator's main
 * method in its own JVM on a prepared directory and checks the result files it leaves. The
 * TemporaryFolder rule gives every test a fresh, empty folder, so no output carries over between
 * tests.
 */
package de.obretec.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.obretec.parser.FehlerLog;
import de.obretec.parser.NodeDef;
import de.obretec.parser.PlausiHandlerDOM;
import de.obretec.parser.PlausiPerformer;
import de.statspez.pleditor.generator.runtime.plausi.PlausiFehler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class XMLGeneratorTest {

	/**
	 * A relative path, so it resolves against the test JVM's working directory and only works when
	 * the tests run from the project root.
	 */
	private static final String IL = "stubs/src/main/java/de/statspez/plausi/generated/Plausi_DABE_02_0.xml";

	@Rule
	public TemporaryFolder ordner = new TemporaryFolder();

	/**
	 * The faulty variant gets the suffix "_fehler" (true gives DABE_02_0_fehler.xml), so both
	 * variants can sit in one folder, as the main test needs.
	 */
	private String generiere(boolean fehlerhaft) {
		String datei = new File(ordner.getRoot(), "DABE_02_0" + (fehlerhaft ? "_fehler" : "") + ".xml").getPath();
		new XMLGenerator().generateXML(IL, datei, fehlerhaft);
		return datei;
	}

	/**
	 * Keeps the order of the FehlerLog and any duplicates, because the tests compare whole lists.
	 */
	private static List ids(FehlerLog log) {
		List ids = new ArrayList();
		for(int i = 0; i < log.getFehlerListe().size(); i++)
			ids.add(((PlausiFehler) log.getFehlerListe().get(i)).getFehlerId());
		return ids;
	}

	/**
	 * Walks the DTD tree depth first and asserts that every leaf's tag has text, with the leaf
	 * name as the failure message. Only the first element of each name in the document is checked.
	 */
	private static void pruefeBlaetter(NodeDef knoten, Document doc) {
		for(int i = 0; i < knoten.getChildrenCount(); i++) {
			NodeDef kind = knoten.getChildAtIndex(i);
			if(kind.isLeaf())
				assertTrue(kind.getName(), doc.getElementsByTagName(kind.getName()).item(0).getTextContent().length() > 0);
			else
				pruefeBlaetter(kind, doc);
		}
	}

	@Test
	public void erzeugtKorrekteDateiMitJedemFeld() throws Exception {
		String datei = generiere(false);
		Document doc = PlausiHandlerDOM.createDOMFromXMLFile(datei);
		pruefeBlaetter(PlausiPerformer.getDTDTree("DABE_02_0"), doc);

		PlausiPerformer pp = new PlausiPerformer();
		// Both overloads of doPlausi, from the path and from the DOM, must report no errors.
		assertEquals(0, pp.doPlausi(datei).getFehlerListe().size());
		assertEquals(0, pp.doPlausi(doc).getFehlerListe().size());
	}

	@Test
	public void erzeugtFehlerhafteDatei() {
		String datei = generiere(true);
		PlausiPerformer pp = new PlausiPerformer();
		List ids = ids(pp.doPlausi(datei));
		// Sixteen ids with unz_1 twice, so both order and repeats count. The same sixteen errors
		// appear again as fehler elements in the main test.
		assertEquals(Arrays.asList("unb_1", "unb_2", "unb_3", "unb_4", "unb_5", "unh_1", "uvt_1", "uvt_2", "uvt_3", "uvt_4",
				"ufd_1", "unt_1", "unz_1", "unz_2", "unh_2", "unz_1"), ids);
		assertEquals(ids, ids(pp.doPlausi(PlausiHandlerDOM.createDOMFromXMLFile(datei))));
	}

	@Test
	public void mainPrueftDieDateienDesEingabeverzeichnisses() throws Exception {
		File wurzel = ordner.getRoot();
		// The input directory is written with a backslash ("daten\ein") and must still be found
		// under daten/ein. The "test" folder created below receives the _errorDOM.xml and
		// _error.xml files checked at the end.
		Files.writeString(new File(wurzel, "daleuv.ini").toPath(),
				PlausiPerformer.EINGABEVERZEICHNIS + "=daten\\ein\n" + PlausiPerformer.AUSGABEVERZEICHNIS + "=aus\n");
		new File(wurzel, "daten/ein").mkdirs();
		new File(wurzel, "aus").mkdir();
		new File(wurzel, "test").mkdir();
		Files.copy(Paths.get(generiere(false)), new File(wurzel, "daten/ein/DABE_02_0.xml").toPath());
		Files.copy(Paths.get(generiere(true)), new File(wurzel, "daten/ein/DABE_02_0_pruefungen_falsch.xml").toPath());
		Files.copy(Paths.get(getClass().getResource("/dateien/DABE_01_2_fehler.xml").toURI()),
				new File(wurzel, "daten/ein/DABE_01_2_typ_wertebereich_falsch.xml").toPath());

		// Uses the same java binary and class path and sets the temp folder as the working
		// directory, so daleuv.ini and its relative folders resolve there. Stderr is merged into
		// the file "log".
		Process prozess = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), XMLGenerator.class.getName()).directory(wurzel)
				.redirectErrorStream(true).redirectOutput(new File(wurzel, "log")).start();
		assertEquals(0, prozess.waitFor());
		assertTrue(Files.readString(new File(wurzel, "log").toPath()).trim().endsWith("DONE"));

		assertEquals("0", Files.readString(new File(wurzel, "aus/DABE_02_0.xml_Return.txt").toPath()));
		assertEquals("1", Files.readString(new File(wurzel, "aus/DABE_02_0_pruefungen_falsch.xml_Return.txt").toPath()));
		// The test puts no file of this name into daten/ein, so this result comes from input the
		// run itself produces.
		assertEquals("2", Files.readString(new File(wurzel, "aus/DABE_02_0_laenge_ueberschritten.xml_Return.txt").toPath()));
		// Read as ISO-8859-1. Its three lines match the three fehler elements of the _error.xml
		// file checked below.
		assertEquals(3, Files.readAllLines(new File(wurzel, "aus/DABE_01_2_typ_wertebereich_falsch.xml_SVC_PR_XMLPRUE.txt")
				.toPath(), StandardCharsets.ISO_8859_1).size());
		assertEquals(16, PlausiHandlerDOM.createDOMFromXMLFile(new File(wurzel,
				"test/DABE_02_0_pruefungen_falsch.xml_errorDOM.xml").getPath()).getElementsByTagName("fehler").getLength());
		assertEquals(3, PlausiHandlerDOM.createDOMFromXMLFile(new File(wurzel,
				"test/DABE_01_2_typ_wertebereich_falsch.xml_error.xml").getPath()).getElementsByTagName("fehler").getLength());
	}
}
