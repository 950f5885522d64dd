/*
 * Reads operand values out of user directory statement lines by looking up the token position of
 * each operand. A static table, built once when the class loads, gives the 1-based position of
 * each positional operand for each statement. Statement words in a row may be abbreviated, and
 * they are resolved to a full name through StatementsNames before the table is read. Keyword
 * operands such as PAV or DEVICES are found instead by scanning a row's tokens, and their value is
 * read from the next token. These lookups drive extraction over a user's combined directory rows
 * through a Filter, and checks of whether a hexadecimal device address is already used by a row in
 * a list.
 */
package com.DORTAFEN.WAVE.VM.userdirectory;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Northwind Systems " +
        "5648-AE1 (c) Copyright Northwind Systems 2015.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
        "GSA ADP Schedule Contract with Northwind Systems.")
public class DirectoryStatements {
    /**
     * Keys are the upper-cased full enum names, for example "DEDICATE", and never an abbreviation.
     * AUTOLOG and LOADDEV map to null because they are registered with no operands, and DASDOPT
     * and MINIOPT have no key at all, so position lookups return -1 for all four.
     */
    private static HashMap<String,StatementOperandPositionList> statements;

    /**
     * Parsed as hexadecimal like any DEVICES value, so a NICDEF row with no device count covers
     * the base address plus 3.
     */
    private static final String DEFAULT_NUMBER_OF_DEVICES_FOR_NICDEF = "3";

    /**
     * Receives one directory row already split into tokens, with token 0 being the statement word;
     * returning null makes filterAndExtract drop the row.
     */
    public abstract static class Filter<T>{
        public abstract T filter(String[] parameters);
    }

    /**
     * Returns the token that holds one positional operand of one statement. For the pair Link and
     * userid, the row "LINK MAINT 0190 0190 RR" yields "MAINT", since userid is at position 1.
     * Rows of any other statement, or rows too short to reach the position, yield null.
     */
    public static class StatementNameOperandFilter extends Filter<String>{
        private StatementsNames statementName;
        private StatementsOperands statementOp;

        public StatementNameOperandFilter(StatementsNames name,StatementsOperands op){
            statementName = name;
            statementOp = op;
        }

        @Override
        public String filter(String[] parameters){
            String statement = parameters[0];
            if (statementName.isSameStatement(statement)){
                int opPosition = getOperandPositionInStatementDefinition(statement, statementOp);
                if (opPosition != -1 && opPosition < parameters.length){
                    return parameters[opPosition];
                }
            }
            return null;
        }
    }

    /**
     * Entries with a null argument are positional and can only be found by their place in a row.
     * Entries with mandatory characters are keywords that appear literally in a row, and
     * isSameStatement recognises their abbreviations.
     */
    public enum StatementsOperands {
        acctnum1(null),
        distcode(null),
        acctnumn(null),

        groupname(null),

        gate_lu(null),
        gate_known_lu(null),

        userid(null),
        password(null),

        ON("ON"),
        sysname(null),
        USING__SUBCONFIG(null),
        id(null),

        classes(null),

        command(null),

        vdev(null),
        devtype(null),
        clazz(null),
        OBServer("OBS"),

        cpuaddr(null),
        BASE("BASE"),
        CPUID("CPUID"),
        NODEDicate_DEDicate("NODED"),

        DOMAIN("DOMAIN"),
        domains(null),
        APDEDicated("APDED"),
        aps(null),

        DEVCTL_SYSCTL_NOCTL(null),
        NOWRKALleg_WRKALleg(null),

        PAValias("PAV"),
        SHOrtdate("SHO"),
        FULldate("FU"),
        ISOdate("ISO"),
        SYSdefault("SYS"),

        rdev(null), //used mainly in DEDICATE

        volid(null),

        D8ONECMD(null),

        FAIL_LOG_OFF(null),
        UNLOCK_LOCK(null),


        GLOBALDefs("GLOBALD"),

        MACHine("MACH"),

