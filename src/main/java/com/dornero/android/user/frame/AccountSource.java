package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.ClientConfig;
import com.dornero.android.user.frame.bean.LoginMethod;

import java.util.List;

/**
 * 相关登录方式信息的来源
 * 
 */
public interface AccountSource {
    
    /**
     * 获取登录方式的列表
     */
    List<LoginMethod> getAccounts();
    
    /**
     * 获取指定序号的登录方式<br>
     * @param index 序号
     */
    LoginMethod getAccount(int index);

    /**
     * 获取client配置信息
     */
    ClientConfig getConfig();
}
