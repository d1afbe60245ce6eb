/*
 * Holds a combined-chart expression of the form lhs = rhs together with its units. It splits the
 * expression at the first '=' and checks that form. isValid sets errorMsg, which callers read
 * afterwards for the reason.
 */
package com.elsano.qutils.chart;

public class CombinedExpression {

    protected String expression;
    protected String units;

    protected String errorMsg;

    public CombinedExpression() {
        this.expression = "";
        this.units = "";
    }

    public CombinedExpression(String  expression) {
        this.expression = expression;
        this.units = "";
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public boolean containsEqualsSign() {
        return expression.contains("=");
    }

    /**
     * Returns the text before the first '=', trimmed, or null when there is no '='; for "Y = A +
     * B" it returns "Y".
     */
    public String lhs() {
        if (!containsEqualsSign()) return null;
        int equalsIndex = expression.indexOf("=");
        String lhs = expression.substring(0, equalsIndex).trim();
        return lhs;
    }

    /**
     * Returns the text after the first '=', trimmed; for "Y = A = B" it returns "A = B".
     */
    public String rhs() {
        if (!containsEqualsSign()) return null;
        int equalsIndex = expression.indexOf("=");
        String rhs = expression.substring(equalsIndex+1).trim();
        return rhs;
    }

    public boolean contains(String variable) {
        return expression.contains(variable);
    }

    /**
     * Checks only the form, in this order: non-null, non-empty, has an '=', non-empty left side,
     * non-empty right side. The first failure sets errorMsg and returns false. It does not check
     * that the keys exist or that the right side evaluates.
     */
    public boolean isValid() {
        errorMsg = "OK";

        if (expression==null) {
            errorMsg = "Expression is empty";
            return false;
        }
        if (expression.isEmpty()) {
            errorMsg = "Expression is empty";
            return false;
        }
        if (!containsEqualsSign()) {
            errorMsg = "Expression does not contains an = sign";
            return false;
        }

        // Cannot be null here, because an '=' was found above.
        String lhs = lhs();
        errorMsg = "Expression does not include a left-hand-side";
        if (lhs.isEmpty()) return false;
        String rhs = rhs();
        if (rhs.isEmpty()) {
            errorMsg = "Expression does not include a right-hand-side";
            return false;
        }

        return true;
    }


}
