/*
 * Runs PlausiPerformer end to end on sample files from the resources and on temporary files. Each
 * check goes through beideWege: once by file name (SAX) and once by DOM document, and both results
 * must match. The tests cover correct and faulty files of both versions, abort messages, the check
 * of the key against the digest, and the error and return code files.
 */
package de.obretec.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.statspez.pleditor.generator.runtime.plausi.PlausiFehler;
import de.statspez.pleditor.generator.runtime.plausi.PlausiKontext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class PlausiPerformerTest {

	@Rule
	public TemporaryFolder ordner = new TemporaryFolder();

	/**
	 * One performer serves all calls of a test, so its PlausiContext keeps the plausi version and
	 * the key check switch between calls.
	 */
	private PlausiPerformer pp = new PlausiPerformer();

	/**
	 * Goes through the URI so an encoded resource URL becomes a plain file path.
	 */
	private static String pfad(String name) throws Exception {
		return new File(PlausiPerformerTest.class.getResource("/dateien/" + name).toURI()).getPath();
	}

	private String datei(String inhalt) throws Exception {
		File datei = ordner.newFile();
		// The file is written as ISO-8859-1.
		Files.write(datei.toPath(), inhalt.getBytes(StandardCharsets.ISO_8859_1));
		return datei.getPath();
	}

	private static List fehler(FehlerLog log) {
		List fehler = new ArrayList();
		for(int i = 0; i < log.getFehlerListe().size(); i++) {
			PlausiFehler f = (PlausiFehler) log.getFehlerListe().get(i);
			fehler.add(f.getFehlerId() + ": " + f.getFehlertextKurz());
		}
		return fehler;
	}

	/**
	 * Prueft die Datei per SAX und per DOM, verlangt dieselben Fehler und liefert sie als "id: text".
	 */
	private List beideWege(String datei) {
		List sax = fehler(pp.doPlausi(datei));
		// The DOM way parses the same file with createDOMFromXMLFile, so both results come from
		// identical content.
		assertEquals(sax, fehler(pp.doPlausi(PlausiHandlerDOM.createDOMFromXMLFile(datei))));
		return sax;
	}

	/**
	 * The id is the text before the first ": ".
	 */
	private static List ids(List fehler) {
		List ids = new ArrayList();
		for(int i = 0; i < fehler.size(); i++)
			ids.add(((String) fehler.get(i)).split(": ")[0]);
		return ids;
	}

	@Test
	public void prueftKorrekteUndFehlerhafteDateienBeiderVersionen() throws Exception {
		// Correct files of the new (02) and old (01) version give no errors either way.
		assertEquals(0, beideWege(pfad("DABE_02_0.xml")).size());
		assertEquals(0, beideWege(pfad("DABE_01_2.xml")).size());

		List neu = beideWege(pfad("DABE_02_0_fehler.xml"));
		// The new version reports the structure error first and then the plausi errors; the faulty
		// old file has only plausi errors.
		assertEquals(Arrays.asList("XML-Fehler", "unb_3", "unb_4", "uvt_2", "uvt_3"), ids(neu));
		assertEquals("XML-Fehler: XML01#1 xyz ist nicht als Element f\u00fcr dabe erlaubt.", neu.get(0));
		assertEquals(Arrays.asList("unb_1", "unh_2", "unz_1"), ids(beideWege(pfad("DABE_01_2_fehler.xml"))));
	}

	@Test
	public void alteVersionMitTextNachDemLetztenKind() throws Exception {
		String inhalt = Files.readString(new File(pfad("DABE_01_2.xml")).toPath(), StandardCharsets.ISO_8859_1);
		// Text after the last child of unb_5 in an old-version file raises no error.
		assertEquals(0, beideWege(datei(inhalt.replace("</unb_5>", "</unb_5>Rest"))).size());
	}

	@Test
	public void gleicherNameAufZweiEbenenBeiderVersionen() throws Exception {
		String[] dateien = {"DABE_02_0.xml", "DABE_01_2.xml"};
		for(int i = 0; i < dateien.length; i++) {
			String inhalt = Files.readString(new File(pfad(dateien[i])).toPath(), StandardCharsets.ISO_8859_1);
			// An empty dabe after the first unh_2 is an unknown child of unh and also the last
			// child of unh, so both versions give the same two messages.
			assertEquals(Arrays.asList("XML-Fehler: XML01#1 dabe ist nicht als Element f\u00fcr unh erlaubt.",
					"XML-Fehler: XML01#1 unh muss unh_2 als letztes Element haben. dabe ist nicht als letztes Element f\u00fcr unh erlaubt."),
					beideWege(datei(inhalt.replaceFirst("</unh_2>", "</unh_2><dabe/>"))));
		}
	}

	@Test
	public void schreibtErgebnisdateienMitReturncode() throws Exception {
		String[] dateien = {"DABE_02_0.xml", "DABE_01_2_fehler.xml", "DABE_02_0_fehler.xml"};
		// The file at index i has return code i: 0 without errors, 1 with only plausi errors, 2
		// with an XML error.
		for(int returncode = 0; returncode < dateien.length; returncode++)
			assertEquals(returncode, pp.writeErrorFile(ordner.newFile().getPath(), pp.doPlausi(pfad(dateien[returncode]))));

		FehlerLog log = pp.doPlausi(pfad("DABE_02_0_fehler.xml"));
		File xml = ordner.newFile();
		File alt = ordner.newFile();
		File rc = ordner.newFile();
		// The return code from writeErrorFile goes straight into the return code file.
		pp.writeReturncodeFile(rc.getPath(), pp.writeErrorFile(xml.getPath(), log));
		pp.writeErrorFileInOldFormat(alt.getPath(), log);

		Document doc = PlausiHandlerDOM.createDOMFromXMLFile(xml.getPath());
		// Five errors in list order, the XML error first; the old format gives one line "id;text"
		// per error.
		assertEquals(5, doc.getElementsByTagName("fehler").getLength());
		assertEquals("unb_3", doc.getElementsByTagName("fehler").item(1).getAttributes().getNamedItem("id").getNodeValue());
		assertEquals("XML01#1 xyz ist nicht als Element f\u00fcr dabe erlaubt.",
				doc.getElementsByTagName("fehler").item(0).getTextContent());
		List zeilen = Files.readAllLines(alt.toPath(), StandardCharsets.ISO_8859_1);
		assertEquals(5, zeilen.size());
		assertEquals("XML-Fehler;XML01#1 xyz ist nicht als Element f\u00fcr dabe erlaubt.", zeilen.get(0));
		// The return code file holds only "2", without a line break.
		assertEquals("2", Files.readString(rc.toPath()));

		// nicht schreibbar: nur auf der Konsole gemeldet
		assertEquals(2, pp.writeErrorFile(new File(ordner.getRoot(), "fehlt/x.xml").getPath(), log));
	}

	@Test
	public void meldetAbbruchAlsFehler() throws Exception {
		// The path is built with "/"; a null file name also gives exactly one abort error.
		assertEquals(Arrays.asList("XML-Fehler: Die Datei " + ordner.getRoot() + "/fehlt.xml kann nicht gelesen werden."),
				fehler(pp.doPlausi(ordner.getRoot() + "/fehlt.xml")));
		assertEquals(1, fehler(pp.doPlausi((String) null)).size());
		assertEquals(Arrays.asList("XML-Fehler: Es liegt kein XML-Dokument vor."), fehler(pp.doPlausi((Document) null)));

		// The abort checks in order: no unh_2, an id with fewer than three parts, no DTD for the
		// type, and a DTD (TEST_02_0) without a plausi class.
		assertEquals(Arrays.asList("XML-Fehler: Die Datei enth\u00e4lt kein Element unh_2 mit dem Nachrichtentyp."),
				beideWege(datei("<dabe_file/>")));
		assertEquals(Arrays.asList("XML-Fehler: Die Nachrichtenkennung DABE in unh_2 nennt keinen Nachrichtentyp."),
				beideWege(datei("<dabe_file><unh_2>DABE</unh_2></dabe_file>")));
		assertEquals(Arrays.asList("XML-Fehler: F\u00fcr den Nachrichtentyp XXXX_02_0 gibt es keine DTD."),
				beideWege(datei("<x><unh_2>XXXX:02:0:UV</unh_2></x>")));
		assertEquals(Arrays.asList("XML-Fehler: F\u00fcr den Nachrichtentyp TEST_02_0 gibt es keine Plausi."),
				beideWege(datei("<test_file><unh_2>TEST:02:0:UV</unh_2></test_file>")));
	}

	@Test
	public void prueftDenPruefschluessel() throws Exception {
		String inhalt = Files.readString(new File(pfad("DABE_02_0.xml")).toPath(), StandardCharsets.ISO_8859_1);
		// The correct key is the digest the DOM handler forms over the texts of the unchanged
		// file; adding a checkKey attribute to the root does not change those texts.
		PlausiHandlerDOM handler = new PlausiHandlerDOM(new PlausiKontext(null), PlausiPerformer.getDTDTree("DABE_02_0"));
		handler.parse(PlausiHandlerDOM.createDOMFromXMLFile(pfad("DABE_02_0.xml")));
		String mitSchluessel = inhalt.replace("<dabe_file ", "<dabe_file checkKey=\"" + handler.getMessageDigest() + "\" ");
		String falsch = inhalt.replace("<dabe_file ", "<dabe_file checkKey=\"0123\" ");

		assertEquals(0, beideWege(datei(mitSchluessel)).size());
		// The plausi version of the file is kept in the performer's context.
		assertEquals("20260801", pp.getContext().getPlausiVersion());
		assertEquals(Arrays.asList("XML-Fehler: Der Pr\u00fcfschl\u00fcssel 0123 passt nicht zum Inhalt der Datei."),
				beideWege(datei(falsch)));
		// With the key check off, the same wrong key is not reported.
		pp.getContext().setKeyCheckEnabled(false);
		assertEquals(0, beideWege(datei(falsch)).size());
	}
}
