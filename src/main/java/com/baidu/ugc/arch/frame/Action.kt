/*
 * Marker type for anything dispatched to a store; it declares no members.
 */
package com.baidu.ugc.arch.frame

interface Action
