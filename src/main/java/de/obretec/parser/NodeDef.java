/*
 * Describes the allowed structure of elements as a tree. Each definition has a name, a parent
 * link, ordered children and a frequency code, which is ONCE by default. Children are added or
 * inserted with their parent link set, and they are looked up by name (first match) or by
 * identity. getPossiblePredecessors and hasOnlyOptionalPossiblePredecessors walk back through
 * earlier siblings until they reach the first mandatory one, to find which names may directly
 * precede this element. getLastPossibleElements does the same from the end of the children list to
 * find which names may close it.
 */
package de.obretec.parser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class NodeDef {
	
	public static final int ZERO_OR_ONCE = 0;
	
	public static final int ZERO_OR_MORE = 1;
	
	public static final int ONCE = 2;
	
	public static final int ONCE_OR_MORE = 3;
	
	private NodeDef parent = null;
	
	private String name = null;
	
	/**
	 * Holds one of the four codes above, which should be set before the predecessor and
	 * last-element queries are used.
	 */
	private int frequency = ONCE;
	
	/**
	 * getChildren hands out this same list, so changes made through it alter the tree directly.
	 */
	private ArrayList children = null;

	public NodeDef(NodeDef parent, String name) {
		this.parent = parent;
		this.name = name;
		children = new ArrayList();
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}
	
	public boolean isRoot() {
		return parent == null;
	}
	
	/**
	 * Only the new parent link is set, and the child is not removed from any earlier parent's
	 * list.
	 */
	public void addChild(NodeDef child) {
		child.setParent(this);
		children.add(child);
	}
	
	public void insertChildAtIndex(NodeDef child, int index) {
		child.setParent(this);
		children.add(index, child);
	}
	
	public int getChildrenCount() {
		return children.size();
	}
	
	public NodeDef getChildAtIndex(int index) {
		return (NodeDef) children.get(index);
	}
	
	public boolean hasChild(String name) {
		boolean result = false;
		for(int i = 0; i < children.size(); i++) {
			if(((NodeDef) children.get(i)).getName().equals(name)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public int getIndexOfChild(String name) {
		int result = -1;
		for(int i = 0; i < children.size(); i++) {
			if(((NodeDef) children.get(i)).getName().equals(name)) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	public int getIndexOfChild(NodeDef inode) {
		int result = -1;
		for(int i = 0; i < children.size(); i++) {
			if(children.get(i) == inode) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	public NodeDef getChildByName(String name) {
		NodeDef result = null;
		for(int i = 0; i < children.size(); i++) {
			if(((NodeDef) children.get(i)).getName().equals(name)) {
				result = (NodeDef) children.get(i);
				break;
			}
		}
		return result;
	}
	
	/**
	 * Example: with siblings [A ONCE, B ZERO_OR_ONCE, C ZERO_OR_MORE, D ONCE_OR_MORE], D walks
	 * back and adds C, then B, then A, where it stops. Because D repeats, its own name is put
	 * first, giving [D, C, B, A].
	 */
	public ArrayList getPossiblePredecessors() {
		ArrayList result = new ArrayList();
		int idx;
		NodeDef node;
		boolean still;
		
		
		if(!isRoot()) {
			
			
			// indexOf compares with equals, which NodeDef does not override, so this finds the
			// instance itself. If this definition is missing from its parent's list the index is
			// -1 and the result stays empty.
			idx = parent.getChildren().indexOf(this);
			// A first child has no earlier sibling, so its result is empty even when it may
			// repeat.
			if(idx > 0) {
				idx--;
				still = true;
				node = null;
				// walk backwards over optional siblings up to the first mandatory one
				while(still && idx >= 0) {
					node = parent.getChildAtIndex(idx);
					if(node.getFrequency() == ZERO_OR_ONCE || 
					   node.getFrequency() == ZERO_OR_MORE) {
						result.add(node.getName());
						idx--;
					}
					else if(node.getFrequency() == ONCE ||
							node.getFrequency() == ONCE_OR_MORE) {
						result.add(node.getName());
						still = false;
					}
				}
				
				
				// A repeatable element may directly follow itself, so its own name is added at the
				// front.
				if(frequency == ONCE_OR_MORE || frequency == ZERO_OR_MORE) {
					result.add(0, getName());
				}
			}
	
		}
		
		return result;
	}
	
	/**
	 * True only when at least one earlier sibling is reached and all of the siblings walked are
	 * optional. For [A ZERO_OR_ONCE, B ZERO_OR_MORE, this] both counters reach 2, giving true; [A
	 * ONCE, B ZERO_OR_ONCE, this] gives 2 against 1, so false. A first child returns false.
	 */
	public boolean hasOnlyOptionalPossiblePredecessors() {
		boolean result = false;
		int idx;
		NodeDef node;
		boolean still;
		
		
		if(!isRoot()) {
			
			
			idx = parent.getChildren().indexOf(this);
			if(idx > 0) {
				int counter = 0;
				int optionals = 0;
				
				idx--;
				still = true;
				node = null;
				while(still && idx >= 0) {
					node = parent.getChildAtIndex(idx);
					if(node.getFrequency() == ZERO_OR_ONCE || 
					   node.getFrequency() == ZERO_OR_MORE) {
						counter++;
						optionals++;
						idx--;
					}
					else if(node.getFrequency() == ONCE ||
							node.getFrequency() == ONCE_OR_MORE) {
						counter++;
						still = false;
					}
				}
				
				if(optionals > 0) {
					if(optionals == counter) 
						result = true;
				}
	
			}
		}
		
		return result;
	}

	/**
	 * Walks back from the last child through optional children and includes the first mandatory
	 * one, with i = -1 ending the loop. For [A ONCE, B ZERO_OR_ONCE, C ZERO_OR_MORE] the result is
	 * {A, B, C}; a leaf gives an empty set.
	 */
	public Set getLastPossibleElements() {
		Set result = new HashSet();
		NodeDef iNode;
		for(int i = children.size() - 1; i >= 0; i--) {
			iNode = (NodeDef) children.get(i);
			if(iNode.getFrequency() == ZERO_OR_ONCE || 
			   iNode.getFrequency() == ZERO_OR_MORE) {
				result.add(iNode.getName());
			}
			else if(iNode.getFrequency() == ONCE ||
					iNode.getFrequency() == ONCE_OR_MORE) {
				result.add(iNode.getName());
				i = -1;
			}
		}

		return result;
	}

	public void removeChild(NodeDef child) {
		children.remove(child);
	}

	public void removeChildAtIndex(int index) {
		children.remove(index);
	}

	public NodeDef getParent() {
		return parent;
	}

	public void setParent(NodeDef parent) {
		this.parent = parent;
	}

	public ArrayList getChildren() {
		return children;
	}

	public void setChildren(ArrayList children) {
		this.children = children;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public int getFrequency() {
		return frequency;
	}
	
	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}
	
	/**
	 * Builds the text recursively with ArrayList's bracketed form, for example "root[a, b[c]]".
	 */
	public String toString() {
		String result = "";
		if(children.isEmpty()) {
			result = name;
		}
		else {
			result = name + children;
		}
		return result;
	}
}
