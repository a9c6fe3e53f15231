/*
 * Turns a plausibility specification in intermediate language into an XML test record, and checks
 * prepared XML test files with PlausiPerformer. generateXML parses the IL file: buildMappings
 * fills the mapping table, and then a Traverser subclass walks the topic tree, registering field
 * descriptors and collecting the leaf fields by name. Next it fetches the DTD tree for the
 * plausibility type taken from the file name and writes one element per node, filling each leaf
 * with a value made from that field's metadata. The fields depth, mappings and merkmale are shared
 * between these steps, so calls must keep this order. main reads the directory settings and checks
 * each listed type in four variants, both from the file path and from a cached DOM.
 */
package de.obretec.test;

import de.obretec.parser.FehlerLog;
import de.obretec.parser.NodeDef;
import de.obretec.parser.PlausiHandlerDOM;
import de.obretec.parser.PlausiPerformer;
import de.statspez.pleditor.generator.codegen.java.Settings;
import de.statspez.pleditor.generator.codegen.support.AbstractCodeGenerator;
import de.statspez.pleditor.generator.codegen.support.Traverser;
import de.statspez.pleditor.generator.meta.MetaCustomMappingElement;
import de.statspez.pleditor.generator.meta.MetaCustomPlausibilisierung;
import de.statspez.pleditor.generator.meta.MetaCustomTBFeld;
import de.statspez.pleditor.generator.meta.MetaElement;
import de.statspez.pleditor.generator.meta.generated.MetaMerkmal;
import de.statspez.pleditor.generator.meta.generated.MetaPlausibilisierung;
import de.statspez.pleditor.generator.meta.generated.MetaTBFeld;
import de.statspez.pleditor.generator.meta.generated.MetaThemenbereich;
import de.statspez.pleditor.generator.parser.ILParseException;
import de.statspez.pleditor.generator.parser.IntermediateLanguageParser;
import de.statspez.pleditor.generator.parser.speclanguage.SpecLangParseException;
import de.statspez.pleditor.generator.runtime.FeatureVariable;
import de.statspez.pleditor.generator.runtime.FeldDeskriptor;
import de.statspez.pleditor.generator.runtime.FeldDeskriptorImpl;
import de.statspez.pleditor.generator.runtime.MockFeldDeskriptor;
import de.statspez.pleditor.generator.runtime.PlausiDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Stack;

import org.w3c.dom.Document;

/**
 * Klasse: XMLGenerator Beschreibung: Erzeugt einen Testdatensatz als xml-Datei
 * aus intermedaite language als korrektes und fehlerhaftes Beispiel
 */
public class XMLGenerator extends AbstractCodeGenerator {

    private static final String LINEBREAK = System.getProperty("line.separator");

    /**
     * Receives one descriptor per leaf field, filed under the field's hierarchy string while the
     * topic tree is walked.
     */
    private PlausiDescriptor descriptor = null;

    /**
     * Maps the name of each mapping's TB-field list to its DSB field name. It is null until
     * buildMappings runs, so descriptors built before that would get a null table.
     */
    private Hashtable mappings = null;

    /**
     * Leaf fields by name, filled by TBFeldDeskriptorBuilder and read by generateFeldInhalt. It is
     * never cleared, so fields from earlier generateXML calls on the same instance stay, and a
     * repeated name keeps the latest field.
     */
    private HashMap merkmale = null;

    /**
     * When true, most generated values are made invalid, either by an out-of-range date or time or
     * by one extra trailing character.
     */
    private boolean generateFaultyContent = false;

    /**
     * Content of the unh_2 element, derived from the IL file name in generateXML.
     */
    private String unh_2_inhalt = null;

    /**
     * Current nesting level while writing XML. It starts at -1, so the root element, entered at 0,
     * gets no indentation.
     */
    private int depth = -1;

    /**
     * Codes 0 to 3 select, in order, the four file name suffixes that main checks for each type.
     */
    static final int SUFFIX_KORREKT_CODE = 0;

