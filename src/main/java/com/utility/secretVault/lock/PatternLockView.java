// A 3x3 dot grid the user draws an unlock pattern on; reports the pattern to its PatternListeners.
package com.utility.secretVault.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import listener.PatternListener;

public class PatternLockView extends View {

    /** The pattern is shown in the normal (correct) colour. */
    public static final int CORRECT = 0;
    /** The pattern is shown as drawn by the app (same colour as CORRECT). */
    public static final int AUTO_DRAW = 1;
    /** The pattern is shown in the wrong colour. */
    public static final int WRONG = 2;

    private static final int SIZE = 3;
    // fractions of a cell's smaller side
    private static final float TOUCH_RADIUS = 0.35f;
    private static final float DOT_RADIUS = 0.08f;
    private static final float SELECTED_DOT_RADIUS = 0.14f;
    private static final float LINE_WIDTH = 0.05f;
    /**
     * Preferred side of the grid before padding; onMeasure converts it to pixels.
     */
    private static final int DEFAULT_SIZE_DP = 240;

    private static final int NORMAL_COLOR = Color.rgb(0x9E, 0x9E, 0x9E);
    private static final int CORRECT_COLOR = Color.rgb(0x4C, 0xAF, 0x50);
    private static final int WRONG_COLOR = Color.rgb(0xF4, 0x43, 0x36);

