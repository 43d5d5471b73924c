/*
 * Empty handle that AbsStore returns from subscribe; removal goes through unsubscribe.
 */
package com.baidu.ugc.arch.frame

interface Subscription {

}
