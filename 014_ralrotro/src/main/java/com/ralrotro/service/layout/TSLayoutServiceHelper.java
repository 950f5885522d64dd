/*
 * A service helper bound to the layout service name type, which maps missing required options to
 * numeric error codes.
 */
package com.ralrotro.service.layout;

import com.ralrotro.service.TSServiceHelper;
import com.ralrotro.util.TSRuntimeException;

public class TSLayoutServiceHelper extends TSServiceHelper  {
  public TSLayoutServiceHelper() {
    super(TSLayoutServiceName.TYPE);
  }

  /*
   * Returns the error code reported when the given required option is not
   * specified.
   */
  @Override
  protected int getNotSpecifiedErrorCode(String optionName){
    // Only these two option names have codes. Any other name throws TSRuntimeException, so each
    // new required option needs an entry here.
    if ("routing:all:graphManager:edgeList".equals(optionName)) {
      return 27;
    } else if("all:all:none:graphManager".equals(optionName)){
      return 26;
    }

    throw new TSRuntimeException("This should never happen." +
        "It means that we have to add a new error code, that indicates a missing value " +
        "for the option named " + optionName + ".");
      
  }

}
