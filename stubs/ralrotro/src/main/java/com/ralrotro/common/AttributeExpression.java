// Stand-in: plain replacement for the graph library's missing expression leaf that reads an attribute; holds only the members the existing code calls.
package com.ralrotro.common;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluationException;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

public class AttributeExpression extends NamedExpression {
    private static final long serialVersionUID = 1L;

    public AttributeExpression(TSEvaluatorManagerInterface manager, String attributeName) {
        super(manager, attributeName);
    }

    public Object evaluate(TSAttributedObject attributedObject, TSContext context) throws TSEvaluationException {
        return attributedObject != null ? attributedObject.getAttributeValue(getName()) : null;
    }
}
