/*
 * Watches the activity's search edit box: it records the cursor before each change, copies the
 * text into the activity's content after it, and switches the box between single-line and
 * multi-line spacing. Texts shorter than 8 characters also make the result list visible and call
 * searchEditSwitchToInputMode.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher4 implements TextWatcher {
    /**
     * True while the box uses its single-line layout; it flips when the text grows past one line
     * and again when it returns to one.
     */
    boolean    	isFirst;
    int        	top;
    /**
     * The top padding is measured once, on the first text change, and cached in top.
     */
    boolean    	needsPaddingInit;
    final LocalSearchActivity activity;
    SearchTextWatcher4(LocalSearchActivity host) {
        needsPaddingInit = true;
        isFirst          = true;
        top              = 0;
        activity         = host;
    }

    public void onTextChanged(CharSequence cs, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
        activity.cursorPosition = activity.inputEdit.getSelectionStart();
    }

    public void afterTextChanged(Editable e) {
        if (null != activity.inputEdit) {
            activity.content = activity.inputEdit.getText().toString();

            if (needsPaddingInit) {
                try {
                    // Example: a total top padding of 10 px at density 2 gives top = 12.
                    top              =
	                (int) (activity.inputEdit.getTotalPaddingTop() * 1 + activity.mDensity * 1);
                } catch (Exception ex) {
                    // The fallback is 7 density units converted to pixels.
                    top              = (int) (7 * activity.mDensity);
                }
                needsPaddingInit = false;
            }

            // Spacing and padding change only on the transitions, not on every edit within the
            // same line count.
            if (activity.inputEdit.getLineCount() > 1 && isFirst) {
                activity.inputEdit.setLineSpacing(8, 1);
                activity.inputEdit.setPadding(0, top, 0, 0);

                isFirst = false;
            } else if (!isFirst && activity.inputEdit.getLineCount() == 1) {
                isFirst = true;

                activity.inputEdit.setLineSpacing(0, 1);
                activity.inputEdit.setPadding(0, 0, 0, 0);
            }

	    // Texts of 0 to 7 characters trigger the switch; 8 or more leave the list and mode as they
	    // are.
	    if ( activity.content.length() < 8 ) {
	    	  activity.resultList.setVisibility(View.VISIBLE);
	    	  activity.searchEditSwitchToInputMode(activity.content);
	    }
        }
    }
}
