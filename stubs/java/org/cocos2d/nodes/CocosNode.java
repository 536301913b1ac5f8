package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.actions.base.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the cocos2d runtime's node (the cocos2d-android fork with min3d that the project was built
 * on is served by no registry; see README "Stand-ins under stubs/"). An engine is not rebuilt: this keeps
 * the node tree and each node's properties (position, z, anchor, content size, scale, rotation, camera,
 * visibility, the object it carries), runs its actions on the director's scheduler and hands touches to
 * the node in front under them (touch, click and long-press listeners). Nothing is drawn; rotation does
 * not move where a node takes touches, the camera's yaw only turns where a child sits across the view;
 * both decide which node is in front and which is turned away (and takes none).
 */
public class CocosNode {
    private float posX;
    private float posY;
    private float posZ;
    private float anchorX = 0f;
    private float anchorY = 0f;
    private float contentWidth;
    private float contentHeight;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float rotationY;
    private boolean visible = true;
    private boolean clickable = true;
    private boolean relativeAnchorPoint = true;
    private Object object;
    private int zOrder;
    private int tag = -1;
    private CocosNode parent;
    private final ArrayList<CocosNode> children = new ArrayList<CocosNode>();
    private org.cocos2d.opengl.b camera;
    private Action currentAction;

    private b clickListener;
    private c longPressListener;
    private d touchListener;

    /** The child (or this node) that took the touch now going on. */
    private CocosNode touchTarget;
    private float downX;
    private float downY;
    private boolean longPressed;
    private Runnable pendingLongPress;

    public CocosNode() {
    }

    // position, size and transform

    public float A() {
        return posX;
    }

    public float B() {
        return posY;
    }

    public float C() {
        return posZ;
    }

