/*
 * Turns a set of child widgets into constraint-solver constraints, either as flow chains or as an
 * aligned grid. addToSolver reads wrapMode and either asks each prepared FlowChain to emit its
 * constraints, or, in mode 2, chains one representative widget per column and per row and pins
 * every other displayed widget to its column's and row's edges. The two match helpers resolve
 * match-constraint sizes against a given maximum and remeasure through measureChild when a
 * percentage size differs from the current one. measureChild reuses the shared measureSpec object
 * and borrows the parent's measurer when this node has none.
 */
package unnamed;

import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour;

import java.util.ArrayList;

public final class FlowLayout extends CompositeNode {
    public int measuredHeight;
    /**
     * Reused for every measureChild call, so its values are overwritten each time.
     */
    public Measure measureSpec;
    public Measurer measurer;
    public int horizontalStyle;
    public int verticalStyle;
    public int firstHorizontalStyle;
    public int firstVerticalStyle;
    public int lastHorizontalStyle;
    public int lastVerticalStyle;
    public float horizontalBias;
    public float verticalBias;
    public float firstHorizontalBias;
    public float firstVerticalBias;
    public float lastHorizontalBias;
    public float lastVerticalBias;
    public int horizontalGap;
    public int verticalGap;
    public int horizontalAlign;
    public int verticalAlign;
    /**
     * Selects what addToSolver builds. 0 creates only the first chain, flagged as last; 1 and 3
     * create every chain, with only the final one flagged as last; 2 builds the aligned grid;
     * other values add nothing.
     */
    public int wrapMode;
    public int maxElementsWrap;
    public int orientation;
    public ArrayList chainList;
    /**
     * Representative widget for each row, indexed by row. In grid mode these form the vertical
     * chain, and the other widgets copy their top and bottom.
     */
    public Widget[] rowWidgets;
    /**
     * Representative widget for each column, indexed by column. In grid mode these form the
     * horizontal chain, and the other widgets copy their left and right.
     */
    public Widget[] columnWidgets;
    /**
     * Holds the grid's column count at index 0 and its row count at index 1.
     */
    public int[] alignedDimensions;
    public Widget[] displayedWidgets;
    /**
     * Number of leading entries of displayedWidgets whose anchors are reset before the grid is
     * rebuilt.
     */
    public int displayedWidgetsCount;
    public int paddingTop;
    public int paddingBottom;
    public int paddingStart;
    public int paddingEnd;
    public int paddingLeft;
    public int paddingRight;
    /**
     * Cleared at the end of addToSolver once this pass has run, whatever the mode.
     */
    public boolean needsSolverPass;
    public int measuredWidth;

