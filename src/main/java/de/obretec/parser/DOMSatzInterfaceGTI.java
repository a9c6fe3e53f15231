package de.obretec.parser;

import de.statspez.pleditor.generator.runtime.NumberValue;
import de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.statspez.pleditor.generator.runtime.plausi.SatzInterface;
import de.statspez.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Enthaelt die von Instanzen der Plausis benoetigten Methoden fuer den Zugriff auf die DOM-Daten.
 *
 */
public class DOMSatzInterfaceGTI implements SatzInterface {
	
	/** Trennzeichen im Key */
	public static final String DEFAULT_NAME_SEPARATOR = ".";
	
	/** Kennzeichnung eines Index im Key */
	public static final String DEFAULT_INDICES_PREFIX = "#";
	/** Kennzeichnung eines Index im Key */
	public static final String DEFAULT_INDICES_SUFFIX = "";
	
	/* Der entsprechende DOM-Node. */
	private Node node;
	
	/* Kennzeichen, ob die alte Version verwendet werden soll: nicht gefundene
	 * Segmente werden dann auch im inneren bzw. aeusseren Segment gesucht. */
	private boolean isAlteVersion = false;

	
	/* Map, die alle Subnodes pro Node enthaelt (gruppiert nach feldName) */
	private HashMap subnodes = null;
	
	
	/**
	 * Konstruktor.
	 * 
	 * @param node DOM-Node
	 */
	public DOMSatzInterfaceGTI(final Node node, final boolean isAlteVersion) {
		super();
		this.node = node;
		// isAlteVersion switches on the segment fallback in getSubnodesForNode. It is passed
		// unchanged to every sub-record.
		this.isAlteVersion = isAlteVersion;
		this.subnodes = new HashMap();
	}
	
	/**
	 * Konstruktor.
	 * 
	 * Wird von der Methode getSubSatz verwendet, um die Caching-Map weiterzureichen.
	 * 
	 * @param node DOM-Node
	 * @param subnodes Map fuer Nodes
	 */
	private DOMSatzInterfaceGTI(final Node node, final boolean isAlteVersion,
			final HashMap subnodes) {
		super();
		this.node = node;
		this.isAlteVersion = isAlteVersion;
		// The parent's cache map is shared, not copied, so sub-records read and fill the same
		// cache.
		this.subnodes = subnodes;
	}

	@Override
	public boolean getBool(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		boolean bool = false;
		
		final String feldValue = getNodeValue(feldDeskriptor);
		if (feldValue != null) {
			try {
				// new Boolean(String) is true only for "true" in any letter case. Every other text
				// gives false and never throws.
				bool = new Boolean(feldValue).booleanValue();
			} catch (Exception e) {
				throw new WertNichtTypgerechtException(createKey(feldDeskriptor));
			}
		}
		return bool;
	}

	@Override
	public double getDouble(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		double doubleD = 0;
		
		final String feldValue = getNodeValue(feldDeskriptor);
		if (feldValue != null) {
			try {
				final NumberValue num = new NumberValue(feldValue);
				doubleD = num.asDouble();
			} catch (Exception e) {
				throw new WertNichtTypgerechtException(createKey(feldDeskriptor));
			}
		}
		return doubleD;
	}

	@Override
	public int getLaenge(FeldDeskriptorInterface feldDeskriptor, int[] indices) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException {
		int length = 0;
		
		// The indices argument is ignored. Counting goes through getSubnodesForNode, so in the old
		// version the count can come from a fallback segment.
		final List elements = getSubnodesForNode(feldDeskriptor.getFeldNameTB(), node);
		if (elements != null) {
			length = elements.size();
		}
		return length;
	}

