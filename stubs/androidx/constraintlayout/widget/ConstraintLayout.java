package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for androidx.constraintlayout's ConstraintLayout (an AAR not served here) with only what
 * this app uses: edges anchored to the parent or to a sibling, centring between two anchors,
 * stretching a 0 size between them, and placing a child on a circle around a sibling.
 */
public class ConstraintLayout extends ViewGroup {
    // An unset anchor. It is below every real edge, so Math.max of two anchors picks the set one.
    private static final int NONE = Integer.MIN_VALUE;

    // Per child, by index: its box {left, top, right, bottom} and 0 unplaced, 1 being placed, 2 placed.
    private int[][] boxes = new int[0][];
    private int[] states = new int[0];
    private int[] parentBox;
    private int widthSpec, heightSpec;

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        placeChildren(widthMeasureSpec, heightMeasureSpec);
        int width = parentBox[2];
        int height = parentBox[3];
        // A wrapping side takes the children's extent, then they are placed again inside it.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int right = 0, bottom = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                right = Math.max(right, Math.max(boxes[i][2], child.getMeasuredWidth() + lp.leftMargin) + lp.rightMargin);
                bottom = Math.max(bottom, Math.max(boxes[i][3], child.getMeasuredHeight() + lp.topMargin) + lp.bottomMargin);
            }
            width = resolveSize(right, widthMeasureSpec);
            height = resolveSize(bottom, heightMeasureSpec);
            placeChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    // Measures every child and works out its box. A side without an exact size counts as 0 here.
    private void placeChildren(int widthMeasureSpec, int heightMeasureSpec) {
        widthSpec = widthMeasureSpec;
        heightSpec = heightMeasureSpec;
        parentBox = new int[]{0, 0, exactSize(widthMeasureSpec), exactSize(heightMeasureSpec)};
        boxes = new int[getChildCount()][4];
        states = new int[getChildCount()];
        for (int i = 0; i < getChildCount(); i++) {
            box(i);
        }
    }

    private static int exactSize(int spec) {
        return MeasureSpec.getMode(spec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(spec) : 0;
    }

    // The box of child index, placing first the siblings it hangs on. In a cycle, the box being
    // placed is used as it stands.
    private int[] box(int index) {
        int[] box = boxes[index];
        if (states[index] != 0) {
            return box;
        }
        states[index] = 1;
        View child = getChildAt(index);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int left = Math.max(edge(lp.leftToLeft, 0), edge(lp.leftToRight, 2));
        int right = Math.max(edge(lp.rightToRight, 2), edge(lp.rightToLeft, 0));
        int top = edge(lp.topToTop, 1);
        int bottom = edge(lp.bottomToBottom, 3);
        child.measure(childSpec(widthSpec, left, right, lp.leftMargin, lp.rightMargin, lp.width),
                childSpec(heightSpec, top, bottom, lp.topMargin, lp.bottomMargin, lp.height));
        place(box, 0, left, right, lp.leftMargin, lp.rightMargin, child.getMeasuredWidth());
        place(box, 1, top, bottom, lp.topMargin, lp.bottomMargin, child.getMeasuredHeight());
        int[] centre = lp.circleConstraint == -1 ? null : sibling(lp.circleConstraint);
        if (centre != null) {
            // 0 degrees is straight up and angles turn clockwise, so y grows with -cos.
            double angle = Math.toRadians(lp.circleAngle);
            int x = (int) Math.round((centre[0] + centre[2]) / 2.0 + lp.circleRadius * Math.sin(angle)) - child.getMeasuredWidth() / 2;
            int y = (int) Math.round((centre[1] + centre[3]) / 2.0 - lp.circleRadius * Math.cos(angle)) - child.getMeasuredHeight() / 2;
            box[0] = x;
            box[1] = y;
            box[2] = x + child.getMeasuredWidth();
            box[3] = y + child.getMeasuredHeight();
        }
        states[index] = 2;
        return box;
    }

    // The side (0 left, 1 top, 2 right, 3 bottom) of the parent (id 0) or of the sibling with that
    // id, or NONE when unset or no child has that id.
    private int edge(int id, int side) {
        int[] box = id == LayoutParams.PARENT_ID ? parentBox : sibling(id);
        return box == null ? NONE : box[side];
    }

    private int[] sibling(int id) {
        // -1 is unset, and also the id of every child given none.
        for (int i = 0; id != -1 && i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return box(i);
            }
        }
        return null;
    }

    // A 0 size with both anchors set stretches between them; any other size is measured as usual.
    private static int childSpec(int parentSpec, int start, int end, int startMargin, int endMargin, int size) {
        if (size == 0 && start != NONE && end != NONE) {
            return MeasureSpec.makeMeasureSpec(Math.max(end - endMargin - start - startMargin, 0), MeasureSpec.EXACTLY);
        }
        return getChildMeasureSpec(parentSpec, startMargin + endMargin, size);
    }

    // Along one axis (0 horizontal, 1 vertical): centred between two anchors (which a stretched
    // child exactly fills), else against the one set, else at the parent's start.
    private static void place(int[] box, int axis, int start, int end, int startMargin, int endMargin, int size) {
        int from;
        if (start != NONE && end != NONE) {
            from = (start + startMargin + end - endMargin - size) / 2;
        } else if (end != NONE) {
            from = end - endMargin - size;
        } else {
            from = (start == NONE ? 0 : start) + startMargin;
        }
        box[axis] = from;
        box[axis + 2] = from + size;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(boxes[i][0], boxes[i][1], boxes[i][2], boxes[i][3]);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * Anchors are -1 when unset, PARENT_ID for the parent, else a sibling's id. circleAngle is in
     * degrees, 0 straight up and turning clockwise; circleRadius is in px.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public static final int PARENT_ID = 0;
        public int leftToLeft = -1;
        public int leftToRight = -1;
        public int rightToRight = -1;
        public int rightToLeft = -1;
        public int topToTop = -1;
        public int bottomToBottom = -1;
        public int circleConstraint = -1;
        public float circleAngle;
        public int circleRadius;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        // From XML: sizes and margins only, so the child sits at the top-left plus its margins.
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        // Applies the fields set since. They are read afresh at every layout, so nothing is left to do.
        public void validate() {
        }
    }
}
