// Stand-in: plain replacement for the graph library's missing expression leaf that names a value; holds only the members the existing code calls.
package com.ralrotro.common;

import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

public abstract class NamedExpression extends AbstractEvaluator {
    private static final long serialVersionUID = 1L;

    private final String valueName;

    protected NamedExpression(TSEvaluatorManagerInterface manager, String valueName) {
        super(manager);
        this.valueName = valueName;
    }

    public String getName() {
        return this.valueName;
    }
}
