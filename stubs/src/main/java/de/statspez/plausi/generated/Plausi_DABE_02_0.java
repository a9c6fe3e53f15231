/*
 * Stand-in fuer das Plausi-Modul, das der PL-Editor (ein Host-Programm, das hier nicht
 * nachgebaut wird) fuer den Nachrichtentyp DABE_02_0 generiert. Er prueft, was die IL-Datei
 * Plausi_DABE_02_0.xml daneben festlegt.
 */
package de.statspez.plausi.generated;

import de.statspez.pleditor.generator.codegen.java.Settings;
import de.statspez.pleditor.generator.runtime.BasePlausi;
import de.statspez.pleditor.generator.runtime.FeldDeskriptor;
import de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.statspez.pleditor.generator.runtime.plausi.PlausiFehler;
import de.statspez.pleditor.generator.runtime.plausi.PlausiKontext;
import de.statspez.pleditor.generator.runtime.plausi.SatzInterface;
import de.statspez.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class Plausi_DABE_02_0 extends BasePlausi {

	/** Pfad, IL-Typ, Laenge und Maske jedes Feldes, wie in Plausi_DABE_02_0.xml */
	private static final String[][] FELDER = {
		{"unb.unb_1", "2", "14", null},
		{"unb.unb_2", "2", "14", null},
		{"unb.unb_3", "3", "10", "TT.MM.JJJJ"},
		{"unb.unb_4", "4", "5", "SS:mm"},
		{"unb.unb_5", "2", "5", "SS:mm"},
		{"dabe.unh.unh_1", "5", "5", null},
		{"dabe.uvt.uvt_1", "2", "20", null},
		{"dabe.uvt.uvt_2", "5", "3", null},
		{"dabe.uvt.uvt_3", "1", "6", null},
		{"dabe.uvt.uvt_4", "2", "10", "TT.MM.JJJJ"},
		{"dabe.ufd.ufd_1", "2", "5", "SS:mm"},
		{"dabe.unt.unt_1", "5", "2", null},
		{"unz.unz_1", "5", "1", null},
		{"unz.unz_2", "2", "14", null}};

	/** Laufzeittyp eines Themenbereichs */
	private static final int SATZ = 7;

	public String getPlausiVersionString() {
		return "20260801_DABE_02_0";
	}

	protected String getNachrichtenkennung() {
		return "DABE:02:0:UV";
	}

	public void plausibilisiere(SatzInterface satz, PlausiKontext kontext) throws Exception {
		int anzahl = satz.getLaenge(new FeldDeskriptor(null, "dabe", null, SATZ), null);
		for(int f = 0; f < FELDER.length; f++) {
			for(int n = 0; n < (FELDER[f][0].startsWith("dabe.") ? anzahl : 1); n++)
				pruefeFeld(satz, FELDER[f], n, kontext);
		}
		for(int n = 0; n < anzahl; n++) {
			FeldDeskriptor unh2 = deskriptor("dabe.unh.unh_2", n, Settings.RT_STRING);
			String kennung = teilsatz(satz, unh2).getString(unh2);
			if(!kennung.equals(getNachrichtenkennung()))
				fehler(kontext, "unh_2", "Die Nachrichtenkennung '" + kennung + "' passt nicht zu "
						+ getNachrichtenkennung() + ".");
		}
		FeldDeskriptor unz1 = deskriptor("unz.unz_1", 0, Settings.RT_LONG);
		try {
			long angegeben = teilsatz(satz, unz1).getLong(unz1);
			if(angegeben != anzahl)
				fehler(kontext, "unz_1", "unz_1 nennt " + angegeben + " Nachrichten, die Datei enth\u00e4lt " + anzahl + ".");
		} catch(WertNichtTypgerechtException e) {
			// schon als Typfehler von unz_1 gemeldet
		}
		kontext.getLogger().trace(getClass().getName() + ": " + anzahl + " Nachricht(en) gepr\u00fcft");
	}

	/**
	 * Prueft Laenge, Maske und Typ eines vorhandenen Feldes; ein fehlendes meldet die
	 * Strukturpruefung.
	 */
	private void pruefeFeld(SatzInterface satz, String[] feld, int nachricht, PlausiKontext kontext)
			throws Exception {
		FeldDeskriptor fd = deskriptor(feld[0], nachricht, Settings.rtTypeForILType(Integer.parseInt(feld[1])));
		fd.setMaske(feld[3]);
		SatzInterface teil = teilsatz(satz, fd);
		if(!teil.hatWert(fd))
			return;
		String wert = teil.getString(fd);
		String name = fd.getFeldNameTB();
		if(wert.length() > Integer.parseInt(feld[2]))
			fehler(kontext, name, "Der Inhalt '" + wert + "' ist l\u00e4nger als " + feld[2] + " Zeichen.");
		if(fd.getMaske() != null && !passtZurMaske(wert, fd.getMaske()))
			fehler(kontext, name, "Der Inhalt '" + wert + "' ist kein g\u00fcltiger Wert f\u00fcr " + fd.getMaske() + ".");
		try {
			if(fd.getTyp() == Settings.RT_LONG)
				teil.getLong(fd);
			else if(fd.getTyp() == Settings.RT_DOUBLE)
				teil.getDouble(fd);
		} catch(WertNichtTypgerechtException e) {
			fehler(kontext, name, "Der Inhalt '" + wert + "' ist keine "
					+ (fd.getTyp() == Settings.RT_LONG ? "ganze Zahl." : "Zahl."));
		}
	}

	/**
	 * Ein echtes Datum (TT.MM.JJJJ) oder eine echte Uhrzeit (SS:mm).
	 */
	private static boolean passtZurMaske(String wert, String maske) {
		SimpleDateFormat format = new SimpleDateFormat(maske.replace("TT", "dd").replace("JJJJ", "yyyy")
				.replace("SS", "HH"));
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(wert, position) != null && position.getIndex() == wert.length();
	}

	/**
	 * Deskriptorkette zu einem Pfad wie "dabe.unh.unh_1": das erste Segment traegt den Index der
	 * Nachricht, jedes weitere den Index 0.
	 */
	private static FeldDeskriptor deskriptor(String pfad, int nachricht, int typ) {
		String[] namen = pfad.split("\\.");
		FeldDeskriptor fd = null;
		for(int i = 0; i < namen.length; i++) {
			boolean blatt = i == namen.length - 1;
			fd = new FeldDeskriptor(null, namen[i], fd, blatt ? typ : SATZ);
			if(!blatt)
				fd.setIndizes(new int[] {i == 0 ? nachricht : 0});
		}
		return fd;
	}

	/**
	 * Der Satz, der das Feld haelt: ueber die Vorgaenger des Deskriptors von oben abgestiegen.
	 */
	private static SatzInterface teilsatz(SatzInterface satz, FeldDeskriptorInterface fd) throws NoSuchFieldException {
		FeldDeskriptorInterface vorgaenger = fd.getVorgaenger();
		return vorgaenger == null ? satz : teilsatz(satz, vorgaenger).getSubSatz(vorgaenger);
	}

	private static void fehler(PlausiKontext kontext, String feld, String text) {
		PlausiFehler fehler = new PlausiFehler();
		fehler.setFehlerId(feld);
		fehler.setFehlertextKurz(text);
		kontext.setFehler(fehler);
	}
}
