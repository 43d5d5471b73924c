/*
 * Gets one cover task's outcome, a result or an error message, tagged with its task id.
 */
package com.baidu.ugc.utils.cover;

import com.baidu.ugc.utils.cover.model.CoverResult;

/**
 * Result of one cover generation task.
 */
public interface CoverCallback {

    void onCoverResult(String taskId, CoverResult result);

    void onCoverError(String taskId, String msg);
}
