package com.ralrotro.common;

import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSAttributedObject;
import com.ralrotro.util.TSContext;
import com.ralrotro.util.evaluator.TSEvaluationException;
import com.ralrotro.util.evaluator.TSEvaluator;
import com.ralrotro.util.evaluator.TSEvaluatorData;
import com.ralrotro.util.evaluator.TSEvaluatorManagerInterface;

import java.util.Iterator;
import java.util.List;

/**
 *	Concrete AST evaluator that represents a function call
 *	with arguments.  
 */
public class FunctionCall extends AbstractEvaluator {

	//##################################################
	//	Constructors and initializers
	//##################################################

	/**
	 * Constructs this function.
	 *
	 * @param parent the evaluator manager for this evaluator.
	 * @param functionName the desired function name
	 */
	public FunctionCall(TSEvaluatorManagerInterface parent, String functionName) {
		super(parent);
		// The name is trimmed once here, so lookups and toString use the trimmed form; a null name
		// throws.
		this.functionName = functionName.trim();
	}


	//##################################################
	//  Public methods
	//##################################################

	/**
	 * Adds an argument to the function.
	 *
	 * @param argument the argument to expression to evaluate.
	 */
	public void addArgument(Expression argument) {
		arguments.add(argument);
	}


	/**
	 * Gets the list of arguments to this function.
	 *
	 * @return list of arguments of type <code>Expression</code> to evaluate.
	 */
	public List getArguments() {
		// Returns the live list; changes made through it alter the arguments of this call.
		return arguments;
	}


	/**
	 * Gets this function's name.
	 *
	 * @return the name of this function.
	 */
	public String getFunctionName() {
		return functionName;
	}


	/**
	 * Evaluates this function and returns the result.
	 *
	 * @param attributedObject the owner of the evaluation.
	 * @param context the evaluation context.
	 * @return the result of the evaluation.
	 * @throws TSEvaluationException if the evaluation was unsuccessful.
	 */
	@Override
	public Object evaluate(TSAttributedObject attributedObject, TSContext context) throws TSEvaluationException {
		// The evaluator is resolved on each call from the manager for the given context, so the
		// same call can bind to different functions in different contexts; an unknown name fails
		// before any argument is evaluated.
		TSEvaluator evaluator = resolveEvaluatorManager(context).getEvaluator(functionName);
		if (evaluator == null)
			throw new TSEvaluationException("Unknown function " + functionName);

		// Arguments are evaluated before the evaluator runs and are passed in the order they were
		// added.
		return evaluator.evaluate(
			new TSEvaluatorData(functionName, evaluateArguments(evaluator, attributedObject, context), attributedObject, context));
	}

	/**
	 * Evaluates the arguments of this function.
	 *
	 * @param evaluator the parent evaluator.
	 * @param attributedObject Attributed Object.
	 * @param context context information.
	 * @return array of arguments to this function.
	 * @throws TSEvaluationException when an evaluation error occurs.
	 */
	protected Object[] evaluateArguments(TSEvaluator evaluator, TSAttributedObject attributedObject, TSContext context) throws TSEvaluationException {
		Object result[] = new Object[arguments.size()];
		for (int i = 0; i < result.length; ++ i) {
			Expression expression = (Expression)arguments.get(i);
			// The evaluator decides per position: true passes the evaluated value, false passes
			// the Expression itself so the function can evaluate it later or not at all.
			if (evaluator.evaluateArgument(functionName, i))
				result[i] = expression.evaluate(attributedObject, context);
			else
				result[i] = expression;
		}
		return result;
	}

	/**
	 * Returns the original expression string.
	 *
	 * @return the result string.
	 */
	@Override
	public String toString() {
		// A null result from the superclass means no text is held, so the call is rebuilt as
		// "$name(a,b)" from each argument's toString.
		String result = super.toString();
		if (result == null) {
			StringBuffer bBuffer = new StringBuffer();
			bBuffer.append('$');
			bBuffer.append(functionName);
			bBuffer.append('(');
			boolean fFirst = true;
			for (Iterator iter = arguments.iterator(); iter.hasNext(); ) {
				if (!fFirst) {
					bBuffer.append(',');
				}
				bBuffer.append(iter.next());
				fFirst = false;
			} // end for
			bBuffer.append(')');

			result = bBuffer.toString();
		} // end if
		return result;
	}

	//##################################################
	//	Private variables
	//##################################################
	private List arguments = new TSArrayList(3);
	private String functionName;
	private static final long serialVersionUID = 8528426785031871369L;
}
