/*
 * Keeps values in a chain of Node objects that begins at a node built with a null value, and walks
 * the chain with a cursor. Both add and addLast link the new node through setPrev on the last
 * node, so advance (getPrev) moves toward later values and retreat (getNext) moves back toward the
 * start. add leaves the cursor on the new node, while addLast puts it back on the first node.
 */
package com.oblaren.wgim.utils.view;

public class NodeList {
    private Node first;
    private Node last;
    private Node cursor;
    
    public NodeList(){
        cursor=first=last= new Node(this,null);
    }
    
    public void add(Object value){
        cursor=last;
        Node temp=new Node(this,value);
        cursor.setPrev(temp);
        temp.setNext(cursor);
        cursor=cursor.getPrev();
        last=cursor;
    }
    
    public void addLast(Object value){
        cursor=last;
        cursor.setPrev(new Node(this,value));
        cursor.getPrev().setNext(cursor);
        last=cursor.getPrev();
        cursor=first;
    }
    
    public void advance(){
        cursor=cursor.getPrev();
    }
    
    public Object current() {
        return cursor.getValue();
    }

    public boolean hasNext() {
        return cursor.getPrev() != null;
    }

    // Returns the value after the cursor without moving the cursor.
    public Object next() {
        if (hasNext()) {
            return cursor.getPrev().getValue();
        }
        else
            return null;
    }
    
    public void resetCursor() {
        cursor = first;
    }
    
    public void retreat(){
        cursor = cursor.getNext();
    }
    
}
