package unnamed;

import java.util.Arrays;

/**
 * One solver row, printed by toString as variable = constant + sum of coefficient*variable; a null
 * variable prints as 0.
 */
public class ArrayRow {
	public SolverVariable variable = null;
	public float constant = 0;
	public boolean isSimple;
	public boolean hasChanged = false;
	public final VariableTable table;

	public ArrayRow(LinearSystem system) {
		table = new VariableTable(this, system);
	}

	/**
	 * Registers this row with every variable it contains, skipping
	 * variables that already list it.
	 */
	public void addToVariables() {
		int i = table.head, q=0;
		// q limits the walk to table.size steps even if the next chain does not end at -1.
		while (i != -1 && q < table.size) {
			final SolverVariable var = table.system.variables[table.ids[i]];
			// Loop to avoid double adding in row in the variable list
			boolean add = true;
			for (int k = 0; k < var.arrayRowCount; k++) {
				if (var.arrayRows[k] == this) {
					add = false;
					break;
				}
			}
			if (add) {
				// Doubles the array when it is full before appending.
				if (var.arrayRowCount >= var.arrayRows.length) {
					var.arrayRows = Arrays.copyOf(var.arrayRows, var.arrayRows.length * 2);
				}
				var.arrayRows[var.arrayRowCount] = this;
				var.arrayRowCount++;
			}
			i = table.next[i];
			q++;
		}
	}

	/**
	 * Creates an inequality row between A and B with a slack variable.
	 *
	 * @param A        left side of the equation
	 * @param B        right side
	 * @param slack    slack variable
	 * @param margin   constant of the row; a negative margin inverts the signs
	 */
	public ArrayRow createRowGreaterThan(SolverVariable A, SolverVariable B,
			SolverVariable slack, int margin) {
		boolean addSlack = false;
		// A margin of 0 leaves constant unchanged. A negative margin is stored positive and all
		// signs flip: margin -5 gives constant 5 with +A -B +slack.
		if (margin != 0) {
			if (margin < 0) {
				margin = margin * -1;
				addSlack = true;
			}
			constant = margin;
		}
		if (!addSlack) {
			table.add(A, -1);
			table.add(B, 1);
			table.add(slack, -1);
		} else {
			table.add(A, 1);
			table.add(B, -1);
			table.add(slack, 1);
		}
		return this;
	}

	public String toString() {
		String r;
		if(variable == null)
			r = ("0");
		else
			r = StringUtil.builder("").append(variable).toString();
		r = StringUtil.concat(r, " = ");
		boolean addPlus = false;

		if (constant != 0) {
			r=StringUtil.builder(r).append(constant).toString();
			addPlus = true;
		}
		int mCount = table.size;
		for (int i = 0; i < mCount; i++) {
			SolverVariable _sys = table.getVariable(i);
			// Empty slots are skipped.
			if (_sys == null) {
				continue;
			}
			float _val = table.getValue(i);
			String varName = "" + _sys;

			// The first term gets only a leading "- " when negative. Later terms are joined with "
			// + " or " - " followed by the magnitude, and a coefficient of 1 prints no number.
			if (addPlus == false) {
				if (_val < 0) {
					r = StringUtil.concat(r, "- ");
					_val *= -1;
				}
			}
			else {
				if (_val > 0) {
					r = StringUtil.concat(r, " + ");
				} else {
					r = StringUtil.concat(r, " - ");
					_val *= -1;
				}
			}
			if (_val == 1) {
				r=StringUtil.concat(r, varName);
			} else {
				r=r + _val + " " + varName;
			}

			addPlus = true;
		}

		if (addPlus == false) {
			r=StringUtil.concat(r, "0.0");
		}
		return r;
	}

	public ArrayRow createRowForConstant(SolverVariable A, int value) {
		// Keeps constant non-negative: value -3 gives 3 with +A, value 3 gives 3 with -A.
		if (value < 0) {
			constant = value * -1;
			table.add(A, 1);
		} else {
			constant = value;
			table.add(A, -1);
		}
		return this;
	}

	public ArrayRow createRowEqualsOffset(SolverVariable variableA, SolverVariable variableB, int value) {
		boolean addSlack = false;
		if (value != 0) {
			if (value < 0) {
				value = value * -1;
				addSlack = true;
			}
			constant = value;
		}
		if (!addSlack) {
			table.add(variableA, -1);
			table.add(variableB, 1);
		} else {
			table.add(variableA, 1);
			table.add(variableB, -1);
		}
		return this;
	}

