/*
 * Implements InputTarget by editing the Editable of a WGDummyInputEdit. The region being composed
 * is tracked by a single marker span: setComposingText replaces that region, or the selection when
 * there is none, with text marked as composing, and commitText replaces it with plain text, which
 * ends the composition. onStart deletes the character before the cursor, onStop sends an Enter key
 * press, and onRestartInput drops all composing spans. Theme candidate-style spans are read once
 * and then reused for later composing text.
 */
package com.oblaren.gfw.dummy;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.KeyEvent;

import com.oblaren.wgim.framework.lolila.input.InputTarget;

public class DummyInputConnection implements InputTarget {
	/**
	 * Its span range in the editable is the current composing region; it is read by
	 * getComposingSpanStart/End and dropped by removeComposingSpans.
	 */
	final Object composingMarker = new ComposingMarkSpan(this);
    private final WGDummyInputEdit mTextView;
    private boolean composing = false;
    /**
     * Candidate style spans read from the theme, cached by loadComposingSpanStyle and reused for
     * each composing string.
     */
    private Object[] spans;
	public DummyInputConnection(WGDummyInputEdit dummyInputEdit) {
		mTextView = dummyInputEdit;
	}

	/**
	 * Replaces the composing range, or the selection when there is none, with text and places the
	 * cursor. Example: with a composing range 3..5 and newCursorPosition 1, the cursor is set to
	 * 1+5-1=5, and this happens before the replace runs.
	 */
	private void replaceComposingText(CharSequence text,
			int newCursorPosition, boolean isSpannable) {
		Editable editable = mTextView.getText();
		if (editable == null) {
			return;
		}
		int composingStart = getComposingSpanStart(editable);
		int composingEnd = getComposingSpanEnd(editable);
		
		// Orders the two ends; both stay -1 when the marker is not attached.
		if (composingEnd < composingStart) {
            int tmp = composingStart;
            composingStart = composingEnd;
            composingEnd = tmp;
        }
		if (composing) {
            removeComposingSpans(editable);
            composing = false;
        }
		// Without a marker, the selection is used instead, clamped to 0 and ordered, so new text
		// is inserted at the cursor or over the selected text.
		if (composingStart == -1 || composingEnd == -1) {
            int startSelection = Selection.getSelectionStart(editable);
            int endSelection = Selection.getSelectionEnd(editable);
            if (startSelection < 0) startSelection = 0;
            if (endSelection < 0) endSelection = 0;
            int tmp;
            if (endSelection < startSelection) {
                tmp = startSelection;
                startSelection = endSelection;
                endSelection = tmp;
            }
            composingStart = startSelection;
            composingEnd = endSelection;
        } else {
            // Removes the old marker and the spans flagged as composing before new text goes in.
            removeComposingSpans(editable);
        }

        CharSequence newText = text;
        // Composing text gets the theme style spans over its whole length, flagged SPAN_COMPOSING
        // so that removeComposingSpans can remove them later.
        if (isSpannable) {
            if (!(text instanceof Spannable)) {
                newText = new SpannableStringBuilder(text);
                loadComposingSpanStyle();
                if (spans != null) {
                    Spannable spanString = (Spannable)newText;
                    for (int i = 0; i < spans.length; i++) {
                        spanString.setSpan(spans[i], 0, spanString.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE | Spannable.SPAN_COMPOSING);
                    }
                }
            } else {
                newText = (Spannable)text;
            }
            // Marks the whole new text as composing before it is inserted.
            setComposingSpans((Spannable)newText);
        }

        // A positive value counts from the end of the range (end-1+value) and any other value from
        // its start; the result is clamped to 0..length. Example: range 2..2 with value 1 gives 2.
        int newCursor = newCursorPosition;
        if (newCursorPosition > 0) {
            newCursor += composingEnd - 1;
        } else {
            newCursor += composingStart;
        }
        if (newCursor < 0) newCursor = 0;
        if (newCursor > editable.length()) {
            newCursor = editable.length();
        }
        Selection.setSelection(editable, newCursor);

        editable.replace(composingStart, composingEnd, newText);
	}
	
    /**
     * Reads android:candidatesTextStyleSpans from the theme. spans stays null when there is no
     * context or the value is not styled text, and the read is then tried again on the next call.
     */
    private void loadComposingSpanStyle() {
        if (spans == null) {
            Context mContext = mTextView.getContext();
            if (mContext != null) {
                Resources.Theme theme = mContext.getTheme();
                TypedArray array = theme.obtainStyledAttributes(new int[] {
                    android.R.attr.candidatesTextStyleSpans
                });
                CharSequence style = array.getText(0);
                // A TypedArray must be recycled once it has been read.
                array.recycle();
                if (style != null && style instanceof Spanned) {
                    Spanned s = (Spanned)style;
                    spans = s.getSpans(0, s.length(), Object.class);
                }
            }
        }
    }

