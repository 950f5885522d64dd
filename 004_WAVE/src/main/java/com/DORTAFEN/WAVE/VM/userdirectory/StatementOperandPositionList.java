/*
 * Holds, for one statement, the 1-based token position of each of its operands;
 * DirectoryStatements fills it while building its table.
 */
package com.DORTAFEN.WAVE.VM.userdirectory;

import java.util.HashMap;

public class StatementOperandPositionList{
    private HashMap<DirectoryStatements.StatementsOperands,Integer> operandAndPositionHash;

    public StatementOperandPositionList() {
        this.operandAndPositionHash = new HashMap<>();
    }

    public void put(DirectoryStatements.StatementsOperands operand, int position){
        operandAndPositionHash.put(operand,position);
    }

    /**
     * Call only after isOperandExists returns true, because a missing operand yields null and
     * unboxing that null to int throws NullPointerException.
     */
    public int getPositionByOperand(DirectoryStatements.StatementsOperands operand){
        return operandAndPositionHash.get(operand);
    }

    public boolean isOperandExists(DirectoryStatements.StatementsOperands statementsOperands) {
        return operandAndPositionHash.containsKey(statementsOperands);
    }
}
