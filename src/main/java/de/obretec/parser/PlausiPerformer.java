package de.obretec.parser;

import de.statspez.pleditor.generator.runtime.BasePlausi;
import de.statspez.pleditor.generator.runtime.plausi.PlausiFehler;
import de.statspez.pleditor.generator.runtime.plausi.PlausiKontext;
import de.statspez.pleditor.generator.runtime.plausi.SatzInterface;
import de.talnedex.sis.logger.LoggerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Prueft eine XML-Nachrichtendatei: zuerst die Struktur gegen die DTD ihres Nachrichtentyps, dann
 * die Daten mit dem generierten Plausi-Modul des Typs. Der Typ steht im ersten unh_2, z.B.
 * "DABE:02:0:UV" fuer DABE_02_0; Typen der Version 01 sind die alte Version, in der unb und unz
 * in der Nachricht stehen.
 */
public class PlausiPerformer {

	/** Schluessel des Eingabeverzeichnisses in der daleuv.ini */
	public static final String EINGABEVERZEICHNIS = "Eingabeverzeichnis";

	/** Schluessel des Ausgabeverzeichnisses in der daleuv.ini */
	public static final String AUSGABEVERZEICHNIS = "Ausgabeverzeichnis";

	/** Kennung der Strukturfehler und der Fehler, die eine Pruefung abbrechen */
	private static final String XML_FEHLER = "XML-Fehler";

	private static final String PLAUSI_PAKET = "de.statspez.plausi.generated.Plausi_";

	private static final List EXTERNE_SEGMENTE = Arrays.asList(new String[] {"unb", "unz"});

	private static final List INTERNE_SEGMENTE = Arrays.asList(new String[] {"unh", "unt"});

	private static final List NACHRICHTENTYPEN = Arrays.asList(new String[] {"abrz", "dabe", "habe", "havb",
			"kneb", "koeb", "mahb", "nasb", "re13", "steb", "veeb", "zwib", "lona"});

	private PlausiContext context = new PlausiContext();

	public PlausiContext getContext() {
		return context;
	}

	public static List getExterneSegmente() {
		return EXTERNE_SEGMENTE;
	}

	public static List getInterneSegmente() {
		return INTERNE_SEGMENTE;
	}

	public static List getNachrichtentypen() {
		return NACHRICHTENTYPEN;
	}

	/**
	 * Baut den Baum aus den ELEMENT-Deklarationen der Ressource dtd/<typ>.dtd; die erste
	 * deklarierte ist die Wurzel. Ohne DTD fuer den Typ: null.
	 */
	public static NodeDef getDTDTree(String typ) throws IOException {
		Map modelle = new LinkedHashMap();
		try(InputStream in = PlausiPerformer.class.getResourceAsStream("/dtd/" + typ + ".dtd")) {
			if(in == null)
				return null;
			Matcher deklaration = Pattern.compile("<!ELEMENT\\s+(\\S+)\\s+([^>]*)>")
					.matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
			while(deklaration.find())
				modelle.put(deklaration.group(1), deklaration.group(2).replaceAll("\\s", ""));
		}
		return modelle.isEmpty() ? null : baueKnoten(null, (String) modelle.keySet().iterator().next(), modelle);
	}

	/**
	 * Eine Folge "(a,b?,c*,d+)" gibt die Kinder mit ihrer Haeufigkeit; (#PCDATA) ist ein Blatt.
	 */
	private static NodeDef baueKnoten(NodeDef parent, String name, Map modelle) {
		NodeDef knoten = new NodeDef(parent, name);
		String modell = (String) modelle.get(name);
		if(modell != null && !modell.equals("(#PCDATA)")) {
			String[] kinder = modell.substring(1, modell.length() - 1).split(",");
			for(int i = 0; i < kinder.length; i++) {
				String kind = kinder[i];
				int marke = "?*+".indexOf(kind.charAt(kind.length() - 1));
				if(marke >= 0)
					kind = kind.substring(0, kind.length() - 1);
				NodeDef kindKnoten = baueKnoten(knoten, kind, modelle);
				kindKnoten.setFrequency(marke == 0 ? NodeDef.ZERO_OR_ONCE : marke == 1 ? NodeDef.ZERO_OR_MORE
						: marke == 2 ? NodeDef.ONCE_OR_MORE : NodeDef.ONCE);
				knoten.addChild(kindKnoten);
			}
		}
		return knoten;
	}

