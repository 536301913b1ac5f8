/*
 * Doubly linked node holding a value for a NodeList; prev and next start null and are linked
 * through the setters.
 */
package com.oblaren.wgim.utils.view;

/**
 * 节点类
 */
class Node {
	
	final NodeList owner;
	
	private Node prev;
	private Node next;
	private Object value;	// 节点的值
	
	public Node(NodeList owner, Object value) {
		this.owner = owner;
		this.value = value;
	}
	
	public Node getPrev() {
		return prev;
	}
	public void setPrev(Node prev) {
		this.prev = prev;
	}
	public Node getNext() {
		return next;
	}
	public void setNext(Node next) {
		this.next = next;
	}
	public Object getValue() {
		return value;
	}
	
	@Override
	public String toString() {
		// String concatenation turns a null value into "null".
		return "" +value;  
		
	}
}
