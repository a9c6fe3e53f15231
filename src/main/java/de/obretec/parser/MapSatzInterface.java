/*
 * Implements the plausibility runtime's record interface on top of a flat Map whose keys are built
 * from field descriptors. createKey turns a descriptor chain into a path such as "a#1.b#2", using
 * a configurable separator and index prefix and suffix, and each getter and setter reads, writes
 * or removes the single entry under that key. Getters accept their own wrapper type or a String
 * that they convert, and a missing entry yields an empty or zero default. getSubSatz returns this,
 * so nested records share one map and one key scheme.
 */
package de.obretec.parser;

import de.statspez.pleditor.generator.runtime.NumberValue;
import de.statspez.pleditor.generator.runtime.plausi.FeldDeskriptorInterface;
import de.statspez.pleditor.generator.runtime.plausi.SatzInterface;
import de.statspez.pleditor.generator.runtime.plausi.WertNichtTypgerechtException;

import java.util.Map;

public class MapSatzInterface implements SatzInterface {

	public static final String DEFAULT_NAME_SEPARATOR = ".";
	
	public static final String DEFAULT_INDICES_PREFIX = "#";
	
	public static final String DEFAULT_INDICES_SUFFIX = "";
	
	public static final String DEFAULT_NUMBER_OF_SUFFIX = "#anzahl";
	
	public static final String DEFAULT_DECIMAL_POINT = ",";
	
	public static final String DEFAULT_THOUSEND_POINT = ".";
	
	/**
	 * Kept as the caller's own map, so values written by the setters are visible through it.
	 */
	private Map values;
	
	private String nameSeparator;
	
	private String indicesPrefix;
	
	private String indicesSuffix;
	
	/**
	 * Appended by getLaenge to form the key under which a repetition count is stored.
	 */
	private String numberOfSuffix;
	
	private String decimalPoint;
	
	private String thousandPoint;
	
	public MapSatzInterface(Map values) {
		this.values = values;
		nameSeparator = DEFAULT_NAME_SEPARATOR;
		indicesPrefix = DEFAULT_INDICES_PREFIX;
		indicesSuffix = DEFAULT_INDICES_SUFFIX;
		numberOfSuffix = DEFAULT_NUMBER_OF_SUFFIX;
		decimalPoint = DEFAULT_DECIMAL_POINT;
		thousandPoint = DEFAULT_THOUSEND_POINT;
	}
	
	public String getNameSeparator() {
		return nameSeparator;
	}

	public void setNameSeparator(String nameSeparator) {
		this.nameSeparator = nameSeparator;
	}

	public String getIndicesPrefix() {
		return indicesPrefix;
	}

	public void setIndicesPrefix(String indicesPrefix) {
		this.indicesPrefix = indicesPrefix;
	}

	public String getIndicesSuffix() {
		return indicesSuffix;
	}

	public void setIndicesSuffix(String indicesSuffix) {
		this.indicesSuffix = indicesSuffix;
	}

	public String getNumberOfSuffix() {
		return numberOfSuffix;
	}

	public void setNumberOfSuffix(String numberOfSuffix) {
		this.numberOfSuffix = numberOfSuffix;
	}
	
	public String getDecimalPoint() {
		return decimalPoint;
	}

	public void setDecimalPoint(String decimalPoint) {
		// A null or empty separator is rejected with IllegalArgumentException.
		if(decimalPoint == null || decimalPoint.length() == 0)
			throw new IllegalArgumentException("Dezimaltrenner muss angegeben werden.");
		this.decimalPoint = decimalPoint;
	}

	public String getThousandPoint() {
		return thousandPoint;
	}

	public void setThousandPoint(String thousandPoint) {
		this.thousandPoint = thousandPoint;
	}

	/**
	 * Builds the key from the innermost descriptor outward. Example: "b" with indices {2} under
	 * "a" with indices {1} gives "a#1.b#2". Several indices on one level keep their order, so
	 * {1,3} gives "#1#3".
	 */
	private String createKey(FeldDeskriptorInterface fdi) {
		StringBuffer key = new StringBuffer();
		FeldDeskriptorInterface current = fdi;
		while(current != null) {
			if(current.getIndizes() != null) {
				// Indices are walked from last to first because each one is inserted at the front,
				// which leaves them in their original order. Inserting suffix, index and then
				// prefix at position 0 gives prefix+index+suffix, for example "#2".
				for(int i = current.getIndizes().length - 1; i >= 0; i--) {
					key.insert(0, getIndicesSuffix());
					key.insert(0, current.getIndizes()[i]);
					key.insert(0, getIndicesPrefix());
				}
			}
			key.insert(0, current.getFeldNameTB());
			// The separator goes only between levels, so the outermost name starts the key with no
			// leading ".".
			if(current.getVorgaenger() != null)
				key.insert(0, getNameSeparator());
			current = current.getVorgaenger();
		}
		return key.toString();
	}
	
	private String getThousandPointEscaped() {
		String result = null;
		if(getThousandPoint() == null)
			result = null;
		else if(getThousandPoint().equals(DEFAULT_THOUSEND_POINT))
			result =  "\\" + DEFAULT_THOUSEND_POINT;
		else
			result =  getThousandPoint();
		return result;
	}

