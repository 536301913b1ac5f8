/*
 * Feeds CandidateGenerator from an in-memory list of words, in the order they were added. Words
 * accumulate across restarts, and openSource restarts iteration from the first word each time.
 */
package com.oblaren.gbime.engine;

import java.util.LinkedList;
import java.util.ListIterator;

public final class WordListGenerator extends CandidateGenerator {
	private final LinkedList words;
	private ListIterator iterator;
	
	public WordListGenerator() {
		words = new LinkedList();
		iterator = null;
	}
	
	/**
	 * Ignores null and empty strings.
	 */
	public final void addWord(String word) {
		if(word != null) {
			if(word.length() > 0) {
				words.add(word);	
			}
		}
	}
	
	protected final boolean openSource() {
		if(words.isEmpty()) {
			iterator = null;
			return false;
		} else {
			iterator = words.listIterator();
			return true;
		}
	}
	
	/**
	 * Only reports whether a word remains; nextItem is the call that consumes it.
	 */
	protected boolean hasMoreItems() {
		if(iterator == null) {
			return false;
		}
		return iterator.hasNext();
	}
	
	protected final CandidateWord nextItem() {
		if(iterator == null) {
			return null;
		}
		
		if(iterator.hasNext() == false) {
			return null;
		}
		
		// Consumes the word from the iterator before CandidateGenerator decides whether it fits
		// the line.
		String str = (String)iterator.next();
		return (str == null) ? null : new CandidateWord(str);
	}
}
