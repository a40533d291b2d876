package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.Plugin;

/**
 * Base of the user plugin.
 */
public abstract class UserAbstract extends Plugin implements UserInterface {
}
