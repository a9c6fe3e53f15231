/*
 * Wraps an existing DOM node and pairs it with its own separately filled list of children, so that
 * one object serves as both the Node and its NodeList. Name, type, value, attributes, owner
 * document and parent come from the wrapped node. Child queries such as first and last child,
 * getChildNodes, item and getLength use only the list filled through addChildNode. Tree edits,
 * cloning and sibling lookups do nothing or return null, and the DOM Level 3 methods throw
 * NOT_SUPPORTED_ERR, so children must be added with addChildNode before the node is walked.
 */
package de.obretec.parser;

import java.util.LinkedList;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

public class LonaNode implements Node, NodeList {
	/**
	 * Every delegating method dereferences this node, so passing null to the constructor makes
	 * those methods throw NullPointerException.
	 */
	private Node realLonaNode = null;
	/**
	 * Holds the Node objects given to addChildNode, in the order they were added, and is
	 * independent of the wrapped node's own DOM children.
	 */
	private LinkedList childNodes = null;

	public LonaNode(Node node) {
		realLonaNode = node;
		childNodes = new LinkedList();
	}
	
	/**
	 * Neither duplicates nor null are rejected, and item hands back whatever was stored at that
	 * position.
	 */
	public void addChildNode(Node node) {
		childNodes.add(node);
	}

	public short getNodeType() {
		return realLonaNode.getNodeType();
	}

	public void normalize() {
		realLonaNode.normalize();
	}

	public boolean hasAttributes() {
		return realLonaNode.hasAttributes();
	}

	/**
	 * Reads the added list, not the wrapped node, so a wrapped element that has DOM children still
	 * reports false until addChildNode is called.
	 */
	public boolean hasChildNodes() {
		return !childNodes.isEmpty();
	}

	public String getLocalName() {
		return realLonaNode.getLocalName();
	}

	public String getNamespaceURI() {
		return realLonaNode.getNamespaceURI();
	}

	public String getNodeName() {
		return realLonaNode.getNodeName();
	}

	public String getNodeValue() throws DOMException {
		return realLonaNode.getNodeValue();
	}

	public String getPrefix() {
		return realLonaNode.getPrefix();
	}

	/**
	 * The value is ignored, so getNodeValue keeps returning the wrapped node's value.
	 */
	public void setNodeValue(String nodeValue) throws DOMException {
	}

	public void setPrefix(String prefix) throws DOMException {
	}

	public Document getOwnerDocument() {
		return realLonaNode.getOwnerDocument();
	}

	public NamedNodeMap getAttributes() {
		return realLonaNode.getAttributes();
	}

	/**
	 * With no children this returns null.
	 */
	public Node getFirstChild() {
		return childNodes.isEmpty() ? null : item(0);
	}

	public Node getLastChild() {
		// For three added children this returns item(2).
		return childNodes.isEmpty() ? null : item(childNodes.size() - 1);
	}

	/**
	 * Siblings are not tracked, so both sibling getters return null whatever the position.
	 */
	public Node getNextSibling() {
		return null;
	}

	public Node getParentNode() {
		return realLonaNode.getParentNode();
	}

	public Node getPreviousSibling() {
		return null;
	}

	public Node cloneNode(boolean deep) {
		return null;
	}

	/**
	 * Returns this object, so looping with getLength and item walks the added list.
	 */
	public NodeList getChildNodes() {
		return this;
	}

	public boolean isSupported(String feature, String version) {
		return realLonaNode.isSupported(feature, version);
	}

	public Node appendChild(Node newChild) throws DOMException {
		return null;
	}

	public Node removeChild(Node oldChild) throws DOMException {
		return null;
	}

	public Node insertBefore(Node newChild, Node refChild) throws DOMException {
		return null;
	}

	public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
		return null;
	}
	
	public int getLength() {
		return childNodes.size();
	}

	/**
	 * An index outside 0 to getLength()-1 throws IndexOutOfBoundsException rather than returning
	 * null, and LinkedList.get walks from one end, so a full loop over item takes quadratic time.
	 */
	public Node item(int index) {
		return (Node) childNodes.get(index);
	}
	
	public String toString() {
		return realLonaNode.getNodeName();
	}

	/**
	 * This and every method below it throw DOMException with NOT_SUPPORTED_ERR instead of
	 * answering.
	 */
	public short compareDocumentPosition(Node other) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Method not supported");
	}

	public String getBaseURI() {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Method not supported");
		}

	public Object getFeature(String feature, String version) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Method not supported");
		}

	public String getTextContent() throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Method not supported");
		}

	public Object getUserData(String key) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Method not supported");
		}

	public boolean isDefaultNamespace(String namespaceURI) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Method not supported");
		}

	public boolean isEqualNode(Node arg) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Method not supported");
		}

	public boolean isSameNode(Node other) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Method not supported");
		}

	public String lookupNamespaceURI(String prefix) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Method not supported");
		}

	public String lookupPrefix(String namespaceURI) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Method not supported");
		}

	public void setTextContent(String textContent) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Method not supported");
		}

	public Object setUserData(String key, Object data, UserDataHandler handler) {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Method not supported");
		}
}
