/*
 * Main-thread handler that drives the search screen from message codes by reading and changing the
 * activity's shared fields, such as content, results, shouldShowInput and handlerState. Incoming
 * results are buffered in activity.results and handed to the adapter in batches by flushResults.
 * Once input is shown, every message first stops the progress overlay, and all messages are
 * dropped once the activity is destroyed.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.oblaren.CommonActivity.LocalSearch.sources.SearchResult;
import com.oblaren.gbime.engine.ImeSession;

class SearchResultHandler extends Handler {
	final LocalSearchActivity activity;
	SearchResultHandler(LocalSearchActivity activity) { this.activity = activity; }

	/**
	 * Flushes only outside mode 0 and only when at least lackCount results wait. With lackCount 8,
	 * the first seven stay buffered and the eighth hands all eight to setResults.
	 */
	private void flushResults(int lackCount) {
        if (activity.mode != 0 && activity.results.size() >= lackCount) {
            activity.resultList.setVisibility(View.VISIBLE);
            activity.resultAdapter.setResults(activity.results, activity.content);
            activity.results.clear();
        }
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

        if (activity.shouldShowInput) {
            ProgressOverlay.stop();
        }
        if (activity.destroyed) {
            return;
        }

        switch (msg.what) {
            case 0x07:
                if (activity.content != null && activity.content.length() > 0) {
                    String text = activity.content;
                    // Cleared before committing, so a repeat of this code without new input
                    // commits nothing.
                    activity.content = "";
                    activity.inputHelper.commitText(text);
                }
                break;
            case 0x09:
                activity.shouldShowInput = true;
                ProgressOverlay.stop();
                activity.showKeyboard();
                activity.inputEdit.requestFocus();
                activity.refreshSuggestionsVisibility();
                activity.showFirstStartHint();
                break;
            case 0x12:
                ImeSession.addPhrase(activity.content);
                ProgressOverlay.stop();
                // A threshold of 1 flushes any leftover results, even fewer than eight.
                flushResults(1);
                break;
            case 0x14:
                activity.resultAdapter.clearResults();
                activity.results.clear();
                break;
            case 0x18:
                activity.results.add((SearchResult) msg.obj);
                // Counts results since SearchTextWatcher last reset it to 0.
                activity.handlerState++;
                flushResults(8);
                activity.refreshSuggestionsVisibility();
                break;
            case 0x19:
                activity.shouldShowInput = true;
                ProgressOverlay.stop();
                activity.showKeyboard();
                activity.inputEdit.requestFocus();
                activity.refreshSuggestionsVisibility();
                activity.showFirstStartHint();
                // Same as code 0x09, plus InitialSuggestTask posted through deferredHandler.
                activity.deferredHandler.postIdle(new InitialSuggestTask(this));
                break;
            case 0x20:
                activity.results.clear();
                activity.refreshSuggestionsVisibility();
                if (!activity.shouldShowInput) {
                    activity.uiHandler.sendEmptyMessage(0x09);
                }
                break;
            case 0x00ee0001:
                activity.applyAlpha(msg.arg1);
                break;
        }
	}
}
