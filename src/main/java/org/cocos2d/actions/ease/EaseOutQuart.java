package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.IntervalAction;

public class EaseOutQuart extends EaseAction {

    protected EaseOutQuart(IntervalAction a) {
        super(a);
    }

    public static EaseOutQuart create(IntervalAction a) {
        return new EaseOutQuart(a);
    }

    @Override
    public void update(float t) {
        // Together with the next line this computes 1 - (t-1)^4: 0 maps to 0, 1 to 1 and 0.5 to
        // about 0.938.
        t--;
        inner.update(1 - (t * t * t * t));
    }
}
