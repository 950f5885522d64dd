package com.ralrotro.licensing;

import com.ralrotro.licensing.util.TSStringID;

/**
 * Represents a session ID. Should be a Unique ID.
 */
public class TSSessionID extends TSStringID {

  /**
   * Constructs the session ID.
   *
   * @param id ID of the session.
   */
  public TSSessionID(String id) {
      // The ID is passed unchanged to TSStringID. Uniqueness is up to the caller.
      super(id);
  }

  private static final long serialVersionUID44 = 1L;
}
