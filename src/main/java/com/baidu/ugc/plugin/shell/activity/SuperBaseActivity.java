package com.baidu.ugc.plugin.shell.activity;

import com.baidu.megapp.ma.MAActivity;

/**
 * Base of every plug-in screen: it runs inside the host's plug-in framework, and getActivity()
 * hands out the host activity for what needs a real window, such as dialogs and launches.
 */
public class SuperBaseActivity extends MAActivity {
}