        machmode(null),


        profilename(null),


        ABSolute_RELative("ABS"),

        low_high(null),

        SYSTEM("SYSTEM"),


        DEVices("DEV");


        private final String mandatoryCharacters;

        public String getMandatoryCharacters() {
            return mandatoryCharacters;
        }

        StatementsOperands(String mandatoryCharacters){
            this.mandatoryCharacters = mandatoryCharacters;
        }

        /**
         * Matches a keyword as typed in a row, ignoring case: the text must begin with the
         * mandatory characters and must be a prefix of the enum name. For DEVices, "DEV" and
         * "DEVICES" match and "DE" does not; positional operands never match.
         */
        public boolean isSameStatement(String statement){
            if (mandatoryCharacters == null){
                return false;
            }
            statement = statement.toUpperCase();
            if (statement.startsWith(getMandatoryCharacters().toUpperCase()) && this.name().toUpperCase().startsWith(statement)){
                return true;
            }
            return false;
        }

        /**
         * Resolves a statement name, not an operand, by searching StatementsNames, and returns the
         * same result as StatementsNames.getStatementNameByPartialName.
         */
        public static StatementsNames getStatementNameByPartialName(String partialName){
            for(StatementsNames statementsNames : StatementsNames.values()){
                if (statementsNames.isSameStatement(partialName)){
                    return statementsNames;
                }
            }
            return null;
        }
    }

    /**
     * Statement words a row may begin with, each paired with the shortest abbreviation it accepts;
     * the constant's name is the full spelling used as the table key.
     */
    public enum StatementsNames{
        ACCOUNT("ACCOUNT"),
        ACIGROUP("ACIGROUP"),
        APPCPASS("APPCPASS"),
        AUTOLOG("AUTOLOG"),
        BUILD("BUILD"),
        CLASS("CLASS"),
        COMMAND("COMMAND"),
        Console("C"),
        CPU("CPU"),
        CRYPto("CRYP"),
        DATEFormat("DATEF"),
        DEDicate("DED"),
        DIRectory("DIR"),
        D8ONECMD("D8ONECMD"),
        GLOBALDEFS("GLOBALDEFS"),
        GLOBALOPTS("GLOBALOPTS"),
        IDENTITY("IDENTITY"),
        INclude("IN"),
        IOPRIORity("IOPRIOR"),
        IPL("IPL"),
        Link("L"),
        LOADDEV("LOADDEV"),
        Mdisk("M"),
        SPEcial("SPE"),
        Spool("S"),
        NICDEF("NICDEF"),
        DASDOPT("DASDOPT"),
        MINIOPT("MINIOPT");

        private final String mandatoryCharacters;

        public String getMandatoryCharacters(){
            return mandatoryCharacters;
        }

        StatementsNames(String mandatoryCharacters){
            this.mandatoryCharacters = mandatoryCharacters;
        }

        /**
         * Accepts any spelling from the mandatory characters up to the full name, ignoring case:
         * "ded", "DEDIC" and "DEDICATE" match DEDicate, while "DE" is too short and "DEDX" is not
         * a prefix of the name.
         */
        public boolean isSameStatement(String statement){
            statement = statement.toUpperCase();
            if (statement.startsWith(getMandatoryCharacters().toUpperCase()) && this.name().toUpperCase().startsWith(statement)){
                return true;
            }
            return false;
        }

        /**
         * Returns the first constant in declaration order that accepts the text, or null. For "C"
         * that is Console, while "CL" matches nothing because CLASS needs all five letters and
         * CONSOLE does not begin with "CL".
         */
        public static StatementsNames getStatementNameByPartialName(String partialName){
            for(StatementsNames statementsNames : StatementsNames.values()){
                if (statementsNames.isSameStatement(partialName)){
                    return statementsNames;
                }
            }
            return null;
        }
    }

    static {
        // Fills the table when the class loads, before any lookup can run.
        initStatementsValues();
    }

