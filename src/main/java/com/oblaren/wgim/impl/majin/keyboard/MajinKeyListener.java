/*
 * Handles key clicks on the keyboard's function keys by calling back into the owning
 * MajinInputBase. handleFunctionKey runs first. The switch then covers page switching, the menu,
 * voice, setup and sharing. Page-switch cases save the current page name in the static
 * sLastPageName so that key 8200 can return to it. Key 8209 breaks instead of returning, so it
 * also reaches onKeyEvent.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.oblaren.gbime.engine.ImeSession;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.wgim.R;
import com.oblaren.wgim.impl.majin.setup.MajinHWSetupActivity;
import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyListener;

/** 键盘中功能按键 */
class MajinKeyListener implements KeyListener {
    final MajinInputBase outer;

    MajinKeyListener(MajinInputBase keyboard) {
        outer = keyboard;
    }

    @Override
    public void onKey(KeyEntry key) {
        // True means code 32769 or 32771 arrived in state 2 and the first candidate was already
        // committed.
        if (outer.handleFunctionKey(key.getKeyCode()) == true) return;

        switch (key.getKeyCode()) {
        // Page-switch cases finish the composing text before passing a page name to
        // setComposingText.
        case 8193:
            outer.finishComposingText();
            outer.setComposingText("0x1001");
            return;
        case 8194:
            outer.finishComposingText();
            outer.setComposingText("0x1002");
            return;
        // Marks settings as changed. The target name depends on whether the current page is named
        // 0x3001.
        case 8209:
            outer.finishComposingText();
            MajinInputBase.sSettingsChanged = true;
            MajinInputBase.sLastPageName = outer.getName();
            if ("0x3001".equals(MajinInputBase.sLastPageName)) {
                outer.setComposingText("0x4003");
            } else {
                outer.setComposingText("0x4004");
            }
            break;
        case 8201:
            outer.finishComposingText();
            MajinInputBase.sLastPageName = outer.getName();
            outer.setComposingText("0x4000");
            return;
        case 8208:
            outer.finishComposingText();
            MajinInputBase.sLastPageName = outer.getName();
            outer.setComposingText("0x4001");
            return;

        // 返回上一个键盘
        case 8200:
            // Closes input, then passes the name saved by key 8209, 8201 or 8208 to
            // setComposingText.
            outer.closeInput();
            if (MajinInputBase.sLastPageName != null) {
                outer.setComposingText(MajinInputBase.sLastPageName);
            }
            return;

        case 12289:
            outer.finishComposingText();
            outer.setComposingText("0x3001");
            return;
        case 32784:
            // Opens the menu after clearing composing text and engine input, then hides
            // candidates.
            outer.candidateBar.showMenu();
            outer.finishComposingText();
            ImeSession.clearAllInput();
            outer.candidateBar.dismissInputBar();
            outer.candidateBar.showCandidateCombo();
            outer.hideCandidates();
            return;
        case 32785:
            // onShow clears engine input and returns to idle state 1.
            outer.onShow();
            outer.candidateBar.dismissMenu();
            outer.hideCandidates();
            return;
        case 32774:
            GBLogUtils.DEBUG_DISPLAY(this, "%%%%%%%%%  FUNC_VOICE onClick!!!");
            // Both of these keys hand their own code to dispatchResult with no data, then close
            // input.
            outer.dispatchResult(32774, null);
            outer.closeInput();
            return;
        case 32787:
            outer.dispatchResult(32787, null);
            outer.closeInput();
            return;
        case 32775:
        {
            Context context = outer.getSession().getContext();
            Intent intent = new Intent();
            // The new-task flag lets startActivity run from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setClass(context, MajinHWSetupActivity.class);
            context.startActivity(intent);
            outer.closeInput();
        }
            return;

        case 32772:
            Context context = outer.getSession().getContext();
            String shareText = outer.getText();
            // Null or whitespace-only text only shows a toast and leaves the composing text
            // untouched.
            if (shareText == null || "".equals(shareText.trim())) {
                Toast.makeText(context, context.getResources().getString(R.string.majin_no_share), Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.setType("text/plain");
            Intent chooseIntent = Intent.createChooser(intent, GBResourceUtils.getString(context, "majin_share_title"));
            // createChooser returns a separate intent, so it needs its own new-task flag.
            chooseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooseIntent);
            outer.finishComposingText();
            outer.onShow();
            return;
        }
        // Only codes outside the switch, and 8209, reach this point.
        outer.onKeyEvent(key);
    }
}
