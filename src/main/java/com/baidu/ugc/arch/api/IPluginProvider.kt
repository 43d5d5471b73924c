/*
 * Empty marker interface with no members; it only tags implementing types.
 */
package com.baidu.ugc.arch.api

interface IPluginProvider {

}