	@Override
	public void clearText() {
		// Replacing with empty text removes whatever is being composed, or the selected text.
		setComposingText("");
	}

	@Override
	public void onStart() {
        /* Delete one char */
        Editable editable = mTextView.getText();
        if (editable != null) {
            int selection = mTextView.getSelectionStart();
            // At position 0 there is no character before the cursor, so nothing is deleted.
            if (selection > 0) {
                editable.delete(selection - 1, selection);
            }
        }
	}

	@Override
	public void onStop() {
		if (mTextView.getText() != null) {
			final long eventTime = SystemClock.uptimeMillis();
			// Sends a simulated Enter press as a down event and an up event that share one down
			// time; FLAG_KEEP_TOUCH_MODE keeps the view in touch mode.
			KeyEvent downEvent = new KeyEvent(eventTime, eventTime,
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0, 0, 0,
					0, KeyEvent.FLAG_KEEP_TOUCH_MODE);
			KeyEvent upEvent = new KeyEvent(SystemClock.uptimeMillis(),
					eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0, 0,
					0, 0, KeyEvent.FLAG_KEEP_TOUCH_MODE);
			mTextView.dispatchKeyEvent(downEvent);
			mTextView.dispatchKeyEvent(upEvent);
		}
	}

	@Override
	public void onRestartInput() {
		Editable editable = mTextView.getText();
        if (editable != null) {
            // After this the next composing call starts a new region at the selection.
            removeComposingSpans(editable);
        }
	}
	
	/**
	 * Returns -1 while the marker is not attached to spannable; getComposingSpanStart works the
	 * same way.
	 */
	public int getComposingSpanEnd(Spannable spannable) {
	    return spannable.getSpanEnd(composingMarker);
	}

	public int getComposingSpanStart(Spannable spannable) {
	    return spannable.getSpanStart(composingMarker);
	}

	@Override
	public String getText() {
		Editable editable = mTextView.getText();
		return editable != null ? editable.toString() : null;
	}

	@Override
	public int getCursor() {
		return 1;
	}

	@Override
	public void commitText(String text) {
		Editable editable = mTextView.getText();
		if(editable!=null){
			// isSpannable is false, so no marker is set and the composition ends with this text.
			replaceComposingText(text, 1, false);
		}
	}

	@Override
	public void setComposingText(String text) {
		Editable editable = mTextView.getText();
		if(editable != null){
			replaceComposingText(text, 1, true);
		}
	}
	
	/**
	 * Removes the marker, then every span in the text flagged SPAN_COMPOSING, which includes the
	 * theme style spans added for composing text. It walks a snapshot of the spans in reverse
	 * order.
	 */
	void removeComposingSpans(Spannable spannable) {
        spannable.removeSpan(composingMarker);
        Object[] spans = spannable.getSpans(0, spannable.length(), Object.class);
        if (spans != null) {
            int length = spans.length;
            while (--length >= 0) {
                Object span = spans[length];
                if ((spannable.getSpanFlags(span) & Spannable.SPAN_COMPOSING)
                        != 0) {
                    spannable.removeSpan(span);
                }
            }
        }
    }
	
    public void setComposingSpans(Spannable text) {
        setComposingSpans(text, 0, text.length());
    }

    /**
     * Turns each span in start..end into an exclusive-exclusive composing span with its paragraph
     * bits cleared, then places the marker over start..end. Spans that already carry exactly
     * EXCLUSIVE_EXCLUSIVE|COMPOSING are left as they are.
     */
    public void setComposingSpans(Spannable text, int start, int end) {
        final Object[] spans = text.getSpans(start, end, Object.class);
        if (spans != null) {
            final int length = spans.length;
            for (int i = length - 1; i >= 0; i--) {
                final Object span = spans[i];
                if (span == composingMarker) {
                    text.removeSpan(span);
                } else {
                    final int fl = text.getSpanFlags(span);
                    // Compares only the point/mark bits and the composing bit, so that a span is
                    // rewritten only when one of them differs.
                    if ((fl & (Spannable.SPAN_POINT_MARK_MASK | Spannable.SPAN_COMPOSING))
                            != (Spannable.SPAN_EXCLUSIVE_EXCLUSIVE | Spannable.SPAN_COMPOSING)) {
                        text.setSpan(span, text.getSpanStart(span),
                                text.getSpanEnd(span), (fl & ~(Spannable.SPAN_PARAGRAPH))
                                | Spannable.SPAN_COMPOSING |
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        text.setSpan(composingMarker, start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE | Spanned.SPAN_COMPOSING);
    }

}
