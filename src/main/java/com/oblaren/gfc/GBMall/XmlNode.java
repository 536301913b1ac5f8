/*
 * In-memory XML element holding a name, an optional text value, an attribute map and a lazily
 * created child list. Trees are built with addChild and read back with findChild and the getters.
 * writeExternal stores a node as name, value, attributes and child count, then each child in the
 * same form, depth first; readExternal reads fields back in that same order. For a root whose
 * children are A, with one child, and B, the stream holds root, 2, A, 1, A's child, 0, B, 0.
 */
package com.oblaren.gfc.GBMall;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class XmlNode
	implements Externalizable
{
	private static final long serialVersionUID = -5229219041936021821L;
	private HashMap attributes;
	private ArrayList children;
	private String nodeName;
	private String nodeValue;

	public XmlNode()
	{
		this.attributes = null;

		this.children = null;

		this.nodeName = null;

		this.nodeValue = null;
	}

	private XmlNode(String nodeName, String nodeValue)
	{
		this.attributes = null;

		this.children = null;

		this.nodeName = null;

		this.nodeValue = null;

		this.nodeName = nodeName;
		this.nodeValue = nodeValue;
	}

	/**
	 * Carries over only the name and the attribute map reference, so both nodes use one map while
	 * the new node starts with no children and no value.
	 */
	private XmlNode(XmlNode other) {
		this(other.nodeName, other.attributes);
	}

	public XmlNode(String nodeName, HashMap attributes) {
		this.attributes = null;
		this.children = null;
		this.nodeName = null;
		this.nodeValue = null;
		this.nodeName = nodeName;
		this.attributes = attributes;
	}

	private String getAttribute(String name) {
		if ((name == null) || (this.attributes == null))
			return null;
		return ((String)this.attributes.get(name));
	}

	private void setChildren(ArrayList children) {
		this.children = children;
	}

	/**
	 * Returns the first child whose name matches ignoring case, or null for a null or empty name,
	 * no child list, or no match.
	 */
	public final XmlNode findChild(String name) {
		if ((name == null) || (name.length() == 0) || (this.children == null))
			return null;
		for (int i = 0; ; i++) {
			if (i >= this.children.size()) {
				return null;
			}
			if (((XmlNode)this.children.get(i)).nodeName.equalsIgnoreCase(name))
				return ((XmlNode)this.children.get(i));
		}
	}

	public final ArrayList getChildren() {
		return this.children;
	}

	public final HashMap getAttributes() {
		return this.attributes;
	}

	public final void addChild(XmlNode child)
	{
		// Null children are dropped, and the list exists only after the first real add, so
		// getChildren returns null until then.
		if (child != null)
		{
			if (this.children == null)
				this.children = new ArrayList();
			this.children.add(child);
		}
	}

	public final String getNodeName() {
		return this.nodeName;
	}

	public final String getNodeValue() {
		return this.nodeValue;
	}

	@Override
	public final void readExternal(ObjectInput input)
			throws IOException, ClassNotFoundException {
		this.nodeName = ((String)input.readObject());
		this.nodeValue = ((String)input.readObject());
		this.attributes = ((HashMap)input.readObject());
		int count = input.readInt();
		// A count of zero leaves the list as it was, so a node written with an empty child list
		// reads back with children still null.
		if (count > 0)
			this.children = new ArrayList();
		for (int j = 0; j < count; j++) {
			XmlNode child = new XmlNode();
			child.readExternal(input);
			this.children.add(child);
		}
	}

	public final void setNodeValue(String nodeValue) {
		this.nodeValue = nodeValue;
	}

	@Override
	public final void writeExternal(ObjectOutput output)
			throws IOException {
		output.writeObject(this.nodeName);
		output.writeObject(this.nodeValue);
		output.writeObject(this.attributes);
		// Null and empty child lists both write a count of 0, which keeps the format readable by
		// readExternal's count loop.
		if ((this.children == null) || (this.children.size() <= 0)) {
			output.writeInt(0);
		} else {
			output.writeInt(this.children.size());
			Iterator iterator = this.children.iterator();
			while (true) {
				if (!iterator.hasNext())
					break;
				((XmlNode)iterator.next()).writeExternal(output);
			}

		}

		return;
	}
}
