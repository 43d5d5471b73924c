/*
 * Empty marker interface that declares no members of its own.
 */
package com.baidu.ugc.arch.api

interface IService {

}