	@Override
	public long getLong(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		long longD = 0;
		
		final String feldValue = getNodeValue(feldDeskriptor);
		if (feldValue != null) {
			try {
				final NumberValue num = new NumberValue(feldValue);
				// Kommazahlen sind fuer ganzzahlige Felder nicht typgerecht
				if (feldValue.indexOf(',') >= 0) {
					throw new WertNichtTypgerechtException(createKey(feldDeskriptor));
				}
				longD = num.asLong();
			} catch (Exception e) {
				throw new WertNichtTypgerechtException(createKey(feldDeskriptor));
			}
		}
		return longD;
	}

	@Override
	public String getString(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		// An absent field yields "" rather than null. Only hatWert tells absent and empty apart.
		String string = "";
		
		final String feldValue = getNodeValue(feldDeskriptor);
		if (feldValue != null) {
			if (feldValue instanceof String) {
				string = feldValue;
			} else {
				throw new WertNichtTypgerechtException(createKey(feldDeskriptor));
			}
		}
		return string;
	}
	
	
	@Override
	public SatzInterface getSubSatz(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException {
		// getNode may return null. The resulting sub-record then reports every field as absent
		// unless a fallback applies.
		return new DOMSatzInterfaceGTI(getNode(feldDeskriptor), isAlteVersion, subnodes);
	}

	
	@Override
	public boolean hatWert(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException {
		return getNodeValue(feldDeskriptor) != null;
	}
	
	
	/**
	 * The setters have no effect, so this record is read-only.
	 */
	@Override
	public void setBool(FeldDeskriptorInterface feldDeskriptor, boolean wert)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
	}

	@Override
	public void setDouble(FeldDeskriptorInterface feldDeskriptor, double wert)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
	}

	@Override
	public void setLeerWert(FeldDeskriptorInterface feldDeskriptor) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException {
	}

	@Override
	public void setLong(FeldDeskriptorInterface feldDeskriptor, long wert) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException {
	}

