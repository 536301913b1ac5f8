/*
 * Unchecked exception that IntervalAction.reverse throws when a subclass gives no reversal.
 */
package org.cocos2d.actions.interval;

class UnsupportedReverseException extends RuntimeException {

    public UnsupportedReverseException(final String detailMessage) {
        super(detailMessage);
    }
}
