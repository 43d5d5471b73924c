/*
 * Declares the primary contract, adding nothing beyond the Listener contract it extends.
 */
package com.baidu.ugc.preview.listener;

import com.baidu.ugc.g1.contract.Listener;

public interface PrimarySpec extends Listener {
}
