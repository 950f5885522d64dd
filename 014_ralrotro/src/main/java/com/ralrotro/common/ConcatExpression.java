package com.ralrotro.common;

import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.evaluator.TSEvaluationException;
import com.ralrotro.util.evaluator.TSEvaluatorManager;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

import java.util.Iterator;
import java.util.List;

/**
 *	AST Evaluator for the concatenation operator (<code>&amp;</code>).
 */
public class ConcatExpression extends AbstractEvaluator {

	//##################################################
	//	Constructors and initializers
	//##################################################

    /**
     * Constructs this expression.
     *
     * @param evaluatorManager the evaluator's manager.
     */
    public ConcatExpression(TSEvaluatorManagerInterface evaluatorManager) {
        super(evaluatorManager);
    }

	//##################################################
	//  Public methods
	//##################################################

	/**
	 * Adds an operand to this expression.
	 *
	 * @param operand value to include for concatenation.
	 */
	public void addOperand(Expression operand) {
		// Nested concatenations are flattened: adding (a & b) and then c stores a, b and c, the
		// same operand objects the nested expression holds.
		if (operand instanceof ConcatExpression) {
			ConcatExpression rhs = (ConcatExpression)operand;
			operands.addAll(rhs.getOperands());
		}
		else {
			operands.add(operand);
		}
	}


	/**
	 * Returns the collection of operands added to this expression.
	 *
	 * @return list of operands in the expression.
	 */
	public List getOperands() {
		// Returns the live list; addOperand on another expression copies from it.
		return operands;
	}

	/**
	 * Concatenates the operands. If there are no operands, then returns an empty string.
	 *
	 * @param attributedObject the owner of the evaluation.
	 * @param context the evaluation context.
	 * @return concatenated string.
	 * @throws TSEvaluationException when evaluation is unsuccessful.
	 */
	@Override
	public Object evaluate(TSAttributedObject attributedObject, TSContext context) throws TSEvaluationException {
		int size = operands.size();

		// Operands are evaluated in order, and each result is converted with
		// TSEvaluatorManager.convertToString before it is appended.
		if (size > 1) {
			StringBuffer result = new StringBuffer();
			for (TSDListCell cell = operands.firstCell(); cell != null; cell = cell.getNext()) {
				result.append(TSEvaluatorManager.convertToString(((Expression)cell.getObject()).evaluate(attributedObject, context)));
			}
			return result.toString();
		}
		else if (size == 1) {
			// A single operand skips the buffer but is still passed through convertToString, so a
			// number operand comes back as a string.
			return TSEvaluatorManager.convertToString(
				((Expression)operands.firstCell().getObject()).evaluate(attributedObject, context));
		}
		else {
			return "";
		}
	}


	/**
	 * Returns the results of concatenation. Note that if the operands of the concatenation operator
	 * are numerical values, their string representation could be different from their original expression.
	 *
	 * @return the results of the concatenation operation.
	 */

	@Override
	public String toString() {
		// When the superclass holds no text, the operands' own toString results are joined with
		// nothing between them.
		String result = super.toString();
		if (result == null) {
			StringBuffer bBuffer = new StringBuffer();
			for (Iterator iter = operands.iterator(); iter.hasNext(); ) {
				bBuffer.append(iter.next());
			} // end for
			result = bBuffer.toString();
		} // end if
		return result;
	}

	//##################################################
	//	Private variables
	//##################################################

	/**List of operands in an expression.**/
	private TSDLList operands = new TSDLList();

	private static final long serialVersionUID = -1481134212271609234L;
}
