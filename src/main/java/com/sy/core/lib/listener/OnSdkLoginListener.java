package com.sy.core.lib.listener;

import com.plugin.sy.base.core.fun.auth.AuthInfo;
import com.plugin.sy.base.core.fun.auth.Result;

/**
 * One method covers every login outcome; isTaptapNot is reported separately from result.
 */
public interface OnSdkLoginListener {
    /**
     * @param result      登录结果
     * @param authInfo    用户登录相关信息
     * @param reason      错误原因
     * @param isTaptapNot 是否tapTap未安装
     */
    void loginResult(Result result, AuthInfo authInfo, String reason, boolean isTaptapNot);
}