    /**
     * The order of the operands in each call fixes their positions: for ACCOUNT, acctnum1 is at 1,
     * distcode at 2 and acctnumn at 3.
     */
    private static void initStatementsValues() {
        statements = new HashMap<>();
        putStatementAndOperands(StatementsNames.ACCOUNT,    StatementsOperands.acctnum1, StatementsOperands.distcode, StatementsOperands.acctnumn);
        putStatementAndOperands(StatementsNames.ACIGROUP,   StatementsOperands.groupname);
        putStatementAndOperands(StatementsNames.APPCPASS,   StatementsOperands.gate_lu, StatementsOperands.gate_known_lu, StatementsOperands.password);
        putStatementAndOperands(StatementsNames.AUTOLOG);
        putStatementAndOperands(StatementsNames.BUILD,      StatementsOperands.ON, StatementsOperands.sysname, StatementsOperands.USING__SUBCONFIG, StatementsOperands.id);
        putStatementAndOperands(StatementsNames.CLASS,      StatementsOperands.classes);
        putStatementAndOperands(StatementsNames.COMMAND,    StatementsOperands.command);
        putStatementAndOperands(StatementsNames.Console,    StatementsOperands.vdev, StatementsOperands.devtype,StatementsOperands.clazz,StatementsOperands.userid, StatementsOperands.OBServer);
        putStatementAndOperands(StatementsNames.CPU,        StatementsOperands.cpuaddr, StatementsOperands.BASE, StatementsOperands.CPUID, StatementsOperands.NODEDicate_DEDicate);
        putStatementAndOperands(StatementsNames.CRYPto,     StatementsOperands.DOMAIN, StatementsOperands.domains, StatementsOperands.APDEDicated, StatementsOperands.aps);
        putStatementAndOperands(StatementsNames.DATEFormat, StatementsOperands.SHOrtdate,StatementsOperands.FULldate, StatementsOperands.ISOdate, StatementsOperands.SYSdefault);
        putStatementAndOperands(StatementsNames.DEDicate,   StatementsOperands.vdev, StatementsOperands.rdev);
        putStatementAndOperands(StatementsNames.DIRectory,  StatementsOperands.vdev, StatementsOperands.devtype, StatementsOperands.volid);
        putStatementAndOperands(StatementsNames.D8ONECMD,   StatementsOperands.FAIL_LOG_OFF, StatementsOperands.UNLOCK_LOCK);
        putStatementAndOperands(StatementsNames.GLOBALDEFS, StatementsOperands.GLOBALDefs);
        putStatementAndOperands(StatementsNames.GLOBALOPTS, StatementsOperands.MACHine, StatementsOperands.machmode);
        putStatementAndOperands(StatementsNames.IDENTITY,   StatementsOperands.userid, StatementsOperands.password);
        putStatementAndOperands(StatementsNames.INclude,    StatementsOperands.profilename);
        putStatementAndOperands(StatementsNames.IOPRIORity, StatementsOperands.ABSolute_RELative, StatementsOperands.low_high);
        putStatementAndOperands(StatementsNames.IPL,        StatementsOperands.vdev);
        putStatementAndOperands(StatementsNames.Link,       StatementsOperands.userid, StatementsOperands.vdev);
        putStatementAndOperands(StatementsNames.LOADDEV);
        putStatementAndOperands(StatementsNames.Mdisk,      StatementsOperands.vdev, StatementsOperands.devtype);
        putStatementAndOperands(StatementsNames.SPEcial,    StatementsOperands.vdev);
        putStatementAndOperands(StatementsNames.Spool,      StatementsOperands.vdev, StatementsOperands.devtype);
        putStatementAndOperands(StatementsNames.NICDEF,     StatementsOperands.vdev);
    }