	public int getLaenge(FeldDeskriptorInterface fdi, int[] index)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		int result = 0;
		StringBuffer key = new StringBuffer(createKey(fdi));
		// Extra indices are appended as prefix plus number, without the indices suffix. For
		// example, key "a#1" with index {3} becomes "a#1#3#anzahl".
		if(index != null) {
			for(int i = 0; i < index.length; i++) {
				key.append(getIndicesPrefix());
				key.append(index[i]);
			}
		}
		key.append(numberOfSuffix);
		Object value = values.get(key.toString());
		// A missing count gives 0. An Integer is used directly, and a String is parsed as a
		// decimal int, with unparsable text giving 0. A value of any other type, a Long for
		// example, also gives 0.
		if(value == null) {
			result = 0;
		}
		else if(value instanceof Integer) {
			result = ((Integer) value).intValue();
		}
		else if(value instanceof String) {
			try {
				result = Integer.parseInt((String) value);
			} catch (Exception e) {
				result = 0;
			}
		}
		return result;
	}

	public boolean hatWert(FeldDeskriptorInterface fdi)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		boolean result = false;
		// Checks only that an entry exists, so an empty string stored for a field still counts as
		// a value.
		Object value = values.get(createKey(fdi));
		result = (value != null);
		return result;
	}

	public String getString(FeldDeskriptorInterface fdi)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException,
			WertNichtTypgerechtException {
		String result = null;
		String key = createKey(fdi);
		Object value = values.get(key);
		// A missing entry yields "", so use hatWert to tell a missing value from an empty one. A
		// non-String value, such as the Long written by setLong, throws
		// WertNichtTypgerechtException.
		if(value == null)
			result = "";
		else if(! (value instanceof String)) 
			throw new WertNichtTypgerechtException(key);
		else 
			result = (String) value;
		return result;
	}

	public void setString(FeldDeskriptorInterface fdi, String value)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		values.put(createKey(fdi), value);
	}

	public long getLong(FeldDeskriptorInterface fdi) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		long result = 0;
		String key = createKey(fdi);
		Object value = values.get(key);
		if(value == null)
			result = 0;
		else if(value instanceof Long)
			result = ((Long) value).longValue(); 
		else if(value instanceof String) {
			// Any text containing ',' is rejected even when NumberValue accepts it, so both "1,5"
			// and "1,0" fail. Every failure inside the try, including this check, is rethrown as
			// WertNichtTypgerechtException carrying the key.
			String stringValue = (String) value;
			try {
				NumberValue nv = new NumberValue(stringValue);
				if(stringValue.indexOf(',') >= 0)
					throw new WertNichtTypgerechtException(key);
				result = nv.asLong();
			}
			catch(Exception e) {
				throw new WertNichtTypgerechtException(key);
			}
		}
		else
			throw new WertNichtTypgerechtException(key);
		return result;
	}

	public void setLong(FeldDeskriptorInterface fdi, long value) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException {
		values.put(createKey(fdi), new Long(value));
	}

	public double getDouble(FeldDeskriptorInterface fdi) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		double result = 0;
		String key = createKey(fdi);
		Object value = values.get(key);
		if(value == null)
			result = 0;
		else if(value instanceof Double) {
			result = ((Double) value).doubleValue(); 
		}
		else if(value instanceof String) {
			String stringValue = (String) value;
			try {
				NumberValue nv = new NumberValue(stringValue);
				result = nv.asDouble();
			}
			catch(Exception e) {
				throw new WertNichtTypgerechtException(key);
			}
		}
		else
			throw new WertNichtTypgerechtException(key);
		return result;
	}

	public void setDouble(FeldDeskriptorInterface fdi, double value)
			throws NoSuchFieldException, ArrayIndexOutOfBoundsException {
		values.put(createKey(fdi), new Double(value));
	}

	public boolean getBool(FeldDeskriptorInterface fdi) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException, WertNichtTypgerechtException {
		boolean result = false;
		String key = createKey(fdi);
		Object value = values.get(key);
		if(value == null)
			result = false;
		else if(value instanceof Boolean)
			result = ((Boolean) value).booleanValue(); 
		else if(value instanceof String) {
			String stringValue = (String) value;
			try {
				// Boolean(String) yields true only for "true" in any letter case. Any other text,
				// such as "1" or "ja", gives false rather than an exception.
				result = (new Boolean(stringValue)).booleanValue();
			}
			catch(Exception e) {
				throw new WertNichtTypgerechtException(key);
			}
		}
		else
			throw new WertNichtTypgerechtException(key);
		return result;
	}

	public void setBool(FeldDeskriptorInterface fdi, boolean value) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException {
		values.put(createKey(fdi), new Boolean(value));
	}

	public void setLeerWert(FeldDeskriptorInterface fdi) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException {
		// Removing the entry makes hatWert return false and the getters return their empty
		// defaults.
		values.remove(createKey(fdi));
	}

	public SatzInterface getSubSatz(FeldDeskriptorInterface fdi) throws NoSuchFieldException,
			ArrayIndexOutOfBoundsException {
		// Each descriptor carries its full path through getVorgaenger, so this same instance can
		// answer for sub-records.
		return this;
	}
}