    /**
     * Listeners in the order they were added; the callbacks below iterate over a copy, so a
     * listener that adds another during a callback doesn't disturb the loop.
     */
    private final List<PatternListener> listeners = new ArrayList<>();
    /**
     * Dots in the order drawn; selected mirrors it by Dot ID, so membership is checked in constant
     * time.
     */
    private final List<Dot> pattern = new ArrayList<>();
    private final boolean[] selected = new boolean[SIZE * SIZE];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int viewMode = CORRECT;
    /**
     * True from the first dot of a stroke until the finger lifts; it decides whether the trailing
     * line to the finger is drawn and whether a cancel clears the pattern.
     */
    private boolean inProgress;
    /**
     * The last touch point seen, which starts the next interpolation in moveTo and ends the
     * trailing line.
     */
    private float lastX;
    private float lastY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void addPatternLockListener(PatternListener listener) {
        // Null and repeated listeners are ignored, so each listener gets every callback once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Removes the pattern, goes back to CORRECT mode and tells the listeners onCleared(). */
    public void clearPattern() {
        resetPattern();
        invalidate();
        for (PatternListener listener : new ArrayList<>(listeners)) {
            listener.onCleared();
        }
    }

    /** CORRECT, AUTO_DRAW or WRONG: the colour the current pattern is drawn in. */
    public void setViewMode(int mode) {
        if (mode != CORRECT && mode != AUTO_DRAW && mode != WRONG) {
            throw new IllegalArgumentException("Unknown view mode " + mode);
        }
        viewMode = mode;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 2 the wish is 480 px plus padding; resolveSize keeps it within an
        // AT_MOST limit and gives way to an EXACTLY size.
        int desired = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = resolveSize(desired + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(desired + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always starts a new pattern and resets the mode to CORRECT, dropping
                // any WRONG colouring from the last try.
                resetPattern();
                lastX = event.getX();
                lastY = event.getY();
                // If the touch starts away from every dot, the pattern stays empty until the
                // finger reaches one.
                addDotAt(lastX, lastY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched historical points are replayed first, so a quick move is followed in the
                // order it happened.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                moveTo(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX(), event.getY());
                // A stroke that never reached a dot reports nothing when the finger lifts.
                boolean finished = !pattern.isEmpty();
                inProgress = false;
                invalidate();
                if (finished) {
                    // Listeners get a copy, so a later touch that clears the pattern doesn't
                    // change the list they hold.
                    List<Dot> done = new ArrayList<>(pattern);
                    for (PatternListener listener : new ArrayList<>(listeners)) {
                        listener.onComplete(done);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // After a lift inProgress is false, so a cancel at that point leaves the finished
                // pattern on screen.
                if (inProgress) {
                    clearPattern();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The smaller cell side sizes dots and lines so they stay round on a non-square view,
        // while the centers still spread over the full width and height.
        float cell = Math.min(cellWidth(), cellHeight());
        if (cell <= 0) {
            return;
        }
        int stateColor = viewMode == WRONG ? WRONG_COLOR : CORRECT_COLOR;

        linePaint.setColor(stateColor);
        linePaint.setStrokeWidth(cell * LINE_WIDTH);
        // Segments join consecutive dots, including the middle dots added automatically.
        for (int i = 1; i < pattern.size(); i++) {
            Dot from = pattern.get(i - 1);
            Dot to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), linePaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), lastX, lastY, linePaint);
        }

        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                boolean on = selected[row * SIZE + column];
                dotPaint.setColor(on ? stateColor : NORMAL_COLOR);
                canvas.drawCircle(centerX(column), centerY(row),
                        cell * (on ? SELECTED_DOT_RADIUS : DOT_RADIUS), dotPaint);
            }
        }
    }

    // Follows the finger from the last point to (x, y) in small steps, so a fast stroke adds the dots it crosses.
    private void moveTo(float x, float y) {
        // Half the touch radius, so no stretch of the stroke jumps over a dot's touch circle.
        // Example: 80 px cells give a radius of 28 and a step of 14, so a 100 px move is checked
        // at ceil(100 / 14) = 8 points.
        float step = Math.min(cellWidth(), cellHeight()) * TOUCH_RADIUS / 2f;
        float dx = x - lastX;
        float dy = y - lastY;
        // With no size yet the step is 0, and only the end point is checked.
        int steps = step > 0 ? (int) Math.ceil(Math.hypot(dx, dy) / step) : 1;
        for (int i = 1; i <= steps; i++) {
            addDotAt(lastX + dx * i / steps, lastY + dy * i / steps);
        }
        lastX = x;
        lastY = y;
    }

    // Adds the dot under (x, y) if there is one not yet in the pattern, with a skipped dot between it and the last one.
    private void addDotAt(float x, float y) {
        Dot hit = dotAt(x, y);
        if (hit == null || selected[hit.getId()]) {
            return;
        }
        if (!pattern.isEmpty()) {
            Dot last = pattern.get(pattern.size() - 1);
            int rowGap = hit.row - last.row;
            int columnGap = hit.column - last.column;
            // A middle dot exists only when neither gap is plus or minus 1. Examples: (0,0) to
            // (0,2) adds (0,1); (0,0) to (2,2) adds (1,1); (0,0) to (2,1) adds nothing, because
            // the column gap is 1.
            if (Math.abs(rowGap) != 1 && Math.abs(columnGap) != 1) {
                Dot middle = Dot.of(last.row + rowGap / 2, last.column + columnGap / 2);
                if (!selected[middle.getId()]) {
                    addDot(middle);
                }
            }
        }
        addDot(hit);
    }

    private void addDot(Dot dot) {
        selected[dot.getId()] = true;
        pattern.add(dot);
        // The first dot starts the stroke: the parent stops intercepting so a scrolling container
        // can't take the drag, and onStarted fires once before the first onProgress.
        if (pattern.size() == 1) {
            inProgress = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            for (PatternListener listener : new ArrayList<>(listeners)) {
                listener.onStarted();
            }
        }
        // onProgress fires for each dot added, including a skipped middle one, each time with a
        // snapshot of the whole pattern.
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternListener listener : new ArrayList<>(listeners)) {
            listener.onProgress(progress);
        }
    }

    private Dot dotAt(float x, float y) {
        // Returns the first dot whose touch circle holds the point, scanning rows top to bottom;
        // the circles don't overlap, so at most one can match.
        float radius = Math.min(cellWidth(), cellHeight()) * TOUCH_RADIUS;
        if (radius <= 0) {
            return null;
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                if (Math.hypot(x - centerX(column), y - centerY(row)) <= radius) {
                    return Dot.of(row, column);
                }
            }
        }
        return null;
    }

    /**
     * Does not redraw; callers invalidate after it.
     */
    private void resetPattern() {
        pattern.clear();
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
        inProgress = false;
        viewMode = CORRECT;
    }

    private float cellWidth() {
        // The width of one column inside the padding; it is 0 or less before layout, which onDraw
        // and dotAt treat as no grid.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** One dot of the grid; the same instance stands for the same place. */
    public static class Dot {

        /**
         * DOTS[row * 3 + column] is filled once in the static block, and of() always hands out
         * these instances, so == tells whether two dots are the same place.
         */
        private static final Dot[] DOTS = new Dot[SIZE * SIZE];

        static {
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    DOTS[row * SIZE + column] = new Dot(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * There is no range check: row and column must each be 0..2, as dotAt and the middle-dot
         * step guarantee.
         */
        static Dot of(int row, int column) {
            return DOTS[row * SIZE + column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /** row * 3 + column: 0..8, left to right, top to bottom. */
        public int getId() {
            return row * SIZE + column;
        }
    }
}