    /**
     * Cleans the line with WAVEstr.clean, splits it on single spaces and returns the token at the
     * operand's table position. The result is null when the line is null, when the statement is
     * unknown or lacks the operand, or when the line is too short. For "MDISK 0191 3390" and
     * devtype the position is 2, which gives "3390".
     */
    public static String getOperandValueFromStatement(String directoryEntryLine, StatementsOperands statementOperand)  {
        if (directoryEntryLine == null){return null;}
        directoryEntryLine = WAVEstr.clean(directoryEntryLine);
        String[] dirEntryparts = directoryEntryLine.split(" ");
        int operandPos = getOperandPositionInStatementDefinition(dirEntryparts[0], statementOperand);
        if (operandPos != -1 && operandPos < dirEntryparts.length){
            if (dirEntryparts[operandPos] != null){
                return dirEntryparts[operandPos];
            }
        }
        return null;
    }

    /**
     * A statement given no operands is still stored as a key, with a null value; a null statement
     * is ignored.
     */
    private static void putStatementAndOperands(StatementsNames statement, StatementsOperands... operandList) {
        if (statement == null){return;}
        String statementStr = statement.name().toUpperCase();
        if (operandList == null || operandList.length == 0){
            statements.put(statementStr,null);
            return;
        }else{

            StatementOperandPositionList statementOperandPositionList = new StatementOperandPositionList();

            // positions start at 1, position 0 is the statement name itself
            for(int i =0 ; i < operandList.length ; i++){
                statementOperandPositionList.put(operandList[i],i+1);
            }

            statements.put(statementStr,statementOperandPositionList);
        }
    }

    /**
     * Resolves the abbreviation first, so "M" and "MDISK" read the same Mdisk entry. Returns the
     * 1-based token position, or -1 when the word names no statement, when the statement has no
     * entry or no operands, or when the operand is not defined for it.
     */
    public static int getOperandPositionInStatementDefinition(String statement, StatementsOperands statementsOperand){
        StatementsNames statementFullName = StatementsNames.getStatementNameByPartialName(statement);
        if (statementFullName == null){return -1;}
        String fullStatementStr = statementFullName.toString().toUpperCase();
        if (statements.containsKey(fullStatementStr)){
            StatementOperandPositionList statementOperandPositionList = statements.get(fullStatementStr);
            if (statementOperandPositionList != null && statementOperandPositionList.isOperandExists(statementsOperand)){
                return statementOperandPositionList.getPositionByOperand(statementsOperand);
            }
        }
        return -1;
    }

    public static boolean isOperandExistsInStatement(String statement, StatementsOperands statementsOperand){
        return getOperandPositionInStatementDefinition(statement, statementsOperand) != -1;
    }

