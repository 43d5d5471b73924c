/*
 * A constructor-only class with no fields or other methods.
 */
package com.baidu.ugc.camera;

import java.util.LinkedList;

public class PendingQueues {
  public PendingQueues() {
    new LinkedList<>();
    new LinkedList<>();
  }
}
