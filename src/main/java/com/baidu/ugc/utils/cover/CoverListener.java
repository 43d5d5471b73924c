/*
 * LocalCoverLoader tells it each load's outcome once, with its strategy as the type; a cancelled
 * load tells it nothing.
 */
package com.baidu.ugc.utils.cover;

import com.baidu.ugc.utils.cover.model.CoverResult;

/**
 * Told when a cover of a type ("default", "smart", "manual", "form_time") was saved or failed.
 */
public interface CoverListener {

    void onCoverSaved(String type, CoverResult coverResult);

    void onCoverError(String type, String err);
}
