package com.baidu.ar.filter;

import java.util.HashMap;

// Stand-in for the AR engine's com.baidu.ar.filter.FilterStateListener.
public interface FilterStateListener {
    void onFilterStateChanged(HashMap<FilterNode, Boolean> states, String caseId);
}