	/**
	 * Prueft die Datei per SAX; die Plausi liest die Daten aus der dataMap.
	 */
	public FehlerLog doPlausi(String dateiname) {
		PlausiKontext kontext = erzeugeKontext();
		try {
			if(dateiname == null || !new File(dateiname).canRead())
				throw new Abbruch("Die Datei " + dateiname + " kann nicht gelesen werden.");
			Document doc = PlausiHandlerDOM.createDOMFromXMLFile(dateiname);
			if(doc == null)
				throw new Abbruch("Die Datei " + dateiname + " ist keine lesbare XML-Datei.");
			String typ = leseTyp(doc);
			NodeDef dtdTree = leseDTD(typ);
			BasePlausi plausi = ladePlausi(typ);

			SAXParserFactory factory = SAXParserFactory.newInstance();
			// keine externen Entities aufloesen
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			Map daten = null;
			if(isAlteVersion(typ)) {
				PlausiHandlerGTI handler = new PlausiHandlerGTI(kontext, dtdTree, true);
				parser.parse(new File(dateiname), handler);
				daten = handler.getDataMap();
			}
			else {
				PlausiHandler handler = new PlausiHandler(kontext, dtdTree);
				parser.parse(new File(dateiname), handler);
				pruefeSchluessel(kontext, handler.getPlausiVersion(), handler.getCheckKey(), handler.getMessageDigest());
				daten = handler.getDataMap();
			}
			plausi.plausibilisiere(new MapSatzInterface(daten), kontext);
		} catch(Exception e) {
			abbrechen(kontext, e);
		}
		return new FehlerLog(kontext.getFehlerListe());
	}

	/**
	 * Prueft das Dokument per DOM; die Plausi liest die Daten aus dem DOM.
	 */
	public FehlerLog doPlausi(Document doc) {
		PlausiKontext kontext = erzeugeKontext();
		try {
			if(doc == null)
				throw new Abbruch("Es liegt kein XML-Dokument vor.");
			String typ = leseTyp(doc);
			NodeDef dtdTree = leseDTD(typ);
			BasePlausi plausi = ladePlausi(typ);

			SatzInterface satz = null;
			if(isAlteVersion(typ)) {
				new PlausiHandlerDOMGTI(kontext, dtdTree, true).parse(doc);
				satz = new DOMSatzInterfaceGTI(doc.getDocumentElement(), true);
			}
			else {
				PlausiHandlerDOM handler = new PlausiHandlerDOM(kontext, dtdTree);
				handler.parse(doc);
				pruefeSchluessel(kontext, handler.getPlausiVersion(), handler.getCheckKey(), handler.getMessageDigest());
				satz = new DOMSatzInterface(doc.getDocumentElement());
			}
			plausi.plausibilisiere(satz, kontext);
		} catch(Exception e) {
			abbrechen(kontext, e);
		}
		return new FehlerLog(kontext.getFehlerListe());
	}

	private PlausiKontext erzeugeKontext() {
		return new PlausiKontext(new PLLoggerAdapter(LoggerManager.getInstance().getLogger(PlausiPerformer.class)));
	}

	/**
	 * "DABE:02:0:UV" im ersten unh_2 gibt den Typ "DABE_02_0".
	 */
	private static String leseTyp(Document doc) throws Abbruch {
		NodeList unh2 = doc.getElementsByTagName("unh_2");
		if(unh2.getLength() == 0)
			throw new Abbruch("Die Datei enth\u00e4lt kein Element unh_2 mit dem Nachrichtentyp.");
		String kennung = unh2.item(0).getTextContent().trim();
		String[] teile = kennung.split(":");
		if(teile.length < 3)
			throw new Abbruch("Die Nachrichtenkennung " + kennung + " in unh_2 nennt keinen Nachrichtentyp.");
		return teile[0] + "_" + teile[1] + "_" + teile[2];
	}

	private static boolean isAlteVersion(String typ) {
		return typ.split("_")[1].equals("01");
	}

	private static NodeDef leseDTD(String typ) throws IOException, Abbruch {
		NodeDef dtdTree = getDTDTree(typ);
		if(dtdTree == null)
			throw new Abbruch("F\u00fcr den Nachrichtentyp " + typ + " gibt es keine DTD.");
		return dtdTree;
	}

