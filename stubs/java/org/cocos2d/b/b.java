package org.cocos2d.b;

import android.view.KeyEvent;

import java.util.ArrayList;

/**
 * Stand-in for the cocos2d runtime's key dispatcher (see README "Stand-ins under stubs/"): the key
 * delegates, highest priority first; a key event goes to each until one takes it.
 */
public class b {
    private static b sInstance;

    private final ArrayList<a> delegates = new ArrayList<a>();
    private final ArrayList<Integer> priorities = new ArrayList<Integer>();

    public static b a() {
        if (sInstance == null) {
            sInstance = new b();
        }
        return sInstance;
    }

    public void a(a delegate, int priority) {
        int index = 0;
        while (index < priorities.size() && priorities.get(index) >= priority) {
            index++;
        }
        delegates.add(index, delegate);
        priorities.add(index, priority);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        for (a delegate : new ArrayList<a>(delegates)) {
            if (delegate.dispatchKeyEvent(event)) {
                return true;
            }
        }
        return false;
    }

    public void clear() {
        delegates.clear();
        priorities.clear();
    }
}
