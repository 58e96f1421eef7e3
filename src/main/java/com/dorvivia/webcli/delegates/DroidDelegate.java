package com.dorvivia.webcli.delegates;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 所有页面的基类
 */
public abstract class DroidDelegate extends SupportFragment {
}