	public ArrayRow createRowLowerThan(SolverVariable variableA, SolverVariable variableB, SolverVariable slack, int margin) {
		boolean addSlack = false;
		if (margin != 0) {
			if (margin < 0) {
				margin = margin * -1;
				addSlack = true;
			}
			constant = margin;
		}

		if (!addSlack) {
			table.add(variableA, -1);
			table.add(variableB, 1);
			table.add(slack, 1);
		} else {
			table.add(variableA, 1);
			table.add(variableB, -1);
			table.add(slack, -1);
		}
		return this;
	}

	public ArrayRow createRowDimensionRatio(float dimensionA, float dimensionB, float ratio, SolverVariable variableA, int marginA, SolverVariable variableB, int marginB, SolverVariable variableC, int marginC, SolverVariable variableD, int marginD) {
		// Otherwise dimensionB cancels and v = dimensionA/ratio, so dimensionA 4 with ratio 2
		// gives v 2, scaling the C and D terms and their margins.
		if (dimensionB == 0 || dimensionA == ratio) {
			constant = -marginA - marginB + marginC + marginD;
			table.add(variableA, 1);
			table.add(variableB, -1);
			table.add(variableD, 1);
			table.add(variableC, -1);
		} else {
			float v = (dimensionA / dimensionB) / (ratio / dimensionB);
			constant = -marginA - marginB + marginC * v + marginD * v;
			table.add(variableA, 1);
			table.add(variableB, -1);
			table.add(variableD, v);
			table.add(variableC, -v);
		}
		return this;
	}

	public ArrayRow createRowCentering(SolverVariable variableA, SolverVariable variableB, int marginA, float bias, SolverVariable variableC, SolverVariable variableD, int marginB) {
		// Gives A + D - 2B with no constant; bias and margins are ignored.
		if (variableB == variableC) {
			// Both inner sides use the same variable
			this.table.add(variableA, 1);
			this.table.add(variableD, 1);
			this.table.add(variableB, -2);
			return this;
		}

		if (bias == 0.5f) {
			// Even bias: both sides get the same weight
			this.table.add(variableA, 1);
			this.table.add(variableB, -1);
			this.table.add(variableC, -1);
			this.table.add(variableD, 1);
			// The constant is set only when a margin is positive; otherwise the previous constant
			// stays.
			if (marginA > 0 || marginB > 0) {
				constant = -marginA + marginB;
			}
		} else if (bias <= 0) {
			this.table.add(variableA, -1);
			this.table.add(variableB, 1);
			constant = marginA;
		} else if (bias >= 1) {
			this.table.add(variableC, -1);
			this.table.add(variableD, 1);
			constant = marginB;
		} else {
			// Bias 0.3 gives A 0.7, B -0.7, C -0.3, D 0.3, and constant -marginA*0.7 +
			// marginB*0.3.
			float bias1 = (1 - bias) * 1;
			float bias2 = (1 - bias) * -1;
			float bias3 = bias * -1;
			float bias4 = bias * 1;
			this.table.add(variableA, bias1);
			this.table.add(variableB, bias2);
			this.table.add(variableC, bias3);
			this.table.add(variableD, bias4);
			if (marginA > 0 || marginB > 0) {
				constant = (-marginA) * bias1 + marginB * bias4;
			}
		}
		return this;
	}

	/**
	 * Creates a row so that variableA == variableB
	 */
	public ArrayRow createRowEquals(SolverVariable variableA, SolverVariable variableB) {
		table.add(variableA, 1);
		table.add(variableB, -1);
		return this;
	}

	/**
	 * Creates a row with the terms -variableA + variableB
	 * + ratio * variableC - ratio * variableD.
	 */
	public ArrayRow createRowWithRatio(SolverVariable variableA, SolverVariable variableB, SolverVariable variableC, SolverVariable variableD, float ratio) {
		table.add(variableA, -1);
		table.add(variableB, 1);
		table.add(variableC, ratio);
		table.add(variableD, -ratio);
		return this;
	}

	/**
	 * Set the key variable of this row and divide the row by
	 * the negated coefficient of that variable.
	 *
	 * @param v the new key variable
	 */
	public void setKeyVariable(SolverVariable v) {
		// The previous key variable goes back into the table with coefficient -1 before the new
		// one is chosen.
		if (variable != null) {
			table.add(variable, -1);
			variable = null;
		}
		// amount is the negated coefficient of v. A coefficient of -2 gives amount 2, which halves
		// the constant and every value, leaving v's own entry at -1.
		float amount = table.get(v) * -1;
		variable = v;
		if (amount == 1) {
			return;
		}
		constant = constant / amount;
		int i = table.head;
		int k=0;
		// Same bounded walk as in addToVariables.
		while (i != -1 && k < table.size) {
			table.values[i] = table.values[i] / amount;
			i = table.next[i];
			k++;
		}
	}
}