    /**
     * Scans the row's own tokens, including the statement word, for a keyword operand and returns
     * its index or -1. Callers read the keyword's value at the next index, as in "PAV 0A10".
     * Positional operands have no mandatory characters and are never found.
     */
    private static int getOperandPositionInStatementRequest(String[] parameters, StatementsOperands statementsOperands){
        int i = 0;
        for(String parameter : parameters){
            if (statementsOperands.isSameStatement(parameter)){
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Runs the filter over each row of the "combine" list from the user's directory map and
     * collects the non-null results in row order. The map must hold that list, or the loop fails
     * on null. Rows are split on runs of spaces, so extra spacing does not shift positions.
     */
    public static <T> List<T> filterAndExtract(zVMuser user, Filter<T> filter) {
        List<T> ret = new ArrayList<>();
        HashMap<String, List<String>> userDirectoryWithProfile = user.getUserDirectoryWithProfile();
        List<String> profileRowsList = userDirectoryWithProfile.get("combine");
        for(String row : profileRowsList){
            if(row == null){
                continue;
            }
            String[] parameters = row.trim().split(" +");
            if (parameters.length == 0){
                continue;
            }

            T filt = filter.filter(parameters);
            if(filt != null){
                ret.add(filt);
            }
        }

        return ret;
    }

    /**
     * Reports whether any row in the list already uses the given hexadecimal address for the
     * operand. Values are compared as numbers, so "191" matches "0191". The address must parse as
     * hexadecimal, or Integer.valueOf throws. Rows are split on single spaces, so tokens before
     * the compared one must be separated by exactly one space.
     */
    public static boolean isAddressExistsInList(List<String> list, String address, StatementsOperands statementsOperands) {
        int addressValueInt = Integer.valueOf(address, 16);
        for(String row : list){
            if(row != null){
                row = row.trim();
                String[] parameters = row.split(" ");
                if (parameters.length > 0){
                    String statement = parameters[0];
                    statement = statement.toUpperCase();
                    // DASDOPT and MINIOPT have no table entry, so for vdev they are checked only
                    // through a PAV keyword and the value after it; for example "DASDOPT PAV 0A10"
                    // matches the address "A10".
                    if (statementsOperands == StatementsOperands.vdev && (statement.equals("DASDOPT") || statement.equals("MINIOPT"))){
                        boolean checkExistanceSpecificallyForVdev = false;
                        int pavAliasPosition = getOperandPositionInStatementRequest(parameters,StatementsOperands.PAValias);
                        if (pavAliasPosition != -1){
                            String parameter = parameters[pavAliasPosition+1];
                            int parameterValueInt = Integer.valueOf(parameter, 16);
                            if (parameterValueInt == addressValueInt){
                                checkExistanceSpecificallyForVdev=true;
                            }
                        }
                        if (checkExistanceSpecificallyForVdev){
                            return true;
                        }
                    }else if(statement.equals("NICDEF")){
                        int vdevPosition = getOperandPositionInStatementDefinition(statement, StatementsOperands.vdev);
                        String vdevBaseValueString = parameters[vdevPosition];
                        if (Integer.valueOf(address, 16).equals(Integer.valueOf(vdevBaseValueString, 16))){
                            return true;
                        }
                    }else{ //regular check:
                        int operandPositionInStatement = getOperandPositionInStatementDefinition(statement,statementsOperands);
                        if (operandPositionInStatement != -1 && operandPositionInStatement < parameters.length){
                            String parameter = parameters[operandPositionInStatement];
                            int parameterValueInt = WAVEconv.hex2int(parameter);
                            if (parameterValueInt != -1 && parameterValueInt == addressValueInt){
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reports whether the address falls inside the device range of any NICDEF row, read in
     * hexadecimal from the base vdev up to the base plus the DEVICES count, with both ends
     * included. For "NICDEF 0600" with the default count 3, addresses 600 to 603 match and 604
     * does not. "NICDEF 0600 DEVICES 10" covers 600 to 610. Only rows whose first word is NICDEF
     * in full, in any case, are checked.
     */
    public static boolean checkNicdefStatementConflict(List<String> list, String address, StatementsOperands statementsOperands) {
        int addressValueInt = Integer.valueOf(address, 16);
        for(String row : list){
            if(row != null){
                String[] parameters = row.trim().split(" ");
                if (parameters.length > 0){
                    String statement = parameters[0];
                    statement = statement.toUpperCase();
                    if(statement.equals("NICDEF")){
                        int vdevPosition = getOperandPositionInStatementDefinition(statement, StatementsOperands.vdev);
                        // The count is the token that follows a DEV or DEVICES keyword found
                        // anywhere in the row.
                        int devicesPosition = getOperandPositionInStatementRequest(parameters, StatementsOperands.DEVices);
                        String vdevBaseValueString = parameters[vdevPosition];
                        if (vdevPosition != -1){
                            String deviceValueStr = "";
                            if (devicesPosition != -1){
                                deviceValueStr = parameters[devicesPosition+1];
                            }else{
                                deviceValueStr = DEFAULT_NUMBER_OF_DEVICES_FOR_NICDEF; //default
                            }
                            int vdevBaseValueInt = Integer.valueOf(vdevBaseValueString, 16);
                            int deviceValueInt = Integer.valueOf(deviceValueStr, 16);
                            if (addressValueInt >= vdevBaseValueInt && addressValueInt <= vdevBaseValueInt + deviceValueInt){
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