	@Override
	public void setString(FeldDeskriptorInterface feldDeskriptor, String wert)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
	}
	
	
	/**
	 * Hilfe zum Auslesen des Elementwertes (des Inhaltes innerhalb der tags).
	 * 
	 * @param feldDeskriptor
	 * @return Wert
	 */
	private String getNodeValue(final FeldDeskriptorInterface feldDeskriptor) {
		String value = null;
		// Ermittlung des Nodes
		final Node foundNode = getNode(feldDeskriptor);
		value = getNodeValue(foundNode);
		return value;
	}
	
	private String getNodeValue(Node parent) {
		String value = null;
		if (parent != null) {
			// Ermittlung des Values
			final NodeList childs = parent.getChildNodes();
			// Text and CDATA children are joined, as SAX reads them, and the whole is trimmed.
			// Element and comment children are ignored.
			final StringBuffer text = new StringBuffer();
			for (int i=0; i < childs.getLength(); i++) {
				final Node child = childs.item(i);
				// Es kann sich hier nur um den Wert handeln
				// wenn Feld = "" (!null) wird, haben wir <element></element> -> KEIN TextNode!!!
				if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
					text.append(child.getNodeValue());
				}
			}
			// Whitespace-only content is treated like a missing value.
			value = text.toString().trim();
			if (value.length() == 0) {
				value = null;
			}
		}
		return value;
	}
	

	/**
	 * Hilfe zum Auslesen des Nodes.
	 * 
	 * @param feldDeskriptor
	 * @return DOM-Node
	 */
	private Node getNode(final FeldDeskriptorInterface feldDeskriptor) {
		Node foundNode = null;
		
		int index = 0;
		if (feldDeskriptor.getIndizes()!=null && feldDeskriptor.getIndizes().length > 0) {
			// Only the first index is used. An index past the end of the list yields null.
			index = feldDeskriptor.getIndizes()[0];
		}
		// Ermittlung des Nodes
		// naechste Ebene suchen
		final List subNodes = getSubnodesForNode(feldDeskriptor.getFeldNameTB(), this.node);
		if (subNodes != null && !subNodes.isEmpty() && subNodes.size() > index) {
			foundNode = (Node) subNodes.get(index);
		}
		return foundNode;
	}
	
	
	@SuppressWarnings("unchecked")
	private List getSubnodesForNode(String feldName, Node nodeParam) {
		// erst mal in Cache schauen...
		if (subnodes.containsKey(nodeParam) && ((HashMap) subnodes.get(nodeParam)).containsKey(feldName)) {
			return (List) ((HashMap) subnodes.get(nodeParam)).get(feldName);
		}
		
		// Subnodes anhand von Tag-Namen suchen und im Cache ablegen
		List subNodes = new LinkedList();
		if (nodeParam != null) {
			final NodeList children = nodeParam.getChildNodes();
			// A fresh map replaces any map already stored for this node, so only the current field
			// name stays cached for it. When the node has no children, the map stays empty and
			// nothing is cached.
			final HashMap nodeCache = new HashMap();
			for (int i=0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(feldName)) {				
					subNodes.add(child);
				}
				nodeCache.put(feldName, subNodes);
			}
			subnodes.put(nodeParam, nodeCache);
		}
		
		// wenn nichts gefunden wurde, dann Sonderfaelle ueberpruefen (=> Segmentierung)
		if (isAlteVersion && subNodes.isEmpty()) {
			// wenn aktuelles = externes SEGMENT, dann das interne Segment suchen
			if (PlausiPerformer.getExterneSegmente().contains(feldName) && nodeParam != null &&
					nodeParam.getNodeName().endsWith("_file")) {
				// The segment name is the node name before its first underscore, e.g. "abc_file"
				// gives "abc".
				final String segmentName = nodeParam.getNodeName().substring(0, 
				nodeParam.getNodeName().indexOf('_'));
				if (PlausiPerformer.getNachrichtentypen().contains(segmentName)) {
					final List subNodes2 = getSubnodesForNode(segmentName, nodeParam);
					// nur im ersten gefundenen Subnode weitersuchen
					if (subNodes2 != null && !subNodes2.isEmpty()) {
						// Only the first matching inner segment is searched. The recursive call
						// may apply the fallback again.
						subNodes = getSubnodesForNode(feldName, (Node) subNodes2.get(0));
					}
				}
			} else {
				// wenn aktuelles == internes SEGMENT, dann das aeussere Segment suchen
				if (PlausiPerformer.getInterneSegmente().contains(feldName) && nodeParam != null) {
					// An internal segment not found here is searched one level up. The recursion
					// can keep climbing while the result stays empty, and it stops when the parent
					// is null.
					subNodes = getSubnodesForNode(feldName, nodeParam.getParentNode());
				}
			}
		}
		
		// Ergebnisliste zurueck...
		return subNodes;
	}
	

    /**
     * Erzeugt den Schluessel fuer den uebergebenen Feld-Deskriptor
     * aus den Feldnamen und Indizes aller Vorgaenger.
     *  
     * @param feldDeskriptor zu verarbeitender Feld-Deskriptor
     * @return Schluessel als <code>String</code>
     */
    private String createKey(FeldDeskriptorInterface feldDeskriptor) {
    	final StringBuffer key = new StringBuffer();
    	FeldDeskriptorInterface descriptor = feldDeskriptor;
    	while (descriptor != null) {
    		// Indizes anhaengen
    		if (descriptor.getIndizes() != null) {
    			for (int i = descriptor.getIndizes().length - 1; i >= 0; i--) {
        			key.insert(0, DEFAULT_INDICES_SUFFIX);
        			key.insert(0, descriptor.getIndizes()[i]);
        			key.insert(0, DEFAULT_INDICES_PREFIX);
    			}
    		}
    		// Feldnamen anhaengen
    		key.insert(0, descriptor.getFeldNameTB());
    		descriptor = descriptor.getVorgaenger();
    		if (descriptor != null) {
    			key.insert(0, DEFAULT_NAME_SEPARATOR);
    		}
    	}
    	return key.toString();
    }
}