    /**
     * Emits this flow's constraints after the base class's. In a right-to-left parent, the grid's
     * column order and horizontal bias are mirrored.
     */
    @Override
    public final void addToSolver(SolverSystem system, boolean optimize) {
        ArrayList chains = this.chainList;
        super.addToSolver(system, optimize);
        boolean isRtl = this.parent != null && this.parent.rtl;
        int mode = this.wrapMode;
        int index = 0;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode == 3) {
                        // Modes 3 and 1 run the same loop: each chain gets its index, and only the
                        // final one gets true for its last flag.
                        int size = chains.size();
                        while (index < size) {
                            ((FlowChain) chains.get(index)).createConstraints(index, isRtl, index == size - 1);
                            index++;
                        }
                    }
                } else if (!(this.alignedDimensions == null || this.columnWidgets == null || this.rowWidgets == null)) {
                    // Anchors of the displayed widgets are cleared first, so this pass starts from
                    // fresh connections.
                    for (int i = 0; i < this.displayedWidgetsCount; i++) {
                        this.displayedWidgets[i].resetAnchors();
                    }
                    int[] dimensions = this.alignedDimensions;
                    int columns = dimensions[0];
                    int rows = dimensions[1];
                    float bias = this.horizontalBias;
                    Widget previous = null;
                    for (int col = 0; col < columns; col++) {
                        float columnBias = bias;
                        int columnIndex = col;
                        if (isRtl) {
                            // Example: with 3 columns in RTL, col 0 maps to column index 2 and a
                            // bias of 0.3 becomes 0.7, so the last column is attached to the left
                            // edge.
                            columnIndex = (columns - col) - 1;
                            columnBias = 1.0f - this.horizontalBias;
                        }
                        Widget widget = this.columnWidgets[columnIndex];
                        if (widget != null) {
                            Anchor leftAnchor = widget.left;
                            // Widgets with visibility 8 are skipped and never become previous, so
                            // the next widget that is used links to the last one that was.
                            if (widget.visibility != 8) {
                                if (col == 0) {
                                    widget.connect(leftAnchor, this.left, this.paddingLeft);
                                    widget.horizontalChainStyle = this.horizontalStyle;
                                    widget.horizontalBiasPercent = columnBias;
                                }
                                if (col == columns - 1) {
                                    widget.connect(widget.right, this.right, this.paddingRight);
                                }
                                // Neighbours are linked both ways, left to the previous right with
                                // the gap and the previous right back to this left, which forms a
                                // chain.
                                if (col > 0 && previous != null) {
                                    widget.connect(leftAnchor, previous.right, this.horizontalGap);
                                    previous.connect(previous.right, leftAnchor, 0);
                                }
                                previous = widget;
                            }
                        }
                    }
                    // Rows are chained the same way on the top and bottom anchors, using the
                    // vertical gap, style and bias; no mirroring applies here.
                    for (int row = 0; row < rows; row++) {
                        Widget widget = this.rowWidgets[row];
                        if (widget != null) {
                            Anchor topAnchor = widget.top;
                            if (widget.visibility != 8) {
                                if (row == 0) {
                                    widget.connect(topAnchor, this.top, this.paddingTop);
                                    widget.verticalChainStyle = this.verticalStyle;
                                    widget.verticalBiasPercent = this.verticalBias;
                                }
                                if (row == rows - 1) {
                                    widget.connect(widget.bottom, this.bottom, this.paddingBottom);
                                }
                                if (row > 0 && previous != null) {
                                    widget.connect(topAnchor, previous.bottom, this.verticalGap);
                                    previous.connect(previous.bottom, topAnchor, 0);
                                }
                                previous = widget;
                            }
                        }
                    }
                    for (int col = 0; col < columns; col++) {
                        for (int row = 0; row < rows; row++) {
                            // Example: with 3 columns and 2 rows, the widget at col 1, row 1 is
                            // index 4 in row-major order, or index 3 when orientation is 1
                            // (1*2+1).
                            int widgetIndex = (row * columns) + col;
                            if (this.orientation == 1) {
                                widgetIndex = (col * rows) + row;
                            }
                            Widget[] widgets = this.displayedWidgets;
                            // Indices past the array end are skipped, which covers a partly filled
                            // final row or column.
                            if (widgetIndex < widgets.length) {
                                Widget widget = widgets[widgetIndex];
                                if (widget != null && widget.visibility != 8) {
                                    Widget columnWidget = this.columnWidgets[col];
                                    Widget rowWidget = this.rowWidgets[row];
                                    // A widget that is itself the representative keeps its chain
                                    // links and is not pinned to itself.
                                    if (widget != columnWidget) {
                                        widget.connect(widget.left, columnWidget.left, 0);
                                        widget.connect(widget.right, columnWidget.right, 0);
                                    }
                                    if (widget != rowWidget) {
                                        widget.connect(widget.top, rowWidget.top, 0);
                                        widget.connect(widget.bottom, rowWidget.bottom, 0);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                int size = chains.size();
                while (index < size) {
                    ((FlowChain) chains.get(index)).createConstraints(index, isRtl, index == size - 1);
                    index++;
                }
            }
        } else if (chains.size() > 0) {
            ((FlowChain) chains.get(0)).createConstraints(0, isRtl, true);
        }
        this.needsSolverPass = false;
    }

    /**
     * Resolves the widget's vertical size, based on dimensionBehaviours[1] and
     * matchConstraintDefaultHeight. Mode 0 gives 0, mode 1 the current height, mode 2 a percentage
     * of max, and mode 3 the width times dimensionRatio. Anything else, including a vertical
     * behaviour other than MATCH_CONSTRAINT, gives the current height; a null widget gives 0.
     */
    public final int getWidthForMatch(Widget widget, int max) {
        if (widget == null) {
            return 0;
        }
        DimensionBehaviour[] behaviours = widget.dimensionBehaviours;
        if (behaviours[1] == DimensionBehaviour.MATCH_CONSTRAINT) {
            int matchDefault = widget.matchConstraintDefaultHeight;
            if (matchDefault == 0) {
                return 0;
            }
            if (matchDefault == 2) {
                // Example: a percent of 0.5 with max 300 gives 150. If the height is not already
                // 150, the widget is remeasured with a fixed height of 150 and its current width.
                int size = (int) (widget.matchConstraintPercentHeight * ((float) max));
                if (size != widget.getHeight()) {
                    widget.measureRequested = true;
                    measureChild(widget, behaviours[0], widget.getWidth(), DimensionBehaviour.FIXED, size);
                }
                return size;
            } else if (matchDefault == 1) {
                return widget.getHeight();
            } else {
                if (matchDefault == 3) {
                    // Adding 0.5 before truncation rounds to nearest: width 101 with ratio 0.5
                    // gives 50.5 + 0.5 = 51.
                    return (int) ((((float) widget.getWidth()) * widget.dimensionRatio) + 0.5f);
                }
            }
        }
        return widget.getHeight();
    }

    /**
     * Mirrors the method above on the horizontal axis. It reads dimensionBehaviours[0],
     * matchConstraintDefaultWidth and the percent width, and in mode 3 multiplies the height by
     * dimensionRatio.
     */
    public final int getHeightForMatch(Widget widget, int max) {
        if (widget == null) {
            return 0;
        }
        DimensionBehaviour[] behaviours = widget.dimensionBehaviours;
        if (behaviours[0] == DimensionBehaviour.MATCH_CONSTRAINT) {
            int matchDefault = widget.matchConstraintDefaultWidth;
            if (matchDefault == 0) {
                return 0;
            }
            if (matchDefault == 2) {
                int size = (int) (widget.matchConstraintPercentWidth * ((float) max));
                // The measurer is called only when the size changes. The widget then gets a fixed
                // horizontal size and keeps its vertical behaviour and height.
                if (size != widget.getWidth()) {
                    widget.measureRequested = true;
                    DimensionBehaviour verticalBehaviour = behaviours[1];
                    int height = widget.getHeight();
                    measureChild(widget, DimensionBehaviour.FIXED, size, verticalBehaviour, height);
                }
                return size;
            } else if (matchDefault == 1) {
                return widget.getWidth();
            } else {
                if (matchDefault == 3) {
                    return (int) ((((float) widget.getHeight()) * widget.dimensionRatio) + 0.5f);
                }
            }
        }
        return widget.getWidth();
    }

    /**
     * Fills the shared measureSpec with the requested behaviours and sizes, runs the measurer, and
     * copies the measured width, height, baseline flag and baseline distance back onto the widget.
     */
    public final void measureChild(Widget widget, DimensionBehaviour horizontalBehaviour, int horizontalDimension,
            DimensionBehaviour verticalBehaviour, int verticalDimension) {
        Measure measure = this.measureSpec;
        Measurer activeMeasurer;
        // Falls back to the enclosing container's measurer when none is set yet.
        while (true) {
            activeMeasurer = this.measurer;
            if (activeMeasurer != null) {
                break;
            }
            WidgetContainer container = this.parent;
            // Precondition: a measurer must be set here or reachable through the parent. Without
            // either, activeMeasurer stays null and the measure call below throws
            // NullPointerException.
            if (container == null) {
                break;
            }
            this.measurer = container.measurer;
        }
        measure.horizontalBehaviour = horizontalBehaviour;
        measure.verticalBehaviour = verticalBehaviour;
        measure.horizontalDimension = horizontalDimension;
        measure.verticalDimension = verticalDimension;
        activeMeasurer.measure(widget, measure);
        widget.setWidth(measure.measuredWidth);
        widget.setHeight(measure.measuredHeight);
        widget.hasBaseline = measure.measuredHasBaseline;
        widget.setBaselineDistance(measure.measuredBaseline);
    }

    /**
     * Flags each non-null child among the first childCount entries as needing relayout.
     */
    @Override
    public final void onReset() {
        for (int i = 0; i < this.childCount; i++) {
            Widget widget = this.children[i];
            if (widget != null) {
                widget.needsRelayout = true;
            }
        }
    }
}