    public void q(float z) {
        posZ = z;
    }

    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
    }

    public float getWidth() {
        return contentWidth;
    }

    public float getHeight() {
        return contentHeight;
    }

    /** Content width. */
    public float y() {
        return contentWidth;
    }

    /** Content height. */
    public float z() {
        return contentHeight;
    }

    /** Anchor x, a fraction of the content width. */
    public float w() {
        return anchorX;
    }

    /** Anchor y, a fraction of the content height. */
    public float x() {
        return anchorY;
    }

    public void g(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    /** Sets the content size. */
    public void d_3(float width, float height) {
        contentWidth = width;
        contentHeight = height;
    }

    public void setScaleX(float scale) {
        scaleX = scale;
    }

    public void setScaleY(float scale) {
        scaleY = scale;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setRotationY(float degrees) {
        rotationY = degrees;
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /** Whether the anchor shifts the node from its position (true) or the position is its corner. */
    public void O(boolean relative) {
        relativeAnchorPoint = relative;
    }

    /** The transform changed outside an action: the view is redrawn. */
    public void hf() {
        e.a().requestRender();
    }

    public void a(org.cocos2d.opengl.b camera) {
        this.camera = camera;
    }

    // the tree

    public void a_5(CocosNode child) {
        a(child, child.zOrder, child.tag);
    }

    public void a_6(CocosNode child, int z) {
        a(child, z, child.tag);
    }

    /**
     * Adds the child in z order, after the children of the same z. A child that sits in another
     * node leaves it first.
     */
    public void a(CocosNode child, int z, int tag) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.zOrder = z;
        child.tag = tag;
        child.parent = this;
        int index = children.size();
        while (index > 0 && children.get(index - 1).zOrder > z) {
            index--;
        }
        children.add(index, child);
    }

    /** Removes the child; with cleanup its actions stop. A null child is ignored. */
    public void a(CocosNode child, boolean cleanup) {
        if (child == null || !children.remove(child)) {
            return;
        }
        child.parent = null;
        if (cleanup) {
            child.hg();
        }
    }

    public void k(int tag, boolean cleanup) {
        a(a_4(tag), cleanup);
    }

    public void P(boolean cleanup) {
        for (CocosNode child : new ArrayList<CocosNode>(children)) {
            a(child, cleanup);
        }
    }

    public CocosNode a_4(int tag) {
        for (CocosNode child : children) {
            if (child.tag == tag) {
                return child;
            }
        }
        return null;
    }

    /** The parent, or null. */
    public CocosNode f() {
        return parent;
    }

    /** A copy of the children, back to front. */
    public List<CocosNode> e() {
        return new ArrayList<CocosNode>(children);
    }

    public int S() {
        return zOrder;
    }

    public int getTag() {
        return tag;
    }

    public int getChildCount() {
        return children.size();
    }

    /** The first child that carries the object, or null. */
    public CocosNode a(Object object) {
        for (CocosNode child : children) {
            if (object != null && object.equals(child.object)) {
                return child;
            }
        }
        return null;
    }

    // geometry, in the coordinates of the scene (y up)

    private float[] toWorld(float localX, float localY) {
        CocosNode node = this;
        float x = localX;
        float y = localY;
        while (node != null) {
            final float offsetX = node.relativeAnchorPoint ? node.anchorX * node.contentWidth : 0f;
            final float offsetY = node.relativeAnchorPoint ? node.anchorY * node.contentHeight : 0f;
            x = node.seenX() + (x - offsetX) * node.scaleX;
            y = node.posY + (y - offsetY) * node.scaleY;
            node = node.parent;
        }
        return new float[] { x, y };
    }

    /** Where across the view the node is placed: through its parent's camera, turned by the camera's yaw. */
    private float seenX() {
        final org.cocos2d.opengl.b view = parent != null ? parent.camera : null;
        if (view == null || !view.ez) {
            return posX;
        }
        return (float) (posX * Math.cos(view.aP) - posZ * Math.sin(view.aP));
    }

    /** The node's bounds in the scene. */
    public org.cocos2d.types.g a_8() {
        return a(org.cocos2d.types.g.a(0f, 0f, contentWidth, contentHeight));
    }

    /** A rectangle of the node's own space, in the scene. */
    public org.cocos2d.types.g a(org.cocos2d.types.g rect) {
        final float[] p1 = toWorld(rect.x, rect.y);
        final float[] p2 = toWorld(rect.x + rect.a.width, rect.y + rect.a.height);
        return org.cocos2d.types.g.a(Math.min(p1[0], p2[0]), Math.min(p1[1], p2[1]),
                Math.abs(p2[0] - p1[0]), Math.abs(p2[1] - p1[1]));
    }

    // listeners

    public void a(b listener) {
        clickListener = listener;
    }

    public void a(c listener) {
        longPressListener = listener;
    }

    public void a(d listener) {
        touchListener = listener;
    }

    // actions

    /** Runs the action on this node. */
    public void a(Action action) {
        ActionManager.sharedManager().addAction(action, this);
        e.a().scheduleActions();
    }

    /** Stops the action; a stopped action lets go of its node and tells its listener. */
    public void d(Action action) {
        if (action == null) {
            return;
        }
        if (currentAction == action) {
            currentAction = null;
        }
        ActionManager.sharedManager().removeAction(action);
        if (action.getTarget() != null) {
            action.stop();
        }
    }

    /** Keeps an action as this node's current one (b_4 returns it until it is stopped). */
    public void c(Action action) {
        currentAction = action;
    }

    public Action b_4() {
        return currentAction;
    }

    /** Stops every action running on this node. */
    public void hg() {
        currentAction = null;
        for (Action action : ActionManager.sharedManager().removeAllActions(this)) {
            action.stop();
        }
    }

    // touches

    /**
     * Hands the touch to the frontmost child that takes it (nearest the eye, then by z order, the
     * later added first; a hidden child or one turned away from the eye is passed over), else to this
     * node's own listeners when it is under the touch; the rest of the gesture follows whoever took its
     * start. The eye looks along -z, or, when this node's camera applies, from the camera's yaw.
     * Coordinates are those of the scene (y up).
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchTarget = null;
            if (!visible) {
                return false;
            }
            final boolean viewed = camera != null && camera.ez;
            final float eyeX = viewed ? (float) Math.sin(camera.aP) : 0f;
            final float eyeZ = viewed ? (float) Math.cos(camera.aP) : 1f;
            final ArrayList<CocosNode> front = new ArrayList<CocosNode>(children);
            Collections.reverse(front);
            Collections.sort(front, new Comparator<CocosNode>() {
                @Override
                public int compare(CocosNode a, CocosNode b) {
                    return Float.compare(b.posX * eyeX + b.posZ * eyeZ, a.posX * eyeX + a.posZ * eyeZ);
                }
            });
            for (CocosNode child : front) {
                final double turn = Math.toRadians(child.rotationY);
                if (child.visible && Math.sin(turn) * eyeX + Math.cos(turn) * eyeZ > 0
                        && child.dispatchTouchEvent(event)) {
                    touchTarget = child;
                    return true;
                }
            }
            if (clickable && (clickListener != null || longPressListener != null || touchListener != null)
                    && a_8().contains(event.getX(), event.getY())) {
                touchTarget = this;
                return onNodeTouch(event);
            }
            return false;
        }
        final CocosNode target = touchTarget;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchTarget = null;
        }
        if (target == null) {
            return false;
        }
        return target == this ? onNodeTouch(event) : target.dispatchTouchEvent(event);
    }

    private boolean onNodeTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.b(this, event);
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            longPressed = false;
            if (longPressListener != null) {
                pendingLongPress = new LongPress(this);
                handler().postDelayed(pendingLongPress, ViewConfiguration.getLongPressTimeout());
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (movedBeyondSlop(event)) {
                cancelLongPress();
            }
            break;
        case MotionEvent.ACTION_UP:
            cancelLongPress();
            if (!longPressed && clickListener != null && !movedBeyondSlop(event)) {
                clickListener.a(this, event);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            cancelLongPress();
            break;
        }
        return true;
    }

    private boolean movedBeyondSlop(MotionEvent event) {
        final Activity activity = e.a().getActivity();
        final int slop = activity != null ? ViewConfiguration.get(activity).getScaledTouchSlop() : 8;
        return Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop;
    }

    private void cancelLongPress() {
        if (pendingLongPress != null) {
            handler().removeCallbacks(pendingLongPress);
            pendingLongPress = null;
        }
    }

    private static Handler sHandler;

    private static Handler handler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    /** The press lasted: the long-press listener takes it and no click follows. */
    private static final class LongPress implements Runnable {
        private final CocosNode node;

        LongPress(CocosNode node) {
            this.node = node;
        }

        @Override
        public void run() {
            node.pendingLongPress = null;
            node.longPressed = true;
            if (node.longPressListener != null) {
                node.longPressListener.a(node);
            }
        }
    }
}
