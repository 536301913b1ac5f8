/*
 * Runs two timed actions back to back on one target by splitting its own progress at the first
 * action's share of the total duration; longer chains nest pairs.
 */
package org.cocos2d.actions.interval;

import java.util.ArrayList;

import org.cocos2d.actions.base.TimedAction;
import org.cocos2d.nodes.CocosNode;

/**
 * Runs actions sequentially, one after another
 */
public class Sequence extends IntervalAction {

    protected Sequence(TimedAction a1, TimedAction a2) {
        super(a1.getDuration() + a2.getDuration());
        actions.add(a1);
        actions.add(a2);
    }

    public static IntervalAction create(TimedAction a1, TimedAction ...actions) {

        TimedAction prev = a1;
        for (TimedAction action : actions) {
            // Chains fold leftward: three actions become a Sequence of a Sequence of the first two
            // and the third; with none extra, a1 itself is returned and must be an IntervalAction.
            prev = new Sequence(prev, action);
        }

        return (IntervalAction)prev;
    }

    // overrides
    @Override public IntervalAction reverse() {
        return new Sequence(actions.get(1).reverse(), actions.get(0).reverse());
    }
    @Override public void startWithTarget(CocosNode aTarget) {
        super.startWithTarget(aTarget);
        // Durations 1 and 3 give a split point of 0.25.
        splitPoint = actions.get(0).getDuration() / duration;
        currentIndex = -1;
    }

    @Override public void stop() {
        for(TimedAction a : actions) {
            a.stop();
        }
        super.stop();
    }

    @Override
	public void update(float t) {
        int f = 0;
        float new_t = 0f;

        // At t = 0.5 with split 0.25 the second action gets (0.5-0.25)/0.75, about 0.333; the
        // equality checks avoid dividing by zero when a part has no duration.
        if (t >= splitPoint) {
            f = 1; 
            if (splitPoint == 1f) {
                new_t = 1f;
            } else {
                new_t = (t - splitPoint) / (1f - splitPoint);
            }
        } 
        else {
            if (splitPoint != 0f) {
                new_t = t / splitPoint;
            } else {
                new_t = 1f;
            }
        }

        // If the first action was skipped entirely, it is still started, run to its end and
        // stopped, so its final state applies.
        if (currentIndex == -1 && f == 1) {
            (actions.get(0)).startWithTarget(target);
            (actions.get(0)).update(1f);
            (actions.get(0)).stop();
        }

        if (currentIndex != f) {

            // Leaving an action finishes it at 1 and stops it before the next one starts.
            if (currentIndex != -1) {
                (actions.get(currentIndex)).update(1f);
                (actions.get(currentIndex)).stop();
            }

            (actions.get(f)).startWithTarget(target);
        }

        (actions.get(f)).update(new_t);

        currentIndex = f;
    }

    private int currentIndex;
    private float splitPoint;
    private ArrayList<TimedAction> actions = new ArrayList<TimedAction>(2);
}
