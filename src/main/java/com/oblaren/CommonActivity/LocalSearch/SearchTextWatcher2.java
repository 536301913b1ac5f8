/*
 * Text watcher registered only while the field is in multi-line mode. After each edit it copies
 * the text into queryText. It widens the line spacing and top padding when the text wraps past one
 * line, and undoes both when the text is back on one line. It returns to single-line mode once the
 * text is under 8 characters.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher2 implements TextWatcher {
    final LocalSearchController owner;
    boolean paddingInitialized;
    boolean isFirst;
    int top;
    
    SearchTextWatcher2(LocalSearchController controller) {
        owner = controller;
        paddingInitialized = true;
        isFirst = true;
        top = 0;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        if (owner.inputEdit != null) {
            owner.queryText = owner.inputEdit.getText().toString();
            // Top padding is computed on the first edit only: the field's current top padding plus
            // one density unit, or 7 density units if that throws.
            if (paddingInitialized) {
                try {
                    top = (int) (owner.inputEdit.getTotalPaddingTop() + (owner.mDensity * 1.0F));
                } catch (Exception e) {
                    top = (int) (7.0F * owner.mDensity);
                }
                paddingInitialized = false;
            }
            // isFirst makes the spacing change apply only on the switch between one line and
            // several, not on every edit.
            if (owner.inputEdit.getLineCount() > 1 && isFirst) {
                owner.inputEdit.setLineSpacing(8.0F, 1.0F);
                owner.inputEdit.setPadding(0, top, 0, 0);
                isFirst = false;
            } else if (!isFirst && owner.inputEdit.getLineCount() == 1) {
                isFirst = true;
                owner.inputEdit.setLineSpacing(0.0F, 1.0F);
                owner.inputEdit.setPadding(0, 0, 0, 0);
            }
            if (owner.queryText.length() < 8) {
                owner.resultList.setVisibility(View.VISIBLE);
                owner.enterInputMode(owner.queryText);
            }
        }
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records the cursor before each edit so the mode switches can restore it.
        owner.selectionPosition = owner.inputEdit.getSelectionStart();
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
