package unnamed;

import java.util.ArrayList;

public class Guideline extends ViewState {

    /**
     * -1 marks percent, begin and end as unset. addToSolver uses begin first, then end, then
     * percent.
     */
    public float percent = -1;

    public int begin = -1;
    public int end = -1;
    public ListItem anchor = topAnchor;
    /**
     * 1 uses the left anchor and spans the parent's width at x. 0 uses the top anchor and spans
     * the parent's height at y.
     */
    public int orientation = 0;
    public boolean flipped = false;

    public Guideline() {
        // The guideline keeps exactly one anchor, replacing the inherited ones.
        anchors.clear();
        anchors.add(anchor);
    }

    // only the sides that run along the current orientation resolve to the guideline's anchor
    @Override
    public ListItem resolveAnchor(ListItem.Side sid) {
        switch (sid.ordinal()) {
            case 1:
            case 3: {
                if (orientation == 1) {
                    return anchor;
                } else {
                    return null;
                }
            }
            case 2:
            case 4: {
                if (orientation == 0) {
                    return anchor;
                } else {
                    return null;
                }
            }
        }
        // Any other side, ordinal 0 included, has no anchor here.
        return null;
    }

    @Override
    public void updateSolver(LinearSystem sys, int screenWidth) {
        // Without a parent there is nothing to size against, so position and size stay as they
        // are.
        if (parent == null) {
            return;
        }
        int position = sys.getObjectVariableValue(anchor);
        if (orientation == 1) {
            x = position;
            y = 0;
            setWidth(parent.getWidth());
            setHeight(0);
        } else {
            x = 0;
            y = position;
            setHeight(parent.getHeight());
            setWidth(0);
        }
    }

    public void setOrientation(int orientation) {
        // The same orientation returns early and leaves the anchor list untouched.
        if (this.orientation == orientation) {
            return;
        }
        this.orientation = orientation;
        anchors.clear();
        if (this.orientation == 1) {
            anchor = leftAnchor;
        } else {
            anchor = topAnchor;
        }
        anchors.add(anchor);
    }

    @Override
    public ArrayList<ListItem> getAnchors() {
        return anchors;
    }

    @Override
    public void addToSolver(LinearSystem linearSystem, int optimizationLevel) {
        ViewState parent = (ViewStateContainer) this.parent;
        if (parent == null) {
            return;
        }
        boolean isFinalValue = false;
        ListItem begin = parent.resolveAnchor(ListItem.Side.LEFT);
        ListItem end = parent.resolveAnchor(ListItem.Side.RIGHT);
        // Orientation 0 measures between the parent's top and bottom instead of left and right.
        if (this.orientation == 0) {
            begin = parent.resolveAnchor(ListItem.Side.TOP);
            end = parent.resolveAnchor(ListItem.Side.BOTTOM);
        }
        if (this.begin != -1) {
            SolverVariable guideline = linearSystem.createObjectVariable(anchor);
            SolverVariable parentAnchor = linearSystem.createObjectVariable(begin);
            linearSystem.addConstraint(linearSystem.createSpacingRow(linearSystem, guideline, parentAnchor, this.begin, isFinalValue));
        } else if (this.end != -1) {
            SolverVariable guideline = linearSystem.createObjectVariable(anchor);
            SolverVariable parentAnchor = linearSystem.createObjectVariable(end);
            // end is a distance inward from the end side, hence negated.
            linearSystem.addConstraint(linearSystem.createSpacingRow(linearSystem, guideline, parentAnchor, -this.end, isFinalValue));
        } else if (percent != -1) {
            SolverVariable guideline = linearSystem.createObjectVariable(anchor);
            SolverVariable parentA = linearSystem.createObjectVariable(begin);
            SolverVariable parentB = linearSystem.createObjectVariable(end);
            float bias = percent;
            boolean inverse = flipped;
            ArrayRow row = linearSystem.createRow();
            if (inverse) {
                row.createRowEquals(linearSystem.createSlackVariable(), linearSystem.createSlackVariable());
            }
            // Weights -1, 1-bias and bias place the guideline at (1-bias)*start + bias*end. For
            // example, bias 0.25 between 0 and 400 gives 100.
            row.table.addVariable(guideline, -1);
            row.table.addVariable(parentA, 1 - bias);
            row.table.addVariable(parentB, bias);
            linearSystem.addConstraint(row);
        }
    }

}
