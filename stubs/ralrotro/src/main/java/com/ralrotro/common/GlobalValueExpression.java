// Stand-in: plain replacement for the graph library's missing expression leaf that reads a value of the context; holds only the members the existing code calls.
package com.ralrotro.common;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluationException;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

public class GlobalValueExpression extends AbstractEvaluator {
    private static final long serialVersionUID = 1L;

    private final String valueName;

    public GlobalValueExpression(TSEvaluatorManagerInterface manager, String valueName) {
        super(manager);
        this.valueName = valueName;
    }

    public Object evaluate(TSAttributedObject attributedObject, TSContext context) throws TSEvaluationException {
        return context != null ? context.get(this.valueName) : null;
    }
}
