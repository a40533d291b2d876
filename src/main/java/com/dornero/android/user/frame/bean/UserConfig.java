/*
 * Extends the client settings with the login methods, held in a list that starts out empty and can
 * be modified.
 */
package com.dornero.android.user.frame.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents of skynet/user/user_config.xml.
 */
public class UserConfig extends ClientConfig {

    public List<LoginMethod> methods = new ArrayList<LoginMethod>();
}
