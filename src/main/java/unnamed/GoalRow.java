/*
 * Keeps a goal row for a linear solver: a list of variables, each carrying nine strength values,
 * plus a constant. addRow substitutes another row into the goal. It adds scaled strengths to
 * variables already present, adds new ones and then removes the row's pivot. pickPivot later
 * chooses the variable whose strengths compare smallest from the highest index down. Variables
 * mark membership through inGoal, which addVariable sets and removeVariable clears, and addRow
 * relies on that flag to choose between accumulating and overwriting.
 */
package unnamed;

import java.util.Arrays;

public final class GoalRow extends SolverRow {
    /**
     * Backing array of goal variables: only the first count entries are live, and the array
     * doubles when full.
     */
    public LinearVariable[] variables;
    public int count;
    /**
     * Scratch holder pointed at the variable being worked on. It is shared by pickPivot, addRow
     * and toString, so their calls on one row should not interleave.
     */
    public SharedHolder variableCursor;
    /**
     * Scratch array that addVariable sorts the live entries in before copying them back.
     */
    public LinearVariable[] sortBuffer;

    // Chooses the allowed variable whose strengths compare smallest from index 8 down;
    // the first choice needs a negative leading strength
    @Override
    public final LinearVariable pickPivot(boolean[] forbidden) {
        // Stays -1 until a candidate qualifies; if none does, null is returned.
        int variableIndex = -1;

        for (int i = 0; i < this.count; i++) {
            LinearVariable var = this.variables[i];
            if (!forbidden[var.id]) {
                SharedHolder cursor = this.variableCursor;
                cursor.value = var;

                // Until a first candidate is found, a variable qualifies only if its highest
                // nonzero strength is negative. A positive value there ends the check for that
                // variable, and all zeros never qualify.
                if (variableIndex == -1) {
                    int k = 8;
                    while (true) {
                        if (k < 0) break;
                        float currentVal = ((LinearVariable) cursor.value).strengths[k];
                        if (currentVal > 0.0f) break;
                        if (currentVal < 0.0f) {
                            variableIndex = i;
                            break;
                        }
                        k--;
                    }
                } else {
                    // A later candidate replaces the choice when it is smaller at the first index,
                    // counting down from 8, where the two differ, and equal vectors keep the
                    // earlier one. For example, at index 8 a value of -3 beats -2. Anything
                    // smaller than a vector that leads with a negative also leads with a negative,
                    // so the choice stays valid.
                    LinearVariable referenceVar = this.variables[variableIndex];
                    int k = 8;
                    while (k >= 0) {
                        float referenceVal = referenceVar.strengths[k];
                        float currentVal = ((LinearVariable) cursor.value).strengths[k];
                        if (currentVal != referenceVal) {
                            if (currentVal < referenceVal) variableIndex = i;
                            break;
                        }
                        k--;
                    }
                }
            }
        }

        if (variableIndex == -1) {
            return null;
        }
        return this.variables[variableIndex];
    }

    @Override
    public final boolean isEmpty() {
        return this.count == 0;
    }

    @Override
    public final void addRow(Solver system, SolverRow row, boolean linkedRows) {
        LinearVariable rowPivotVar = row.variable;
        // A row without a pivot variable leaves the goal untouched.
        if (rowPivotVar == null) {
            return;
        }

        float[] rowVals = rowPivotVar.strengths;
        RowEntries rowVars = row.entries;
        int varCount = rowVars.size();

        for (int i = 0; i < varCount; i++) {
            LinearVariable var = rowVars.variableAt(i);
            float coef = rowVars.valueAt(i);
            SharedHolder cursor = this.variableCursor;
            cursor.value = var;

            // A variable already in the goal gets the pivot's strengths, scaled by its
            // coefficient, added to its own. Any result under 0.0001 in magnitude is snapped to
            // zero so rounding noise does not keep it in the goal.
            if (var.inGoal) {
                boolean isZeroVector = true;
                for (int k = 0; k < 9; k++) {
                    float[] localVals = ((LinearVariable) cursor.value).strengths;
                    localVals[k] += rowVals[k] * coef;
                    if (Math.abs(localVals[k]) < 1.0E-4f) {
                        ((LinearVariable) cursor.value).strengths[k] = 0.0f;
                    } else {
                        isZeroVector = false;
                    }
                }
                // Once all nine strengths are zero, the variable leaves the goal.
                if (isZeroVector) {
                    ((GoalRow) cursor.owner).removeVariable((LinearVariable) cursor.value);
                }
            } else {
                // A new variable's strengths are overwritten with the scaled pivot strengths
                // before it is added. For example, a pivot strength of 2 with coefficient 0.5
                // gives 1.0.
                for (int k = 0; k < 9; k++) {
                    if (rowVals[k] != 0.0f) {
                        float val = rowVals[k] * coef;
                        if (Math.abs(val) < 1.0E-4f) {
                            val = 0.0f;
                        }
                        ((LinearVariable) cursor.value).strengths[k] = val;
                    } else {
                        ((LinearVariable) cursor.value).strengths[k] = 0.0f;
                    }
                }
                addVariable(var);
            }

            // The row constant, scaled by each entry's coefficient, is added once per entry.
            this.constant += row.constant * coef;
        }

        // The pivot has now been replaced by the row's variables, so it is dropped. If it was not
        // in the goal, removeVariable finds nothing and changes nothing.
        removeVariable(rowPivotVar);
    }

    public final void addVariable(LinearVariable var) {
        // When the array is full it doubles, and sortBuffer is resized at the same time so it can
        // hold every live entry.
        if (this.count + 1 > this.variables.length) {
            this.variables = Arrays.copyOf(this.variables, this.variables.length * 2);
            this.sortBuffer = Arrays.copyOf(this.variables, this.variables.length * 2);
        }

        this.variables[this.count] = var;
        this.count++;
        // A sort runs only when the new variable's id is lower than that of the previous last
        // entry, so appends in rising id order skip it.
        if (this.count > 1 && this.variables[this.count - 2].id > var.id) {
            for (int i = 0; i < this.count; i++) {
                this.sortBuffer[i] = this.variables[i];
            }
            Arrays.sort(this.sortBuffer, 0, this.count, new SharedComparator(13));
            for (int i = 0; i < this.count; i++) {
                this.variables[i] = this.sortBuffer[i];
            }
        }
        // The flag makes a later addRow accumulate into this variable rather than overwrite it.
        var.inGoal = true;
        var.addToRow(this);
    }

    public final void removeVariable(LinearVariable var) {
        for (int i = 0; i < this.count; i++) {
            if (this.variables[i] == var) {
                // Later entries shift left one place and keep their order. A variable that is not
                // found leaves the row unchanged.
                for (int k = i; k < this.count - 1; k++) {
                    this.variables[k] = this.variables[k + 1];
                }
                this.count--;
                var.inGoal = false;
                return;
            }
        }
    }

    @Override
    public final String toString() {
        SharedHolder cursor = this.variableCursor;
        String result = " goal -> (" + this.constant + ") : ";

        for (int i = 0; i < this.count; i++) {
            cursor.value = this.variables[i];
            // Each entry is printed through the cursor's own string form.
            result = new StringBuilder(result).append(cursor).append(" ").toString();
        }
        return result;
    }

    public GoalRow(SolverCache system) {
        super(system);
    }
}