	private static BasePlausi ladePlausi(String typ) throws ReflectiveOperationException, Abbruch {
		try {
			return (BasePlausi) Class.forName(PLAUSI_PAKET + typ).getDeclaredConstructor().newInstance();
		} catch(ClassNotFoundException e) {
			throw new Abbruch("F\u00fcr den Nachrichtentyp " + typ + " gibt es keine Plausi.");
		}
	}

	/**
	 * Merkt die Plausi-Version der Datei im PlausiContext und meldet einen Pruefschluessel, der
	 * nicht zum Inhalt passt. Eine Datei ohne Pruefschluessel wird nicht beanstandet.
	 */
	private void pruefeSchluessel(PlausiKontext kontext, String plausiVersion, String checkKey, String digest) {
		context.setPlausiVersion(plausiVersion);
		if(context.isKeyCheckEnabled() && checkKey != null && !checkKey.equals(digest))
			addFehler(kontext, "Der Pr\u00fcfschl\u00fcssel " + checkKey + " passt nicht zum Inhalt der Datei.");
	}

	private static void abbrechen(PlausiKontext kontext, Exception e) {
		if(e instanceof Abbruch)
			addFehler(kontext, e.getMessage());
		else
			addFehler(kontext, "Die Pr\u00fcfung wurde abgebrochen: " + e);
	}

	private static void addFehler(PlausiKontext kontext, String text) {
		PlausiFehler fehler = new PlausiFehler();
		fehler.setFehlerId(XML_FEHLER);
		fehler.setFehlertextKurz(text);
		kontext.setFehler(fehler);
	}

	/**
	 * Schreibt die Fehler als XML-Datei (ISO-8859-1) und liefert den Returncode: 0 ohne Fehler,
	 * 1 nur Plausi-Fehler, 2 mindestens ein XML-Fehler.
	 */
	public int writeErrorFile(String dateiname, FehlerLog fehlerLog) {
		int returncode = 0;
		StringWriter xml = new StringWriter();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element liste = doc.createElement("fehlerliste");
			doc.appendChild(liste);
			for(Iterator i = fehlerLog.getFehlerListe().iterator(); i.hasNext();) {
				PlausiFehler fehler = (PlausiFehler) i.next();
				Element element = doc.createElement("fehler");
				element.setAttribute("id", fehler.getFehlerId());
				element.setTextContent(fehler.getFehlertextKurz());
				liste.appendChild(element);
				returncode = Math.max(returncode, XML_FEHLER.equals(fehler.getFehlerId()) ? 2 : 1);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(xml));
		} catch(Exception e) {
			// ohne XML-Werkzeuge der Laufzeit gibt es nichts zu schreiben
			throw new IllegalStateException(e);
		}
		schreibe(dateiname, xml.toString());
		return returncode;
	}

	/**
	 * Schreibt eine Zeile "id;text" je Fehler.
	 */
	public void writeErrorFileInOldFormat(String dateiname, FehlerLog fehlerLog) {
		StringBuffer zeilen = new StringBuffer();
		for(Iterator i = fehlerLog.getFehlerListe().iterator(); i.hasNext();) {
			PlausiFehler fehler = (PlausiFehler) i.next();
			zeilen.append(fehler.getFehlerId()).append(';').append(fehler.getFehlertextKurz())
					.append(System.lineSeparator());
		}
		schreibe(dateiname, zeilen.toString());
	}

	public void writeReturncodeFile(String dateiname, int returncode) {
		schreibe(dateiname, String.valueOf(returncode));
	}

	/**
	 * Eine Datei, die sich nicht schreiben laesst, wird auf der Konsole gemeldet.
	 */
	private static void schreibe(String dateiname, String inhalt) {
		try(OutputStream out = new FileOutputStream(dateiname)) {
			out.write(inhalt.getBytes(StandardCharsets.ISO_8859_1));
		} catch(IOException e) {
			System.err.println("Die Datei " + dateiname + " konnte nicht geschrieben werden: " + e.getMessage());
		}
	}

	/**
	 * Ein Fehler, der die Pruefung einer Datei beendet.
	 */
	private static class Abbruch extends Exception {

		Abbruch(String message) {
			super(message);
		}
	}
}
