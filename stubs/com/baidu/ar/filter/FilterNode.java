package com.baidu.ar.filter;

// Stand-in for the AR engine's com.baidu.ar.filter.FilterNode: the filter stages of the engine.
public enum FilterNode {
    makeupFilter, lutFilter, skinFilter, faceFilter
}
