// Stand-in: plain replacement for the graph library's missing expression tree node; holds only the members the existing code calls.
package com.ralrotro.common;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluationException;

public interface Expression {
    Object evaluate(TSAttributedObject attributedObject, TSContext context) throws TSEvaluationException;

    void setSequence(int sequence);

    int getArgumentCount();

    void setDepth(int depth);

    void setName(String name);
}
