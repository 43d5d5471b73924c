/*
 * Marker for store state types; it declares no members.
 */
package com.baidu.ugc.arch.frame

interface State