    static final int SUFFIX_LAENGE_UEBERSCHRITTEN_CODE = 1;

    static final int SUFFIX_PRUEFUNGEN_FALSCH_CODE = 2;

    static final int SUFFIX_TYP_WERTEBEREICH_FALSCH_CODE = 3;

    static final String SUFFIX_KORREKT = "";

    static final String SUFFIX_LAENGE_UEBERSCHRITTEN = "_laenge_ueberschritten";

    static final String SUFFIX_PRUEFUNGEN_FALSCH = "_pruefungen_falsch";

    static final String SUFFIX_TYP_WERTEBEREICH_FALSCH = "_typ_wertebereich_falsch";

    public XMLGenerator() {
        super();
        descriptor = new PlausiDescriptor();
        merkmale = new HashMap();
    }

    public HashMap getMerkmale() {
        return merkmale;
    }

    /**
     * Nothing is done for a null path. Exceptions from fetching the DTD or writing the file are
     * only printed, so a partial output file can be left behind.
     */
    public void generateXML(String pILFile, String pOutFile, boolean pGenerateFaultyContent) {
        generateFaultyContent = pGenerateFaultyContent;
        if(pILFile != null) {
            // For "src/de/statspez/plausi/generated/Plausi_ABRZ_02_0.xml", the positions are found
            // in the upper-cased name, but the text is cut from the original, giving "ABRZ_02_0",
            // then "ABRZ:02:0", then "ABRZ:02:0:UV".
            unh_2_inhalt = pILFile.substring(pILFile.toUpperCase().lastIndexOf("PLAUSI_") + 7,
                    pILFile.toUpperCase().lastIndexOf(".XML"));
            unh_2_inhalt = unh_2_inhalt.replaceAll("_", ":");
            unh_2_inhalt += ":UV";

            // Must run before traverseTree, because generateFeldInhalt looks up every leaf name in
            // merkmale.
            parseEDTFile(pILFile);
            // hier Nummer der Plausibilisierung aus Dateinamen auslesen

            String dn = pILFile.toUpperCase();
            // Takes exactly nine characters after the last "PLAUSI_", e.g. "ABRZ_02_0". This is
            // the key for the DTD tree and assumes names follow that fixed width.
            String plTyp = dn.substring(dn.lastIndexOf("PLAUSI_") + 7, dn.lastIndexOf("PLAUSI_") + 16);
            System.out.println(this.getClass() + " generateXML:plTyp=" + plTyp);

            try {

                NodeDef dtdTree = PlausiPerformer.getDTDTree(plTyp);
                System.out.println(this.getClass() + " generateXML:dtdTree=" + dtdTree);
                try (FileWriter fw = new FileWriter(pOutFile)) {
                    fw.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + LINEBREAK);
                    // The try-with-resources block closes the writer even if traversal fails
                    // partway.
                    traverseTree(dtdTree, fw, -1);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Mappings are built first, because each FeldDeskriptor made during the tree walk receives the
     * mappings table.
     */
    private synchronized void generate(MetaPlausibilisierung plausi) throws IOException {

        buildMappings(plausi);
        storeFieldDescriptors(plausi);
        checkForErrors();

    }

    /**
     * liest die Eingabe-Datei in intermediate language ein und legt daraus Mappings und Felddeskriptoren ab
     */
    private void parseEDTFile(String pILFile) {
        // Parse failures end the whole JVM with status 1. A missing or unreadable file is only
        // printed, and generateXML then goes on with whatever merkmale already holds.
        try {
            FileReader inputFile = new FileReader(pILFile);
            try {
                IntermediateLanguageParser parser = new IntermediateLanguageParser();
                MetaPlausibilisierung plausi = parser.parse(inputFile);
                generate(plausi);
                System.out.println(this.getClass() + " parseEDTFile:merkmale=" + merkmale);
            } catch (ILParseException ile) {
                System.err.println("Beim Parsen der Eingabe-Datei ist ein Fehler aufgetreten:");
                System.err.println(ile.getMessage());
                ile.printStackTrace();
                System.exit(1);
            } catch (SpecLangParseException slpe) {
                System.err.println("Beim Parsen der Eingabe-Datei ist ein Fehler aufgetreten:");
                System.err.println(slpe.getMessage());
                System.err.println(slpe.messagesAsText());
                System.exit(1);
            } catch (Throwable t) {
                System.err.println("Beim Parsen der Eingabe-Datei ist ein Fehler aufgetreten:");
                System.err.println(t.getMessage());
                t.printStackTrace();
                System.exit(1);
            } finally {
                // Runs after every parse outcome except System.exit, which stops the JVM before
                // this block is reached.
                inputFile.close();
            }
        } catch (FileNotFoundException fnfe) {
            System.err.println("Beim Lesen der Eingabe-Datei ist ein Fehler aufgetreten:");
            System.err.println(fnfe.getMessage());
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            System.err.println("Beim Lesen der Eingabe-Datei ist ein Fehler aufgetreten:");
            System.err.println(ioe.getMessage());
            ioe.printStackTrace();
        }
    }

    /**
     * Writes an opening tag, then the children in order: leaves as one line with generated
     * content, and inner nodes by recursion. It then writes the closing tag. The shared depth is
     * raised on entry and lowered on exit, so sibling subtrees return to the same indentation.
     */
    private void traverseTree(NodeDef tree, FileWriter xmlfw, int level) throws IOException {
        depth++;
        // Schreiben des Prologs
        for (int i = 0; i < depth; i++) {
            xmlfw.write("\t");
        }
        xmlfw.write("<" + tree.getName() + ">" + LINEBREAK);

        // Traversierung des Baumes
        if(tree.getChildren().size() > 0) {
            Iterator childrenIter = tree.getChildren().iterator();
            while (childrenIter.hasNext()) {
                NodeDef child = (NodeDef) childrenIter.next();
                if(child.isLeaf()) {
                    // Leaves sit one level deeper than their parent, hence <= depth rather than <
                    // depth.
                    for (int i = 0; i <= depth; i++) {
                        xmlfw.write("\t");
                    }
                    // Each leaf name must be "unh_2" or a key of merkmale, or the lookup in
                    // generateFeldInhalt has no field to cast.
                    xmlfw.write("<" + child.getName() + ">" + generateFeldInhalt(child.getName()) + "</"
                            + child.getName() + ">" + LINEBREAK);
                }
                else
                    traverseTree(child, xmlfw, depth);
            }

        }
        // Schreiben des Epilogs
        for (int i = 0; i < depth; i++) {
            xmlfw.write("\t");
        }
        xmlfw.write("</" + tree.getName() + ">" + LINEBREAK);
        depth--;

    }

    /**
     * Chooses a value from the field's type code and, for some codes, its length and mask. Codes
     * not handled below give an empty string. The two name sets decide which length-10 and
     * length-5 fields of type code 2 are treated as date or time strings.
     */
    private String generateFeldInhalt(String pFeldname) {
        // hier wird der Inhalt eines Feldes, basierend auf seinem Datentypen generiert
        String fi = "";
        // Zeitwert als String mit den Feldern "unb_5", "eti_2", "ufd_1", "ufd_2", "ufd_3", "bek_3", "vne_7", "ein_2",
        // "wbm_6", "wbm_7", "sok_2", "tos_2", "ida_5"
        String[] zeitFelder = {"unb_5", "eti_2", "ufd_1", "ufd_2", "ufd_3", "bek_3", "vne_7", "ein_2", "wbm_6",
                "wbm_7", "sok_2", "tos_2", "ida_5"};
        HashSet zeitHash = new HashSet(Arrays.asList(zeitFelder));

        // Datum wird als Datumswert generiert mit den Feldern "uvt_4", "ufb_7", "ebh_1", "vne_6", "bes_2"
        String[] datumFelder = {"uvt_4", "ufb_7", "ebh_1", "vne_6", "bes_2"};
        HashSet datumHash = new HashSet(Arrays.asList(datumFelder));

        // wenn Feld = unh_2, wird der aus dem Dateinamen ermittelte Inhalt verwendet
        if(pFeldname.equals("unh_2")) {
            // replaceAll swaps every "UV" in the derived text, not only the appended suffix.
            if(generateFaultyContent)
                fi = unh_2_inhalt.replaceAll("UV", "XX");
            else
                fi = unh_2_inhalt;
            return fi;
        }
        fi = "";
        // The field's class is cast to MetaMerkmal. This works because only fields whose class is
        // not a Themenbereich are put into merkmale.
        MetaMerkmal merkmal = (MetaMerkmal) ((MetaTBFeld) merkmale.get(pFeldname)).getKlasse();

        // Ermittlung des korrekten Inhaltes, abhängig von Namen und Typ des Merkmals/ der Klasse, an der das Merkmal
        // hängt

        if(merkmal.getTyp() == 7) {
            fi = "true";
        }
        else if(merkmal.getTyp() == 6) {
            fi = "CATEGORY";
        }
        else if(merkmal.getTyp() == 3) {
            if(merkmal.getMaske() != null) {
                // For type code 3, only these three length and mask pairs produce a value. A
                // different pair with a mask leaves the field empty.
                if((merkmal.getLaenge() == 10) && (merkmal.getMaske().equals("TT.MM.JJJJ")))
                    if(generateFaultyContent)
                        fi = "17.16.2006";
                    else
                        fi = "17.06.2006";
                else if((merkmal.getLaenge() == 8) && (merkmal.getMaske().equals("TTMMJJJJ")))
                    if(generateFaultyContent)
                        fi = "17162006";
                    else
                        fi = "17062006";
                else if((merkmal.getLaenge() == 5) && (merkmal.getMaske().equals("SS:mm")))
                    if(generateFaultyContent)
                        fi = "29:67";
                    else
                        fi = "19:47";
            }
            else
                fi = "DATUM_OHNE_MASKE";
        }
        else if(merkmal.getTyp() == 5) {
            // Digits cycle 1..9,0 up to the length. Unsigned length 4 gives "1234". Signed length
            // 4 gives "-123", because the sign takes one position. Faulty mode appends "0", which
            // exceeds the length by one.
            if(merkmal.getVorzeichen()) {
                fi += "-";
                for (int i = 1; i < merkmal.getLaenge(); i++) {
                    fi += (i % 10);
                }
            }
            else
                for (int i = 1; i <= merkmal.getLaenge(); i++) {
                    fi += (i % 10);
                }
            if(generateFaultyContent)
                fi += "0";
        }
        else if(merkmal.getTyp() == 7) {
            fi = "LAST";
        }
        else if(merkmal.getTyp() == 1) {
            // The integer digits and fraction digits are counted separately around a comma. With 3
            // and 2 places the result is "123,12", or "123,120" in faulty mode.
            for (int i = 1; i <= merkmal.getVorkommastellen(); i++) {
                fi += (i % 10);
            }
            fi += ",";
            for (int i = 1; i <= merkmal.getNachkommastellen(); i++) {
                fi += (i % 10);
            }

            if(generateFaultyContent)
                fi += "0";

        }
        // Aufnahmeform
        else if(merkmal.getTyp() == 2) {
            // String mit Datumswert
            if((merkmal.getLaenge() == 10) && datumHash.contains(pFeldname)) {
                if(generateFaultyContent)
                    fi = "17.16.2006";
                else
                    fi = "17.06.2006";
            }
            // String mit Zeitwert
            else if((merkmal.getLaenge() == 5) && zeitHash.contains(pFeldname)) {
                if(generateFaultyContent)
                    fi = "29:67";
                else
                    fi = "19:47";
            }
            // sonstige Aufnahmeformen (keine Date- und Time-Strings)
            else {
                // The letters cycle through the alphabet up to the length. Length 28 gives
                // "a".."z" followed by "ab", and faulty mode adds one more character.
                char[] alph = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q',
                        'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
                for (int i = 0; i < merkmal.getLaenge(); i++) {
                    fi += alph[i % 26];
                }
                if(generateFaultyContent)
                    fi += "0";
            }
        }

        else if(merkmal.getTyp() == 4) {
            if(generateFaultyContent)
                fi = "25:87";
            else
                fi = "21:57";
        }

        return fi;
    }

    /**
     * Rebuilt on each call. A repeated list name overwrites the earlier DSB name.
     */
    private void buildMappings(MetaPlausibilisierung plausi) {
        mappings = new Hashtable();

        for (Iterator mappingListeIter = ((MetaCustomPlausibilisierung) plausi).usedMappings().getMappingliste(); mappingListeIter
                .hasNext();) {
            MetaCustomMappingElement mapEl = (MetaCustomMappingElement) mappingListeIter.next();
            mappings.put(mapEl.getTBFeldListeAlsName(), mapEl.getDsbFeldAlsName());
        }
    }

    private void storeFieldDescriptors(MetaPlausibilisierung plausi) {
        // The walk starts at the root topic area. Leaf fields land in descriptor and merkmale, and
        // nested areas are handled through the builder's stack.
        Traverser traverser = new TBFeldDeskriptorBuilder();
        ((MetaCustomPlausibilisierung) plausi).rootThemenbereich().accept(traverser);
    }

    /**
     * Before loading the settings, rewrites daleuv.ini in the working directory with every
     * backslash turned into a slash. Properties.load treats a backslash as an escape, so Windows
     * paths would otherwise be mangled.
     */
    public static void main(String[] pArgs) {

        String iniFile = "daleuv.ini";
        File file;
        Properties prop = new Properties();
        FileInputStream propStream;
        try {
            // Backslashes in der daleuv.ini-Datei werden durch Schraegstriche ersetzt
            file = new File(iniFile);
            FileReader fReader = new FileReader(file);
            // Vorbesetzung des char-arrys mit der Länge der daleuv.ini-Datei
            char[] charBuffer = new char[(int) file.length()];
            // Einlesen der daleuv.ini-Datei ins char-array, bis zum Dateiende
            int anzahlZeichen = 0;
            int n;
            while (anzahlZeichen < charBuffer.length
                    && (n = fReader.read(charBuffer, anzahlZeichen, charBuffer.length - anzahlZeichen)) >= 0)
                anzahlZeichen += n;
            // Filereader schliessen
            fReader.close();
            String configData = new String(charBuffer, 0, anzahlZeichen);
            // hier werden im zurückgewonnenen String aus der daleuv.ini-Datei alle Backslashes durch Schraegstriche
            // ersetzt
            configData = configData.replaceAll("\\\\", "/");

            // daleuv.ini-Datei mit dem ersetzten Inhalt überschreiben
            FileWriter fWriter = new FileWriter(iniFile);
            fWriter.write(configData);
            fWriter.close();

            // InputStream fuer Properties
            propStream = new FileInputStream(iniFile);
            prop.load(propStream);
            propStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            System.exit(1);
        } catch (IOException e) {
            e.printStackTrace();
            System.exit(1);
        }

        // These two flags choose which of the two branches below runs: generating test XML from IL
        // files, and checking the prepared XML files.
        boolean generierePruefXML = false;
        boolean durchfuehrePruefXML = true;
        boolean exit = false;

        // Eingabeverzeichnis aus den Properties lesen
        String eingabeDatVerzeichnis = prop.getProperty(PlausiPerformer.EINGABEVERZEICHNIS);
        // Ausgabeverzeichnis aus den Properties lesen
        String ausgabeVerzeichnis = prop.getProperty(PlausiPerformer.AUSGABEVERZEICHNIS);

        String name = "";
        String suffix = "";
        String[] typen = {"ABRZ_02_0", "DABE_02_0", "HABE_02_0", "HAVB_02_0", "KNEB_02_0", "KOEB_02_0", "MAHB_02_0",
                "NASB_02_0", "RE13_02_0", "STEB_02_0", "VEEB_02_0", "ZWIB_02_0", "LONA_02_0", "ABRZ_01_1",
                "DABE_01_2", "HABE_01_2", "HAVB_01_2", "KNEB_01_0", "KOEB_01_0", "MAHB_01_1", "NASB_01_2",
                "RE13_01_1", "STEB_01_0", "VEEB_01_0", "ZWIB_01_3", "LONA_01_1"};
        if(generierePruefXML) {

            XMLGenerator gen = new XMLGenerator();
            for (int i = 0; i < typen.length; i++) {
                String d = typen[i];
                // Each type yields two files, an error variant and a correct variant. The same
                // generator instance is reused, so merkmale keeps growing across types.
                gen.generateXML("src/de/statspez/plausi/generated/Plausi_" + d + ".xml", eingabeDatVerzeichnis + "/"
                        + d + "_error_generated.xml", true);
                gen.generateXML("src/de/statspez/plausi/generated/Plausi_" + d + ".xml", eingabeDatVerzeichnis + "/"
                        + d + "_generated.xml", false);
            }
        } // if generierePruefXML

        // Pruefung der XML-Dateien mit PlausiPerformer
        if(durchfuehrePruefXML) {
            PlausiPerformer pp = new PlausiPerformer();
            // DOM documents keyed by input path, so a path is parsed into a DOM at most once.
            HashMap documentCache = new HashMap();
            FehlerLog fl_XMLDateiImpl = null;
            FehlerLog fl_XMLDOMRef = null;

            int senxmlreturnCode = -1;
            for (int typIndex = 0; typIndex < typen.length; typIndex++) {
                String d = typen[typIndex];

                // Runs through the four suffix codes, for example "ABRZ_02_0.xml", then
                // "ABRZ_02_0_laenge_ueberschritten.xml", and so on.
                for (int suffixCode = 0; suffixCode < 4; suffixCode++) {
                    switch (suffixCode) {
                        case SUFFIX_KORREKT_CODE:
                            suffix = SUFFIX_KORREKT;
                            break;
                        case SUFFIX_LAENGE_UEBERSCHRITTEN_CODE:
                            suffix = SUFFIX_LAENGE_UEBERSCHRITTEN;
                            break;
                        case SUFFIX_PRUEFUNGEN_FALSCH_CODE:
                            suffix = SUFFIX_PRUEFUNGEN_FALSCH;
                            break;
                        case SUFFIX_TYP_WERTEBEREICH_FALSCH_CODE:
                            suffix = SUFFIX_TYP_WERTEBEREICH_FALSCH;
                            break;
                        default:
                            break;
                    }
                    String xmlDatei = eingabeDatVerzeichnis + "/" + d + suffix + ".xml";
                    // Result files are built from the input name plus an extra suffix. For
                    // example, "test/ABRZ_02_0.xml_error.xml" holds the path-based result and the
                    // "_errorDOM" file holds the DOM-based result, so the two can be compared.
                    String name_XMLDateiImplementation = "test/" + d + suffix + ".xml" + "_error" + ".xml";
                    String name_XMLDOMImplementation = "test/" + d + suffix + ".xml" + "_errorDOM" + ".xml";
                    String name_XMLDateiImplementationReferenz = ausgabeVerzeichnis + "/" + d + suffix + ".xml"
                            + "_SVC_PR_XMLPRUE.txt";
                    String name_XMLDateiImplementationReturn = ausgabeVerzeichnis + "/" + d + suffix + ".xml"
                            + "_Return.txt";

                    Document xmlDocRef = null;
                    if(documentCache.containsKey(xmlDatei)) {
                        xmlDocRef = (Document) documentCache.get(xmlDatei);
                    }
                    else {
                        xmlDocRef = PlausiHandlerDOM.createDOMFromXMLFile(xmlDatei);
                        documentCache.put(xmlDatei, xmlDocRef);
                    }
                    System.out.println(d + suffix + ".xml");

                    // The path-based check also produces the error file in the old format and a
                    // file with the return code that writeErrorFile delivers.
                    fl_XMLDateiImpl = pp.doPlausi(xmlDatei);
                    senxmlreturnCode = pp.writeErrorFile(name_XMLDateiImplementation, fl_XMLDateiImpl);
                    pp.writeErrorFileInOldFormat(name_XMLDateiImplementationReferenz, fl_XMLDateiImpl);
                    pp.writeReturncodeFile(name_XMLDateiImplementationReturn, senxmlreturnCode);
                    // Pruefung des zwischengespeicherten DOM-Dokuments
                    fl_XMLDOMRef = pp.doPlausi(xmlDocRef);
                    pp.writeErrorFile(name_XMLDOMImplementation, fl_XMLDOMRef);
                }
            }
        }
        System.out.println("DONE");
    }

    /**
     * Walks the topic tree depth first. The stack top is the descriptor of the enclosing topic
     * field, or empty at the root, and it becomes the parent of every descriptor made beneath it.
     */
    private class TBFeldDeskriptorBuilder extends Traverser {
        private Stack descriptorStack = new Stack();

        public void visitThemenbereich(MetaThemenbereich thema) {
            for (Iterator iter = thema.getFelder(); iter.hasNext();) {
                MetaElement element = (MetaElement) iter.next();
                element.accept(this);
            }
        }

        public void visitTBFeld(MetaTBFeld feld) {
            // Read before any push in this call, so the parent is the nearest enclosing topic
            // field.
            FeldDeskriptorImpl parentDeskriptor = (FeldDeskriptorImpl) (descriptorStack.empty() ? null : descriptorStack
                    .peek());
            int[] dimensions = new int[0];
            if(feld instanceof MetaCustomTBFeld) {
                MetaCustomTBFeld customTBFeld = (MetaCustomTBFeld) feld;
                // Fields without dimensions, or not of the custom type, get an empty array, never
                // null.
                if(customTBFeld.dimensions() != null && customTBFeld.dimensions().length > 0) {
                    dimensions = customTBFeld.dimensions();
                }
            }
            if(!(feld.getKlasse() instanceof MetaThemenbereich)) {
                // The IL type code of the field's class is converted to the runtime type the
                // descriptor uses.
                int typ = Settings.rtTypeForILType(((MetaMerkmal) feld.getKlasse()).getTyp());

                // Generiert als FeldDeskriptor einen FeatureVariablen-Deskriptor
                FeatureVariable merkmalsKopieDeskriptor = new FeatureVariable(parentDeskriptor, new FeldDeskriptor(
                        mappings, feld.getName(),
                        (parentDeskriptor == null ? null : parentDeskriptor.getFeldDeskriptor()), typ), dimensions);
                // Registered under the full hierarchy string. The same field is also stored by its
                // plain name for content generation.
                descriptor.setFeldDeskriptor(merkmalsKopieDeskriptor.hierarchyAsString(), merkmalsKopieDeskriptor);
                merkmale.put(feld.getName(), feld);
            }
            else {
                // eigenes TBFeld des Themenbereichs mit Kindknoten
                MetaThemenbereich tbb = ((MetaThemenbereich) feld.getKlasse());

                // A topic field gets a folder descriptor with fixed type 7. Pushing it before
                // visiting the nested area and popping it afterwards keeps the stack matched to
                // the current nesting.
                MockFeldDeskriptor folderDescriptor = new MockFeldDeskriptor(parentDeskriptor, new FeldDeskriptor(
                        mappings, feld.getName(),
                        (parentDeskriptor == null ? null : parentDeskriptor.getFeldDeskriptor()), 7),
                        dimensions);
                descriptorStack.push(folderDescriptor);
                tbb.accept(this);
                descriptorStack.pop();
            }
        }
    }
}
